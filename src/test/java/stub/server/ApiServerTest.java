/*
 * Tests the app's two HTTP paths against ApiServer inside Robolectric: the Volley POST helper and
 * the HttpRequest GET helper. Each test gets its own server start in setUp and stop in tearDown,
 * and a freshly built Activity that serves as the request context. Each test first runs
 * keyExchange, which sends security.do the way the login screen does and checks that the key the
 * server reports was stored in UserInfoBean; every later call runs after that. Replies from the
 * Volley helper land in a Reply, whose await pumps the main looper until a callback arrives.
 */
package stub.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.solrinor.bean.AlarmBean;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.network.HttpRequest;
import com.solrinor.utils.AES;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.RandomNum;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.volley.RequestListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's two HTTP paths (Volley POST, HttpRequest GET) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {

    /**
     * Built anew in setUp; it is the context for every request and supplies the versionName used
     * in keyExchange.
     */
    private Activity activity;

    /** Collects one reply; the Volley reply arrives on the main looper. */
    private static class Reply implements RequestListener {
        String json;
        /**
         * Stays null until a callback runs, and await treats null as "no answer yet"; on failure
         * it holds "FAIL " plus the message, so a failed assertEquals shows the error text.
         */
        String status;

        @Override
        public void requestSuccess(String url, String responseString, String status, int position) {
            this.json = responseString;
            this.status = status;
        }

        @Override
        public void requestFail(String url, String responseString, int errorCode, String errorMessage) {
            this.status = "FAIL " + errorMessage;
        }

        Reply await() throws InterruptedException {
            // Polls for up to 20000 ms, idling the main looper on each pass so queued Volley
            // callbacks run on this thread, then sleeps 10 ms so the network threads can progress.
            for (long end = System.currentTimeMillis() + 20000; status == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // A timeout fails here as "no reply" instead of as a confusing null comparison later.
            assertNotNull("no reply", status);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        ApiServer.stop();
    }

    /** security.do as LoginActivity.getKey() sends it. */
    private void keyExchange() throws Exception {
        // cv is used twice: in the AES key below and in the token.
        String cv = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // The AES key is the first 16 characters of the HMAC-SHA1 hex digest over client, app
        // name, version and protocol version, in that order.
        String aesKey = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", "android" + "solrinor" + cv + "2.0").substring(0, 16);
        // initRSA must run before pubKey is read; the hex strings come from
        // BigInteger.toByteArray, which can carry a leading zero sign byte.
        HttpRequestHelper.getInstance().initRSA();
        String exp = HttpRequest.bytesToHexString(HttpRequestHelper.pubKey.getPublicExponent().toByteArray());
        String mod = HttpRequest.bytesToHexString(HttpRequestHelper.pubKey.getModulus().toByteArray());
        String time = "" + System.currentTimeMillis();
        // Stores the same three values in SpUtil that the login screen stores.
        SpUtil.putShareData("expLocalPub", exp);
        SpUtil.putShareData("modLocalPub", mod);
        SpUtil.putShareData("key_time", time);
        Map<String, String> map = new HashMap<>();
        map.put("cl", "android");
        map.put("cv", cv);
        map.put("pv", "2.0");
        map.put("pk", AES.Encrypt(exp + ":" + mod, aesKey));
        map.put("tm", time);
        // The token signs version, time, protocol and client, which is a different order from the
        // one the AES key uses.
        map.put("token", SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", cv + time + "2.0" + "android"));
        String seed = RandomNum.genRandomNum(8);
        // The 8-character seed goes in the clear at the front, and the encoded map follows it.
        String data = seed + new Dec_Enc().Encode(HttpRequestHelper.mapToString(map), seed);
        Reply r = new Reply();
        HttpRequestHelper.getInstance().getKey(activity, "test", HttpConstants.Paths.security, data, r);
        assertEquals("OK", r.await().status);
        // The key the server holds must equal the one the helper stored, which shows the reply was
        // decoded.
        assertEquals(ApiServer.getKey(), UserInfoBean.getInstance().getKey());
    }

    /** A Volley call as the screens make it. */
    private Reply post(String url, String... kv) throws InterruptedException {
        Map<String, String> map = new HashMap<>();
        // Reads kv as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException at kv[i
        // + 1].
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        Reply r = new Reply();
        HttpRequestHelper.getInstance().httpRequest(activity, "test", map, url, r);
        return r.await();
    }

    private Reply login(String name, String pass) throws InterruptedException {
        // The password is sent as its MD5, while the token is an HMAC over the name and the plain
        // password.
        return post(HttpConstants.Paths.login, "uid", name, "psd", MD5Util.md5(pass), "isnew", "1",
                "token", SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", name + pass));
    }

    @Test
    public void loginGetsTheSeedCamerasAndWrongPasswordGetsErrorpsd() throws Exception {
        keyExchange();
        // Both error statuses are checked before the successful login.
        assertEquals("ERRORPSD", login("alice", "wrong").status);
        assertEquals("NOUSR", login("nobody", "alice123").status);

        Reply r = login("alice", "alice123");
        assertEquals("OK", r.status);
        SolrinorJsonBean bean = JSON.parseObject(r.json, SolrinorJsonBean.class);
        List<String> sids = new ArrayList<>();
        for (DeviceInfoBean d : bean.getResult()) {
            sids.add(d.getSid() + "/" + d.getName() + "/" + d.getStatus() + "/" + d.getInit());
        }
        // Each camera is flattened to sid/name/status/init in the order returned, so the order is
        // part of the expectation.
        assertEquals("[CAM0001/Living room/1/1, CAM0002/Garage/0/1, CAM0003/Front door/1/0]", sids.toString());
        assertNotNull(bean.getServerBean());
        assertEquals(2, bean.getUserBean().getQuestion().size());
        assertEquals("1", bean.getShowGateway());
        assertFalse(bean.getUserBean().getToken().isEmpty());
    }

    @Test
    public void deleteAlarmOnTheGetPathChangesTheData() throws Exception {
        keyExchange();
        Reply login = login("alice", "alice123");
        // The login token is stored under "token" before the GET call is made.
        SpUtil.putShareData("token", JSON.parseObject(login.json, SolrinorJsonBean.class).getUserBean().getToken());

        Map<String, String> map = new HashMap<>();
        map.put("uid", "alice");
        map.put("mac", UserInfoBean.getInstance().getMacAddress());
        map.put("sid", "CAM0001");
        map.put("type", "one");
        map.put("id", "1");
        map.put("token", SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", "alice" + "CAM0001"));
        assertEquals("OK", HttpRequest.httpYWRequest(activity, "deleteAlarm.do", map).getStatus());
        // The identical second request must give ERROR, which shows the first one removed alarm 1.
        assertEquals("ERROR", HttpRequest.httpYWRequest(activity, "deleteAlarm.do", map).getStatus());

        Reply r = post(HttpConstants.Paths.getAlarm, "uid", "alice", "page", "1", "size", "10", "token", "t");
        assertEquals("OK", r.status);
        List<String> ids = new ArrayList<>();
        for (AlarmBean a : JSON.parseObject(r.json, SolrinorJsonBean.class).getAlarmList()) {
            ids.add(a.getAlarmID());
        }
        // Alarm 1 is gone and the rest keep the order the server returns them in.
        assertEquals("[4, 2, 3]", ids.toString());
        // A rename through the POST path must show up in the next device list.
        assertTrue(post(HttpConstants.Paths.devName, "uid", "alice", "sid", "CAM0002", "name", "Shed").status.equals("OK"));
        assertTrue(post(HttpConstants.Paths.devList, "uid", "alice").json.contains("\"Shed\""));
    }
}
