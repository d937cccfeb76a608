/*
 * Converts one JSON response string into a SolrinorJsonBean by pulling each known top-level
 * section out on its own: the device array "result", alarms, gateway terminals, notices, bound
 * users, the verify lists, the server, version and user objects, and a few plain strings. Each
 * section is looked up first and then copied field by field into bean objects, with a try/catch
 * around nearly every read, so one bad value only resets that one field. Lists are built in locals
 * and attached to the result bean at the end. The server section is written into the object
 * returned by ServerInfoBean.getInstance() instead of a new bean.
 */
package com.solrinor.utils;

import com.solrinor.bean.AlarmBean;
import com.solrinor.bean.BindUserInfoBean;
import com.solrinor.bean.DevBindBean;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.NoticeBean;
import com.solrinor.bean.SecurityQuestion;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.TerminalInfoBean;
import com.solrinor.bean.UserJsonBean;
import com.solrinor.bean.VerifyJsonBean;
import com.solrinor.bean.VersionBean;
import com.solrinor.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only a static parser and a log tag, so callers use it without creating an instance.
 */
public class JsonParse {

    /**
     * Log tag for the info-level messages written when a key is missing or has the wrong type; it
     * resolves to the simple class name.
     */
    private static final String TAG = JsonParse.class.getSimpleName();

    /**
     * Turns a server response into an SolrinorJsonBean. Every section is optional. A missing or
     * wrongly typed key is logged or ignored, and the field gets its default instead of aborting
     * the parse. Each list except userList is always set, and is empty when its key is absent.
     */
    public static SolrinorJsonBean parseObject(String json) {
        // Each section holder starts as null, and null later means the key was absent or had the
        // wrong type; every consumer below checks for null before reading.
        JSONObject jo = null;
        JSONObject serverObject = null;
        JSONObject userObject = null;
        JSONObject verifyObject = null;
        JSONObject versionObject = null;
        JSONObject gatewayObject = null;
        JSONArray unVerifyArray = null;
        JSONArray verifyArray = null;
        JSONArray ja = null;
        JSONArray notice = null;
        JSONArray alarmJSONArray = null;
        JSONArray terminalSONArray = null;
        List<DeviceInfoBean> list = null;
        List<BindUserInfoBean> userList = null;
        // Created up front so the sections below can attach to it in any order; it is returned
        // even when nothing in the input parses.
        SolrinorJsonBean solrinorJsonBean = new SolrinorJsonBean();
        try {
            // A malformed string fails here. Catching Exception rather than only JSONException
            // also covers failures that are not JSON syntax errors.
            jo = new JSONObject(json);
        } catch (Exception e1) {
            // Falling back to an empty object keeps the rest of the method running: every later
            // lookup on it fails, so each field takes its default and each loop is skipped.
            jo = new JSONObject();
            Log.i(TAG, e1.toString());
        }

        try {
            // getJSONArray throws when the key is missing or holds something other than an array,
            // so ja stays null and the device loop further down is skipped.
            ja = jo.getJSONArray("result");
        } catch (JSONException e1) {
            Log.i(TAG, e1.toString());
        }

        try {
            // Same pattern: alarmJSONArray stays null when "alarmList" is absent or is not an
            // array.
            alarmJSONArray = jo.getJSONArray("alarmList");
        } catch (JSONException e1) {
            Log.i(TAG, e1.toString());
        }
        try {
            // The terminal list is nested one level down, so it can only be read when "gateway" is
            // itself an object.
            gatewayObject = jo.getJSONObject("gateway");
        } catch (JSONException e) {
            Log.i(TAG, e.toString());
        }
        if (gatewayObject != null) {
            try {
                // Catches Exception here, not just JSONException as the top-level lookups do; a
                // missing "terminal" array leaves terminalSONArray null.
                terminalSONArray = gatewayObject.getJSONArray("terminal");
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
        }

        // Built even when there are no alarms, so the caller gets an empty list instead of null.
        List<AlarmBean> alarmBeanList = new ArrayList<>();
        if (alarmJSONArray != null)
            for (int i = 0; i < alarmJSONArray.length(); i++) {
                try {
                    // getJSONObject throws for an element that is not an object. The catch at the
                    // end of the loop body logs it and moves on to the next index, so a bad
                    // element drops only that one alarm.
                    JSONObject alarmoTemp = alarmJSONArray.getJSONObject(i);
                    if (alarmoTemp != null) {
                        AlarmBean alarmBean = new AlarmBean();
                        try {
                            // Each field has its own try, so a missing key resets only that field.
                            // String fields fall back to "" and int fields to 0, and catching
                            // Exception also covers getInt on a non-numeric value. These alarm
                            // fields fall back without logging.
                            alarmBean.setAlarmID(alarmoTemp.getString("alarmID"));
                        } catch (Exception e1) {
                            alarmBean.setAlarmID("");
                        }
                        try {
                            alarmBean.setIsRead(alarmoTemp.getInt("isRead"));
                        } catch (Exception e1) {
                            alarmBean.setIsRead(0);
                        }
                        try {
                            alarmBean.setIsDownload(alarmoTemp.getInt("isDownload"));
                        } catch (Exception e1) {
                            alarmBean.setIsDownload(0);
                        }
                        try {
                            alarmBean.setIsTerminalAlarm(alarmoTemp.getInt("isTerminalAlarm"));
                        } catch (Exception e1) {
                            alarmBean.setIsTerminalAlarm(0);
                        }
                        try {
                            // alarmTime is kept as the raw string, with "" when the key is absent.
                            alarmBean.setAlarmTime(alarmoTemp.getString("alarmTime"));
                        } catch (Exception e1) {
                            alarmBean.setAlarmTime("");
                        }
                        // Unlike the fields above, this lookup has no try of its own. If "devInfo"
                        // is missing or is not an object, the JSONException goes to the outer
                        // catch and the alarm is not added to alarmBeanList, even though its other
                        // fields were already read.
                        JSONObject temp = alarmoTemp.getJSONObject("devInfo");
                        if (temp != null) {
                            DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
                            try {
                                // The name set here from "devName" is replaced by the "name"
                                // lookup a few steps below. When "name" is absent, that step sets
                                // "", and the devName value does not survive.
                                deviceInfoBean.setName(temp.getString("devName"));
                            } catch (Exception e1) {
                                deviceInfoBean.setName("");
                            }
                            try {
                                // From here on the device fields log each failure at info level,
                                // unlike the alarm-level fields above, which fall back silently.
                                deviceInfoBean.setImg(temp.getString("img"));
                            } catch (Exception e1) {
                                deviceInfoBean.setImg("");
                                Log.i(TAG, e1.toString());
                            }
                            try {
                                // The value is read as a string and converted with
                                // Integer.parseInt, so an absent or non-numeric value ends in the
                                // default 0. For example, the text "3" gives 3 and "abc" gives 0.
                                deviceInfoBean.setInit(Integer.parseInt(temp.getString("init")));
                            } catch (Exception e1) {
                                deviceInfoBean.setInit(0);
                                Log.i(TAG, e1.toString());
                            }
                            try {
                                deviceInfoBean.setName(temp.getString("name"));
                            } catch (Exception e1) {
                                deviceInfoBean.setName("");
                                Log.i(TAG, e1.toString());
                            }
                            try {
                                deviceInfoBean.setSid(temp.getString("sid"));
                            } catch (Exception e1) {
                                deviceInfoBean.setSid("");
                                Log.i(TAG, e1.toString());
                            }
                            try {
                                // Converted the same way as init. The device list built further
                                // down is sorted by this same int field.
                                deviceInfoBean.setStatus(Integer.parseInt(temp.getString("status")));
                            } catch (Exception e1) {
                                deviceInfoBean.setStatus(0);
                                Log.i(TAG, e1.toString());
                            }
                            try {
                                deviceInfoBean.setLock(temp.getString("lock"));
                            } catch (Exception e1) {
                                deviceInfoBean.setLock("");
                                Log.i(TAG, e1.toString());
                            }
                            try {
                                deviceInfoBean.setLockPsd(temp.getString("lockPsd"));
                            } catch (Exception e1) {
                                deviceInfoBean.setLockPsd("");
                                Log.i(TAG, e1.toString());
                            }
                            try {
                                deviceInfoBean.setVersion(temp.getString("version"));
                            } catch (Exception e1) {
                                deviceInfoBean.setVersion("");
                                Log.i(TAG, e1.toString());
                            }
                            try {
                                deviceInfoBean.setRemark(temp.getString("remark"));
                            } catch (Exception e1) {
                                deviceInfoBean.setRemark("");
                                Log.i(TAG, e1.toString());
                            }
                            try {
                                deviceInfoBean.setLedStatus(temp.getString("ledStatus"));
                            } catch (Exception e1) {
                                deviceInfoBean.setLedStatus("");
                                Log.i(TAG, e1.toString());
                            }
                            try {
                                deviceInfoBean.setSoundLeadStatus(temp.getString("soundLeadStatus"));
                            } catch (Exception e1) {
                                deviceInfoBean.setSoundLeadStatus("");
                                Log.i(TAG, e1.toString());
                            }
                            try {
                                deviceInfoBean.setAlarmStatus(temp.getString("alarmStatus"));
                            } catch (Exception e1) {
                                deviceInfoBean.setAlarmStatus("");
                                Log.i(TAG, e1.toString());
                            }
                            try {
                                deviceInfoBean.setAlarmStartTime(temp.getString("alarmStartTime"));
                            } catch (Exception e1) {
                                deviceInfoBean.setAlarmStartTime("");
                                Log.i(TAG, e1.toString());
                            }
                            try {
                                deviceInfoBean.setAlarmEndTime(temp.getString("alarmEndTime"));
                            } catch (Exception e1) {
                                deviceInfoBean.setAlarmEndTime("");
                                Log.i(TAG, e1.toString());
                            }
                            try {
                                deviceInfoBean.setType(temp.getString("type"));
                            } catch (Exception e1) {
                                deviceInfoBean.setType("");
                                Log.i(TAG, e1.toString());
                            }
                            try {
                                deviceInfoBean.setImgServer(temp.getString("imgServer"));
                            } catch (Exception e1) {
                                deviceInfoBean.setImgServer("");
                                Log.i(TAG, e1.toString());
                            }
                            alarmBean.setDevInfo(deviceInfoBean);
                        }
                        // Added only once every read above, including the devInfo lookup, has
                        // finished without reaching the outer catch.
                        alarmBeanList.add(alarmBean);
                    }
                } catch (JSONException e1) {
                    Log.i(TAG, e1.toString());
                }
            }

        // Filled from gateway.terminal; it stays empty when the gateway section or its array is
        // missing.
        List<TerminalInfoBean> terminalBeanList = new ArrayList<>();
        if (terminalSONArray != null)
            for (int i = 0; i < terminalSONArray.length(); i++) {
                try {
                    // A non-object element is logged by the catch below and skipped; later
                    // terminals are still read.
                    JSONObject temp = terminalSONArray.getJSONObject(i);
                    if (temp != null) {
                        TerminalInfoBean tBean = new TerminalInfoBean();
                        try {
                            // Terminal fields log each failure and fall back to "", except
                            // isaomrel below.
                            tBean.setCode(temp.getString("code"));
                        } catch (Exception e1) {
                            tBean.setCode("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            tBean.setName(temp.getString("name"));
                        } catch (Exception e1) {
                            tBean.setName("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            tBean.setSn(temp.getString("sn"));
                        } catch (Exception e1) {
                            tBean.setSn("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            tBean.setIsaomrel(temp.getString("isaomrel"));
                        } catch (Exception e1) {
                            // The fallback for this flag is the string "0" rather than "", unlike
                            // the other terminal fields.
                            tBean.setIsaomrel("0");
                            Log.i(TAG, e1.toString());
                        }
                        terminalBeanList.add(tBean);
                    }
                } catch (JSONException e1) {
                    Log.i(TAG, e1.toString());
                }
            }
        try {
            // Read here, after the alarm and terminal parsing; the order does not matter, because
            // each lookup only reads jo.
            notice = jo.getJSONArray("notice");
        } catch (JSONException e1) {
            Log.i(TAG, e1.toString());
        }
        // The notice fields below fall back to "" silently, without logging.
        List<NoticeBean> noticeList = new ArrayList<>();
        if (notice != null)
            try {
                // Here the try wraps the whole loop, not each element. The first element that is
                // not an object stops the loop, and only the notices before it are kept.
                for (int i = 0; i < notice.length(); i++) {
                    JSONObject temp = notice.getJSONObject(i);
                    if (temp != null) {
                        NoticeBean noticeBean = new NoticeBean();
                        try {
                            noticeBean.setAbs(temp.getString("abs"));
                        } catch (Exception e1) {
                            noticeBean.setAbs("");
                        }
                        try {
                            noticeBean.setType(temp.getString("type"));
                        } catch (Exception e1) {
                            noticeBean.setType("");
                        }
                        try {
                            noticeBean.setId(temp.getString("id"));
                        } catch (Exception e1) {
                            noticeBean.setId("");
                        }
                        try {
                            noticeBean.setIds(temp.getString("ids"));
                        } catch (Exception e1) {
                            noticeBean.setIds("");
                        }
                        try {
                            noticeBean.setContent(temp.getString("content"));
                        } catch (Exception e1) {
                            noticeBean.setContent("");
                        }
                        try {
                            noticeBean.setTitle(temp.getString("title"));
                        } catch (Exception e1) {
                            noticeBean.setTitle("");
                        }
                        try {
                            noticeBean.setUrl(temp.getString("url"));
                        } catch (Exception e1) {
                            noticeBean.setUrl("");
                        }
                        try {
                            noticeBean.setDate(temp.getString("date"));
                        } catch (Exception e1) {
                            noticeBean.setDate("");
                        }
                        noticeList.add(noticeBean);
                    }
                }
            } catch (JSONException e) {
                Log.i(TAG, e.toString());
            }

        try {
            // userList is created only once the array is found. Unlike the other lists, it stays
            // null when "userList" is absent or is not an array, so callers must handle null.
            JSONArray bindUserJSONArray = jo.getJSONArray("userList");
            if (bindUserJSONArray != null) {
                userList = new ArrayList<>();
                for (int i = 0; i < bindUserJSONArray.length(); i++) {
                    // As with notices, the try covers the whole loop, so a non-object element ends
                    // it; users already added stay in the list.
                    JSONObject temp = bindUserJSONArray.getJSONObject(i);
                    if (temp != null) {
                        BindUserInfoBean bUserBean = new BindUserInfoBean();
                        try {
                            // getInt accepts a JSON number or a numeric string; anything else
                            // falls back to 0.
                            bUserBean.setIsAdmin(temp.getInt("isAdmin"));
                        } catch (Exception e) {
                            bUserBean.setIsAdmin(0);
                        }
                        try {
                            // uid falls back to "" when absent, without logging.
                            bUserBean.setUid(temp.getString("uid"));
                        } catch (Exception e) {
                            bUserBean.setUid("");
                        }
                        userList.add(bUserBean);
                    }
                }
            }
        } catch (JSONException e) {
            Log.i(TAG, e.toString());
        }
        try {
            // The three top-level strings status, biz and sk log their failure and fall back to
            // "". The alarmStatus and errorMsg reads after them fall back to "" without logging.
            solrinorJsonBean.setStatus(jo.getString("status"));
        } catch (JSONException e) {
            solrinorJsonBean.setStatus("");
            Log.i(TAG, e.toString());
        }
        try {
            solrinorJsonBean.setBiz(jo.getString("biz"));
        } catch (JSONException e) {
            solrinorJsonBean.setBiz("");
            Log.i(TAG, e.toString());
        }
        try {
            solrinorJsonBean.setSk(jo.getString("sk"));
        } catch (JSONException e) {
            solrinorJsonBean.setSk("");
            Log.i(TAG, e.toString());
        }
        try {
            solrinorJsonBean.setAlarmStatus(jo.getString("alarmStatus"));
        } catch (Exception e) {
            solrinorJsonBean.setAlarmStatus("");
        }
        try {
            solrinorJsonBean.setErrorMsg(jo.getString("errorMsg"));
        } catch (Exception e) {
            solrinorJsonBean.setErrorMsg("");
        }
        try {
            // These four objects are only captured here. Each is consumed further down behind its
            // own null check.
            serverObject = jo.getJSONObject("serverBean");
        } catch (JSONException e) {
            Log.i(TAG, e.toString());
        }
        try {
            userObject = jo.getJSONObject("userBean");
        } catch (JSONException e) {
            Log.i(TAG, e.toString());
        }
        try {
            versionObject = jo.getJSONObject("version");
        } catch (JSONException e) {
            Log.i(TAG, e.toString());
        }
        try {
            verifyObject = jo.getJSONObject("verify");
        } catch (JSONException e) {
            Log.i(TAG, e.toString());
        }
        // Both lists start empty, so the verify bean can be built even when "verify" is absent.
        List<DevBindBean> unVerifyList = new ArrayList<>();
        List<DevBindBean> verifyList = new ArrayList<>();
        // The verify bean is created unconditionally. If no element fails, it is attached to the
        // result even when "verify" was missing; in that case it holds only the empty unverified
        // list.
        VerifyJsonBean verifyBean = new VerifyJsonBean();
        if (verifyObject != null) {
            try {
                // Missing sub-arrays leave their locals null, and the loops below are skipped for
                // them.
                unVerifyArray = verifyObject.getJSONArray("unVerifyList");
            } catch (JSONException e) {
                Log.i(TAG, e.toString());
            }
            try {
                verifyArray = verifyObject.getJSONArray("verifyList");
            } catch (JSONException e) {
                Log.i(TAG, e.toString());
            }
        }
        try {
            // A non-object element aborts this loop through the catch below. That also skips
            // setUnVerifyList, so the verify bean then has no unverified list assigned.
            if (unVerifyArray != null) {
                for (int i = 0; i < unVerifyArray.length(); i++) {
                    JSONObject temp = unVerifyArray.getJSONObject(i);
                    if (temp != null) {
                        DevBindBean devBindBean = new DevBindBean();
                        try {
                            // Unverified entries read "adminName", whereas verified entries below
                            // read "userName"; the other four keys are shared by both.
                            devBindBean.setAdminName(temp.getString("adminName"));
                        } catch (Exception e1) {
                            devBindBean.setAdminName("");
                        }
                        try {
                            devBindBean.setBindID(temp.getString("bindID"));
                        } catch (Exception e1) {
                            devBindBean.setBindID("");
                        }
                        try {
                            devBindBean.setDevName(temp.getString("devName"));
                        } catch (Exception e1) {
                            devBindBean.setDevName("");
                        }
                        try {
                            devBindBean.setImei(temp.getString("imei"));
                        } catch (Exception e1) {
                            devBindBean.setImei("");
                        }
                        try {
                            devBindBean.setStatus(temp.getString("status"));
                        } catch (Exception e1) {
                            devBindBean.setStatus("");
                        }
                        unVerifyList.add(devBindBean);
                    }
                }
            }
            // Runs even when unVerifyArray is null, giving the bean an empty list.
            verifyBean.setUnVerifyList(unVerifyList);
        } catch (JSONException e) {
            Log.i(TAG, e.toString());
        }
        try {
            // setVerifyList sits inside this null check, so when "verifyList" is absent the bean's
            // verified list is not assigned, unlike the unverified one.
            if (verifyArray != null) {
                for (int i = 0; i < verifyArray.length(); i++) {
                    JSONObject temp = verifyArray.getJSONObject(i);
                    if (temp != null) {
                        DevBindBean devBindBean = new DevBindBean();
                        try {
                            devBindBean.setUserName(temp.getString("userName"));
                        } catch (Exception e1) {
                            devBindBean.setUserName("");
                        }
                        try {
                            devBindBean.setBindID(temp.getString("bindID"));
                        } catch (Exception e1) {
                            devBindBean.setBindID("");
                        }
                        try {
                            devBindBean.setDevName(temp.getString("devName"));
                        } catch (Exception e1) {
                            devBindBean.setDevName("");
                        }
                        try {
                            devBindBean.setImei(temp.getString("imei"));
                        } catch (Exception e1) {
                            devBindBean.setImei("");
                        }
                        try {
                            devBindBean.setStatus(temp.getString("status"));
                        } catch (Exception e1) {
                            devBindBean.setStatus("");
                        }
                        verifyList.add(devBindBean);
                    }
                }
                verifyBean.setVerifyList(verifyList);
            }
            // This is inside the try, so a non-object element in verifyList throws past this line
            // and the result gets no verify bean.
            solrinorJsonBean.setVerify(verifyBean);
        } catch (JSONException e) {
            Log.i(TAG, e.toString());
        }
        try {
            // Created before the null check, so the result list is empty rather than null when
            // "result" is missing.
            list = new ArrayList<DeviceInfoBean>();
            if (ja != null)
                for (int i = 0; i < ja.length(); i++) {
                    // One try covers this whole loop. The first non-object element stops parsing
                    // and leaves the devices read so far, already ordered by the sort from the
                    // previous pass.
                    JSONObject temp = ja.getJSONObject(i);
                    if (temp != null) {
                        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
                        try {
                            deviceInfoBean.setImg(temp.getString("img"));
                        } catch (Exception e1) {
                            deviceInfoBean.setImg("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            // Integer.parseInt turns the text into an int; an absent or
                            // non-numeric value gives 0.
                            deviceInfoBean.setInit(Integer.parseInt(temp.getString("init")));
                        } catch (Exception e1) {
                            deviceInfoBean.setInit(0);
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setName(temp.getString("name"));
                        } catch (Exception e1) {
                            deviceInfoBean.setName("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setSid(temp.getString("sid"));
                        } catch (Exception e1) {
                            deviceInfoBean.setSid("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            // Sort key for the list below. A missing or non-numeric status becomes
                            // 0 and so sorts after any positive status.
                            deviceInfoBean.setStatus(Integer.parseInt(temp.getString("status")));
                        } catch (Exception e1) {
                            deviceInfoBean.setStatus(0);
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setLock(temp.getString("lock"));
                        } catch (Exception e1) {
                            deviceInfoBean.setLock("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setLockPsd(temp.getString("lockPsd"));
                        } catch (Exception e1) {
                            deviceInfoBean.setLockPsd("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setVersion(temp.getString("version"));
                        } catch (Exception e1) {
                            deviceInfoBean.setVersion("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setRemark(temp.getString("remark"));
                        } catch (Exception e1) {
                            deviceInfoBean.setRemark("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setLedStatus(temp.getString("ledStatus"));
                        } catch (Exception e1) {
                            deviceInfoBean.setLedStatus("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setSoundLeadStatus(temp.getString("soundLeadStatus"));
                        } catch (Exception e1) {
                            deviceInfoBean.setSoundLeadStatus("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setAlarmStatus(temp.getString("alarmStatus"));
                        } catch (Exception e1) {
                            deviceInfoBean.setAlarmStatus("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            // From here on, apart from imgServer, these keys are read only for
                            // result devices; the device info inside alarms does not read them.
                            deviceInfoBean.setAlarmSoundStatus(temp.getString("alarmSoundStatus"));
                        } catch (Exception e1) {
                            deviceInfoBean.setAlarmSoundStatus("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setAlarmStartTime(temp.getString("alarmStartTime"));
                        } catch (Exception e1) {
                            deviceInfoBean.setAlarmStartTime("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setAlarmEndTime(temp.getString("alarmEndTime"));
                        } catch (Exception e1) {
                            deviceInfoBean.setAlarmEndTime("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setType(temp.getString("type"));
                        } catch (Exception e1) {
                            deviceInfoBean.setType("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            // Both values are read inside one try, and the catch writes no
                            // fallback. If innerIP is missing, neither setter runs and macAddress
                            // is never read. If only macAddress is missing, innerIP is set but the
                            // MAC setter is not called, so those fields keep whatever the bean
                            // started with.
                            String innerIP = temp.getString("innerIP");
                            String macAddress = temp.getString("macAddress");
                            // These checks send a null string to "" instead of storing null in the
                            // bean.
                            if (innerIP != null) {
                                deviceInfoBean.setInnerIP(innerIP);
                            } else {
                                deviceInfoBean.setInnerIP("");
                            }

                            if (macAddress != null) {
                                deviceInfoBean.setMacAddress(macAddress);
                            } else {
                                deviceInfoBean.setMacAddress("");
                            }
                        } catch (Exception ignored) {
                        }
                        try {
                            deviceInfoBean.setShowAlarm(temp.getString("showAlarm"));
                        } catch (Exception e1) {
                            deviceInfoBean.setShowAlarm("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setShowOffLineModel(temp.getString("showOffLineModel"));
                        } catch (Exception e1) {
                            deviceInfoBean.setShowOffLineModel("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setOfflineModelStatus(temp.getString("offlineModelStatus"));
                        } catch (Exception e1) {
                            deviceInfoBean.setOfflineModelStatus("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setDefinition(temp.getString("definition"));
                        } catch (Exception e1) {
                            deviceInfoBean.setDefinition("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setStoreStatus(temp.getString("storeStatus"));
                        } catch (Exception e1) {
                            deviceInfoBean.setStoreStatus("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setSdcardStatus(temp.getString("sdcardStatus"));
                        } catch (Exception e1) {
                            deviceInfoBean.setSdcardStatus("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setSdcardAvailable(temp.getString("sdcardAvailable"));
                        } catch (Exception e1) {
                            deviceInfoBean.setSdcardAvailable("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setSdcardTotal(temp.getString("sdcardTotal"));
                        } catch (Exception e1) {
                            deviceInfoBean.setSdcardTotal("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setShowLED(temp.getString("showLED"));
                        } catch (Exception e1) {
                            deviceInfoBean.setShowLED("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setShowSound(temp.getString("showSound"));
                        } catch (Exception e1) {
                            deviceInfoBean.setShowSound("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setPublicStatus(temp.getString("publicStatus"));
                        } catch (Exception e1) {
                            deviceInfoBean.setPublicStatus("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setShowLocalStore(temp.getString("showLocalStore"));
                        } catch (Exception e1) {
                            deviceInfoBean.setShowLocalStore("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setAlarmGrade(temp.getString("alarmGrade"));
                        } catch (Exception e1) {
                            deviceInfoBean.setAlarmGrade("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setImgServer(temp.getString("imgServer"));
                        } catch (Exception e1) {
                            deviceInfoBean.setImgServer("");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setFlipStat(temp.getString("flipStat"));
                        } catch (Exception e1) {
                            // This group of flags, from flipStat through showRealTimeUpdte, falls
                            // back to "0" instead of "".
                            deviceInfoBean.setFlipStat("0");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setShowFlipStat(temp.getString("showFlipStat"));
                        } catch (Exception e1) {
                            deviceInfoBean.setShowFlipStat("0");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setShowWIFIName(temp.getString("showWIFIName"));
                        } catch (Exception e1) {
                            deviceInfoBean.setShowWIFIName("0");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setShowAlarmGrade(temp.getString("showAlarmGrade"));
                        } catch (Exception e1) {
                            deviceInfoBean.setShowAlarmGrade("0");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setIsAutoImgQuality(temp.getString("isAutoImgQuality"));
                        } catch (Exception e1) {
                            deviceInfoBean.setIsAutoImgQuality("0");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setShowDynamicStore(temp.getString("showDynamicStore"));
                        } catch (Exception e1) {
                            deviceInfoBean.setShowDynamicStore("0");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            deviceInfoBean.setShowRealTimeUpdte(temp.getString("showRealTimeUpdte"));
                        } catch (Exception e1) {
                            deviceInfoBean.setShowRealTimeUpdte("0");
                            Log.i(TAG, e1.toString());
                        }
                        try {
                            // A missing isShake gives "" and, unlike its neighbours, is not
                            // logged.
                            deviceInfoBean.setIsShake(temp.getString("isShake"));
                        } catch (Exception e) {
                            deviceInfoBean.setIsShake("");
                        }
                        try {
                            deviceInfoBean.setWifiName(temp.getString("wifiName"));
                        } catch (Exception e1) {
                            deviceInfoBean.setWifiName("");
                            Log.i(TAG, e1.toString());
                        }
                        // Reached once per object element, after all of its fields are filled.
                        list.add(deviceInfoBean);
                    }
                    // The sort sits inside the loop, so it runs after every device is added. Each
                    // pass sorts the whole list, so the final order matches a single sort at the
                    // end.
                    Collections.sort(list, new Comparator<DeviceInfoBean>() {
                        @Override
                        public int compare(DeviceInfoBean object1, DeviceInfoBean object2) {
                            // Boxing to Integer gives access to compareTo; getStatus supplies the
                            // int parsed from "status" above.
                            Integer tmp1 = object1.getStatus();
                            Integer tmp2 = object2.getStatus();
                            // The arguments are swapped, which gives descending order: statuses 0,
                            // 2, 1 come out as 2, 1, 0. Collections.sort is stable, so devices
                            // with equal status keep their order from the array.
                            return tmp2.compareTo(tmp1);
                        }
                    });
                }
        } catch (JSONException e) {
            Log.i(TAG, e.toString());
        }
        if (serverObject != null) {
            // The object from getInstance is updated in place. Fields whose keys fail are not set
            // here and keep whatever values that object already held.
            ServerInfoBean serverBean = ServerInfoBean.getInstance();
            try {
                serverBean.setLinkIP(serverObject.getString("linkIP"));
            } catch (Exception ignored) {
            }
            try {
                // linkPort is read with getInt, while the other ports are read as strings and
                // passed through Integer.parseInt. The accepted input forms therefore differ, and
                // a failure in either case leaves the field untouched.
                serverBean.setLinkPort(serverObject.getInt("linkPort"));
            } catch (Exception ignored) {
            }
            try {
                serverBean.setFirstDetectionIP(serverObject.getString("firstDetectionIP"));
            } catch (Exception ignored) {
            }
            try {
                // A string port becomes an int only if the text is a plain integer: "8080" gives
                // 8080, while "80a" throws NumberFormatException, which the catch swallows.
                serverBean.setFirstDetectionPortTcp(Integer.parseInt(serverObject.getString("firstDetectionPortTcp")));
            } catch (Exception ignored) {
            }
            try {
                serverBean.setFirstDetectionPortUdp(Integer.parseInt(serverObject.getString("firstDetectionPortUdp")));
            } catch (Exception ignored) {
            }
            try {
                serverBean.setSecondDetectionIP(serverObject.getString("secondDetectionIP"));
            } catch (Exception ignored) {
            }
            try {
                serverBean.setSecondDetectionPortTcp(Integer.parseInt(serverObject.getString("secondDetectionPortTcp")));
            } catch (Exception ignored) {
            }
            try {
                // Of the server fields, only this one and dowhat log their failure; the rest are
                // ignored silently.
                serverBean.setSecondDetectionPortUdp(Integer.parseInt(serverObject.getString("secondDetectionPortUdp")));
            } catch (Exception e1) {
                Log.i(TAG, e1.toString());
            }
            try {
                serverBean.setDefTranIP(serverObject.getString("defTranIP"));
            } catch (Exception ignored) {
            }
            try {
                // The keys TranIP, TranPortTcp and TranPortUdp start with a capital letter, unlike
                // defTranIP and the others, and the lookups must match that exact case.
                serverBean.setTranIP(serverObject.getString("TranIP"));
            } catch (Exception ignored) {
            }
            try {
                serverBean.setTranPortTcp(Integer.parseInt(serverObject.getString("TranPortTcp")));
            } catch (Exception ignored) {
            }
            try {
                serverBean.setTranPortUdp(Integer.parseInt(serverObject.getString("TranPortUdp")));
            } catch (Exception ignored) {
            }
            try {
                serverBean.setDefTranPortTcp(Integer.parseInt(serverObject.getString("defTranPortTcp")));
            } catch (Exception ignored) {
            }
            try {
                serverBean.setDefTranPortUdp(Integer.parseInt(serverObject.getString("defTranPortUdp")));
            } catch (Exception ignored) {
            }
            try {
                // Must be read before the check below, which reads the status back from the bean.
                serverBean.setStatus(Integer.parseInt(serverObject.getString("status")));
            } catch (Exception ignored) {
            }
            try {
                serverBean.setDowhat(Integer.parseInt(serverObject.getString("dowhat")));
            } catch (Exception e1) {
                Log.i(TAG, e1.toString());
            }
            // devConholeser is read only when the status is 2. If the status key failed above,
            // getStatus returns whatever the object held before, so this check can see an older
            // value.
            if (serverBean.getStatus() == 2)
                try {
                    serverBean.setDevConholeser(serverObject.getString("devConholeser"));
                } catch (Exception ignored) {
                }
            // Attached only when "serverBean" was an object; otherwise this method does not set
            // the result's server bean.
            solrinorJsonBean.setServerBean(serverBean);
        }
        if (versionObject != null) {
            // Version fields that fail are logged and left at the bean's initial values; no
            // fallback is written.
            VersionBean version = new VersionBean();
            try {
                // Catches only JSONException, which is what org.json throws for a missing or
                // non-numeric value.
                version.setUpdateStatus(versionObject.getInt("updateStatus"));
            } catch (JSONException e1) {
                Log.i(TAG, e1.toString());
            }
            try {
                version.setResourceUrl(versionObject.getString("resourceUrl"));
            } catch (JSONException e1) {
                Log.i(TAG, e1.toString());
            }
            solrinorJsonBean.setVersion(version);
        }
        if (userObject != null) {
            // A new bean on each call, unlike the server bean taken from getInstance.
            UserJsonBean userInfo = new UserJsonBean();
            try {
                // uid is read twice: once for the bean and again for the error-level log line. If
                // the first read fails, neither happens.
                userInfo.setUid(userObject.getString("uid"));
                com.solrinor.log.Log.e("JsonParse", "uid" + userObject.getString("uid"));
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
            try {
                // A missing token is logged, and the bean keeps its initial value.
                userInfo.setToken(userObject.getString("token"));
            } catch (Exception e) {
                Log.i(TAG, e.toString());
            }
            try {
                // One try covers the question array and every element. A missing array, a
                // non-object element or an entry without "question" skips setQuestion entirely, so
                // the user bean gets no question list rather than a partial one.
                JSONArray question = userObject.getJSONArray("question");
                List<SecurityQuestion> securityList = new ArrayList<>();
                if (question != null) {
                    for (int i = 0; i < question.length(); i++) {
                        JSONObject temp = question.getJSONObject(i);
                        if (temp != null) {
                            SecurityQuestion security = new SecurityQuestion();
                            // There is no per-field fallback here, so an entry without the key
                            // ends the whole question loop.
                            security.setQuestion(temp.getString("question"));
                            securityList.add(security);
                        }
                    }
                }
                userInfo.setQuestion(securityList);
            } catch (JSONException e) {
                // Logged at error level under a fixed tag rather than TAG, and without the
                // exception text.
                com.solrinor.log.Log.e("JsonParse", "报错了");
            }
            solrinorJsonBean.setUserBean(userInfo);
        }
        // The lists are attached only here, after all parsing, so each one holds exactly the
        // entries its loop reached before finishing or stopping.
        solrinorJsonBean.setResult(list);
        solrinorJsonBean.setNotice(noticeList);
        solrinorJsonBean.setUserList(userList);
        solrinorJsonBean.setAlarmList(alarmBeanList);
        solrinorJsonBean.setTerminal(terminalBeanList);
        return solrinorJsonBean;
    }
}
