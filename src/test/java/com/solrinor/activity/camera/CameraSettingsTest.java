/*
 * Tests the camera settings hub and its sub-screens under Robolectric, starting each test from a
 * login through LoginActivity into the shared UserInfoBean session. Each screen is built from the
 * intent its parent started (next), and its result is handed back by hand through returnTo, which
 * looks up the child's controller in started. Most changes are checked on the screen, then against
 * the device list fetched directly through HttpRequestHelper with the session token, and again in
 * a freshly built hub. Waiting means idling the main looper in a loop until a reply, a toast or a
 * dialog state appears.
 */
package com.solrinor.activity.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solrinor.activity.R;
import com.solrinor.activity.login.LoginActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.SHA1Util;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.LockPatternView;
import com.solrinor.widgets.RoundProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.device.SmartLinkListener;
import stub.server.ApiServer;

/** The settings of one camera (the hub and its sub-screens) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    /**
     * A bare activity, used only as the Context for the direct HTTP calls in call.
     */
    private Activity host;
    /** Each screen this test started, for handing its result back. */
    private final Map<Activity, ActivityController<? extends Activity>> started = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        // The server must be running before the login below.
        ApiServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears the per-camera lock error counts in the shared singleton, so the lock test's
        // wrong patterns start counting from zero.
        UserInfoBean.getInstance().getLockErrorCountMap().clear();
        // The phone's sounds (the screens' spoken tips, the notification ring) all play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Every test starts logged in as the owner of CAM0001; one test logs in again as another
        // account partway through.
        login("alice", "alice123");
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    @Test
    public void ledVoiceAndFlipAreKeptAndDeleteNeedsThePassword() throws Exception {
        CameraSettingsActivity hub = hub("CAM0001");
        assertTrue(checked(hub, R.id.cb_led));
        // Each switch or dialog confirm sends one request, and awaitReply waits for its progress
        // dialog to close before the next change.
        click(hub, R.id.cb_led);
        awaitReply();
        click(hub, R.id.cb_vocie);
        awaitReply();
        assertEquals(hub.getString(R.string.camera_up), text(hub, R.id.tv_orientation));
        click(hub, R.id.rlOrientation);
        Dialog flip = ShadowDialog.getLatestDialog();
        // Tapping the down choice gives it focus, and OK then sends that flip state.
        tap(flip.findViewById(R.id.flipstat_down_view));
        flip.findViewById(R.id.ok_btn).performClick();
        awaitReply();
        assertEquals(hub.getString(R.string.camera_down), text(hub, R.id.tv_orientation));
        DeviceInfoBean cam = camera("CAM0001");
        // Joined as led/voice/flip so one assertion checks all three stored values: both switches
        // off and flip set to 1.
        assertEquals("0/0/1", cam.getLedStatus() + "/" + cam.getSoundLeadStatus() + "/" + cam.getFlipStat());

        // A new hub built from the freshly fetched camera must show the stored values, not the
        // first hub's in-memory ones.
        CameraSettingsActivity again = hub("CAM0001");
        assertFalse(checked(again, R.id.cb_led));
        assertFalse(checked(again, R.id.cb_vocie));
        assertEquals(hub.getString(R.string.camera_down), text(again, R.id.tv_orientation));
        click(again, R.id.btn_delete);
        // A wrong password only brings the error toast and the screen stays open; the right one
        // deletes the camera and finishes with delete set to true.
        edit("alice124");
        awaitToast(R.string.login_psd_error);
        assertFalse(again.isFinishing());
        click(again, R.id.btn_delete);
        edit("alice123");
        await(again::isFinishing);
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("delete", false));
        // camera returns null once the sid no longer appears in the list.
        assertNull(camera("CAM0001"));
    }

    @Test
    public void nameAndRemarkAreChangedAndShownBack() throws Exception {
        CameraSettingsActivity hub = hub("CAM0001");
        click(hub, R.id.rlCamera);
        CameraInfoActivity info = next(hub, CameraInfoActivity.class);
        assertEquals("Living room", text(info, R.id.tv_name));
        click(info, R.id.rlName);
        edit("Porch");
        awaitReply();
        click(info, R.id.rlRemark);
        edit("by the door");
        awaitReply();
        assertEquals("Porch", text(info, R.id.tv_name));
        // back finishes the info screen and hands its result to the hub, whose name row then shows
        // the new name.
        back(info, hub);
        assertEquals("Porch", text(hub, R.id.tv_name));
        assertEquals("Porch/by the door", camera("CAM0001").getName() + "/" + camera("CAM0001").getRemark());

        CameraSettingsActivity again = hub("CAM0001");
        click(again, R.id.rlCamera);
        CameraInfoActivity reopened = next(again, CameraInfoActivity.class);
        assertEquals("Porch", text(reopened, R.id.tv_name));
        assertEquals("by the door", text(reopened, R.id.tv_remark));
    }

    @Test
    public void alarmSoundGradeTimeAndSwitchAreKept() throws Exception {
        CameraSettingsActivity hub = hub("CAM0001");
        assertEquals(hub.getString(R.string.alarm_all_day), text(hub, R.id.tv_alarm));
        click(hub, R.id.rlAlarm);
        AlarmSetActivity alarm = next(hub, AlarmSetActivity.class);
        click(alarm, R.id.cb_alarmVoice);
        awaitReply();
        click(alarm, R.id.rlAlarmGrade);
        Dialog grade = ShadowDialog.getLatestDialog();
        tap(grade.findViewById(R.id.alarmGrade_view03));
        grade.findViewById(R.id.ok_btn).performClick();
        awaitReply();
        assertEquals(hub.getString(R.string.alarm_grade_03), text(alarm, R.id.tv_AlarmGrade));
        click(alarm, R.id.rlAlarmTime);
        Dialog time = ShadowDialog.getLatestDialog();
        ((SeekBar) time.findViewById(R.id.start_progress)).setProgress(8);
        ((SeekBar) time.findViewById(R.id.end_progress)).setProgress(20);
        // Seek bars at 8 and 20 show 8:00~20:00 on this screen, while the hub and the reopened
        // screen show the zero-padded 08:00~20:00.
        time.findViewById(R.id.ok_btn).performClick();
        awaitReply();
        assertEquals("8:00~20:00", text(alarm, R.id.tv_AlarmTime));
        back(alarm, hub);
        assertEquals("08:00~20:00", text(hub, R.id.tv_alarm));
        DeviceInfoBean cam = camera("CAM0001");
        // Stored as alarm sound on, grade 3, start hour 8 and end hour 20.
        assertEquals("1/3/8/20", cam.getAlarmSoundStatus() + "/" + cam.getAlarmGrade() + "/" + cam.getAlarmStartTime() + "/" + cam.getAlarmEndTime());

        CameraSettingsActivity again = hub("CAM0001");
        click(again, R.id.rlAlarm);
        AlarmSetActivity reopened = next(again, AlarmSetActivity.class);
        assertTrue(checked(reopened, R.id.cb_alarmVoice));
        assertEquals(hub.getString(R.string.alarm_grade_03), text(reopened, R.id.tv_AlarmGrade));
        assertEquals("08:00~20:00", text(reopened, R.id.tv_AlarmTime));
        // Turning the alarm off hides the time row; the hub then reads not open and status 0 is
        // stored.
        click(reopened, R.id.cb_alarm);
        awaitReply();
        assertEquals(View.GONE, reopened.findViewById(R.id.rlAlarmTime).getVisibility());
        back(reopened, again);
        assertEquals(hub.getString(R.string.camera_not_open), text(again, R.id.tv_alarm));
        assertEquals("0", camera("CAM0001").getAlarmStatus());

        // A gateway's alarm (GatewaySetActivity passes it with type "g"): no ring row, same switch.
        Bundle b = new Bundle();
        // Gateways are looked up in the gateway list rather than the camera list.
        b.putSerializable("camera", device(HttpConstants.Paths.getGatewayList, "GW0001"));
        b.putString("type", "g");
        AlarmSetActivity gateway = Robolectric.buildActivity(AlarmSetActivity.class, new Intent().putExtras(b)).setup().get();
        assertEquals(View.GONE, gateway.findViewById(R.id.rlAlarmRing).getVisibility());
        click(gateway, R.id.cb_alarm);
        awaitReply();
        // The switch change shows in the gateway's stored alarm status.
        assertEquals("0", device(HttpConstants.Paths.getGatewayList, "GW0001").getAlarmStatus());
    }

    @Test
    public void recordingQualityDynamicAndSwitchAreKept() throws Exception {
        CameraSettingsActivity hub = hub("CAM0001");
        assertEquals(hub.getString(R.string.camera_open_sd), text(hub, R.id.tv_video));
        click(hub, R.id.rlVideo);
        VideoSetActivity video = next(hub, VideoSetActivity.class);
        // HD is picked and dynamic quality switched on; after back, the hub shows the HD recording
        // text.
        click(video, R.id.hd_Radio);
        awaitReply();
        click(video, R.id.cb_Dynamic);
        awaitReply();
        back(video, hub);
        assertEquals(hub.getString(R.string.camera_open_hd), text(hub, R.id.tv_video));

        CameraSettingsActivity again = hub("CAM0001");
        click(again, R.id.rlVideo);
        VideoSetActivity reopened = next(again, VideoSetActivity.class);
        assertTrue(checked(reopened, R.id.hd_Radio));
        assertTrue(checked(reopened, R.id.cb_Dynamic));
        click(reopened, R.id.cb_video);
        awaitReply();
        assertEquals(View.GONE, reopened.findViewById(R.id.radio_LL).getVisibility());
        back(reopened, again);
        assertEquals(hub.getString(R.string.camera_not_open), text(again, R.id.tv_video));
        DeviceInfoBean cam = camera("CAM0001");
        // With recording switched off: store status 0, definition 3 kept from the HD pick, and
        // auto quality 1.
        assertEquals("0/3/1", cam.getStoreStatus() + "/" + cam.getDefinition() + "/" + cam.getIsAutoImgQuality());
    }

    /**
     * Adds AddDeviceTest's Speaker shadow so the tones SoundWaveActivity plays are captured.
     */
    @Test
    @Config(shadows = AddDeviceTest.Speaker.class)
    public void offlineStorageIsTurnedOnWithItsQualityAndSoundWaveTurnsWifiBack() throws Exception {
        CameraSettingsActivity hub = hub("CAM0001");
        assertEquals(hub.getString(R.string.camera_wifi_mode), text(hub, R.id.tv_wordMode));
        click(hub, R.id.rlWordMode);
        WorkModeActivity mode = next(hub, WorkModeActivity.class);
        click(mode, R.id.netbreakMode);
        DeviceOfflineStorageActivity storage = next(mode, DeviceOfflineStorageActivity.class);
        // HD is picked before enabling, so the stored definition becomes 3.
        click(storage, R.id.hdLl);
        enableOfflineStorage(storage);
        // The storage screen finishes itself on success, and its result then makes the mode screen
        // finish as well.
        await(storage::isFinishing);
        returnTo(storage, mode);
        assertTrue(mode.isFinishing());
        returnTo(mode, hub);
        assertEquals(hub.getString(R.string.camera_not_wifi_mode), text(hub, R.id.tv_wordMode));
        DeviceInfoBean cam = camera("CAM0001");
        assertEquals("1/3", cam.getOfflineModelStatus() + "/" + cam.getDefinition());

        CameraSettingsActivity again = hub("CAM0001");
        click(again, R.id.rlWordMode);
        WorkModeActivity reopened = next(again, WorkModeActivity.class);
        // The reopened mode screen describes the active offline mode as open followed by the HD
        // text.
        assertEquals(hub.getString(R.string.camera_open) + hub.getString(R.string.hd_mode), text(reopened, R.id.tip05));
        click(reopened, R.id.networingMode);
        SoundWaveActivity wave = next(reopened, SoundWaveActivity.class);
        RoundProgressBar bar = (RoundProgressBar) wave.findViewById(R.id.roundProgressBar);
        // Each pass advances 100 ms so the progress bar's timed updates run, and the wait ends
        // once the wave has begun.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return bar.getProgress() > 0;
        });
        // The camera hears what the speaker played and goes back to Wi-Fi mode.
        short[] tones = await(() -> AddDeviceTest.Speaker.played.isEmpty() ? null : AddDeviceTest.Speaker.played.get(0));
        // The listener decodes the first buffer at the rate it was played, after which a newly
        // built hub reads Wi-Fi mode again.
        new SmartLinkListener("CAM0001", "z1").hearWorkMode(tones, AddDeviceTest.Speaker.rates.get(0));
        // The wave screen is destroyed through the controller that next recorded for it.
        started.get(wave).pause().stop().destroy();
        assertEquals(hub.getString(R.string.camera_wifi_mode), text(hub("CAM0001"), R.id.tv_wordMode));
    }

    @Test
    public void offlineStorageIsRefusedWhenTheCameraIsOfflineOrHasNoCard() throws Exception {
        Bundle b = new Bundle();
        b.putSerializable("camera", camera("CAM0002"));
        // Built directly for a camera that enabling refuses with the offline toast, leaving the
        // storage screen open.
        WorkModeActivity garage = Robolectric.buildActivity(WorkModeActivity.class, new Intent().putExtras(b)).setup().get();
        click(garage, R.id.netbreakMode);
        DeviceOfflineStorageActivity storage = next(garage, DeviceOfflineStorageActivity.class);
        enableOfflineStorage(storage);
        awaitToast(R.string.camera_offline);
        assertFalse(storage.isFinishing());

        // Logging in again switches the session, so CAM0004 is looked up in the new account's
        // list; it has no card and its offline status stays 0.
        login("carol", "carol123");
        b.putSerializable("camera", camera("CAM0004"));
        WorkModeActivity attic = Robolectric.buildActivity(WorkModeActivity.class, new Intent().putExtras(b)).setup().get();
        click(attic, R.id.netbreakMode);
        storage = next(attic, DeviceOfflineStorageActivity.class);
        enableOfflineStorage(storage);
        awaitToast(R.string.dev_list_video_no_sd_card);
        assertFalse(storage.isFinishing());
        assertEquals("0", camera("CAM0004").getOfflineModelStatus());
    }

    @Test
    public void sharedUsersAreListedRemovedAndAdded() throws Exception {
        UserAccountActivity users = users(hub("CAM0001"));
        assertEquals("[bob]", names(users));
        // The row's second view removes that user once the confirm dialog is accepted.
        row(users, 0).findViewById(R.id.simple_item_2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        awaitReply();
        assertEquals("[]", names(users));

        // tvRight opens the add dialog; an unknown account only gets a toast.
        click(users, R.id.tvRight);
        edit("nobody");
        awaitToast(R.string.user_list_nonentity);
        ListView list = (ListView) users.findViewById(R.id.userListView);
        list.performItemClick(row(users, 0), 0, 0); // the "add" row
        edit("carol");
        awaitReply();
        assertEquals("[carol]", names(users));
        click(users, R.id.tvRight);
        edit("carol");
        awaitToast(R.string.user_list_add_repeat);

        // Ten accounts at most share a camera.
        for (int i = 1; i <= 9; i++) {
            // Registers nine accounts directly through the API, each with the MD5 of its password,
            // without using the screens.
            assertEquals("OK", post(HttpConstants.Paths.regist, "uid", "user" + i, "psd", MD5Util.md5("pass" + i))[0]);
        }
        // Adds eight of them, which with the one added through the screen makes nine shared users,
        // so adding a tenth is refused with the limit toast.
        for (int i = 1; i <= 8; i++) {
            assertEquals("OK", post(HttpConstants.Paths.addUser, "uid", "alice", "name", "user" + i, "sid", "CAM0001")[0]);
        }
        click(users, R.id.tvRight);
        edit("user9");
        awaitToast(R.string.user_list_add_limit);

        UserAccountActivity reopened = users(hub("CAM0001"));
        // The reopened list shows the account added through the screen first, then the eight added
        // through the API in order.
        assertEquals("[carol, user1, user2, user3, user4, user5, user6, user7, user8]", names(reopened));
    }

    @Test
    public void lockIsClearedWithThePasswordThenSetByPatternAndSwitchedOff() throws Exception {
        CameraSettingsActivity hub = hub("CAM0001");
        assertEquals(hub.getString(R.string.camera_lock_not_open), text(hub, R.id.tv_lock));
        click(hub, R.id.rlLock);
        LockSetupActivity lock = next(hub, LockSetupActivity.class);
        // The pattern is not known: five wrong ones, then the account password clears the lock.
        for (int i = 0; i < 5; i++) {
            // Each stroke runs along the top row and ends at the middle-right point; after five of
            // them the password form is shown.
            draw(lock, 0, 1, 2, 5);
        }
        assertEquals(View.VISIBLE, lock.findViewById(R.id.login_div).getVisibility());
        EditText pass = (EditText) lock.findViewById(R.id.userLogin_password_edit);
        tap(pass);
        shadowOf(lock).setCurrentFocus(pass); // Robolectric's activity keeps its own record of the focus
        pass.setText("alice123");
        click(lock, R.id.btn_login);
        awaitToast(R.string.lock_cleared);
        // Clearing the lock stores -1.
        assertEquals("-1", camera("CAM0001").getLock());

        // btnCPSW starts a new pattern; drawing it twice confirms it, and right_btn then saves it
        // and finishes the screen.
        click(lock, R.id.btnCPSW);
        draw(lock, 0, 1, 2, 5, 8);
        draw(lock, 0, 1, 2, 5, 8);
        click(lock, R.id.right_btn);
        await(lock::isFinishing);
        returnTo(lock, hub);
        assertEquals(hub.getString(R.string.camera_lock_open), text(hub, R.id.tv_lock));
        DeviceInfoBean cam = camera("CAM0001");
        assertEquals("1", cam.getLock());
        // The stored lock password is the HMAC-SHA1 hex of the point sequence joined as digits.
        assertEquals(SHA1Util.hex_hmac_sha1("SECRET_KEY_PLACEHOLDER", "01258"), cam.getLockPsd());

        CameraSettingsActivity again = hub("CAM0001");
        click(again, R.id.rlLock);
        LockSetupActivity reopened = next(again, LockSetupActivity.class);
        // The reopened screen asks for the pattern first, and drawing the saved one gives access
        // to its switch.
        draw(reopened, 0, 1, 2, 5, 8);
        assertTrue(checked(reopened, R.id.cb_lock));
        click(reopened, R.id.cb_lock);
        awaitReply();
        assertEquals(View.GONE, reopened.findViewById(R.id.rlResetLock).getVisibility());
        back(reopened, again);
        assertEquals(hub.getString(R.string.camera_lock_not_open), text(again, R.id.tv_lock));
        assertEquals("0", camera("CAM0001").getLock());
    }

    @Test
    public void wifiListShowsTheScanAndHandsThePickBack() throws Exception {
        WifiManager wifi = (WifiManager) host.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("cafe", "02:00:00:00:01:01", "[WEP][ESS]", -60, 2437),
                ShadowScanResult.newInstance("home", "02:00:00:00:01:02", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("office", "02:00:00:00:01:03", "[WPA2-PSK-CCMP][ESS]", -45, 5180),
                ShadowScanResult.newInstance("far", "02:00:00:00:01:04", "[WPA2-PSK-CCMP][ESS]", -90, 2462)));
        CameraSettingsActivity hub = hub("CAM0001");
        click(hub, R.id.rlChangeWifi);
        InputWifiInfoActivity input = next(hub, InputWifiInfoActivity.class);
        click(input, R.id.selectWIFI_button);
        WifiManagersActivity list = next(input, WifiManagersActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.wifiResult);
        shadowOf(rows).populateItems();
        List<String> ssids = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ssids.add(((TextView) rows.getChildAt(i).findViewById(R.id.ssidTxt)).getText().toString());
        }
        String no = "(" + list.getString(R.string.add_device_wifi_manager_not_support) + ")";
        // The -90 dBm network is absent, and the WEP entry and the 5 GHz entry carry the
        // not-supported suffix.
        assertEquals(Arrays.asList("home", "cafe" + no, "office" + no), ssids);
        // Clicking an unsupported row only shows the toast and keeps the list open; row 0 hands
        // its ssid back to the Wi-Fi input screen.
        shadowOf(rows).performItemClick(2);
        assertEquals(list.getString(R.string.add_device_wifi_manager_not_support), ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
        shadowOf(rows).performItemClick(0);
        returnTo(list, input);
        assertEquals("home", text(input, R.id.edtNetName));
    }

    // ---- the screens ----

    /** The settings hub as CameraAdapter opens it: the camera from the list and its index. */
    private CameraSettingsActivity hub(String sid) throws Exception {
        Bundle b = new Bundle();
        b.putSerializable("camera", camera(sid));
        // Index 0 is passed whatever the camera's place in the list.
        b.putInt("index", 0);
        return Robolectric.buildActivity(CameraSettingsActivity.class, new Intent().putExtras(b)).setup().get();
    }

    /** The shared users, after the login password in the hub. */
    private UserAccountActivity users(CameraSettingsActivity hub) throws Exception {
        click(hub, R.id.rlAccount);
        edit("alice123");
        return next(hub, UserAccountActivity.class);
    }

    /**
     * Reads adapter items rather than row views and leaves out the trailing add row; toString
     * gives the bracketed form the tests compare.
     */
    private static String names(UserAccountActivity users) {
        ListView list = (ListView) users.findViewById(R.id.userListView);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) { // the last row adds
            names.add(list.getAdapter().getItem(i));
        }
        return names.toString();
    }

    private static View row(UserAccountActivity users, int position) {
        ListView list = (ListView) users.findViewById(R.id.userListView);
        // populateItems lays out the list's children, so getChildAt returns a real row.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /**
     * Presses enable and confirms the dialog it opens; awaiting the outcome, a finish or a toast,
     * is left to the caller.
     */
    private static void enableOfflineStorage(DeviceOfflineStorageActivity storage) {
        click(storage, R.id.enable_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
    }

    /** Draws a pattern through the given points (row * 3 + column) on the pad the screen shows. */
    private static void draw(LockSetupActivity lock, int... points) throws Exception {
        // Waits for a visible LockPatternView with nonzero width, idling 50 ms on each pass so
        // layout can run.
        LockPatternView pad = await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View v = shownPad(lock.getWindow().getDecorView());
            return v != null && v.getWidth() > 0 ? (LockPatternView) v : null;
        });
        // Cells are a third of the pad's width, and the width is used for both axes. Point p is
        // touched at the centre of column p % 3 and row p / 3; for point 5 that is x = 2.5 cells
        // and y = 1.5 cells.
        float cell = pad.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point presses down and each later point moves, so one stroke links all
            // points in order.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (points[i] % 3 + 0.5f) * cell, (points[i] / 3 + 0.5f) * cell, 0));
        }
        int last = points[points.length - 1];
        // UP at the last point ends the stroke, and idling then lets the screen act on the
        // pattern.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * cell, (last / 3 + 0.5f) * cell, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first LockPatternView on a path that is visible from the root; an
     * invisible or gone view hides its whole subtree.
     */
    private static View shownPad(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof LockPatternView) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View p = shownPad(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** The screen a started, built from its intent. */
    private <T extends Activity> T next(Activity a, Class<T> type) throws Exception {
        // Fails if the started screen is not of the expected class; the controller is recorded so
        // returnTo and the wave test can find it.
        Intent i = await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(type.getName(), i.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
        started.put(c.get(), c);
        return c.get();
    }

    private void back(Activity child, Activity parent) {
        // Ends the screen as the back key would, then delivers its result.
        child.onBackPressed();
        returnTo(child, parent);
    }

    /** Hands a finished screen's result to the screen that started it. */
    private void returnTo(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        // Gives the parent's onActivityResult the child's own intent, result code and result data,
        // then idles so the parent updates its views.
        shadowOf(parent).receiveResult(started.get(child).getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the user's hands ----

    private static void click(Activity a, int id) {
        // Resets toasts so awaitToast only sees ones caused by this press, and refuses views a
        // user could not press because they are hidden or not clickable.
        ShadowToast.reset();
        View v = a.findViewById(id);
        assertTrue("a user can't press it", v.isShown() && v.isClickable());
        v.performClick();
    }

    /** A finger on a view: down and up, which moves the focus to a focusable choice. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // Fails unless the tap moved the focus onto the view.
        assertTrue(v.isFocused());
    }

    /** Types into the open edit dialog and confirms it. */
    private static void edit(String text) {
        // Acts on the latest dialog, so the caller must have just opened an edit dialog that has
        // name_edt.
        ShadowToast.reset();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.name_edt)).setText(text);
        d.findViewById(R.id.ok_btn).performClick();
    }

    private static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the stand-in has answered: the progress the request opened has closed. */
    private static void awaitReply() throws Exception {
        // Done once the latest dialog is not a CustomProgress or has closed; a request that opens
        // no progress dialog counts as answered at once.
        await(() -> !(ShadowDialog.getLatestDialog() instanceof CustomProgress) || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void awaitToast(int res) throws Exception {
        // The string is resolved once, then compared with the latest toast on each pass.
        String s = RuntimeEnvironment.getApplication().getString(res);
        await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper until the stand-in's reply makes c non-null (and not false). */
    private static <T> T await(Callable<T> c) throws Exception {
        // Up to 20 s of wall clock, running all pending main-looper work on each pass; the
        // time-out message carries the last toast to help find what went wrong.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = c.call();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }

    // ---- the stand-in ----

    /** The camera as the camera list (devList.do) has it now, or null. */
    private DeviceInfoBean camera(String sid) throws Exception {
        return device(HttpConstants.Paths.devList, sid);
    }

    private DeviceInfoBean device(String listUrl, String sid) throws Exception {
        // Asks for page 1 with size 1000 so one reply holds the whole list, for the uid of the
        // current session.
        String[] r = post(listUrl, "uid", UserInfoBean.getInstance().getUserID(), "page", "1", "size", "1000",
                "version", "1", "client", "android");
        assertEquals("OK", r[0]);
        // Parses the reply into SolrinorJsonBean and scans its result list for the sid.
        for (DeviceInfoBean d : JSON.parseObject(r[1], SolrinorJsonBean.class).getResult()) {
            if (d.getSid().equals(sid)) {
                return d;
            }
        }
        return null;
    }

    /** A Volley call as the screens make it, with the session token; returns {status, json}. */
    private String[] post(String url, String... kv) throws Exception {
        Map<String, String> map = new HashMap<>();
        // Pairs consecutive arguments as key and value; an odd count fails on the missing value.
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        // Adds the session's mac and token to every call.
        map.put("mac", UserInfoBean.getInstance().getMacAddress());
        map.put("token", UserInfoBean.getInstance().getToken());
        return call(url, map);
    }

    private String[] call(String url, Map<String, String> map) throws Exception {
        String[] reply = new String[2];
        // host serves as the Context, and the tag is always "test".
        HttpRequestHelper.getInstance().httpRequest(host, "test", map, url, into(reply));
        // Waits for the status, which the failure path also sets, so the wait ends on errors too.
        await(() -> reply[0]);
        return reply;
    }

    /** A listener that keeps the reply's status and JSON. */
    private static RequestListener into(String[] reply) {
        return new RequestListener() {
            @Override
            public void requestSuccess(String u, String json, String status, int position) {
                // json is stored before status, since await watches reply[0] and the JSON must
                // already be in place when it turns non-null.
                reply[1] = json;
                reply[0] = status;
            }

            @Override
            public void requestFail(String u, String json, int errorCode, String msg) {
                // A failure puts FAIL and the message in the status slot, which the OK assertions
                // then reject.
                reply[0] = "FAIL " + msg;
            }
        };
    }

    /** Logs in through LoginActivity, which keeps the session as the program does. */
    private void login(String name, String pass) throws Exception {
        // Built without extras; any started activity is taken as a successful login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edUserName)).setText(name);
        ((EditText) login.findViewById(R.id.edPassword)).setText(pass);
        click(login, R.id.btnLogin);
        await(() -> shadowOf(login).getNextStartedActivity());
    }
}
