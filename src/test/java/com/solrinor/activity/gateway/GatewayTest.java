/*
 * Tests the gateway tab, its terminals and their settings screens against ApiServer, after setUp
 * has logged alice in through LoginActivity so that UserInfoBean holds her token and mac. Each
 * test first calls openTab, which hosts a GateWayFrag in a plain FragmentActivity and waits until
 * three terminals show. Checks compare the screen with what ApiServer holds, read back through
 * getGatewayList.do by gateway and terminal. Results between separately built activities are
 * passed back by hand with receiveResult, in the order the screens were stacked. await here moves
 * the clock 16 ms each round, so timers and animations advance while the test waits.
 */
package com.solrinor.activity.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solrinor.activity.GateWayFrag;
import com.solrinor.activity.HomeActivity;
import com.solrinor.activity.R;
import com.solrinor.activity.camera.AlarmSetActivity;
import com.solrinor.activity.login.LoginActivity;
import com.solrinor.adapter.GateWayDeviceListAdapter;
import com.solrinor.bean.TerminalInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.network.HttpRequest;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MD5Util;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.RoundProgressBar;
import com.solrinor.zxing.camera.CameraManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.server.ApiServer;

/** The gateway tab, its terminals and their settings screens against the API stand-in (alice's gateway GW0001). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class GatewayTest {

    /**
     * Set by openTab; gateway, cell and the tests read views through it.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        // The alarm screen shows the title of the default notification sound.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Only the login is needed for the session data; the home screen it starts is checked but
        // never built.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edUserName, "alice");
        type(login, R.id.edPassword, "alice123");
        click(login, R.id.btnLogin);
        Intent home = await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    @Test
    public void gatewayAlarmSwitchTimeWindowAndTerminalSwitch() throws Exception {
        openTab();
        CheckBox alarm = (CheckBox) host.findViewById(R.id.cbGateWayAlarm);
        // Alice's gateway starts with its alarm on; unchecking sends alarmStatus 0 and hides the
        // time row.
        assertTrue(alarm.isChecked());
        alarm.performClick();
        await(() -> host.findViewById(R.id.rlGataWayAlarmTime).getVisibility() == View.GONE);
        assertEquals("0", gateway().getString("alarmStatus"));
        alarm.performClick();
        await(() -> host.findViewById(R.id.rlGataWayAlarmTime).getVisibility() == View.VISIBLE);
        assertEquals("1", gateway().getString("alarmStatus"));

        host.findViewById(R.id.rlGataWayAlarmTime).performClick();
        Dialog window = ShadowDialog.getLatestDialog();
        ((SeekBar) window.findViewById(R.id.start_progress)).setProgress(8);
        ((SeekBar) window.findViewById(R.id.end_progress)).setProgress(20);
        window.findViewById(R.id.ok_btn).performClick();
        await(() -> "8:00~20:00".equals(text(host, R.id.tvGateWayAlarmTime)));
        assertEquals("8", gateway().getString("alarmStartTime"));
        assertEquals("20", gateway().getString("alarmEndTime"));

        // The siren (code 104) shows off/on buttons instead of an alarm count.
        View siren = cell(4);
        assertEquals("Remote", text(siren, R.id.magic_box_name_txt));
        assertEquals(View.VISIBLE, siren.findViewById(R.id.ll_img_img).getVisibility());
        // On sends ocode 001 and off sends 002 to ApiServer.
        siren.findViewById(R.id.img_on).performClick();
        await(() -> "001".equals(terminal("T0003").getString("ocode")));
        siren.findViewById(R.id.img_off).performClick();
        await(() -> "002".equals(terminal("T0003").getString("ocode")));

        // A grid row reused for a curtain motor (code 100) shows the text row, not the siren's buttons.
        GateWayDeviceListAdapter rows = new GateWayDeviceListAdapter(host);
        rows.addListBottom(Arrays.asList(bean("104", "Remote"), bean("100", "Curtain")));
        GridView grid = (GridView) host.findViewById(R.id.gateway_device_listview_grid);
        // The first row's view is passed back in as convertView, so the check covers a reused view
        // being reset from siren to curtain.
        View row = rows.getView(1, rows.getView(0, null, grid), grid);
        assertEquals("Curtain", text(row, R.id.magic_box_name_txt));
        assertEquals(View.GONE, row.findViewById(R.id.ll_img_img).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_txt_txt).getVisibility());
    }

    @Test
    public void alarmSwitchOfAnOfflineGatewayTurnsBack() throws Exception {
        openTab();
        // ApiServer marks the gateway offline before the click: the toast shows, the box turns
        // back on and the stored status stays "1".
        ApiServer.setDeviceStatus("GW0001", 0);
        CheckBox alarm = (CheckBox) host.findViewById(R.id.cbGateWayAlarm);
        ShadowToast.reset();
        alarm.performClick();
        awaitToast(R.string.gateway_offliine);
        assertTrue(alarm.isChecked());
        assertEquals(View.VISIBLE, host.findViewById(R.id.rlGataWayAlarmTime).getVisibility());
        assertEquals("1", gateway().getString("alarmStatus"));
        // The switch works again once the gateway is back.
        ApiServer.setDeviceStatus("GW0001", 1);
        alarm.performClick();
        await(() -> "0".equals(gateway().getString("alarmStatus")));
    }

    @Test
    public void aReloadWithoutTheShownGatewayShowsTheFirst() throws Exception {
        // A second gateway is bound, shown here, then deleted from another phone.
        ApiServer.reportBindCode("7070", "GW0002", "g1");
        Map<String, String> map = new HashMap<>();
        map.put("uid", "alice");
        map.put("code", "7070");
        map.put("name", "Garage gateway");
        HttpRequest.httpYWRequest(RuntimeEnvironment.getApplication(), "checkGatewayBind.do", map);
        openTab();
        click(host, R.id.tvTitle);
        ListView names = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
        // Position 1 in the popup's list selects the second gateway.
        names.performItemClick(null, 1, 1);
        assertEquals("Garage gateway", text(host, R.id.tvTitle));
        // The same map is reused, with the sid and the MD5 of the password added for
        // deleteGateway.do.
        map.put("sid", "GW0002");
        map.put("psd", MD5Util.md5("alice123"));
        HttpRequest.httpYWRequest(RuntimeEnvironment.getApplication(), "deleteGateway.do", map);

        // Pull to refresh, with the header's animations off (the paused clock would never end them).
        PtrFrameLayout ptr = (PtrFrameLayout) host.findViewById(R.id.ptrClassicFrameLayout);
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        // The reload no longer finds the shown gateway, so the tab falls back to the first one
        // with its three terminals.
        ptr.autoRefresh();
        await(() -> "Home gateway".equals(text(host, R.id.tvTitle)));
        assertEquals(host.getString(R.string.gageway_rel_num, 3), text(host, R.id.tv_status));
    }

    @Test
    public void terminalsAreAddedByTypeAndSerialAndByTheirQrCode() throws Exception {
        openTab();
        // Typed in: the QR screen's button opens the form; both screens close and the tab reloads.
        Intent toQr = next(host, R.id.imgBtnLeft, AddTerminalToQrActivity.class);
        // The QR screen gets the shown gateway's sid.
        assertEquals("GW0001", toQr.getStringExtra("sid"));
        ((AudioManager) host.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        AddTerminalToQrActivity qr = Robolectric.buildActivity(AddTerminalToQrActivity.class, toQr).setup().get();
        Intent toForm = next(qr, R.id.imgbtnRight, AddTerminalActivity.class);
        AddTerminalActivity form = Robolectric.buildActivity(AddTerminalActivity.class, toForm).setup().get();
        type(form, R.id.edt_code, "001");
        type(form, R.id.edt_sn, "T0101");
        click(form, R.id.btn_add);
        await(form::isFinishing);
        // Handed back in stack order: the form's result makes the QR screen finish, and the QR
        // screen's result makes the tab reload, now with 4 terminals.
        shadowOf(qr).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(qr.isFinishing());
        shadowOf(host).receiveResult(toQr, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        await(() -> host.getString(R.string.gageway_rel_num, 4).equals(text(host, R.id.tv_status)));
        // A typed terminal with code 001 is named terminal_mc.
        assertEquals(host.getString(R.string.terminal_mc), terminal("T0101").getString("name"));

        // Scanned: the camera's preview frames go to the decoder; a code that is no terminal's is refused.
        toQr = next(host, R.id.imgBtnLeft, AddTerminalToQrActivity.class);
        ActivityController<AddTerminalToQrActivity> scan = Robolectric.buildActivity(AddTerminalToQrActivity.class, toQr).setup();
        SurfaceView preview = (SurfaceView) scan.get().findViewById(R.id.preview_view);
        // Robolectric creates no surface, so each holder callback is told the surface exists,
        // which opens the camera; the list is copied in case callbacks change it.
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(preview.getHolder());
        }
        // Read by reflection from the CameraManager singleton so frames can be fed to its preview
        // callback.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        ShadowToast.reset();
        shadowOf(camera).invokePreviewCallback(frame("http://example.com/"));
        awaitToast(R.string.add_terminal_qr_error);
        // A code of the form code:005&sn:T0100&mcode:M77 is accepted: stored with code 005, mcode
        // M77 and the name terminal_mq.
        shadowOf(camera).invokePreviewCallback(frame("code:005&sn:T0100&mcode:M77"));
        await(scan.get()::isFinishing);
        shadowOf(host).receiveResult(toQr, shadowOf(scan.get()).getResultCode(), shadowOf(scan.get()).getResultIntent());
        scan.pause();
        await(() -> host.getString(R.string.gageway_rel_num, 5).equals(text(host, R.id.tv_status)));
        JSONObject t = terminal("T0100");
        assertEquals("005", t.getString("code"));
        assertEquals("M77", t.getString("mcode"));
        assertEquals(host.getString(R.string.terminal_mq), t.getString("name"));
    }

    @Test
    public void gatewayIsRenamedRemarkedItsAlarmSetAndDeletedWithThePassword() throws Exception {
        openTab();
        Intent toSet = next(host, R.id.llGateWay, GatewaySetActivity.class);
        GatewaySetActivity set = Robolectric.buildActivity(GatewaySetActivity.class, toSet).setup().get();
        // The gateway's mac is shown on its settings screen.
        assertEquals("02:00:00:00:00:10", text(set, R.id.tv_mac));
        edit(set, R.id.rlName, "Hall gateway");
        await(() -> "Hall gateway".equals(text(set, R.id.tv_name)));
        assertEquals("Hall gateway", gateway().getString("name"));
        edit(set, R.id.rlRemark, "by the door");
        await(() -> "by the door".equals(text(set, R.id.tv_remark)));
        assertEquals("by the door", gateway().getString("remark"));

        Intent toAlarm = next(set, R.id.rlAlarm, AlarmSetActivity.class);
        // The type extra "g" opens the gateway form of the alarm screen, which hides the ring row.
        assertEquals("g", toAlarm.getStringExtra("type"));
        AlarmSetActivity alarm = Robolectric.buildActivity(AlarmSetActivity.class, toAlarm).setup().get();
        assertEquals(View.GONE, alarm.findViewById(R.id.rlAlarmRing).getVisibility());
        alarm.findViewById(R.id.cb_alarmVoice).performClick();
        await(() -> "1".equals(gateway().getString("alarmSoundStatus")));
        alarm.findViewById(R.id.cb_alarm).performClick();
        await(() -> alarm.findViewById(R.id.rlAlarmTime).getVisibility() == View.GONE);
        assertEquals("0", gateway().getString("alarmStatus"));
        alarm.onBackPressed();
        shadowOf(set).receiveResult(toAlarm, shadowOf(alarm).getResultCode(), shadowOf(alarm).getResultIntent());

        // The same text dialog asks for the password: a wrong one gives the password toast, and
        // the right one deletes the gateway, after which the tab shows add_layout.
        edit(set, R.id.btn_delete, "alice1234");
        awaitToast(R.string.login_psd_error);
        edit(set, R.id.btn_delete, "alice123");
        await(set::isFinishing);
        shadowOf(host).receiveResult(toSet, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        await(() -> host.findViewById(R.id.add_layout).getVisibility() == View.VISIBLE);
        assertNull(gateway());
    }

    @Test
    public void terminalIsRenamedLinkedRepairedAndDeleted() throws Exception {
        openTab();
        GridView grid = (GridView) host.findViewById(R.id.gateway_device_listview_grid);
        grid.performItemClick(cell(4), 4, 0);
        Intent toTerminal = shadowOf(host).getNextStartedActivity();
        // The index extra is 2, the grid position 4 less the two header cells.
        assertEquals(2, toTerminal.getIntExtra("index", -1));
        TerminalSetActivity set = Robolectric.buildActivity(TerminalSetActivity.class, toTerminal).setup().get();
        edit(set, R.id.rlName, "Siren");
        await(() -> "Siren".equals(text(set, R.id.tv_name)));
        assertEquals("Siren", terminal("T0003").getString("name"));

        // Linking: the siren itself is not listed; T0001 is linked, T0002 not.
        Intent toRel = next(set, R.id.rlTerminalRel, TerminalRelActivity.class);
        TerminalRelActivity rel = Robolectric.buildActivity(TerminalRelActivity.class, toRel).setup().get();
        ListView rows = (ListView) rel.findViewById(R.id.terminal_rel_listview);
        // Two rows, T0001 and T0002: the terminal being set is left out of its own list.
        await(() -> rows.getChildCount() == 2);
        // The same bean objects the screen updates, so the await below sees the change without a
        // reload.
        List<TerminalInfoBean> shown = UserInfoBean.getInstance().getTerminalInfoBeanList();
        rows.getChildAt(1).findViewById(R.id.cb_bind).performClick();
        await(() -> "1".equals(shown.get(1).getIsaomrel()));
        assertEquals("1", terminal("T0002").getString("isaomrel"));
        rows.getChildAt(0).findViewById(R.id.cb_bind).performClick();
        await(() -> "0".equals(shown.get(0).getIsaomrel()));
        assertEquals("0", terminal("T0001").getString("isaomrel"));

        // Re-pairing: a request every 5 s from the pairing timers while the ring runs; stop ends both.
        set.findViewById(R.id.rlBind).performClick();
        Dialog pairing = ShadowDialog.getLatestDialog();
        RoundProgressBar ring = (RoundProgressBar) pairing.findViewById(R.id.roundProgressBar);
        TextView start = (TextView) pairing.findViewById(R.id.start_bind_tv);
        start.performClick();
        assertEquals(set.getString(R.string.terminal_bind_stop), start.getText().toString());
        await(() -> terminal("T0003").getIntValue("pairings") >= 2 && ring.getProgress() > 10);
        start.performClick();
        assertEquals(0, ring.getProgress());
        assertEquals(set.getString(R.string.terminal_bind_start), start.getText().toString());
        int pairings = terminal("T0003").getIntValue("pairings");
        // 6 s of real time is more than one 5 s interval, so an unchanged count shows that both
        // timers have stopped.
        Thread.sleep(6000);
        assertEquals(pairings, terminal("T0003").getIntValue("pairings"));
        // The dialog's close button closes it and ends a pairing that runs.
        start.performClick();
        pairing.findViewById(R.id.delete_imgbtn).performClick();
        assertFalse(pairing.isShowing());
        // Runs the work posted by the dismissal before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(set.getString(R.string.terminal_bind_start), start.getText().toString());

        click(set, R.id.btn_delete);
        await(set::isFinishing);
        shadowOf(host).receiveResult(toTerminal, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        // Two header cells plus the two terminals that remain.
        await(() -> grid.getCount() == 2 + 2);
        assertNull(terminal("T0003"));
    }

    /** The gateway tab shown in a plain activity, as HomeActivity's pager shows it, with alice's gateway loaded. */
    private void openTab() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GateWayFrag tab = new GateWayFrag();
        // Added to the content view and run at once, so the fragment has its views before the
        // visible hint is set.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Done by hand because no pager is here to do it; the tab starts loading on this call.
        tab.setUserVisibleHint(true);
        await(() -> host.findViewById(R.id.tv_status) != null
                && host.getString(R.string.gageway_rel_num, 3).equals(text(host, R.id.tv_status)));
        assertEquals("Home gateway", text(host, R.id.tvTitle));
    }

    /** The grid's view at a position (the header row takes the first two). */
    private View cell(int position) throws Exception {
        GridView grid = (GridView) host.findViewById(R.id.gateway_device_listview_grid);
        // Waits until the cell is laid out; the index is offset by the first visible position.
        return await(() -> grid.getChildAt(position - grid.getFirstVisiblePosition()));
    }

    /** Presses a row that opens a text dialog, types into it and confirms. */
    private static void edit(Activity a, int row, String text) {
        click(a, row);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.name_edt)).setText(text);
        d.findViewById(R.id.ok_btn).performClick();
    }

    /** A 640x480 NV21 preview frame (the camera stand-in's size) showing a QR code of text. */
    private static byte[] frame(String text) throws Exception {
        // A 300x300 code centred at x 170 and y 90, since (640-300)/2 = 170 and (480-300)/2 = 90.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // A 640x480 luminance plane followed by the chroma plane at half its size: 460800 bytes in
        // total.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // 128 in the chroma bytes means no colour; the loop below overwrites only the luminance
        // plane.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && qr.get(x - 170, y - 90);
                // Dark modules are 0 and everything else is 255.
                nv21[y * 640 + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    /** Alice's gateway as the stand-in now holds it (getGatewayList.do), or null. */
    private JSONObject gateway() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("uid", "alice");
        map.put("mac", UserInfoBean.getInstance().getMacAddress());
        map.put("page", "1");
        // A page of 1000 holds all gateways, and the first result is the one returned.
        map.put("size", "1000");
        map.put("client", "android");
        map.put("token", UserInfoBean.getInstance().getToken());
        // Written by the callback; await polls it until it is set.
        final String[] reply = new String[1];
        HttpRequestHelper.getInstance().httpRequest(host, "test", map, HttpConstants.Paths.getGatewayList, new RequestListener() {
            @Override
            public void requestSuccess(String url, String json, String status, int position) {
                reply[0] = json;
            }

            @Override
            public void requestFail(String url, String json, int errorCode, String msg) {
                // A failed call reads as an empty result, so gateway returns null.
                reply[0] = "{result:[]}";
            }
        });
        JSONArray result = JSON.parseObject(await(() -> reply[0])).getJSONArray("result");
        return result.isEmpty() ? null : result.getJSONObject(0);
    }

    private static TerminalInfoBean bean(String code, String name) {
        TerminalInfoBean b = new TerminalInfoBean();
        b.setCode(code);
        b.setName(name);
        // Set so the grid has an alarm count to show for non-siren rows.
        b.setAlarmCount("0");
        return b;
    }

    private JSONObject terminal(String sn) throws Exception {
        // Fetches anew on each call so it reflects ApiServer's current state; returns null if no
        // terminal has that sn.
        for (Object t : gateway().getJSONArray("terminal")) {
            if (sn.equals(((JSONObject) t).getString("sn"))) {
                return (JSONObject) t;
            }
        }
        return null;
    }

    /** Clicks a view of a and returns the intent of the screen it started. */
    private static Intent next(Activity a, int id, Class<? extends Activity> type) throws Exception {
        click(a, id);
        Intent i = await(() -> shadowOf(a).getNextStartedActivity());
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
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
        // Clears the toast first so awaitToast cannot match an older toast with the same text.
        ShadowToast.reset();
        assertTrue("a user can't press it", a.findViewById(id).isClickable());
        a.findViewById(id).performClick();
    }

    private static void awaitToast(int res) throws Exception {
        String s = RuntimeEnvironment.getApplication().getString(res);
        await(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper (a frame at a time) until the stand-in's reply makes c non-null (and not false). */
    private static <T> T await(Callable<T> c) throws Exception {
        // Deadline of 20 000 ms of real time; each round moves the clock 16 ms, about one frame,
        // and sleeps 10 ms to let replies arrive.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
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
