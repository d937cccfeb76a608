package com.solrinor.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinor.activity.HomeActivity;
import com.solrinor.activity.HomeFrag;
import com.solrinor.activity.MessageFrag;
import com.solrinor.MediaStoreProvider;
import com.solrinor.activity.R;
import com.solrinor.activity.login.LoginActivity;
import com.solrinor.adapter.AlarmListSimpleAdapter;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.network.HttpRequest;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.SHA1Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stub.device.DeviceStandIn;
import stub.server.ApiServer;

/** Alarm messages (list, paging, read marks, deletes, video download) and the home-mode tab, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsAndHomeModeTest {

    /**
     * Set only by startDevice, so it stays null in tests that never start a device, which tearDown
     * checks.
     */
    private DeviceStandIn device;

    @Before
    public void setUp() throws Exception {
        // Image paths recorded by the server are cleared so the thumbnail checks see only this
        // test's requests.
        ApiServer.start();
        ApiServer.imagePaths.clear();
        // ScreenShotPath was fixed when ConfigInfo loaded; storage is put where it points.
        File root = new File(ConfigInfo.ScreenShotPath).getParentFile().getParentFile();
        // Two levels above the screenshot folder: for a ScreenShotPath of "/x/y/z/" the root
        // becomes "/x", because File drops the trailing separator before taking parents.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // Marked mounted so code that checks the storage state goes on to write the video file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Files left in alice's folder by an earlier run are removed so the mp4 and .temp
        // existence checks start clean; listFiles gives null when the folder is absent, which the
        // loop condition covers.
        File[] old = new File(ConfigInfo.ScreenShotPath + "alice").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // The provider is registered under the "media" authority so MediaStore inserts land in
        // MediaStoreProvider; its static list is cleared because the download test reads entry 0.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        MediaStoreProvider.inserted.clear();
    }

    /**
     * The device address is reset before stopping, so a test that moved it (startDevice or the
     * unused-port case) does not carry it into the next test.
     */
    @After
    public void tearDown() {
        if (device != null) {
            device.stop();
        }
        ApiServer.setDevice("127.0.0.1", 18090);
        ApiServer.stop();
    }

    /**
     * Covers bob's paged list (first page of ten, newest id first, then a two-row last page), read
     * marks, mark-all, single and bulk deletes, then alice's per-row delete button.
     */
    @Test
    public void alarmListPagesRefreshesMarksReadAndDeletes() throws Exception {
        login("bob", "bob12345");
        MessageFrag frag = host(new MessageFrag());
        ListView list = frag.loadmoreList;
        PtrFrameLayout ptr = (PtrFrameLayout) frag.getView().findViewById(R.id.ptrClassicFrameLayout);
        await(() -> ids(list).size() == 10);
        assertEquals("[16, 15, 14, 13, 12, 11, 10, 9, 8, 7]", ids(list).toString());
        // isNew means the row's new-message icon is visible, so only 16 starts unread among these
        // two.
        assertTrue(isNew(list, "16"));
        assertFalse(isNew(list, "15"));

        // Thumbnails: CAM0001 has no picture server (TP_prefix), CAM0003 names its own.
        await(() -> ApiServer.imagePaths.contains("/img/alarm/15.png") && ApiServer.imagePaths.contains("/img/cam3/alarm/16.png"));
        // A row's "img" entry becomes a Bitmap only once its thumbnail has been fetched.
        await(() -> row(list, "15").get("img") instanceof Bitmap && row(list, "16").get("img") instanceof Bitmap);

        // Scrolling to the end loads page 2, the last (2 < 10).
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(list, -0.8f);
        }
        // The second page appends two rows after the ten already shown.
        await(() -> ids(list).size() == 12);
        assertEquals("[6, 5]", ids(list).subList(10, 12).toString());

        // Tapping the terminal alarm marks it read; a pull to refresh reads that back.
        list.performItemClick(null, ids(list).indexOf("8"), 0);
        // The read mark shows locally at once; the refresh below proves the server kept it.
        assertFalse(isNew(list, "8"));
        // A refresh reloads only the first page, hence ten rows again.
        refresh(ptr, list);
        assertEquals(10, ids(list).size());
        assertFalse(isNew(list, "8"));
        assertTrue(isNew(list, "16"));

        // Mark all read.
        frag.getView().findViewById(R.id.btn_mark).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt1).performClick();
        // 16 was the known unread row, so its icon clearing shows the reply arrived; the loop then
        // checks every row.
        await(() -> !isNew(list, "16"));
        for (String id : ids(list)) {
            assertFalse(id, isNew(list, id));
        }

        // Delete one by a long press, then all.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        await(() -> !ids(list).contains("16"));
        // After the refresh the page starts at 15 and pulls 6 in to fill ten rows.
        refresh(ptr, list);
        assertEquals("[15, 14, 13, 12, 11, 10, 9, 8, 7, 6]", ids(list).toString());
        frag.getView().findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt1).performClick();
        View none = frag.getView().findViewById(R.id.tv_none_message);
        // Deleting all swaps the list for the empty-message view.
        await(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        // The list's own delete button (the adapter's path) in the alarm screen.
        login("alice", "alice123");
        AlarmMessageActivity alarms = Robolectric.buildActivity(AlarmMessageActivity.class).setup().get();
        ListView list2 = alarms.loadmoreList;
        await(() -> ids(list2).size() == 4);
        // alice's four alarms come back in this order, not sorted by id.
        assertEquals("[4, 2, 1, 3]", ids(list2).toString());
        // The list wraps its adapter for header and footer views, so it is unwrapped to set the
        // flag that makes each row draw its delete button.
        AlarmListSimpleAdapter adapter = (AlarmListSimpleAdapter) ((HeaderViewListAdapter) list2.getAdapter()).getWrappedAdapter();
        adapter.isRemoveBtnVisibility = true;
        rowView(list2, "2").findViewById(R.id.btnDelAlarmMess).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        await(() -> ids(list2).size() == 3);
        refresh((PtrFrameLayout) alarms.findViewById(R.id.ptrClassicFrameLayout), list2);
        assertEquals("[4, 1, 3]", ids(list2).toString());
    }

    @Test
    public void alarmVideoDownloadsAsMp4ThenPlays() throws Exception {
        login("alice", "alice123");
        startDevice();
        MessageFrag frag = host(new MessageFrag());
        ListView list = frag.loadmoreList;
        await(() -> ids(list).size() == 4);
        assertEquals(View.INVISIBLE, rowView(list, "2").findViewById(R.id.play_img).getVisibility());

        // Toasts are reset so awaitToast cannot match one shown earlier.
        ShadowToast.reset();
        rowView(list, "2").findViewById(R.id.dwon_video_btn).performClick();
        awaitToast(R.string.download_finish);
        // The device must have received a down-alarmvideo request naming the alarm's timestamp.
        assertEquals("20240501093012", device.await("down-alarmvideo", 0).getString("alarmvideo"));
        // The file name is the camera id followed by that timestamp, in the user's own folder.
        File mp4 = new File(ConfigInfo.ScreenShotPath + "alice/CAM000120240501093012.mp4");
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(mp4)) {
            assertEquals(8, in.read(head));
        }
        // Bytes 4 to 7 of an MP4 file hold the "ftyp" box type, so this checks the saved data is
        // an MP4 file.
        assertEquals("ftyp", new String(head, 4, 4, "US-ASCII"));
        assertFalse(new File(mp4.getPath().replace(".mp4", ".temp")).exists());
        // progress is stored as a string percentage.
        assertTrue(Integer.parseInt((String) row(list, "2").get("progress")) >= 95);
        assertEquals(mp4.getPath(), MediaStoreProvider.inserted.get(0).getAsString(MediaStore.Video.Media.DATA));

        // The row now offers the video; tapping it hands the file to a player.
        View row = rowView(list, "2");
        assertEquals(View.VISIBLE, row.findViewById(R.id.play_img).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.dwon_video_btn).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.message_center_alarma_dwon_progress).getVisibility());
        // Once downloaded, a tap on the row opens the file instead of starting a download.
        list.performItemClick(row, ids(list).indexOf("2"), 0);
        Intent play = shadowOf(frag.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(mp4.getPath(), play.getData().getPath());
    }

    /**
     * Three download failures: the alarm was deleted on the server, nothing listens at the media
     * address, and the camera is reported off line; each must show its own toast.
     */
    @Test
    public void downloadWithoutVideoOrWithTheCameraOffLineSaysSo() throws Exception {
        login("alice", "alice123");
        startDevice();
        MessageFrag frag = host(new MessageFrag());
        ListView list = frag.loadmoreList;
        await(() -> ids(list).size() == 4);

        // Another phone deleted alarm 1 (and its video) after this list was loaded.
        Map<String, String> map = new HashMap<>();
        // This deleteAlarm.do request is built by hand as another client would send it; the token
        // is a hex HMAC-SHA1 over the user id followed by the camera id.
        map.put("uid", "alice");
        map.put("mac", UserInfoBean.getInstance().getMacAddress());
        map.put("sid", "CAM0001");
        map.put("type", "one");
        map.put("id", "1");
        map.put("token", SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", "alice" + "CAM0001"));
        assertEquals("OK", HttpRequest.httpYWRequest(frag.getActivity(), "deleteAlarm.do", map).getStatus());
        ShadowToast.reset();
        rowView(list, "1").findViewById(R.id.dwon_video_btn).performClick();
        awaitToast(R.string.media_video_no_file);
        // Both keys back to "0" mean the row's progress bar is hidden and its download state
        // cleared; the "" + form allows a non-String value.
        assertEquals("0", row(list, "1").get("progressIsShow"));
        assertEquals("0", "" + row(list, "1").get("downloadStatus"));

        // No camera answers at the media address: the tapped row, not row 0, is reset.
        int dead;
        // A port is taken from the system and released at once, so it is very likely free and a
        // connection to it is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        ApiServer.setDevice("127.0.0.1", dead);
        // With alarm 2 not at position 0, resetting row 0 instead of the tapped row would fail the
        // checks below.
        assertTrue(ids(list).indexOf("2") > 0);
        ShadowToast.reset();
        rowView(list, "2").findViewById(R.id.dwon_video_btn).performClick();
        awaitToast(R.string.dev_list_video_timeout);
        assertEquals("0", row(list, "2").get("progressIsShow"));
        assertEquals("0", "" + row(list, "2").get("downloadStatus"));

        // The camera went off line after the list was loaded.
        ApiServer.setDeviceStatus("CAM0001", 0);
        ShadowToast.reset();
        rowView(list, "2").findViewById(R.id.dwon_video_btn).performClick();
        awaitToast(R.string.camera_offline);
        assertTrue(device.requests.isEmpty());
    }

    /**
     * Tapping the right third of the house picture switches the house to "off", which survives a
     * new login; the setup screen then adds the living room to "out", which also survives a new
     * login.
     */
    @Test
    public void houseModeByHotAreasAndEachCamerasPartInAMode() throws Exception {
        login("alice", "alice123");
        HomeFrag home = host(new HomeFrag());
        View v = home.getView();
        // The selected mode's label is drawn at size 18 and the others at 14.
        assertEquals(18f, ((TextView) v.findViewById(R.id.tv_home)).getTextSize(), 0.01f);
        assertEquals(R.mipmap.home_state_home, resId(v, R.id.img_home_state_home));

        // The right third of the house picture is "off".
        tapPicture(v.findViewById(R.id.img_mode), 250, 100);
        assertEquals(R.mipmap.home_state_off, resId(v, R.id.img_home_state_home));
        assertEquals(18f, ((TextView) v.findViewById(R.id.tv_off)).getTextSize(), 0.01f);
        assertEquals(14f, ((TextView) v.findViewById(R.id.tv_home)).getTextSize(), 0.01f);
        // The dialog closing marks the server's reply to the mode change.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A fresh login reads the stored mode back; "3" is the value kept for "off".
        login("alice", "alice123");
        assertEquals("3", UserInfoBean.getInstance().getMode());
        assertEquals(R.mipmap.home_state_off, resId(host(new HomeFrag()).getView(), R.id.img_home_state_home));

        // Which cameras "out" uses: the living room joins it.
        v.findViewById(R.id.img_setup).performClick();
        // The setup button opens HomeListActivity; the same intent is reused below to rebuild it.
        Intent i = shadowOf(home.getActivity()).getNextStartedActivity();
        assertEquals(HomeListActivity.class.getName(), i.getComponent().getClassName());
        HomeListActivity modes = Robolectric.buildActivity(HomeListActivity.class, i).setup().get();
        assertEquals("[Living room: home, Front door: home, Garage: out]", modes(modes));
        ListView list = (ListView) modes.findViewById(R.id.loadmoreList);
        // Row 0 is the living room, whose out button is tapped.
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_out).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[Living room: home out, Front door: home, Garage: out]", modes(modes));
        // Rebuilding the screen after a new login shows the change was stored, not only drawn.
        login("alice", "alice123");
        assertEquals("[Living room: home out, Front door: home, Garage: out]",
                modes(Robolectric.buildActivity(HomeListActivity.class, i).setup().get()));
    }

    /**
     * Drives the login screen as a user does, up to the home screen it opens. A remembered account
     * logs itself in 200 ms after the screen opens, with what the fields then hold: both logins are waited for.
     */
    private static void login(String name, String pass) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A username already filled in means a remembered account, whose automatic login also
        // opens HomeActivity, so two starts are awaited instead of one.
        boolean remembered = ((EditText) login.findViewById(R.id.edUserName)).length() > 0;
        ((EditText) login.findViewById(R.id.edUserName)).setText(name);
        ((EditText) login.findViewById(R.id.edPassword)).setText(pass);
        login.findViewById(R.id.btnLogin).performClick();
        for (int i = remembered ? 0 : 1; i < 2; i++) {
            Intent next = await(() -> shadowOf(login).getNextStartedActivity());
            assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        }
        // Whichever login finished last, the current user must be the one typed.
        assertEquals(name, UserInfoBean.getInstance().getUserID());
    }

    private void startDevice() throws Exception {
        device = new DeviceStandIn(0, ApiServer.getKey()).start();
        ApiServer.setDevice("127.0.0.1", device.getPort());
    }

    /** A tab page as HomeActivity's pager holds it: added to an activity, then shown. */
    private static <T extends Fragment> T host(T frag) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // executePendingTransactions makes the fragment create its view now, so getView is ready
        // on return.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        // Marks the page visible as a pager does when its tab is shown, then lets posted work run.
        frag.setUserVisibleHint(true);
        pass(10);
        return frag;
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // Footer views are left out so the load-more footer is never read as an alarm row.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            ids.add((String) row(list, i).get("alarmID"));
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> row(ListView list, int position) {
        // Each adapter item is a map of a row's values.
        return (Map<String, Object>) list.getItemAtPosition(position);
    }

    private static Map<String, Object> row(ListView list, String alarmID) {
        return row(list, ids(list).indexOf(alarmID));
    }

    /** The row as the list's adapter draws it. */
    private static View rowView(ListView list, String alarmID) {
        // A null convertView makes the adapter build a fresh view from the row's current data.
        return list.getAdapter().getView(ids(list).indexOf(alarmID), null, list);
    }

    private static boolean isNew(ListView list, String alarmID) {
        return rowView(list, alarmID).findViewById(R.id.alarm_new_message_imageV).getVisibility() == View.VISIBLE;
    }

    /** Pulls the list down until the refresh starts, then waits for the reloaded page. */
    private static void refresh(PtrFrameLayout ptr, ListView list) throws Exception {
        // Up to ten downward drags are made until the header starts refreshing; the assert then
        // fails if none did.
        for (int i = 0; i < 10 && !ptr.isRefreshing(); i++) {
            drag(list, 0.8f);
        }
        assertTrue(ptr.isRefreshing());
        await(() -> !ptr.isRefreshing());
        // Refreshing ends before the header has slid back, so the next drag would hit a moving
        // header.
        pass(1500); // the header slides back
    }

    /** A finger drag over the middle of v by part of its height (negative: up), held still before lifting. */
    private static void drag(View v, float part) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The drag is centred on the view: for a height of 1000 at window y 0 and part -0.8, dy is
        // -800 and y starts at 900 and ends at 100; with part 0.8 it runs from 100 to 900.
        float x = at[0] + v.getWidth() / 2f, dy = v.getHeight() * part, y = at[1] + (v.getHeight() - dy) / 2f;
        // Every event of the gesture shares this down time, as one touch sequence.
        long down = SystemClock.uptimeMillis();
        touch(v.getRootView(), down, MotionEvent.ACTION_DOWN, x, y);
        // Moves 1 to 10 advance a tenth of dy each, 20 ms apart; moves 11 to 20 repeat the end
        // point.
        for (int i = 1; i <= 20; i++) {
            pass(20);
            touch(v.getRootView(), down, MotionEvent.ACTION_MOVE, x, y + dy * Math.min(i, 10) / 10);
        }
        touch(v.getRootView(), down, MotionEvent.ACTION_UP, x, y + dy);
        // Half a second more lets loading and scrolling set off by the lift get going.
        pass(500);
    }

    private static void touch(View root, long down, int action, float x, float y) {
        // The event is recycled only after the root has dispatched it.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A tap on the 300 x 200 house picture at (px, py), drawn fit-centre in the view. */
    private static void tapPicture(View picture, float px, float py) {
        // Fit-centre scale: a 600 x 300 view gives min(2, 1.5) = 1.5, so the 450 x 300 picture
        // starts 75 px in, and (250, 100) lands at (450, 150).
        float scale = Math.min(picture.getWidth() / 300f, picture.getHeight() / 200f);
        // A zero scale means the view has no size yet, so no real point could be hit.
        assertTrue(scale > 0);
        float x = (picture.getWidth() - 300 * scale) / 2 + px * scale, y = (picture.getHeight() - 200 * scale) / 2 + py * scale;
        long down = SystemClock.uptimeMillis();
        // A down then an up 80 ms later at the same point reads as a tap.
        picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, x, y, 0));
        pass(10);
    }

    private static int resId(View v, int id) {
        // The shadow drawable records which resource it was loaded from.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Each camera row of the home list with the modes its buttons show. */
    private static String modes(HomeListActivity a) {
        ListView list = (ListView) a.findViewById(R.id.loadmoreList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String s = ((TextView) row.findViewById(R.id.tv_name)).getText() + ":";
            // A mode is listed when its button shows the selected image.
            s += resId(row, R.id.img_home) == R.mipmap.new_home_mode_button_home_sel ? " home" : "";
            s += resId(row, R.id.img_out) == R.mipmap.new_home_mode_button_out_sel ? " out" : "";
            rows.add(s);
        }
        return rows.toString();
    }

    private static void awaitToast(int res) throws Exception {
        // The resource is resolved to text because ShadowToast reports only the text.
        String s = RuntimeEnvironment.getApplication().getString(res);
        await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Lets ms pass on the main looper a few milliseconds at a time. (idle() alone never returns
     * while the refresh header scrolls: its scroller re-posts itself with no delay.)
     */
    private static void pass(long ms) {
        // Steps run at t = 0, 4, 8, and so on up to ms, so pass(10) makes three steps and advances
        // 12 ms.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t <= ms; t += 4) {
            // Up to 500 ready tasks run per step; the cap keeps a self-reposting scroller from
            // holding the loop.
            for (int i = 0; i < 500 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(4));
        }
    }

    /** Runs the main looper until c gives non-null and not false. */
    private static <T> T await(Callable<T> c) throws Exception {
        // The 20 s deadline is wall-clock time, and the 10 ms sleep gives background threads such
        // as network calls real time to finish.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            pass(10);
            T t = c.call();
            // Any other value is returned, so callers can wait for an object such as an Intent as
            // well as a condition.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
        }
        // The latest toast often names the failure, so it is put into the message.
        throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
