package com.solrinor.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinor.MediaStoreProvider;
import com.solrinor.activity.R;
import com.solrinor.activity.login.LoginActivity;
import com.solrinor.adapter.CameraAdapter;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.network.udt.UDPParser;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.SpUtil;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.LockPatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import stub.device.DeviceStandIn;
import stub.server.ApiServer;

/**
 * Live view, listen and talk, controls, lock, snapshot and recording, playback: the camera screens
 * opened as CameraFrag and CameraAdapter open them, against the API and camera stand-ins, with the
 * native decoders (libvedio, Speex, AAC, MP4). All tests that load the natives live in this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LiveViewTest.Speaker.class)
public class LiveViewTest {

    private DeviceStandIn dev;
    /** The threads alive when the test began. */
    private Set<Thread> before;
    /**
     * Every screen started through start, in order, so that tearDown can pause, stop and destroy
     * it even when a test fails partway.
     */
    private final List<ActivityController<? extends MediaActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A snapshot of the threads taken before anything runs; appThreadsRunning ignores these
        // threads.
        before = Thread.getAllStackTraces().keySet();
        File root = new File(ConfigInfo.ScreenShotPath).getParentFile().getParentFile();
        root.mkdirs();
        // The external storage directory, its mounted state and its StatFs stats all point at the
        // same root, so storage queries made by the app land in one place.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 total, free and available blocks for the root, so StatFs reads on it
        // report room to write.
        ShadowStatFs.registerStats(root, 100000, 100000, 100000);
        // Registers MediaStoreProvider under the "media" authority. Its inserted list is static,
        // so it is cleared here to keep each test's rows apart.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.inserted.clear();
        // A phone on Wi-Fi, with a microphone that delivers a tone in real time.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setBackgroundDataSetting(true);
        // Each AudioRecord reads from a new Microphone; the Speaker counters are static and are
        // reset for each test.
        ShadowAudioRecord.setSource(new Microphone());
        Speaker.clear();

        ApiServer.start();
        login();
        dev = new DeviceStandIn(0, ApiServer.getKey()).start();
        ApiServer.setDevice("127.0.0.1", dev.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // Goes through pause, stop and destroy in turn, so the screens run their usual teardown
        // path.
        for (ActivityController<? extends MediaActivity> c : opened) {
            c.pause().stop().destroy();
        }
        await(() -> count("close") >= count("startup"));
        dev.stop();
        ApiServer.stop();
        // The screens stop their media in threads of their own (MediaActivity.onPause); give them up
        // to 5 s to end, so that none runs on into the next test while Robolectric resets its state.
        for (long end = System.currentTimeMillis() + 5000; appThreadsRunning() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
    }

    /** Whether a thread this test started is still running the app's code. */
    private boolean appThreadsRunning() {
        // Scans every live thread with its stack. Threads from the setUp snapshot are skipped; any
        // other thread with a frame from a com.solrinor class counts as app code that is still
        // running.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (before.contains(t.getKey())) {
                continue;
            }
            for (StackTraceElement f : t.getValue()) {
                if (f.getClassName().startsWith("com.solrinor.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Covers two ways to connect. The first is a direct connect, where link-type is 2 and
     * video-playback is 0. The second is a connect after a hole-punch request to a UDP peer that
     * never answers, where the camera later sees link-type 5.
     */
    @Test
    public void liveViewAsksCurrentConnectsAndDrawsTheStream() throws Exception {
        ControlActivity a = open("CAM0001");
        assertEquals(View.VISIBLE, a.proView.getVisibility());
        Map<String, Object> connect = dev.await("connect", 20000);
        assertNotNull("current.do handed out the camera", connect);
        assertEquals("CAM0001", connect.get("sid"));
        assertEquals("2", connect.get("link-type"));
        assertEquals("0", connect.get("video-playback"));
        // The umac field joins the user id and the phone's MAC address with a comma.
        assertEquals("alice," + UserInfoBean.getInstance().getMacAddress(), connect.get("umac"));
        playing(a);
        assertEquals(View.GONE, a.proView.getVisibility());
        // The frames decoded by libvedio are what the screen draws: the test pattern, in colour.
        assertTrue(colours(a.controlUDPSocket.mDrawImage.bitmap) > 20);
        close(a);

        // Hole punching: the app asks the NAT server (here a UDP port that never answers) for the
        // camera's address, gives up after 5 s and goes through the relay (the camera stand-in).
        ApiServer.setDowhat(4);
        try (DatagramSocket nat = new DatagramSocket(dev.getPort(), InetAddress.getByName("127.0.0.1"))) {
            nat.setSoTimeout(20000);
            ControlActivity b = open("CAM0001");
            DatagramPacket p = new DatagramPacket(new byte[1500], 1500);
            nat.receive(p);
            // Checks the first byte of the datagram against a fixed value; the rest of the packet
            // is parsed from offset 16 with the app's UDPParser.
            assertEquals(67, p.getData()[0]);
            org.json.JSONObject ask = UDPParser.parser(Arrays.copyOf(p.getData(), p.getLength()), 16);
            assertEquals("CAM0001", ask.getString("sid"));
            Map<String, Object> relay = await(() -> count("connect") == 2 ? last("connect") : null);
            assertEquals("5", relay.get("link-type"));
            playing(b);
        }
    }

    @Test
    public void listenDecodesAacAndSpeexAndTalkReachesTheCamera() throws Exception {
        for (String type : new String[]{"aac", "pcm"}) {
            dev.audioType = type;
            dev.talkFrames.clear();
            Speaker.clear();
            ControlActivity a = open("CAM0001");
            playing(a);
            click(a, R.id.voiceSwitch_LL_V);
            // AAC is decoded to PCM bytes, Speex to samples: the camera's tone is heard.
            AtomicLong heard = type.equals("aac") ? Speaker.loudBytes : Speaker.loudShorts;
            // Waits until more than 8000 samples louder than the Speaker's threshold of 1000 have
            // been played, on the counter that matches the decoder's output.
            await(() -> heard.get() > 8000);

            View talk = a.findViewById(R.id.pushTalkMicImg_V);
            assertTrue(talk.isEnabled());
            touch(talk, MotionEvent.ACTION_DOWN);
            int flag = type.equals("aac") ? 0x5B : 0x5A;
            byte[] frame = await(() -> {
                synchronized (dev.talkFrames) {
                    for (byte[] f : dev.talkFrames) {
                        if (f.length > 11) {
                            return f;
                        }
                    }
                }
                return null;
            });
            touch(talk, MotionEvent.ACTION_UP);
            assertEquals(flag, frame[0] & 0xff);
            // Bytes 1 and 2 hold the payload length in little-endian order. For example, a
            // 211-byte frame carries 200 payload bytes, so frame[1] is 0xC8 and frame[2] is 0.
            assertEquals(frame.length - 11, (frame[1] & 0xff) | (frame[2] & 0xff) << 8);
            if (flag == 0x5A) {
                assertEquals(200, frame.length - 11);   // 10 Speex frames of 20 bytes
            } else {
                // Takes the 12-bit sync word from the first payload bytes. For example, 0xFF then
                // 0xF1 gives 0xFF0 | 0xF = 0xFFF.
                assertEquals(0xFFF, ((frame[11] & 0xff) << 4 | (frame[12] & 0xff) >> 4));   // an ADTS frame
            }
            close(a);
        }
    }

    @Test
    public void swipeBitRateAndKeepAliveReachTheCamera() throws Exception {
        ControlActivity a = open("CAM0001");
        playing(a);
        // Standard definition is the label before any change.
        assertEquals(a.getString(R.string.sd), text(a, R.id.bitRateTv_V));

        // A swipe to the left over the picture turns the camera left.
        View picture = a.findViewById(R.id.my_omnidirectionalScrollView);
        // The swipe runs across the vertical middle of the picture, from x 400 to 100 in 100-px
        // steps 20 ms apart.
        float y = picture.getHeight() / 2f;
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, y, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 300, y, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 200, y, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 100, y, 0));
        assertNotNull(dev.await("turnLeft", 10000));

        // HD from the definition list: resetBitRate, answered with the camera's deviceState.
        click(a, R.id.bitRate_LL_V);
        // The definition list opens as a popup window, and the HD item is taken from the latest
        // popup's content view.
        View hd = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_gq);
        hd.performClick();
        assertEquals("1200000", dev.await("resetBitRate", 10000).get("bitRate"));
        // The screen applies the new bit rate only after the camera answers, so the test waits for
        // the field before it checks the label.
        await(() -> a.bitRate == 1200000);
        assertEquals(a.getString(R.string.hd), text(a, R.id.bitRateTv_V));
        fullScreen(a, R.id.controlView_LL, "full_LL_H");

        // The keep-alive repeats the audio state every 5 s.
        await(() -> keepAlives().contains("1"));
        // The keep-alive list holds values in the order they were sent, so both audio states must
        // have been repeated by now.
        assertTrue(keepAlives().contains("0"));
    }

    @Test
    public void lockPatternOpensTheVideoAndTheAccountPasswordClearsTheLock() throws Exception {
        // The owner sets the pattern 0-4-8 (LockSetupActivity's request), the list then shows the camera locked.
        Map<String, String> map = new HashMap<>();
        // Builds the same form that LockSetupActivity posts. psd "048" is the pattern through
        // cells 0, 4 and 8, counted row by row on a 3x3 grid.
        map.put("sid", "CAM0001");
        map.put("uid", "alice");
        map.put("mac", UserInfoBean.getInstance().getMacAddress());
        map.put("type", "set");
        map.put("psd", "048");
        map.put("token", SpUtil.getShareData("token"));
        assertEquals("OK", post(HttpConstants.Paths.setLockPsd, map));
        // Logs in again so that the device list, and with it the lock state passed to open, is
        // fetched anew from the server.
        login();
        assertEquals("1", device("CAM0001").getLock());

        ControlActivity a = open("CAM0001");
        LockPatternView pattern = (LockPatternView) a.findViewById(R.id.lock_pattern);
        // One wrong pattern leaves the video hidden, and the tip is formatted with a count of 4.
        draw(pattern, 0, 1, 2);
        assertEquals(String.format(a.getString(R.string.lock_try_again_count), 4), text(a, R.id.tvLockTip));
        assertNull(a.findViewById(R.id.video_chat_root));
        draw(pattern, 0, 4, 8);
        assertNotNull(a.findViewById(R.id.video_chat_root));
        playing(a);
        close(a);

        // Five wrong patterns: only the account password opens it, and clearLock.do unlocks the camera.
        int sessions = count("startup");
        ControlActivity b = open("CAM0001");
        LockPatternView again = (LockPatternView) b.findViewById(R.id.lock_pattern);
        for (int i = 0; i < 5; i++) {
            draw(again, 2, 4, 6);
        }
        // After five wrong patterns, the pattern view is hidden and the account password field
        // takes its place.
        assertEquals(View.GONE, again.getVisibility());
        assertEquals(b.getString(R.string.lock_error_limit), text(b, R.id.tvLockTip));
        EditText pass = (EditText) b.findViewById(R.id.userLogin_password_edit);
        pass.requestFocus();
        shadowOf(b).setCurrentFocus(pass);   // the user taps the field
        pass.setText("alice123");
        click(b, R.id.btn_login);
        await(() -> count("startup") > sessions);
        playing(b);
        // The in-memory list already shows the unlock, and the login that follows shows the server
        // stored it too.
        assertEquals("-1", device("CAM0001").getLock());
        login();
        assertEquals("-1", device("CAM0001").getLock());
    }

    @Test
    public void snapshotAndRecordingAreSavedAndRegistered() throws Exception {
        // The per-user folder is ScreenShotPath with the user id appended; it is emptied, and the
        // scanner's saved paths reset, so only this test's files are found.
        File dir = new File(ConfigInfo.ScreenShotPath + "alice");
        clear(dir);
        ShadowMediaScannerConnection.reset();
        ControlActivity a = open("CAM0001");
        playing(a);

        click(a, R.id.screenshotImg_V);
        // Copies the scanned paths into a set once any are present; the first one is taken as the
        // snapshot.
        Set<String> scanned = await(() -> ShadowMediaScannerConnection.getSavedPaths().isEmpty() ? null
                : new HashSet<>(ShadowMediaScannerConnection.getSavedPaths()));
        File shot = new File(scanned.iterator().next());
        assertEquals(dir, shot.getParentFile());
        assertTrue(shot.getName().endsWith(".jpg"));
        Bitmap image = BitmapFactory.decodeFile(shot.getPath());
        assertEquals(DeviceStandIn.WIDTH, image.getWidth());
        assertTrue(colours(image) > 20);

        click(a, R.id.recordView_rt_img_V);
        // Records for at least 3 units of recordTotalTime, and the second click stops it.
        await(() -> a.recordTotalTime >= 3);
        click(a, R.id.recordView_rt_img_V);
        // The recording shows up as the first row inserted into the media provider, and its _data
        // column holds the file path.
        ContentValues row = await(() -> MediaStoreProvider.inserted.isEmpty() ? null : MediaStoreProvider.inserted.get(0));
        File mp4 = new File(row.getAsString("_data"));
        assertEquals(dir, mp4.getParentFile());
        assertTrue(mp4.getName().endsWith(".mp4"));
        // A single H.264 video stream at 320x240 and an AAC audio stream, as probe formats them.
        assertEquals("h264 320x240\naac\n", probe(mp4));
    }

    @Test
    public void playbackPlaysTheChosenHourPausesAndSeeks() throws Exception {
        // The playback button of the camera's row: playBack.do's day list in the time picker.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity and ListView host the adapter. The row comes from getView for the
        // camera's position, so its playback button runs the adapter's own click code.
        ListView list = new ListView(home);
        CameraAdapter adapter = new CameraAdapter(home, null, list);
        adapter.addListBottom(UserInfoBean.getInstance().getDeviceInfoBeanList());
        View row = adapter.getView(position("CAM0001"), null, list);
        row.findViewById(R.id.home_list_video_btn).performClick();
        View ok = await(() -> ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm));
        ok.performClick();
        // The time picker starts the playback screen for a result, and that same intent is passed
        // to buildActivity below.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(PlayBackVideoActivity.class.getName(), intent.getComponent().getClassName());
        String hour = UserInfoBean.getInstance().getPlayBackDate();   // the first recorded hour: yesterday 00
        // The date form is eight digits, a dash, then the hour; 00 is the first recorded hour.
        assertTrue(hour, hour.matches("\\d{8}-00"));

        // Goes through start, so the playback screen is torn down with the others and gets its
        // manifest orientation.
        PlayBackVideoActivity a = start(Robolectric.buildActivity(PlayBackVideoActivity.class, intent));
        Map<String, Object> connect = dev.await("connect", 20000);
        assertEquals("1", connect.get("video-playback"));
        // For playback, connect carries video-playback 1 and the chosen hour as request-date.
        assertEquals(hour, connect.get("request-date"));
        playing(a);
        // The time bar runs from the record's start, the label counts up.
        String start = hour.substring(0, 4) + "/" + hour.substring(4, 6) + "/" + hour.substring(6, 8) + " 00:00:";
        TextView label = (TextView) a.findViewById(R.id.time_vb_tv);
        // Builds the expected label prefix from the hour. For example, YYYYMMDD-00 becomes
        // YYYY/MM/DD 00:00:, followed by the running seconds.
        await(() -> label.getText().toString().startsWith(start));

        // Pause stops the clock and the camera, play resumes both.
        click(a, R.id.playImg_V);
        assertNotNull(dev.await("playback-pause", 10000));
        String paused = label.getText().toString();
        // Keeps the label and the frame count at the moment of the pause, to show that both resume
        // only after play.
        int frames = a.controlUDPSocket.mDrawImage.currentRenderFrames;
        // Runs the looper for 1.5 s; the label must not move while paused.
        idle(1500);
        assertEquals(paused, label.getText().toString());
        click(a, R.id.playImg_V);
        assertNotNull(dev.await("playback-play", 10000));
        await(() -> a.controlUDPSocket.mDrawImage.currentRenderFrames > frames + 10);
        fullScreen(a, R.id.backVideo_LL, "fullImg_H");

        // Dragging the time bar 20 px left jumps 2 minutes on; the camera streams from there.
        View bar = a.findViewById(R.id.scalePanel_V);
        // The drag runs along the bar from x 200 to 180 at y 10, a 20-px move to the left.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 180, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 180, 10, 0));
        assertTrue(label.getText().toString().startsWith(start.replace(" 00:00:", " 00:02:")));
        int point = Integer.parseInt((String) dev.await("jump", 10000).get("point"));
        // The jump point is in seconds. Two minutes on from the start lies in [120, 180), because
        // the label's seconds at the drag are not fixed.
        assertTrue("jumped to " + point, point >= 120 && point < 180);
        // videoTime is compared in milliseconds. For example, a point of 130 waits for 130000.
        await(() -> a.controlUDPSocket.mDrawImage.videoTime >= point * 1000L);
    }

    @Test
    public void offlineOrUnreachableCameraOffersARetry() throws Exception {
        // CAM0002 is expected to be offline at the server, so the screen shows the offline tip and
        // the retry button without reaching the camera.
        ControlActivity off = open("CAM0002");
        await(() -> off.refresh_img_btn.getVisibility() == View.VISIBLE);
        assertEquals(off.getString(R.string.camera_offline), text(off, R.id.status_tip_tv));
        close(off);

        // current.do names a camera that does not answer: LAN, then the relay, then the retry button.
        int dead;
        // Binds port 0 to get a free ephemeral port, then closes the socket, so nothing listens on
        // that port.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        ApiServer.setDevice("127.0.0.1", dead);
        ControlActivity a = open("CAM0001");
        await(() -> a.refresh_img_btn.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.media_live_time_out), text(a, R.id.status_tip_tv));
        assertEquals(0, count("connect"));
        ApiServer.setDevice("127.0.0.1", dev.getPort());
        a.refresh_img_btn.performClick();
        playing(a);
    }

    // ---------------------------------------------------------------- the user's steps

    /** Logs alice in through the login screen; it keeps the key, token, password and device list. */
    private static void login() throws Exception {
        // Clears the flag first so the await below sees this login finish and not an earlier one.
        ConfigInfo.isLogin = false;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edUserName)).setText("alice");
        ((EditText) login.findViewById(R.id.edPassword)).setText("alice123");
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> ConfigInfo.isLogin);
    }

    /**
     * Looks up the user singleton's device list by sid through position.
     */
    private static DeviceInfoBean device(String sid) {
        return UserInfoBean.getInstance().getDeviceInfoBeanList().get(position(sid));
    }

    /**
     * Linear search by sid; an unknown sid fails the test with an AssertionError instead of
     * returning -1.
     */
    private static int position(String sid) {
        List<DeviceInfoBean> list = UserInfoBean.getInstance().getDeviceInfoBeanList();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSid().equals(sid)) {
                return i;
            }
        }
        throw new AssertionError(sid + " not in the list");
    }

    /** The control screen with the extras CameraFrag's item click gives it. */
    private ControlActivity open(String sid) throws Exception {
        // Copies lock, lockPsd, type, isShake, sid and name from the current device bean. The lock
        // test depends on this, because it logs in again before opening.
        DeviceInfoBean d = device(sid);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position(sid));
        bundle.putInt("itemIndex", 0);
        bundle.putInt("itemTop", 0);
        bundle.putString("lock", d.getLock());
        bundle.putString("lockPsd", d.getLockPsd());
        bundle.putString("publicStatus", "0");
        bundle.putString("type", d.getType());
        bundle.putString("isShake", d.getIsShake());
        bundle.putString("sid", d.getSid());
        bundle.putString("name", d.getName());
        return start(Robolectric.buildActivity(ControlActivity.class, new Intent().putExtras(bundle)));
    }

    /**
     * Records the controller before setup, so tearDown still destroys it if setup throws.
     */
    private <T extends MediaActivity> T start(ActivityController<T> c) throws Exception {
        opened.add(c);
        // The system starts a screen in the orientation its manifest entry asks for; Robolectric leaves it unset.
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), c.get().getClass());
        // Reads screenOrientation from the package manager's ActivityInfo for the screen's class
        // and requests it before setup.
        c.get().setRequestedOrientation(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0).screenOrientation);
        return c.setup().get();
    }

    /** The title bar's button turns the screen to landscape without title and controls; the landscape bar's button back. */
    private static void fullScreen(MediaActivity a, int controls, String barButton) {
        // Both screens switch in through title_right_ll. The button that switches back is held in
        // a field whose name differs per screen, so it is read by reflection.
        click(a, R.id.title_right_ll);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.title_layout).getVisibility());
        assertEquals(View.GONE, a.findViewById(controls).getVisibility());
        ((View) ReflectionHelpers.getField(a, barButton)).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.title_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(controls).getVisibility());
    }

    /** Leaves the screen (back button); the camera sees "close". */
    private void close(MediaActivity a) throws Exception {
        // Counts closes before leaving. A close is awaited only if the socket and its communicator
        // exist, because a screen that never connected sends none.
        int closes = count("close");
        boolean connected = a.controlUDPSocket != null && a.controlUDPSocket.communicat != null;
        a.onBackPressed();
        if (connected) {
            await(() -> count("close") > closes);
        }
        // Gives the main looper 100 ms to run the work the back press posted.
        idle(100);
    }

    /** Frames keep arriving, are decoded and drawn; the loading view is gone. */
    private static void playing(MediaActivity a) throws Exception {
        // Waits for the play flag and the hidden loading view, then for more than 10 frames beyond
        // that point, which shows the stream keeps decoding after it starts.
        await(() -> a.isPlayStart && a.proView.getVisibility() == View.GONE);
        int drawn = a.controlUDPSocket.mDrawImage.currentRenderFrames;
        await(() -> a.controlUDPSocket.mDrawImage.currentRenderFrames > drawn + 10);
    }

    /** Draws a pattern through the given points (0..8, row by row). */
    private static void draw(LockPatternView v, int... points) throws Exception {
        // One cell is a third of the view's width, and a width of zero means the view is not laid
        // out yet. Points are numbered 0 to 8 row by row.
        float c = v.getWidth() / 3f;
        assertTrue(c > 0);
        // DOWN on the first point, then a MOVE to every point, the first included, then UP on the
        // last point. idle(0) runs the main looper once so the result is posted.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x(c, points[0]), y(c, points[0]), 0));
        for (int p : points) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, x(c, p), y(c, p), 0));
        }
        int last = points[points.length - 1];
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x(c, last), y(c, last), 0));
        idle(0);
    }

    /**
     * The centre of a cell, with the column given by point % 3. For example, with a cell of 100
     * px, point 5 has x = 100*2 + 50 = 250.
     */
    private static float x(float cell, int point) {
        return cell * (point % 3) + cell / 2;
    }

    /**
     * The row is point / 3, so point 5 has y = 100*1 + 50 = 150.
     */
    private static float y(float cell, int point) {
        return cell * (point / 3) + cell / 2;
    }

    /**
     * Fails unless the view is enabled and visible, so a test never presses something a user
     * couldn't.
     */
    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("a user can't press it", v.isEnabled() && v.getVisibility() == View.VISIBLE);
        v.performClick();
    }

    /**
     * Sends the action at view coordinates (1, 1) with time 0.
     */
    private static void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /**
     * Assumes the view with that id is a TextView or a subclass of it.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---------------------------------------------------------------- what the camera and the phone hold

    private int count(String name) {
        int n = 0;
        synchronized (dev.requests) {
            for (com.alibaba.fastjson.JSONObject o : dev.requests) {
                if (name.equals(o.getString("type")) || name.equals(o.getString("cmd"))) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Matches only the type field and keeps overwriting, so the latest match wins; it returns null
     * when there is none.
     */
    private Map<String, Object> last(String type) {
        Map<String, Object> found = null;
        synchronized (dev.requests) {
            for (com.alibaba.fastjson.JSONObject o : dev.requests) {
                if (type.equals(o.getString("type"))) {
                    found = o;
                }
            }
        }
        return found;
    }

    /**
     * The control_number values of every request that has one, in the order received.
     */
    private List<String> keepAlives() {
        List<String> numbers = new ArrayList<>();
        synchronized (dev.requests) {
            for (com.alibaba.fastjson.JSONObject o : dev.requests) {
                if (o.containsKey("control_number")) {
                    numbers.add(o.getString("control_number"));
                }
            }
        }
        return numbers;
    }

    /** Distinct colours in a sample of the picture (a blank or grey frame has one or two). */
    private static int colours(Bitmap b) {
        // Samples every 8th pixel along both axes. For example, a 320x240 bitmap gives 40 x 30 =
        // 1200 samples.
        Set<Integer> seen = new HashSet<>();
        for (int y = 0; y < b.getHeight(); y += 8) {
            for (int x = 0; x < b.getWidth(); x += 8) {
                seen.add(b.getPixel(x, y));
            }
        }
        return seen.size();
    }

    /** The streams of an MP4 as ffprobe reads them: "codec WxH" for video, "codec" for audio. */
    private static String probe(File mp4) throws Exception {
        // With csv=p=0:s=x, ffprobe prints each stream on its own line, leaving out the section
        // name and joining the fields with x.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,width,height",
                "-of", "csv=p=0:s=x", mp4.getPath()).redirectErrorStream(true).start();
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                // Replaces only the first x with a space, so the codec is separated and the x
                // between width and height stays; h264x320x240 becomes h264 320x240.
                sb.append(line.replaceFirst("x", " ")).append('\n');
            }
        }
        p.waitFor();
        return sb.toString();
    }

    /**
     * Posts the form through the app's HttpRequestHelper from a throwaway Activity and waits for
     * the first callback.
     */
    private static String post(String url, Map<String, String> map) throws Exception {
        // A one-element array lets the anonymous listener set the result that await polls for.
        final String[] status = new String[1];
        HttpRequestHelper.getInstance().httpRequest(Robolectric.buildActivity(Activity.class).setup().get(), "test", map, url,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String url, String json, String s, int position) {
                        // On success, the result is the listener's third argument; a failure gives
                        // FAIL followed by the message.
                        status[0] = s;
                    }

                    @Override
                    public void requestFail(String url, String json, int errorCode, String msg) {
                        status[0] = "FAIL " + msg;
                    }
                });
        return await(() -> status[0]);
    }

    /**
     * Deletes only the files directly in dir; a missing dir makes listFiles return null and is
     * skipped.
     */
    private static void clear(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Each pass runs 10 ms of the main looper, then checks the wall clock. So idle(0) still runs
     * the looper once.
     */
    private static void idle(long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; ; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (System.currentTimeMillis() >= end) {
                return;
            }
        }
    }

    /** Runs the main looper (its clock roughly in step) until c gives non-null, non-false. */
    private static <T> T await(Callable<T> c) throws Exception {
        // Polls for up to 20 s of wall time. Each pass runs 10 ms of the looper, calls c, then
        // sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            T t = c.call();
            // A Boolean TRUE is returned as it is, and FALSE or null keeps the loop polling; any
            // other non-null value ends the wait.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
        }
        // Timing out fails the test instead of returning null.
        throw new AssertionError("timed out");
    }

    // ---------------------------------------------------------------- the phone's hardware

    /** A microphone hearing a 440 Hz tone, delivering 8000 samples a second in real time. */
    static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        /**
         * The sample index carries on across reads, so the sine wave continues without a jump
         * between buffers.
         */
        private long n;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            for (int i = 0; i < size; i++) {
                // The amplitude is 8000, well above the Speaker's threshold of 1000.
                data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * n++ / 8000));
            }
            // At 8000 samples a second, 8 samples take 1 ms. For example, reading 1600 samples
            // sleeps 200 ms.
            sleep(size / 8);
            return size;
        }

        @Override
        public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
            // Reads size / 2 shorts, so an odd trailing byte is left untouched and the count
            // returned is even.
            short[] s = new short[size / 2];
            readInShortArray(s, 0, s.length, blocking);
            for (int i = 0; i < s.length; i++) {
                // Writes each sample in little-endian order, low byte first.
                data[offset + 2 * i] = (byte) s[i];
                data[offset + 2 * i + 1] = (byte) (s[i] >> 8);
            }
            return s.length * 2;
        }

        private static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the recording thread can still see it and stop.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The speaker: counts the loud (not silent) samples played as shorts and as PCM bytes. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        /**
         * Static, so every AudioTrack in the process adds to the same counters; setUp and the
         * listen test reset them with clear.
         */
        static final AtomicLong loudShorts = new AtomicLong();
        static final AtomicLong loudBytes = new AtomicLong();

        static void clear() {
            loudShorts.set(0);
            loudBytes.set(0);
        }

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            // Counts each short from offset on and reports all of them written, without calling
            // the base shadow.
            for (int i = offset; i < offset + size; i++) {
                heard(data[i], loudShorts);
            }
            return size;
        }

        @Implementation
        @Override
        protected int native_write_byte(byte[] data, int offset, int size, int format, boolean blocking) {
            // Pairs the bytes as little-endian 16-bit samples; an odd byte left at the end is not
            // counted.
            for (int i = offset; i + 1 < offset + size; i += 2) {
                heard((short) ((data[i] & 0xff) | data[i + 1] << 8), loudBytes);
            }
            // After counting, the write is passed to ShadowAudioTrack's own handling.
            return super.native_write_byte(data, offset, size, format, blocking);
        }

        private static void heard(short s, AtomicLong loud) {
            // A sample counts as loud above 1000 either way. For example, -1500 counts and 900
            // does not.
            if (Math.abs(s) > 1000) {
                loud.incrementAndGet();
            }
        }
    }
}
