/*
 * Drives the app's first screens under Robolectric against the local ApiServer, which is started
 * before each test and stopped after it. Each test walks a user's path through real activities,
 * each built from the intent the previous screen started. The helpers chain: click clears toasts
 * and checks the view can be pressed, started and next wait for the next started intent and build
 * that screen, and await keeps polling the main looper in real time while server replies arrive on
 * other threads. Within a test, the SpUtil preferences, the UserInfoBean singleton and ConfigInfo
 * flags carry state from one screen to the next. idle moves the paused main-looper clock forward
 * so delayed messages, such as the start screen's timer, fire.
 */
package com.solrinor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.solrinor.activity.camera.CameraSettingsActivity;
import com.solrinor.activity.camera.ControlActivity;
import com.solrinor.activity.camera.PlayBackVideoActivity;
import com.solrinor.activity.login.LoginActivity;
import com.solrinor.activity.login.RegisterActivity;
import com.solrinor.activity.login.ResetPassActivity;
import com.solrinor.activity.mine.AboutActivity;
import com.solrinor.activity.mine.AlbumActivity;
import com.solrinor.activity.mine.SafetyCenterActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.HttpRequest;
import com.solrinor.utils.AESEncryptor;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.SpUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import stub.server.ApiServer;

/** The program's start: start screen, register, login, the home tabs, camera list, Mine tab, demo list and push. */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    /**
     * Fetched in setUp; tests read its preferences, popups and started activities through it.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Started before any screen makes a request, because every HTTP call from the screens goes
        // to ApiServer.
        ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // A static flag that would otherwise keep a login from an earlier test in the same
        // process.
        ConfigInfo.isLogin = false;
        // Cleared so awaitToast can only match toasts shown by this test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    @Test
    public void startScreenShowsTheButtonsOrGoesToLoginForARememberedAccount() {
        MainActivity main = start();
        // The two idles split the delay: after 1900 ms the buttons are still hidden and 100 ms
        // more show them, so the timer fires between 1900 and 2000 ms.
        idle(1900);
        assertEquals(View.GONE, main.findViewById(R.id.btnLogin).getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnRegister).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ll_video_demo).getVisibility());
        // With no kept account, nothing is started and the start screen stays.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Kept accounts are name/password/flag entries joined by commas; an entry flagged true
        // sends the start screen straight to LoginActivity, and the start screen finishes.
        SpUtil.putShareData("userName_userpass", "alice/alice123/true");
        MainActivity again = start();
        idle(2000);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());

        // A kept password with a comma in it is passed over; the remembered account after it counts.
        SpUtil.putShareData("userName_userpass", "dan/dan,1234/false,alice/alice123/true");
        // Split at commas, the value gives dan/dan, 1234/false and alice/alice123/true; only the
        // alice entry has three parts, and it still leads to login.
        MainActivity third = start();
        idle(2000);
        assertEquals(LoginActivity.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerRefusesATakenNameAndCreatesAnAccountThatLogsIn() throws Exception {
        MainActivity main = afterStart();
        click(main, R.id.btnRegister);
        RegisterActivity reg = next(main, RegisterActivity.class);
        type(reg, R.id.edUserName, "alice");
        // alice already exists in ApiServer, so asking for a code yields the name-in-use toast
        // instead of a code.
        click(reg, R.id.btnGetCode);
        awaitToast(R.string.register_name_already_use);

        type(reg, R.id.edUserName, "erin");
        click(reg, R.id.btnGetCode);
        awaitToast(R.string.acc_code_sent);
        // ApiServer.lastCode returns the code it issued for erin, which is typed in as the user
        // would type it.
        type(reg, R.id.edt_code, ApiServer.lastCode("erin"));
        click(reg, R.id.btnNext);
        Intent i = await(() -> shadowOf(reg).getNextStartedActivity());
        assertEquals("erin", i.getStringExtra("uid"));
        // Built from the started intent so the screen sees the uid extra.
        ResetPassActivity set = Robolectric.buildActivity(ResetPassActivity.class, i).setup().get();
        type(set, R.id.edPassword, "erin1234");
        type(set, R.id.edPassword_02, "erin1234");
        click(set, R.id.btnRegister);
        awaitToast(R.string.register_register_succeed);
        // The 2 s idle lets the password screen finish itself after the success toast.
        idle(2000);
        assertTrue(set.isFinishing());
        // Robolectric does not pass results between activities that were built separately, so the
        // result code is handed to reg by hand, and reg then finishes too.
        shadowOf(reg).receiveResult(i, shadowOf(set).getResultCode(), null);
        assertTrue(reg.isFinishing());

        HomeActivity home = home("erin", "erin1234");
        assertEquals("erin", SpUtil.getShareData("USER_id"));
        // No camera yet: the camera tab offers to add one.
        assertEquals(View.VISIBLE, home.findViewById(R.id.add_layout).getVisibility());
        // A camera bound meanwhile comes with the refresh button, which then turns back into the
        // layout switch.
        ApiServer.reportBindCode("4242", "CAM0042", "q1");
        Map<String, String> map = new HashMap<>();
        map.put("uid", "erin");
        map.put("code", "4242");
        map.put("name", "Porch");
        HttpRequest.httpYWRequest(home, "checkBindVoice.do", map);
        // Index 1 is the camera tab in the five-tab layout checked in
        // homeTabsShowTheirPagesAndBackTwiceExits.
        View cams = page(home, 1).getView();
        cams.findViewById(R.id.imgBtnRight).performClick();
        await(() -> cams.findViewById(R.id.add_layout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, cams.findViewById(R.id.imgBtnRight).getVisibility());
        assertEquals(View.GONE, cams.findViewById(R.id.pro_refresh).getVisibility());
    }

    @Test
    public void loginOffersKeptAccountsAndTellsUnknownNamesAndWrongPasswords() throws Exception {
        // An account kept by an earlier session, encrypted as ChangePassActivity writes it.
        app.getSharedPreferences("userName_userpass", Context.MODE_PRIVATE).edit()
                .putString("userName_userpass", AESEncryptor.encrypt("AES_KEY_PLACEHOLDER", "bob/bob12345/false")).commit();
        MainActivity main = afterStart();
        click(main, R.id.btnLogin);
        LoginActivity login = next(main, LoginActivity.class);
        assertEquals("bob", text(login, R.id.edUserName));

        // An unknown name and a wrong password each give their own toast; click clears the
        // previous toast first.
        type(login, R.id.edUserName, "nobody");
        type(login, R.id.edPassword, "x");
        click(login, R.id.btnLogin);
        awaitToast(R.string.login_no_user);
        type(login, R.id.edUserName, "alice");
        type(login, R.id.edPassword, "wrong");
        click(login, R.id.btnLogin);
        awaitToast(R.string.login_psd_error);

        // img_more lists the kept accounts in a popup; there is one row because only bob is kept.
        click(login, R.id.img_more);
        PopupWindow drop = shadowOf(app).getLatestPopupWindow();
        assertTrue(drop.isShowing());
        ListView names = (ListView) drop.getContentView().findViewById(R.id.list);
        assertEquals(1, names.getAdapter().getCount());
        names.getAdapter().getView(0, null, names).performClick();
        // Runs the work posted by the row's click before the fields are read.
        idle(0);
        assertEquals("bob", text(login, R.id.edUserName));
        assertEquals("bob12345", text(login, R.id.edPassword));
        click(login, R.id.btnLogin);
        next(login, HomeActivity.class);
        assertEquals("bob", SpUtil.getShareData("USER_id"));
        // After a successful login the kept entry's flag turns true, so the next start goes to
        // login by itself.
        assertEquals("bob/bob12345/true", SpUtil.getShareData("userName_userpass"));

        // A kept password with a comma in it does not stop the login screen from opening.
        SpUtil.putShareData("userName_userpass", "dan/dan,1234/true");
        // The comma entry is skipped rather than filled in, so the name field stays empty.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", text(again, R.id.edUserName));
    }

    @Test
    public void homeTabsShowTheirPagesAndBackTwiceExits() throws Exception {
        HomeActivity home = home("alice", "alice123");
        ViewPager pager = (ViewPager) home.findViewById(R.id.xvpContainer);
        int[] tabs = {R.id.rb_01, R.id.rb_02, R.id.rb_03, R.id.rb_04, R.id.rb_05};
        Class<?>[] pages = {HomeFrag.class, CameraFrag.class, GateWayFrag.class, MessageFrag.class, MineFrag.class};
        assertEquals(5, pager.getAdapter().getCount());
        // Going from the last tab to the first means every click but the last moves the pager away
        // from its starting page 0.
        for (int n = 4; n >= 0; n--) {
            click(home, tabs[n]);
            assertEquals(n, pager.getCurrentItem());
            assertTrue(pages[n].isInstance(page(home, n)));
            assertTrue(page(home, n).getView().isShown());
        }

        // With the clock still, the second press falls inside the double-press window: the
        // activity finishes and ShadowProcess records the kill.
        home.onBackPressed();
        assertEquals(home.getString(R.string.double_click_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // An account without the home page and gateways gets three tabs: cameras, messages, mine.
        UserInfoBean.getInstance().setShowIndex("0");
        UserInfoBean.getInstance().setShowGateway("0");
        HomeActivity small = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(3, ((ViewPager) small.findViewById(R.id.xvpContainer)).getAdapter().getCount());
        assertEquals(View.GONE, small.findViewById(R.id.rb_04).getVisibility());
        assertEquals(View.GONE, small.findViewById(R.id.rb_05).getVisibility());
        // With three tabs, rb_03 maps to MineFrag at index 2.
        click(small, R.id.rb_03);
        assertTrue(page(small, 2) instanceof MineFrag);

        // With the home page but no gateways: four tabs, the fourth opens Mine.
        UserInfoBean.getInstance().setShowIndex("1");
        HomeActivity four = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(4, ((ViewPager) four.findViewById(R.id.xvpContainer)).getAdapter().getCount());
        assertEquals(View.VISIBLE, four.findViewById(R.id.rb_04).getVisibility());
        click(four, R.id.rb_04);
        assertTrue(page(four, 3) instanceof MineFrag);
    }

    @Test
    public void cameraListRefreshesSwitchesSizeAndOpensLiveViewPlaybackAndSettings() throws Exception {
        // The picture live view left of the first camera.
        File shot = new File(ConfigInfo.IMGPATH + "CAM0001.jpg");
        shot.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", shot);

        HomeActivity home = home("alice", "alice123");
        // Push registration: the push service's device id reaches the stand-in.
        String pid = PushServiceFactory.getCloudPushService().getDeviceId();
        await(() -> pid.equals(ApiServer.pushId("alice")));

        click(home, R.id.rb_02);
        CameraFrag cams = (CameraFrag) page(home, 1);
        ListView list = cams.loadmoreList;
        // names reads adapter items, not laid-out rows, so it holds for rows that are off screen.
        assertEquals("[Living room, Front door, Garage]", names(list));
        await(() -> row(list, 0) != null && shot.getPath().equals(shadowOf(((BitmapDrawable) ((ImageView) row(list, 0)
                .findViewById(R.id.img)).getDrawable()).getBitmap()).getCreatedFromPath()));

        // Pull the list down: devList.do brings a new list. Animations off, as the paused clock
        // would never end the header's scroll.
        List<DeviceInfoBean> before = UserInfoBean.getInstance().getDeviceInfoBeanList();
        PtrFrameLayout ptr = cams.ptrClassicFrameLayout;
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        // A press at y 50, moves in 50 px steps up to 600, and a release at 600: a 550 px pull,
        // enough to start refreshing.
        drag(ptr, MotionEvent.ACTION_DOWN, 50);
        for (int y = 100; y <= 600; y += 50) {
            drag(ptr, MotionEvent.ACTION_MOVE, y);
        }
        drag(ptr, MotionEvent.ACTION_UP, 600);
        assertTrue(ptr.isRefreshing());
        await(() -> UserInfoBean.getInstance().getDeviceInfoBeanList() != before);
        // After the new list arrives, 1000 ms lets the header close and refreshing end.
        idle(1000);
        assertFalse(ptr.isRefreshing());
        assertEquals("[Living room, Front door, Garage]", names(list));

        // Small rows, then big rows again.
        click(cams.getView(), R.id.imgBtnRight);
        await(() -> row(list, 2) != null);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) row(list, 0)).getOrientation());
        assertEquals(2, SpUtil.getIntShareData("list_mode"));

        // Playback of an offline camera is refused; an online one offers its recorded hours.
        click(row(list, 2), R.id.home_list_video_btn);
        awaitToast(R.string.camera_offline);
        click(row(list, 0), R.id.home_list_video_btn);
        // Waits for the picker dialog and its confirm view; confirming starts playback for CAM0001
        // with a date of eight digits, a hyphen and two digits.
        View pick = await(() -> ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm));
        pick.performClick();
        Intent play = started(home, PlayBackVideoActivity.class);
        assertEquals("CAM0001", play.getStringExtra("sid"));
        assertTrue(UserInfoBean.getInstance().getPlayBackDate().matches("\\d{8}-\\d{2}"));

        // Row 1 (Front door) is CAM0003; its position goes along as the index extra.
        click(row(list, 1), R.id.home_list_settings_btn);
        Intent settings = started(home, CameraSettingsActivity.class);
        assertEquals("CAM0003", ((DeviceInfoBean) settings.getSerializableExtra("camera")).getSid());
        assertEquals(1, settings.getIntExtra("index", -1));

        // A row click opens the live view with sid, name, publicStatus "0" and lock "0" for a
        // private camera.
        list.performItemClick(row(list, 0), 0, 0);
        Intent live = started(home, ControlActivity.class);
        assertEquals("CAM0001", live.getStringExtra("sid"));
        assertEquals("Living room", live.getStringExtra("name"));
        assertEquals("0", live.getStringExtra("publicStatus"));
        assertEquals("0", live.getStringExtra("lock"));

        click(cams.getView(), R.id.imgBtnRight);
        await(() -> row(list, 0) != null && ((LinearLayout) row(list, 0)).getOrientation() == LinearLayout.VERTICAL);
        assertEquals(1, SpUtil.getIntShareData("list_mode"));
    }

    @Test
    public void mineTabShowsTheAccountOpensItsScreensLinksWeChatAndLogsOut() throws Exception {
        HomeActivity home = home("alice", "alice123");
        // Waits for push registration so that the unregistration at logout can be seen.
        await(() -> ApiServer.pushId("alice") != null);
        click(home, R.id.rb_05);
        View mine = page(home, 4).getView();
        assertEquals("alice", text(mine, R.id.tv_userId));
        click(mine, R.id.rlAlbum);
        started(home, AlbumActivity.class);
        click(mine, R.id.rlSafety);
        started(home, SafetyCenterActivity.class);
        click(mine, R.id.rlAbout);
        started(home, AboutActivity.class);

        // This brand hides the WeChat row; its check box still links through the login stand-in.
        assertEquals(View.GONE, mine.findViewById(R.id.rlLink).getVisibility());
        // The row is hidden, but click still asserts that the check box can be pressed; it sets
        // relWeixin to "1".
        click(mine, R.id.cb_wechat);
        await(() -> "1".equals(UserInfoBean.getInstance().getRelWeixin()));

        // A kept password with a comma in it is dropped, not a crash, when the list is written again.
        SpUtil.putShareData("userName_userpass", "alice/alice123/true,dan/dan,1234/true");
        click(mine, R.id.btn_exit);
        // Confirming logout finishes home, starts LoginActivity and has ApiServer drop alice's
        // push id.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        assertTrue(home.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(home, LoginActivity.class)).setup().get();
        await(() -> ApiServer.pushId("alice") == null);
        // The account is kept for the drop-down, no longer to log in by itself.
        assertEquals("alice", text(login, R.id.edUserName));
        assertEquals("alice/alice123/false", SpUtil.getShareData("userName_userpass"));
        // Started from login rather than by the launcher intent, the start screen shows its
        // buttons at once, without the 2 s wait.
        login.onBackPressed();
        MainActivity main = next(login, MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void demoListsThePublicCamerasAndOpensOne() throws Exception {
        // The demo entry is hidden on the start screen, so DemoActivity is built directly.
        assertEquals(View.GONE, afterStart().findViewById(R.id.ll_video_demo).getVisibility());
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        ListView list = (ListView) demo.findViewById(R.id.demoListView);
        // Only public cameras are listed: Front door, CAM0003, with publicStatus "1"; opening it
        // sets ConfigInfo.isPublicAccount.
        assertEquals("[Front door]", await(() -> list.getAdapter().getCount() > 0 ? names(list) : null));
        // Waits for the row to be laid out so it has a view to click.
        await(() -> row(list, 0));
        list.performItemClick(row(list, 0), 0, 0);
        Intent live = started(demo, ControlActivity.class);
        assertEquals("CAM0003", live.getStringExtra("sid"));
        assertEquals("1", live.getStringExtra("publicStatus"));
        assertTrue(ConfigInfo.isPublicAccount);
    }

    @Test
    public void pushMessageBecomesANotificationAndOnTheLockScreenAnAlarm() throws Exception {
        home("alice", "alice123");
        // Drops the starts queued by login so the check below sees only what the push started.
        shadowOf(app).clearNextStartedActivities();
        String message = "{\"pushBean\":{\"title\":\"Alarm\",\"text\":\"Living room: motion\"}}";
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // With the screen unlocked, the message becomes one notification with its title and text,
        // and no activity is started.
        PushServiceFactory.getCloudPushService().deliverMessage(app, "alarm", message);
        idle(0);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Alarm", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Living room: motion", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Restricted input mode is Robolectric's locked keyguard; the same message now starts
        // LockScreenDialogActivity.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        PushServiceFactory.getCloudPushService().deliverMessage(app, "alarm", message);
        idle(0);
        Intent alarm = shadowOf(app).getNextStartedActivity();
        assertNotNull(alarm);
        assertEquals(LockScreenDialogActivity.class.getName(), alarm.getComponent().getClassName());
        ActivityController<LockScreenDialogActivity> dialog = Robolectric.buildActivity(LockScreenDialogActivity.class, alarm).setup();
        ListView notices = (ListView) dialog.get().findViewById(R.id.notice_listview);
        View first = await(() -> row(notices, 0));
        assertEquals("Alarm", text(first, R.id.mTitleView));
        assertEquals("Living room: motion", text(first, R.id.mContentView));

        // A second push while it shows: its launch mode hands the start to the open dialog, which lists both.
        PushServiceFactory.getCloudPushService().deliverMessage(app, "alarm", message.replace("Living room", "Hall"));
        idle(0);
        Intent later = shadowOf(app).getNextStartedActivity();
        // The manifest gives the dialog single-instance launch mode, so the intent goes to the
        // open dialog through newIntent, which adds the message as row 1.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_INSTANCE, app.getPackageManager().getActivityInfo(later.getComponent(), 0).launchMode);
        dialog.newIntent(later);
        assertEquals("Hall: motion", text(await(() -> row(notices, 1)), R.id.mContentView));
    }

    /** The launcher activity as the system starts it: the manifest's launch intent for this package. */
    private MainActivity start() {
        // Also checks that the manifest's launcher is MainActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** The start screen once its 2 s have passed (no account kept: the buttons show). */
    private MainActivity afterStart() {
        MainActivity main = start();
        idle(2000);
        return main;
    }

    /** From the start screen: the login button, the account typed, and the home screen it opens. */
    private HomeActivity home(String name, String pass) throws Exception {
        MainActivity main = afterStart();
        click(main, R.id.btnLogin);
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.edUserName, name);
        type(login, R.id.edPassword, pass);
        click(login, R.id.btnLogin);
        return next(login, HomeActivity.class);
    }

    private static void drag(View v, int action, int y) {
        long t = SystemClock.uptimeMillis();
        // Down and event times are equal, x is fixed at 100, and meta state is 0; only y changes
        // from one call to the next.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
    }

    private static Fragment page(HomeActivity home, int n) {
        // Returns the adapter's fragment for position n.
        return ((FragmentPagerAdapter) ((ViewPager) home.findViewById(R.id.xvpContainer)).getAdapter()).getItem(n);
    }

    /** The list's row for position n, if laid out. */
    private static View row(ListView list, int n) {
        // Runs posted layout work first; the child index is offset by the first visible position,
        // and a row that is not laid out gives null, which await treats as not ready.
        idle(0);
        int i = n - list.getFirstVisiblePosition();
        return i >= 0 && i < list.getChildCount() ? list.getChildAt(i) : null;
    }

    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(i == 0 ? "" : ", ").append(((DeviceInfoBean) list.getAdapter().getItem(i)).getName());
        }
        return "[" + sb + "]";
    }

    /**
     * Moves the paused clock forward by ms and runs the tasks that fall due; 0 runs only those due
     * now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        // Searches from the decor view so views inside fragments are found too.
        click(a.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        // Cleared before pressing so a toast with the same text from an earlier step cannot
        // satisfy awaitToast.
        ShadowToast.reset();
        View v = root.findViewById(id);
        assertTrue("a user can't press it", v.isClickable());
        v.performClick();
    }

    /** The screen a started, built from its intent. */
    private static <T extends Activity> T next(Activity a, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, started(a, type)).setup().get();
    }

    /** The intent of the screen a (or one of its pages) started last, once it is started. */
    private static Intent started(Activity a, Class<?> type) throws Exception {
        // Each getNextStartedActivity call takes one intent off the queue, so waits must follow
        // the order in which screens were started.
        Intent i = await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void awaitToast(int res) throws Exception {
        String s = RuntimeEnvironment.getApplication().getString(res);
        await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper until the stand-in's reply makes c non-null (and not false). */
    private static <T> T await(Callable<T> c) throws Exception {
        // Deadline of 20 000 000 000 ns, 20 s of real time; between rounds a 10 ms sleep lets
        // server threads reply, and idle runs only tasks already due without moving the clock.
        for (long end = System.nanoTime() + 20_000_000_000L; System.nanoTime() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = c.call();
            // A Boolean condition ends the wait only when it is true; any other non-null value is
            // returned.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
        }
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
