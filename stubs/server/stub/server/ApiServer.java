// Stand-in for the cloud API server (sign-in and device-management service) at ConfigInfo.YW_prefix and its alarm image server at ConfigInfo.TP_prefix.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solrinor.utils.AES;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.RSAUtil;
import com.solrinor.utils.RandomChar;
import com.solrinor.utils.RandomNum;
import com.solrinor.utils.SHA1Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Loopback HTTP server speaking the app's wire format: security.do key exchange, the data envelope
 * (r4 + Dec_Enc), biz/sk, replies with a top-level status. Data comes from seed.json beside this
 * class and changes in memory while the server runs.
 */
public class ApiServer {

    /** Device settings switched by one parameter: action -> field of the device. */
    private static final Map<String, String> SWITCHES = new HashMap<>();

    static {
        for (String s : ("setLed.do=ledStatus setVoice.do=soundLeadStatus setFlip.do=flipStat setAlarm.do=alarmStatus "
                + "setGatewayAlarm.do=alarmStatus setAlarmSound.do=alarmSoundStatus setAlarmGrade.do=alarmGrade "
                + "setLocalStore.do=storeStatus setStoreDynamic.do=isAutoImgQuality setLocalStoreQuality.do=definition "
                + "setLock.do=lock").split(" ")) {
            SWITCHES.put(s.split("=")[0], s.split("=")[1]);
        }
    }

    private static final RSAUtil rsa = new RSAUtil();
    private static final Map<String, String[]> bindCodes = new HashMap<>(); // code -> {sid, type} reported by a device
    private static final Map<String, String> codes = new HashMap<>();       // uid -> code sent by SMS / e-mail
    private static final Map<String, String> signs = new HashMap<>();       // uid -> sign of initPassword / checkQuestion
    private static HttpServer server;
    private static ExecutorService executor;
    private static JSONObject db;
    private static RSAPublicKey pub;
    private static RSAPrivateKey pri;
    private static String key;
    /** Paths of the alarm pictures served, in order. */
    public static final List<String> imagePaths = Collections.synchronizedList(new ArrayList<String>());
    private static String deviceHost = System.getProperty("stub.device.host", "127.0.0.1");
    private static int devicePort = Integer.getInteger("stub.device.port", 18090);
    private static int dowhat = 2;

    public static void main(String[] args) throws IOException {
        start();
    }

    /** Starts on the host, port and path of ConfigInfo.YW_prefix (images: path of TP_prefix) with fresh seed data. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        InputStream in = ApiServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = new FileInputStream("stubs/server/stub/server/seed.json");
        }
        db = JSON.parseObject(new String(read(in), "UTF-8"));
        String template = db.getString("template");
        JSONArray devices = new JSONArray();
        for (Object o : db.getJSONArray("devices")) {
            JSONObject d = JSON.parseObject(template);
            d.putAll((JSONObject) o);
            devices.add(d);
        }
        db.put("devices", devices);
        for (Object u : db.getJSONObject("users").values()) {
            ((JSONObject) u).put("psd", MD5Util.md5(((JSONObject) u).getString("psd")));
        }
        pub = rsa.getRSAPublicKey();
        pri = rsa.getRSAPrivateKey();
        key = RandomNum.genRandomNum(4);
        final URI api = URI.create(ConfigInfo.YW_prefix);
        server = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        server.createContext(api.getPath(), ex -> api(ex, api.getPath()));
        server.createContext(URI.create(ConfigInfo.TP_prefix).getPath(), ApiServer::image);
        server.setExecutor(executor = Executors.newCachedThreadPool());
        server.start();
        System.out.println("[api] listening on " + ConfigInfo.YW_prefix);
    }

    public static synchronized void stop() {
        dowhat = 2;
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            bindCodes.clear();
            codes.clear();
            signs.clear();
        }
    }

    /** Address of the camera stand-in that current.do and downAlarmVideo.do hand out. */
    public static void setDevice(String host, int port) {
        deviceHost = host;
        devicePort = port;
    }

    /** The media path current.do hands out: 2 LAN (the default), 3 port mapping, 4 hole punching, 5 relay. */
    public static void setDowhat(int path) {
        dowhat = path;
    }

    /** A device goes off line (status 0) or comes back (status 1). */
    public static synchronized void setDeviceStatus(String sid, int status) {
        find(sid).put("status", status);
    }

    /** A camera in offline-storage mode was told by sound to go back to Wi-Fi mode. */
    public static synchronized void setWifiMode(String sid) {
        find(sid).put("offlineModelStatus", "0");
    }

    /** The session key K given to every client by security.do (the media link uses it too). */
    public static String getKey() {
        return key;
    }

    /** A device reports the bind code it heard (sound wave, smart link, QR); type "g..." is a gateway. */
    public static synchronized void reportBindCode(String code, String sid, String type) {
        bindCodes.put(code, new String[]{sid, type});
    }

    /** The last code getCode.do / sendEmailCode.do sent to uid (what the user reads from the SMS / e-mail). */
    public static synchronized String lastCode(String uid) {
        return codes.get(uid);
    }

    /** uid's push device id as commitApn.do / partnerCommitApn.do left it (null after "out"), or null. */
    public static synchronized String pushId(String uid) {
        JSONObject u = db.getJSONObject("users").getJSONObject(uid);
        return u == null ? null : u.getString("pid");
    }

    private static void api(HttpExchange ex, String base) throws IOException {
        String action = ex.getRequestURI().getPath().substring(base.length());
        String query = ex.getRequestURI().getRawQuery();
        String data = query != null && query.startsWith("data=") ? query.substring(5) : null; // not URL-encoded
        for (String f : new String(read(ex.getRequestBody()), "UTF-8").split("&")) {
            if (f.startsWith("data=")) {
                data = URLDecoder.decode(f.substring(5), "UTF-8");
            }
        }
        byte[] out;
        int code = 200;
        try {
            out = (action.equals("security.do") ? security(data) : call(action, data)).getBytes("UTF-8");
        } catch (Exception e) {
            System.out.println("[api] " + action + " failed: " + e);
            out = new byte[0];
            code = 500;
        }
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Thumbnail for any path: a small PNG in a colour taken from the path. */
    private static void image(HttpExchange ex) throws IOException {
        imagePaths.add(ex.getRequestURI().getPath());
        int rgb = ex.getRequestURI().getPath().hashCode() & 0xffffff;
        BufferedImage im = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 48; i++) {
            im.setRGB(i % 64, i / 64, rgb);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(im, "png", bos);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bos.size());
        ex.getResponseBody().write(bos.toByteArray());
        ex.close();
    }

    private static String security(String data) throws Exception {
        String seed = data.substring(0, 8);
        Map<String, String> p = kv(new Dec_Enc().Decode(data.substring(8), seed));
        JSONObject out = st("ERROR");
        if (p.containsKey("id")) { // protocol 1.0: key only
            if (SHA1Util.hex_hmac_sha1("SIGN_KEY_PLACEHOLDER", p.get("id")).equals(p.get("token"))) {
                out = st("OK");
                out.put("serverBean", obj("keyValue", key));
            }
        }
        for (String hk : new String[]{"HMAC_KEY_PLACEHOLDER", "SIGN_KEY_PLACEHOLDER"}) {
            if (!p.containsKey("pk") || !SHA1Util.hex_hmac_sha1(hk, p.get("cv") + p.get("tm") + p.get("pv") + p.get("cl")).equals(p.get("token"))) {
                continue;
            }
            String aes = SHA1Util.hex_hmac_sha1(hk, p.get("cl") + "solrinor" + p.get("cv") + p.get("pv")).substring(0, 16);
            String[] em = AES.Decrypt(p.get("pk"), aes).split(":");
            String k = RandomChar.getRandomString(16);
            JSONObject sb = obj("keyValue", key);
            sb.put("pubKey", AES.Encrypt(hex(pub.getPublicExponent()) + ":" + hex(pub.getModulus()), k));
            out = st("OK");
            seal(out, obj("serverBean", sb), k, em[1], em[0]);
        }
        System.out.println("[api] security.do -> " + out.getString("status"));
        return wrap(out, RandomNum.genRandomNum(8), "");
    }

    private static String call(String action, String data) throws Exception {
        String r4 = data.substring(0, 4), plain = new Dec_Enc().Decode(data.substring(4), key + r4);
        if (plain.isEmpty()) {
            throw new IllegalArgumentException("data does not decode with the session key");
        }
        Map<String, String> p = kv(plain);
        if (p.containsKey("biz")) {
            String k = new String(rsa.decrypt(pri, Base64.getMimeDecoder().decode(p.get("sk"))));
            p = kv(AES.Decrypt(p.get("biz"), k));
        }
        JSONObject out;
        synchronized (ApiServer.class) {
            out = act(action, p);
        }
        System.out.println("[api] " + action + " " + p.get("uid") + " -> " + out.getString("status"));
        if (out.getString("status").equals("BINDED")) { // checkBind.do reads the admin from biz only
            seal(out, (JSONObject) out.clone(), RandomChar.getRandomString(16), p.get("mod"), p.get("exp"));
        }
        return wrap(out, RandomNum.genRandomNum(4), key);
    }

    private static JSONObject act(String a, Map<String, String> p) throws Exception {
        String uid = p.get("uid");
        JSONObject users = db.getJSONObject("users");
        JSONObject u = uid == null ? null : users.getJSONObject(uid);
        JSONObject d = dev(p.get("sid"), uid);
        JSONObject r = st("OK");
        if (SWITCHES.containsKey(a)) {
            if (d == null || d.getIntValue("status") == 0) {
                return st(d == null ? "NODEV" : "OFFLINE");
            }
            d.put(SWITCHES.get(a), flag(p.get(a.equals("setLocalStoreQuality.do") ? "quality" : "status")));
            return r;
        }
        switch (a) {
            // accounts
            case "login.do":
                if (u == null || !u.getString("psd").equals(p.get("psd"))) {
                    return st(u == null ? "NOUSR" : "ERRORPSD");
                }
                u.put("token", RandomChar.getRandomString(16));
                r.put("result", list(uid, "camera"));
                r.put("serverBean", media(null));
                r.put("userBean", userBean(uid, u));
                r.put("showIndex", u.get("showIndex"));
                r.put("showGateway", u.get("showGateway"));
                return r;
            case "checkName.do":
                return u != null ? st("REPEAT") : r;
            case "regist.do":
                if (u != null) {
                    return st("REPEAT");
                }
                u = JSON.parseObject("{mail:'',showSecureEmail:'0',mode:'3',relWeixin:'0',showIndex:'1',showGateway:'1'}");
                u.put("psd", p.get("psd"));
                users.put(uid, u);
                return r;
            case "sendEmailCode.do":
                if (u == null || "1".equals(p.get("type")) && !u.getString("mail").equals(p.get("mail"))) {
                    return st(u == null ? "NOUSER" : "ERROR");
                }
                // then as getCode.do
            case "getCode.do":
                codes.put(uid, RandomNum.genRandomNum(6));
                // Nothing is sent by SMS or e-mail here: the code is only printed and read back
                // through lastCode. The real service delivers it to the user.
                System.out.println("[api] code for " + uid + ": " + codes.get(uid));
                return r;
            case "checkCode.do":
                return p.get("code") != null && p.get("code").equals(codes.get(uid)) ? r : st("ERROR");
            case "setMail.do":
                if (u == null || p.get("code") == null || !p.get("code").equals(codes.remove(uid))) {
                    return st(u == null ? "NOUSER" : "ERROR");
                }
                u.put("mail", p.get("mail"));
                return r;
            case "initPassword.do":
                if (u == null) {
                    return st("NOUSER");
                }
                if ("3".equals(p.get("step"))) {
                    if (p.get("code") == null || !p.get("code").equals(signs.remove(uid))) {
                        return st("ERROR");
                    }
                    u.put("psd", p.get("psd"));
                    return r;
                }
                if ("2".equals(p.get("step"))) {
                    return p.get("code") == null || !p.get("code").equals(signs.get(uid)) ? st("ERROR") : answers(u, p) ? r : st("ERRORANSWER");
                }
                signs.put(uid, RandomChar.getRandomString(8));
                r.put("userBean", userBean(uid, u));
                r.getJSONObject("userBean").put("code", signs.get(uid));
                return r;
            case "changePassword.do":
                if (u == null || !u.getString("psd").equals(p.get("old"))) {
                    return st(u == null ? "ERROR" : "ERROROLD");
                }
                u.put("psd", p.get("psd"));
                return r;
            case "setQuestion.do":
            case "updateQuestion.do":
                if (u == null || a.equals("updateQuestion.do") && (p.get("code") == null || !p.get("code").equals(signs.remove(uid)))) {
                    return st(u == null ? "NOUSER" : "ERROR");
                }
                u.put("first", p.get("first"));
                u.put("second", p.get("second"));
                u.put("fa", p.containsKey("fa") ? p.get("fa") : p.get("firstanswer"));
                u.put("sa", p.containsKey("sa") ? p.get("sa") : p.get("secondanswer"));
                return r;
            case "checkQuestion.do":
                if (u == null || !answers(u, p)) {
                    return st(u == null ? "NOUSER" : "ERRORANSWER");
                }
                signs.put(uid, RandomChar.getRandomString(8));
                r.put("info", obj("code", signs.get(uid)));
                return r;
            case "commitApn.do":
            case "partnerCommitApn.do":
            case "wxRelUser.do":
            case "thirdPartyAccount.do":
            case "setMode.do":
                if (u == null) {
                    return st("NOUSR");
                }
                if (a.equals("wxRelUser.do")) {
                    u.put("relWeixin", "add".equals(p.get("type")) ? "1" : "0");
                } else if (a.equals("setMode.do")) {
                    u.put("mode", p.get("mode"));
                } else if (a.equals("thirdPartyAccount.do")) {
                    r.put("thirdPartyAccount", new JSONObject());
                } else {
                    u.put("pid", "in".equals(p.get("action")) ? p.get("pid") : null);
                }
                return r;
            case "getNotice.do":
                r.put("notice", db.get("notice"));
                return r;
            // device lists, video
            case "devList.do":
                r.put("result", list(uid, "camera"));
                return r;
            case "getGatewayList.do":
                r.put("result", list(uid, "gateway"));
                return r;
            case "public.do":
                r.put("result", list(null, "camera"));
                return r;
            case "playBack.do":
                if (d == null || d.getIntValue("status") == 0) {
                    return st(d == null ? "ERROR" : "OFFLINE");
                }
                if (!"1".equals(d.getString("sdcardStatus")) || "0".equals(d.getString("storeStatus"))) {
                    return st(!"1".equals(d.getString("sdcardStatus")) ? "NOSDCARD" : "NOLIST");
                }
                r.put("playBack", obj("videoDaylist", days()));
                return r;
            case "current.do":
            case "downAlarmVideo.do": {
                boolean live = a.equals("current.do");
                JSONObject al = alarm(uid, p.get("id"));
                JSONObject c = live ? ("1".equals(p.get("ispub")) ? pub(p.get("sid")) : d) : al == null ? null : dev(al.getString("sid"), uid);
                String err = !live && (al == null || al.getIntValue("isDownload") == 0) ? "NOVIDEO"
                        : c == null ? (find(p.get("sid")) == null ? "NODEV" : "NOREL")
                        : c.getIntValue("status") == 0 ? "NOT-ONLINE"
                        : (!live || !"0".equals(p.get("play"))) && !"1".equals(c.getString("sdcardStatus")) ? "NO-SDCARD" : null;
                if (err != null) {
                    r = st("ERROR");
                    r.put("errorMsg", err);
                    return r;
                }
                r.put("serverBean", media(p.get("play")));
                return r;
            }
            // device settings
            case "setAlarmTime.do":
            case "setGatewayAlarmTime.do":
            case "setOffLine.do":
            case "setLockPsd.do":
                if (d == null || d.getIntValue("status") == 0) {
                    return st(d == null ? "NODEV" : "OFFLINE");
                }
                if (a.equals("setOffLine.do")) {
                    if (!"1".equals(d.getString("sdcardStatus"))) {
                        return st("NOSDCARD");
                    }
                    d.put("offlineModelStatus", flag(p.get("status")));
                    d.put("definition", p.get("quality"));
                } else if (a.equals("setLockPsd.do")) {
                    d.put("lockPsd", SHA1Util.hex_hmac_sha1("SECRET_KEY_PLACEHOLDER", p.get("psd")));
                    d.put("lock", "1");
                } else {
                    d.put("alarmStartTime", p.get("start"));
                    d.put("alarmEndTime", p.get("end"));
                }
                return r;
            case "clearLock.do":
            case "devName.do":
            case "changeGatewayName.do":
            case "devRemark.do":
            case "setDevMode.do":
                if (d == null) {
                    return st("NODEV");
                }
                if (a.equals("clearLock.do")) {
                    d.put("lock", "-1");
                    d.put("lockPsd", "");
                } else if (a.equals("devRemark.do")) {
                    d.put("remark", p.get("remark"));
                } else if (a.equals("setDevMode.do")) {
                    d.getJSONObject("mode").put("1".equals(p.get("mode")) ? "homeMode" : "outMode", "add".equals(p.get("type")));
                } else {
                    d.put("name", p.get("name"));
                }
                return r;
            case "deleteDev.do":
            case "deleteGateway.do":
                if (u == null || !u.getString("psd").equals(p.get("psd"))) {
                    return st("ERRORPSD");
                }
                if (d == null) {
                    return st("NODEV");
                }
                if (uid.equals(admin(d))) {
                    db.getJSONArray("devices").remove(d);
                } else {
                    d.getJSONArray("users").remove(user(d, uid));
                }
                return r;
            case "bindUserList.do":
            case "addUser.do":
            case "deleteBindUser.do": {
                if (d == null) {
                    return st("NODEV");
                }
                JSONArray bound = d.getJSONArray("users");
                String name = p.get("name");
                if (a.equals("addUser.do")) {
                    if (!users.containsKey(name) || user(d, name) != null || bound.size() >= 10) {
                        return st(!users.containsKey(name) ? "NOUSER" : user(d, name) != null ? "REPEAT" : "OUTMAX");
                    }
                    bound.add(JSON.parseObject("{isAdmin:0}").fluentPut("uid", name));
                } else if (a.equals("deleteBindUser.do")) {
                    bound.remove(user(d, name));
                }
                r.put("userList", bound);
                return r;
            }
            // binding new devices: WAIT until a device reports the code
            case "checkBindVoice.do":
            case "checkBindSmartLink.do":
            case "checkGatewayBind.do":
            case "checkBind.do": {
                String[] b = bindCodes.get(p.get(a.equals("checkBind.do") ? "sign" : "code"));
                if (b == null) {
                    return st("WAIT");
                }
                JSONObject x = find(b[0]);
                if (x != null && (user(x, uid) != null || admin(x) != null)) {
                    if (user(x, uid) != null) {
                        return st("REPEAT");
                    }
                    r = st("BINDED");
                    r.put("info", obj("initUser", admin(x)));
                    return r;
                }
                if (x == null) {
                    x = JSON.parseObject(db.getString("template"));
                    x.put("kind", b[1].startsWith("g") ? "gateway" : "camera");
                    x.put("sid", b[0]);
                    x.put("type", b[1]);
                    if (b[1].startsWith("g")) {
                        x.put("terminal", new JSONArray());
                    }
                    db.getJSONArray("devices").add(x);
                }
                x.put("name", p.get("name"));
                x.put("users", JSON.parseArray("[{isAdmin:1}]"));
                x.getJSONArray("users").getJSONObject(0).put("uid", uid);
                return r;
            }
            // gateways and terminals
            case "addTerminal.do":
            case "deleteTerminal.do":
            case "setTerminalName.do":
            case "controlTerminal.do":
            case "bindTerminal.do":
            case "addTerminalRel.do":
            case "delTerminalRel.do":
            case "getTerminalList.do": {
                if (d == null || d.getIntValue("status") == 0 && !a.equals("getTerminalList.do")) {
                    return st(d == null ? "NODEV" : "OFFLINE");
                }
                JSONArray ts = d.getJSONArray("terminal");
                String sn = p.containsKey("sn") ? p.get("sn") : p.containsKey("sub") ? p.get("sub") : p.get("subsn");
                JSONObject t = null;
                for (Object o : ts) {
                    t = ((JSONObject) o).getString("sn").equals(sn) ? (JSONObject) o : t;
                }
                if (a.equals("getTerminalList.do")) {
                    r.put("terminal", view(d, uid).get("terminal"));
                } else if (a.equals("addTerminal.do")) {
                    if (t != null) {
                        return st("REPEAT");
                    }
                    ts.add(JSON.parseObject("{isaomrel:'0'}").fluentPut("code", p.get("code")).fluentPut("name", p.get("name")).fluentPut("sn", sn).fluentPut("mcode", p.get("mcode")));
                } else if (t == null) {
                    return st("NOTER");
                } else if (a.equals("deleteTerminal.do")) {
                    ts.remove(t);
                } else if (a.equals("setTerminalName.do")) {
                    t.put("name", p.get("name"));
                } else if (a.endsWith("TerminalRel.do")) {
                    t.put("isaomrel", a.startsWith("add") ? "1" : "0");
                } else if (a.equals("controlTerminal.do")) {
                    t.put("ocode", p.get("ocode")); // "001" on, "002" off
                } else if (a.equals("bindTerminal.do")) {
                    t.put("pairings", t.getIntValue("pairings") + 1);
                }
                return r;
            }
            // alarms
            case "getAlarm.do": {
                List<JSONObject> l = new ArrayList<>();
                for (Object o : db.getJSONArray("alarms")) {
                    JSONObject al = (JSONObject) o;
                    JSONObject x = uid.equals(al.getString("uid")) ? dev(al.getString("sid"), uid) : null;
                    if (x != null) {
                        JSONObject v = JSON.parseObject("{imgServer:''}").fluentPutAll(view(x, uid)).fluentPut("img", al.get("img"));
                        l.add(JSON.parseObject("{}").fluentPut("alarmID", al.get("alarmID")).fluentPut("isRead", al.get("isRead"))
                                .fluentPut("isDownload", al.get("isDownload")).fluentPut("isTerminalAlarm", al.get("isTerminalAlarm"))
                                .fluentPut("alarmTime", al.get("alarmTime")).fluentPut("devInfo", v));
                    }
                }
                Collections.sort(l, (x, y) -> y.getString("alarmTime").compareTo(x.getString("alarmTime")));
                int size = Integer.parseInt(p.get("size")), from = (Integer.parseInt(p.get("page")) - 1) * size;
                r.put("alarmList", l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())));
                return r;
            }
            case "updateAlarmStatus.do":
            case "deleteAlarm.do":
            case "markAllMessage.do": {
                if (p.containsKey("sid") && d == null) {
                    return st("NODEV");
                }
                JSONObject al = alarm(uid, p.get("id"));
                boolean all = a.equals("markAllMessage.do") || "all".equals(p.get("type"));
                if (al == null && !all) {
                    return st("ERROR");
                }
                for (Iterator<Object> it = db.getJSONArray("alarms").iterator(); it.hasNext(); ) {
                    JSONObject x = (JSONObject) it.next();
                    if (x == al || all && uid.equals(x.getString("uid"))) {
                        if (a.equals("deleteAlarm.do")) {
                            it.remove();
                        } else {
                            x.put("isRead", 0);
                        }
                    }
                }
                return r;
            }
            default:
                return st("ERROR");
        }
    }

    private static JSONObject st(String status) {
        return obj("status", status);
    }

    private static JSONObject obj(String k, Object v) {
        JSONObject o = new JSONObject();
        o.put(k, v);
        return o;
    }

    private static String flag(String v) {
        return "on".equals(v) ? "1" : "off".equals(v) ? "0" : v;
    }

    private static boolean answers(JSONObject u, Map<String, String> p) {
        return u.get("fa") != null && u.get("fa").equals(p.containsKey("fa") ? p.get("fa") : p.get("firstanswer"))
                && u.get("sa").equals(p.containsKey("sa") ? p.get("sa") : p.get("secondanswer"));
    }

    private static JSONObject userBean(String uid, JSONObject u) {
        JSONArray q = new JSONArray();
        if (u.get("first") != null) {
            q.add(obj("question", u.get("first")));
            q.add(obj("question", u.get("second")));
        }
        JSONObject b = obj("uid", uid).fluentPut("token", u.get("token")).fluentPut("question", q);
        for (String k : new String[]{"relWeixin", "mode", "mail", "showSecureEmail"}) {
            b.put(k, u.get(k));
        }
        return b;
    }

    private static JSONObject find(String sid) {
        for (Object o : db.getJSONArray("devices")) {
            if (((JSONObject) o).getString("sid").equals(sid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject user(JSONObject d, String uid) {
        for (Object o : d.getJSONArray("users")) {
            if (((JSONObject) o).getString("uid").equals(uid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static String admin(JSONObject d) {
        for (Object o : d.getJSONArray("users")) {
            if (((JSONObject) o).getIntValue("isAdmin") == 1) {
                return ((JSONObject) o).getString("uid");
            }
        }
        return null;
    }

    /** The device if it is bound to uid. */
    private static JSONObject dev(String sid, String uid) {
        JSONObject d = find(sid);
        return d != null && user(d, uid) != null ? d : null;
    }

    private static JSONObject pub(String sid) {
        JSONObject d = find(sid);
        return d != null && "1".equals(d.getString("publicStatus")) ? d : null;
    }

    private static JSONObject alarm(String uid, String id) {
        for (Object o : db.getJSONArray("alarms")) {
            JSONObject al = (JSONObject) o;
            if (al.getString("alarmID").equals(id) && al.getString("uid").equals(uid)) {
                return al;
            }
        }
        return null;
    }

    /** A device as the user sees it: init 1 for its admin, terminals with their count of new alarms. */
    private static JSONObject view(JSONObject d, String uid) {
        JSONObject v = JSON.parseObject(d.toJSONString());
        v.remove("users");
        v.remove("kind");
        v.put("init", uid != null && uid.equals(admin(d)) ? 1 : 0);
        if (v.containsKey("terminal")) {
            for (Object t : v.getJSONArray("terminal")) {
                int n = 0;
                for (Object o : db.getJSONArray("alarms")) {
                    JSONObject al = (JSONObject) o;
                    n += ((JSONObject) t).getString("sn").equals(al.getString("sn")) && al.getIntValue("isRead") == 1 ? 1 : 0;
                }
                ((JSONObject) t).put("alarmCount", "" + n);
            }
        }
        return v;
    }

    /** The user's devices of one kind, or the public cameras for uid null. */
    private static JSONArray list(String uid, String kind) {
        JSONArray l = new JSONArray();
        for (Object o : db.getJSONArray("devices")) {
            JSONObject d = (JSONObject) o;
            if (kind.equals(d.getString("kind")) && (uid == null ? pub(d.getString("sid")) != null : user(d, uid) != null)) {
                l.add(view(d, uid));
            }
        }
        return l;
    }

    /** Media addresses: every path leads to the camera stand-in (dowhat 2, LAN direct, unless setDowhat). */
    private static JSONObject media(String play) {
        JSONObject s = obj("dowhat", dowhat).fluentPut("devConholeser", "0").fluentPut("transVideoLong", 10).fluentPut("videoStatus", play);
        for (String k : "devInner devOuter linkIP tranIP defTranIP firstDetectionIP secondDetectionIP penetrateIP".split(" ")) {
            s.put(k, deviceHost);
        }
        for (String k : ("devPortTcp devPortUdp linkPort tranPortTcp tranPortUdp defTranPortTcp defTranPortUdp firstDetectionPortTcp "
                + "firstDetectionPortUdp secondDetectionPortTcp secondDetectionPortUdp penetratePort").split(" ")) {
            s.put(k, devicePort);
        }
        return s;
    }

    /** Recorded hours: all of yesterday and today up to now. */
    private static String days() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY);
        c.add(Calendar.DATE, -1);
        StringBuilder sb = new StringBuilder(f.format(c.getTime()));
        for (int h = 0; h < 24; h++) {
            sb.append(String.format(",%02d", h));
        }
        c.add(Calendar.DATE, 1);
        sb.append(";").append(f.format(c.getTime()));
        for (int h = 0; h <= now; h++) {
            sb.append(String.format(",%02d", h));
        }
        return sb.toString();
    }

    /** Puts inner into out as biz (AES with k) and sk (k under the client's RSA key). */
    private static void seal(JSONObject out, JSONObject inner, String k, String modHex, String expHex) throws Exception {
        RSAPublicKey client = rsa.getRSAPublicKey(new BigInteger(modHex, 16), new BigInteger(expHex, 16));
        out.put("biz", AES.Encrypt(inner.toJSONString(), k));
        out.put("sk", Base64.getEncoder().encodeToString(rsa.encrypt(client, k.getBytes())));
    }

    private static String wrap(JSONObject out, String r, String k) {
        return r + new Dec_Enc().Encode(out.toJSONString(), k + r);
    }

    private static Map<String, String> kv(String s) {
        Map<String, String> m = new HashMap<>();
        for (String f : s.split("&")) {
            int i = f.indexOf(':');
            if (i > 0 && !m.containsKey(f.substring(0, i))) {
                m.put(f.substring(0, i), f.substring(i + 1));
            }
        }
        return m;
    }

    private static String hex(BigInteger n) {
        StringBuilder sb = new StringBuilder();
        for (byte b : n.toByteArray()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }
}
