/*
 * Drives the device-adding screens end to end under Robolectric. Each test logs in through
 * LoginActivity, walks from a tab or a start screen through Wi-Fi entry and time-zone choice to
 * BindDeviceNewActivity, then checks what a SmartLinkListener device received and that the bind
 * polling reaches BindSucceedActivity. The helpers chain the screens by reading each started
 * intent and building the next activity from it, recording every controller in screens so tearDown
 * can destroy them. Three shadows make the run work: Speaker captures audio samples and rates,
 * RealSleep makes SystemClock.sleep block for real, and QuickScroller ends scroll animations at
 * once.
 */
package com.solrinor.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.solrinor.activity.CameraFrag;
import com.solrinor.activity.GateWayFrag;
import com.solrinor.activity.HomeActivity;
import com.solrinor.activity.R;
import com.solrinor.activity.login.LoginActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.UserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stub.device.SmartLinkListener;
import stub.server.ApiServer;

/**
 * Adding cameras and gateways (smart link, sound wave, vendor smart config) against the API stand-in
 * and a camera stand-in that hears what the screens send. The JVM runs in a network namespace of
 * its own (stubs/netns/bin/java): the screens send to 239.x.x.x:28100 and 255.255.255.255:8628.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AddDeviceTest.Speaker.class, AddDeviceTest.RealSleep.class, AddDeviceTest.QuickScroller.class})
public class AddDeviceTest {

    // Every activity controller built by tab or open, in creation order, so tearDown can pause,
    // stop and destroy each one.
    private final List<ActivityController<?>> screens = new ArrayList<>();
    // The controller of the most recent tab host; tests pause and resume it after a bind and then
    // wait for the fragment's view to change.
    private ActivityController<FragmentActivity> tabScreen;
    // The listener a test started, if any; tearDown stops it only when set, since some tests never
    // start one or keep theirs in a local.
    private SmartLinkListener device;
    // Set by login from the camera default-name string; a newly bound camera or gateway is
    // expected to carry this name.
    private String defaultName;

    @Before
    public void setUp() throws Exception {
        // Collects the interface names listed in /proc/net/dev; the header lines have no colon and
        // become null, and the null entries are then removed.
        List<String> links = new ArrayList<>();
        for (String l : Files.readAllLines(Paths.get("/proc/net/dev"))) {
            links.add(l.contains(":") ? l.split(":")[0].trim() : null);
        }
        links.removeAll(Collections.singleton(null));
        // Requires lo to be the only interface; any other link fails setUp before the server is
        // started.
        assertTrue("needs a network namespace with only loopback (stubs/netns/bin/java)", links.equals(Arrays.asList("lo")));
        ApiServer.start();
        // MainActivity leaves the tip voices on for this brand; their raw files play as empty media.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Speaker's lists are static and outlive each test instance, so they are emptied here;
        // connectC1 waits for exactly three writes.
        Speaker.played.clear();
        Speaker.rates.clear();
    }

    @After
    public void tearDown() {
        // Screens go down first, then the device listener, then the server.
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        if (device != null) {
            device.stop();
        }
        ApiServer.stop();
    }

    @Test
    public void smartLinkAddsACamera() throws Exception {
        login("alice", "alice123");
        device = new SmartLinkListener("CAM0100", "z1").start();
        FragmentActivity home = tab(new CameraFrag());
        SelectDeviceActivity select = open(SelectDeviceActivity.class, new Intent());
        pick(select, R.id.device_listview_grid, 5); // Z2
        BindDeviceNewActivity bind = wifiAndZone(select, "z1");
        assertEquals(View.VISIBLE, bind.findViewById(R.id.progress).getVisibility());

        // The await result must be six characters long, and the Wi-Fi name and password typed in
        // wifiAndZone must arrive intact, including the space.
        assertEquals(6, device.await(20000).length());
        assertEquals("home-net", device.ssid);
        assertEquals("s3cret pass", device.pwd);
        succeeded(bind, "z1");
        assertTrue(CameraFrag.isAddDevice);
        // After the pause and resume, the list is awaited until it holds four rows rather than
        // read at once.
        tabScreen.pause().resume();
        ListView list = (ListView) home.findViewById(R.id.loadmoreList);
        await(() -> list.getAdapter().getCount() == 4);
        // The new camera lands third in the stored list, so index 2 is the entry whose name must
        // equal the default name.
        assertEquals(Arrays.asList("CAM0001", "CAM0003", "CAM0100", "CAM0002"), sids());
        assertEquals(defaultName, UserInfoBean.getInstance().getDeviceInfoBeanList().get(2).getName());
    }

    @Test
    public void smartLinkAddsAGateway() throws Exception {
        login("bob", "bob12345"); // no gateway yet: the tab offers to add one
        device = new SmartLinkListener("GW0100", "g1").start();
        FragmentActivity home = tab(new GateWayFrag());
        home.findViewById(R.id.home_add_device_btn).performClick();
        // The add button starts the Wi-Fi entry screen directly, so its intent goes to open and
        // the Wi-Fi screen is handed to wifiAndZone as is.
        Intent toWifi = await(() -> shadowOf(home).getNextStartedActivity());
        BindDeviceNewActivity bind = wifiAndZone(open(InputWifiInfoActivity.class, toWifi), "g1");

        assertEquals(6, device.await(20000).length());
        assertEquals("home-net", device.ssid);
        succeeded(bind, "g1");
        assertTrue(GateWayFrag.isAddDevice);
        tabScreen.pause().resume();
        // The gateway tab's title switches to the new gateway's default name, and the add prompt
        // shown for an account without a gateway is hidden.
        await(() -> defaultName.equals(((TextView) home.findViewById(R.id.tvTitle)).getText().toString()));
        assertEquals(View.GONE, home.findViewById(R.id.add_layout).getVisibility());
    }

    @Test
    public void soundWaveCarriesTheWifiAndCodeAndTheBindWaitsForTheCamera() throws Exception {
        login("alice", "alice123");
        BindDeviceNewActivity bind = connectC1();
        SmartLinkListener camera = new SmartLinkListener("CAM0101", "c1"); // hears only the tones
        // Each of the three writes that connectC1 waited for ran at 44100 Hz, so the first buffer
        // can be decoded at that rate below.
        assertEquals(Arrays.asList(44100, 44100, 44100), Speaker.rates);
        assertEquals(Speaker.played.get(0).length, Speaker.played.get(2).length);
        // Two rounds of polling: WAIT, as no camera has reported the code yet.
        idle(7000);
        // Polling alone must not start any screen while no camera has heard the tones.
        assertNull(shadowOf(bind).getNextStartedActivity());
        // Only the first captured buffer is fed to the listener, which decodes the credentials
        // from it.
        camera.hear(Speaker.played.get(0), 44100);
        assertEquals("home-net", camera.ssid);
        assertEquals("s3cret pass", camera.pwd);
        succeeded(bind, "c1"); // the code the tones carried is the one checkBindVoice.do asks for
        assertTrue(CameraFrag.isAddDevice);
    }

    @Test
    public void vendorSmartConfigSendsTheWifiAndTheCameraAnswersTheSearch() throws Exception {
        login("alice", "alice123");
        device = new SmartLinkListener("CAM0102", "c1").start();
        BindDeviceNewActivity bind = connectC1();
        assertEquals(6, device.await(20000).length());
        assertEquals("home-net", device.ssid);
        assertEquals("s3cret pass", device.pwd);
        // The field's own list object is read once; each await pass sees later additions to it.
        List<String> found = ReflectionHelpers.getField(bind, "mLocalUids");
        await(() -> found.contains("CAM0102"));
        succeeded(bind, "c1");
    }

    @Test
    public void aCameraOfAnotherUserShowsItsAdmin() throws Exception {
        login("bob", "bob12345");
        device = new SmartLinkListener("CAM0002", "z1").start(); // alice's
        BindDeviceNewActivity bind = open(BindDeviceNewActivity.class, bindIntent("z1"));
        device.await(20000);
        // Returns null until a dialog with a title view exists, which keeps await looping.
        TextView tip = await(() -> ShadowDialog.getLatestDialog() == null ? null
                : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_tv));
        // The title is the bound-camera text formatted with the owning account's name, and no
        // success screen follows.
        assertEquals(bind.getString(R.string.bind_binded_camera, "alice"), tip.getText().toString());
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void smartLinkGivesUpAfterAMinuteAndCanBeRetried() throws Exception {
        login("alice", "alice123");
        BindDeviceNewActivity bind = open(BindDeviceNewActivity.class, bindIntent("z1"));
        // Advances 70 s of looper time, which covers the 60 s of polling steps.
        idle(70000); // 100 steps of 600 ms
        assertEquals(View.VISIBLE, bind.findViewById(R.id.smartlink_fail_tv).getVisibility());
        assertEquals(View.GONE, bind.findViewById(R.id.progress).getVisibility());
        bind.findViewById(R.id.smartlink_retry_btn).performClick();
        // The retry shows the progress again and the polling continues.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.progress).getVisibility());
        // The camera comes up late: the polling, still running, binds it.
        device = new SmartLinkListener("CAM0100", "z1").start();
        device.await(20000);
        succeeded(bind, "z1");
    }

    // ------------------------------------------------------------------ the screens

    private void login(String name, String pass) throws Exception {
        // Logs in through the real screen; HomeActivity is only checked by class name and never
        // built, since tests attach tab fragments to a plain host instead.
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.edUserName)).setText(name);
        ((EditText) login.findViewById(R.id.edPassword)).setText(pass);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(HomeActivity.class.getName(), await(() -> shadowOf(login).getNextStartedActivity()).getComponent().getClassName());
        // Read once the login has gone through, for the name checks after a bind.
        defaultName = login.getString(R.string.camere_default_name);
    }

    /** The camera tab's add button: ConnectSolrinorActivity (type c1), Wi-Fi, zone; the sound wave played. */
    private BindDeviceNewActivity connectC1() throws Exception {
        // Builds the camera tab, whose left button starts ConnectSolrinorActivity.
        FragmentActivity home = tab(new CameraFrag());
        home.findViewById(R.id.imgBtnLeft).performClick();
        ConnectSolrinorActivity connect = open(ConnectSolrinorActivity.class, await(() -> shadowOf(home).getNextStartedActivity()));
        connect.findViewById(R.id.connectBtn).performClick();
        Intent toWifi = await(() -> shadowOf(connect).getNextStartedActivity());
        BindDeviceNewActivity bind = wifiAndZone(open(InputWifiInfoActivity.class, toWifi), "c1");
        idle(8000); // the opening animation, then the play button
        assertEquals(View.VISIBLE, bind.findViewById(R.id.frame).getVisibility());
        bind.findViewById(R.id.imagV_play).performClick();
        // The play button leads to three AudioTrack writes captured by Speaker.
        await(() -> Speaker.played.size() == 3);
        return bind;
    }

    /** Types the Wi-Fi, picks GMT+1 and opens the bind screen for type. */
    private BindDeviceNewActivity wifiAndZone(Activity before, String type) throws Exception {
        // Accepts either the Wi-Fi screen itself or a screen that is about to start it.
        InputWifiInfoActivity wifi = before instanceof InputWifiInfoActivity ? (InputWifiInfoActivity) before
                : open(InputWifiInfoActivity.class, await(() -> shadowOf(before).getNextStartedActivity()));
        // The type extra set by the earlier screen must reach the Wi-Fi screen unchanged.
        assertEquals(type, wifi.getIntent().getStringExtra("type"));
        ((EditText) wifi.findViewById(R.id.edtNetName)).setText("home-net");
        ((EditText) wifi.findViewById(R.id.edtNetPass)).setText("s3cret pass");
        wifi.findViewById(R.id.btnNext).performClick();
        TimeZoneActivity zone = open(TimeZoneActivity.class, await(() -> shadowOf(wifi).getNextStartedActivity()));
        // Row 12 of the time-zone list gives GMT+1, which is checked on the intent it produces.
        pick(zone, R.id.myListView, 12);
        Intent toBind = await(() -> shadowOf(zone).getNextStartedActivity());
        assertEquals("GMT+1", toBind.getStringExtra("timeZone"));
        return open(BindDeviceNewActivity.class, toBind);
    }

    /**
     * The poll answered OK: the add flow's screens close, BindSucceedActivity counts down 10 s and
     * closes, marking the list to reload.
     */
    private void succeeded(BindDeviceNewActivity bind, String type) throws Exception {
        // The bind screen must be finishing when it starts BindSucceedActivity, and it must pass
        // on the same type.
        Intent i = await(() -> shadowOf(bind).getNextStartedActivity());
        assertEquals(BindSucceedActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(bind.isFinishing());
        assertEquals(type, i.getStringExtra("type"));
        BindSucceedActivity ok = open(BindSucceedActivity.class, i);
        assertEquals(ok.getString(R.string.bind_device_count_down, 10), ((TextView) ok.findViewById(R.id.countdownTxt)).getText().toString());
        // 11.5 s of looper time covers the 10 s countdown, after which the screen finishes itself.
        idle(11500);
        assertTrue(ok.isFinishing());
    }

    // The extras let a test open the bind screen directly, without going through the Wi-Fi and
    // time-zone screens.
    private Intent bindIntent(String type) {
        Intent i = new Intent();
        i.putExtra("type", type);
        i.putExtra("name", "home-net");
        i.putExtra("pass", "s3cret pass");
        i.putExtra("timeZone", "GMT+1");
        return i;
    }

    /** A tab fragment in a plain activity, as HomeActivity's pager shows it. */
    private FragmentActivity tab(Fragment f) throws Exception {
        // The controller is kept as tabScreen and also in screens, so a test can later pause and
        // resume this host.
        ActivityController<FragmentActivity> c = tabScreen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screens.add(c);
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        // Runs the commit now so the fragment's view exists before the visibility hint and the
        // looper run.
        c.get().getSupportFragmentManager().executePendingTransactions();
        // Marks the fragment as the page shown to the user.
        f.setUserVisibleHint(true);
        // Half a second of looper time lets the fragment's posted work run before the caller looks
        // at its views.
        idle(500);
        return c.get();
    }

    private <T extends Activity> T open(Class<T> type, Intent i) {
        // An intent naming a component must match the requested class; an empty Intent, used when
        // a test opens a screen directly, skips the check.
        if (i.getComponent() != null) {
            assertEquals(type.getName(), i.getComponent().getClassName());
        }
        ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
        screens.add(c);
        return c.get();
    }

    private static void pick(Activity a, int list, int position) {
        AdapterView<?> v = (AdapterView<?>) a.findViewById(list);
        // Builds the row view from the adapter and clicks it as if tapped, with the id set equal
        // to the position.
        v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
    }

    // Reads the UserInfoBean singleton's device list in its stored order.
    private static List<String> sids() {
        List<String> l = new ArrayList<>();
        for (DeviceInfoBean d : UserInfoBean.getInstance().getDeviceInfoBeanList()) {
            l.add(d.getSid());
        }
        return l;
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper about as fast as the clock until c gives non-null (and not false). */
    private static <T> T await(Callable<T> c) throws Exception {
        // Polls for up to 30 s of wall clock, advancing looper time 10 ms and sleeping 10 ms on
        // each pass, so work on real threads, such as replies and UDP pacing, keeps step with
        // looper time.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle(10);
            T t = c.call();
            // A Boolean result counts only when true; any other non-null value is returned as
            // found.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
        }
        throw new AssertionError("timed out");
    }

    /** The speaker: keeps what OutAudio writes to an AudioTrack. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        /**
         * Static so tests can read what any AudioTrack wrote; the synchronized lists allow writes
         * from threads other than the test's.
         */
        static final List<short[]> played = Collections.synchronizedList(new ArrayList<short[]>());
        static final List<Integer> rates = Collections.synchronizedList(new ArrayList<Integer>());
        @RealObject
        private AudioTrack track;

        /**
         * Replaces the native write: records the track's sample rate and a copy of the written
         * range, and reports all size samples as written.
         */
        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            rates.add(track.getSampleRate());
            // Copies the slice, so later changes to the caller's array do not alter what is kept.
            played.add(Arrays.copyOfRange(data, offset, offset + size));
            return size;
        }
    }

    /**
     * Scrolls end at once: the lists' pull-to-refresh header re-posts its scroll step until the
     * Scroller's time is up, which never comes while the looper idles at one instant.
     */
    @Implements(Scroller.class)
    public static class QuickScroller {
        @RealObject
        private Scroller scroller;

        @Implementation
        protected boolean computeScrollOffset() {
            // A finished scroller reports false, which ends the header's step loop; otherwise
            // abortAnimation jumps to the final position and one last true step is reported.
            if (scroller.isFinished()) {
                return false;
            }
            scroller.abortAnimation();
            return true;
        }
    }

    /** SystemClock.sleep takes real time, as on a phone, so MySmartLinkUDPSend paces its packets. */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * Blocks the calling thread in real time; an interrupt is restored on the thread rather
         * than lost.
         */
        @Implementation
        protected static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
