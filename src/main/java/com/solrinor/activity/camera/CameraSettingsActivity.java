/*
 * Shows the settings page for one camera and sends each change to the server. The device record
 * arrives in the launch extras. initViewsAndEvents fills the rows from that record and hides the
 * rows it marks as absent. Row clicks either open a sub-screen for result or post a request
 * through HttpRequestHelper with this activity as the listener. requestSuccess and requestFail
 * close the progress dialog; for the LED, voice and flip requests, requestSuccess also updates the
 * record or rolls the checkbox back, depending on the request path. onActivityResult takes the
 * edited record back and redraws the page, and the record and its index are returned to the caller
 * on back press or after a deletion.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class CameraSettingsActivity extends BaseActivity implements RequestListener{
    /**
     * Passed as the request tag on every httpRequest call made from this screen.
     */
    private final String TAG = CameraSettingsActivity.class.getSimpleName();

    @Bind(R.id.rlCamera)
    RelativeLayout rlCamera;
    @Bind(R.id.img_camera)
    ImageView img_camera;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.rlLed)
    View rlLed;
    @Bind(R.id.cb_led)
    CheckBox cb_led;
    @Bind(R.id.rlVoice)
    View rlVoice;
    @Bind(R.id.cb_vocie)
    CheckBox cb_vocie;
    @Bind(R.id.rlOrientation)
    View rlOrientation;
    @Bind(R.id.tv_orientation)
    TextView tv_orientation;
    @Bind(R.id.rlAlarm)
    View rlAlarm;
    @Bind(R.id.tv_alarm)
    TextView tv_alarm;
    @Bind(R.id.rlVideo)
    View rlVideo;
    @Bind(R.id.tv_video)
    TextView tv_video;
    @Bind(R.id.rlLock)
    View rlLock;
    @Bind(R.id.tv_lock)
    TextView tv_lock;
    @Bind(R.id.rlAccount)
    View rlAccount;
    @Bind(R.id.tv_account)
    TextView tv_account;
    @Bind(R.id.rlChangeWifi)
    View rlChangeWifi;
    @Bind(R.id.tv_changWifi)
    TextView tv_changWifi;
    @Bind(R.id.rlWordMode)
    View rlWordMode;
    @Bind(R.id.tv_wordMode)
    TextView tv_wordMode;
    @Bind(R.id.btn_delete)
    Button btn_delete;
    /**
     * The record shown and edited here. onActivityResult replaces it, and onBackPressed and a
     * successful delete hand it back to the caller.
     */
    private DeviceInfoBean deviceInfoBean;
    /**
     * sid, type, the image id, token, umac, uid, mac and devName are filled in getBundleExtras or
     * initViewsAndEvents. The flip, account and delete requests use these cached values. The LED
     * and voice requests instead read their own copies from UserInfoBean and SpUtil each time they
     * run.
     */
    private String sid;
    private String type;
    /**
     * Picture for the device model. It is also handed to the flip dialog so the dialog can show
     * the same device.
     */
    private int res_camera_img_id;
    /**
     * Position supplied by the caller. It is returned unchanged so the caller can find the entry
     * that was edited or deleted.
     */
    private int index;
    private String token;
    private String umac;
    private String uid;
    private String mac;
    private String devName;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The "camera" extra must be a DeviceInfoBean; without it the getSid call below throws.
        // getInt yields 0 when "index" is absent.
        deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
        index = extras.getInt("index");
        sid = deviceInfoBean.getSid();
        devName = deviceInfoBean.getName();
        mac = BaseApplication.getInstance().getMac();
        uid = BaseApplication.getInstance().getUserId_2();
        umac = BaseApplication.getInstance().getUMac();
        token = BaseApplication.getInstance().getToken();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_camera_settings;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // This method runs again from onActivityResult, so each step here must be safe to repeat.
        // Click and checked listeners set again replace the earlier ones. rlLed and rlVoice get no
        // click listener; their checkboxes take the input.
        setTitleString(R.string.camera_settings);
        rlCamera.setOnClickListener(this);
        rlOrientation.setOnClickListener(this);
        rlAlarm.setOnClickListener(this);
        rlVideo.setOnClickListener(this);
        rlLock.setOnClickListener(this);
        rlAccount.setOnClickListener(this);
        rlChangeWifi.setOnClickListener(this);
        rlWordMode.setOnClickListener(this);
        btn_delete.setOnClickListener(this);

        tv_name.setText(deviceInfoBean.getName());

        // The chain is checked in order and the first substring match wins. For example, a type
        // containing "z" anywhere maps to z1 before the y1, c1 and y2 tests run, and a "y2" device
        // gets type "y1" with the c_y2 picture. If nothing matches, type and res_camera_img_id
        // keep their previous values, which are null and 0 on the first pass.
        if (deviceInfoBean.getType().contains("i1")) {
            //设备型号
            type = "i1";
            res_camera_img_id = R.mipmap.c_i1_off;
        } else if (deviceInfoBean.getType().contains("i2")) {
            type = "i2";
            res_camera_img_id = R.mipmap.c_i2_off;
        } else if (deviceInfoBean.getType().contains("q1")) {
            type = "q1";
            res_camera_img_id = R.mipmap.c_q1_off;
        } else if (deviceInfoBean.getType().contains("q2")) {
            type = "q2";
            res_camera_img_id = R.mipmap.c_q2_off;
        } else if (deviceInfoBean.getType().contains("z")) {
            type = "z1";
            res_camera_img_id = R.mipmap.c_z1_off;
        } else if (deviceInfoBean.getType().contains("y1")) {
            type = "y1";
            res_camera_img_id = R.mipmap.c_y1_off;
        } else if (deviceInfoBean.getType().contains("c1")) {
            type = "c1";
            res_camera_img_id = R.mipmap.c_c1;
        } else if (deviceInfoBean.getType().contains("y2")) {
            type = "y1";
            res_camera_img_id = R.mipmap.c_y2;
        }
        img_camera.setImageResource(res_camera_img_id);

        // The show flags and statuses are compared as strings, so the record must carry non-null
        // values for every flag read here.
        if (deviceInfoBean.getShowLED().equals("1")) {
            rlLed.setVisibility(View.VISIBLE);
            if (deviceInfoBean.getLedStatus().equals("1")) {
                // On the first pass the checkbox listeners are not attached yet, so setting the
                // state here sends nothing. On a repeat pass from onActivityResult the previous
                // listener is still attached, so a state that differs from the current one calls
                // setLedStatus. The same holds for the voice checkbox below.
                cb_led.setChecked(true);
            } else {
                cb_led.setChecked(false);
            }
        } else {
            rlLed.setVisibility(View.GONE);
        }
        if (deviceInfoBean.getShowSound().equals("1")) {
            rlVoice.setVisibility(View.VISIBLE);
            if (deviceInfoBean.getSoundLeadStatus().equals("1")) {
                cb_vocie.setChecked(true);
            } else {
                cb_vocie.setChecked(false);
            }
        } else {
            rlVoice.setVisibility(View.GONE);
        }
        // Flip status "1" shows the camera as mounted down; any other value shows it as up.
        if (deviceInfoBean.getFlipStat().equals("1")) {
            tv_orientation.setText(R.string.camera_down);
        } else {
            tv_orientation.setText(R.string.camera_up);
        }

        if (deviceInfoBean.getShowAlarm().equals("1")) {
            rlAlarm.setVisibility(View.VISIBLE);
            String alarmStatus = deviceInfoBean.getAlarmStatus();
            String alarmStartTime = deviceInfoBean.getAlarmStartTime();
            String alarmEndTime = deviceInfoBean.getAlarmEndTime();
            initAlarmTime(alarmStatus, alarmStartTime, alarmEndTime);
        } else {
            rlAlarm.setVisibility(View.GONE);
        }

        if (deviceInfoBean.getShowLocalStore().equals("1")) {
            rlVideo.setVisibility(View.VISIBLE);
            // Storage status "0" means off. Otherwise definition 1, 2 and 3 map to smooth, SD and
            // HD, and any other value leaves the text as it was.
            if (deviceInfoBean.getStoreStatus().equals("0")) {
                tv_video.setText(R.string.camera_not_open);
            } else {
                if (deviceInfoBean.getDefinition().equals("1")) {
                    tv_video.setText(R.string.camera_open_smooth);
                } else if (deviceInfoBean.getDefinition().equals("2")) {
                    tv_video.setText(R.string.camera_open_sd);
                } else if (deviceInfoBean.getDefinition().equals("3")) {
                    tv_video.setText(R.string.camera_open_hd);
                }
            }
        } else {
            rlVideo.setVisibility(View.GONE);
        }
        // Lock status "1", "0" and "-1" each have their own text; any other value leaves the text
        // unchanged.
        if (deviceInfoBean.getLock().equals("1")) {
            tv_lock.setText(R.string.camera_lock_open);
        } else if (deviceInfoBean.getLock().equals("0")) {
            tv_lock.setText(R.string.camera_lock_not_open);
        } else if (deviceInfoBean.getLock().equals("-1")) {
            tv_lock.setText(R.string.camera_none);
        }
        if (deviceInfoBean.getShowOffLineModel().equals("1")) {
            rlWordMode.setVisibility(View.VISIBLE);
            // Offline model status "0" shows Wi-Fi mode, and any other value shows the non-Wi-Fi
            // mode.
            if (deviceInfoBean.getOfflineModelStatus().equals("0")) {
                tv_wordMode.setText(R.string.camera_wifi_mode);
            } else {
                tv_wordMode.setText(R.string.camera_not_wifi_mode);
            }
        } else {
            rlWordMode.setVisibility(View.GONE);
        }

        // Attached only after the states above are set, so the initial setChecked calls on the
        // first pass do not send requests.
        cb_led.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setLedStatus(isChecked);

            }
        });
        cb_vocie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setVoiceStatus(isChecked);

            }
        });

        // This show check must come before the init check below. Otherwise it could make the
        // orientation row visible again after an uninitialised device has hidden it.
        if (deviceInfoBean.getShowFlipStat().equals("1")) {
            rlOrientation.setVisibility(View.VISIBLE);
        } else {
            rlOrientation.setVisibility(View.GONE);
        }

        // An uninitialised device (init 0) hides orientation, lock and account, whatever their
        // show flags say.
        if(deviceInfoBean.getInit()==0){
            rlOrientation.setVisibility(View.GONE);
            rlLock.setVisibility(View.GONE);
            rlAccount.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the LED on or off command for this camera and opens a progress dialog labelled, for
     * example, "On LED…". The request values come from UserInfoBean and SpUtil, not from the
     * fields cached at launch. The reply is handled in requestSuccess, which reads the checkbox
     * rather than this argument to decide the stored status.
     */
    private void setLedStatus(boolean isChecked) {
        String umac = UserInfoBean.getInstance().getUMac();
        String token = SpUtil.getShareData("token");
        String mac = UserInfoBean
                .getInstance().getMacAddress();
        String uid = UserInfoBean.getInstance().getUserID();
        String sid = deviceInfoBean.getSid();

        Map<String, String> map = new HashMap<String, String>();
        map.put("mac", mac);
        map.put("uid", uid);
        map.put("umac", umac);
        map.put("sid", sid);
        if (isChecked) {
            map.put("status", "on");
            CustomProgress.openprogress(mContext, getString(R.string.on) + " " + getString(R.string.camera_led)+"…");

        } else {
            map.put("status", "off");
            CustomProgress.openprogress(mContext, getString(R.string.off) + " " + getString(R.string.camera_led)+"…");

        }
        map.put("token", token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setLed, this);
    }

    /**
     * Same flow as setLedStatus, but for the voice setting on its own path. requestSuccess updates
     * or rolls back cb_vocie.
     */
    private void setVoiceStatus(boolean isChecked) {
        String umac = UserInfoBean.getInstance().getUMac();
        String token = SpUtil.getShareData("token");
        String mac = UserInfoBean
                .getInstance().getMacAddress();
        String uid = UserInfoBean.getInstance().getUserID();
        String sid = deviceInfoBean.getSid();

        Map<String, String> map = new HashMap<String, String>();
        map.put("mac", mac);
        map.put("uid", uid);
        map.put("umac", umac);
        map.put("sid", sid);
        if (isChecked) {
            map.put("status", "on");
            CustomProgress.openprogress(mContext, getString(R.string.on) + " " + getString(R.string.camera_voice)+"…");

        } else {
            map.put("status", "off");
            CustomProgress.openprogress(mContext, getString(R.string.off) + " " + getString(R.string.camera_voice)+"…");

        }
        map.put("token", token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setVoice, this);
    }

    /**
     * Shows the alarm window as hours, for example start "7" and end "18" display as
     * "07:00~18:00". A null or empty time counts as 0. If parsing the start time throws, the end
     * time is not parsed and stays 0. The all-day text is chosen by comparing the raw strings, so
     * "8" and "08" are treated as different. A null or empty status leaves the text as it was.
     */
    private void initAlarmTime(String alarmStatus, String alarmStartTime, String alarmEndTime) {
        int startTime = 0;
        int endTime = 0;
        try {
            if (alarmStartTime != null && (!alarmStartTime.equals(""))) {
                startTime = Integer.parseInt(alarmStartTime);
            }
            if (alarmEndTime != null && (!alarmEndTime.equals(""))) {
                endTime = Integer.parseInt(alarmEndTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pads single-digit hours with a leading zero, for example 5 becomes "05" and 12 stays
        // "12".
        String start = (startTime < 10 ? ("0" + startTime) : startTime) + "";
        String end = (endTime < 10 ? ("0" + endTime) : endTime) + "";
        if (alarmStatus != null && (!alarmStatus.equals(""))) {
            if (alarmStatus.equals("0")) {
                tv_alarm.setText(R.string.camera_not_open);
            } else {
                if (alarmStartTime.equals(alarmEndTime)) {
                    tv_alarm.setText(R.string.alarm_all_day);
                } else {
                    tv_alarm.setText(start + ":00" + "~" + end + ":00");
                }
            }
        }

    }

    /**
     * Each branch compares the clicked view by identity. The branches are separate ifs, but any
     * one view matches at most one of them.
     */
    @Override
    public void onClick(View view) {
        if (view == imgbtnBack) {
            onBackPressed();
        }
        // Every sub-screen opened for result uses request code 0. onActivityResult ignores the
        // code and treats every RESULT_OK reply the same way.
        if (view == rlCamera) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            readyGoForResult(CameraInfoActivity.class, 0, bundle);
        }
        if (view == rlOrientation) {

            // The dialog receives the current flip status and the model picture. Its confirm
            // button sends the chosen status with the cached ids, and on OK requestSuccess toggles
            // the stored status instead of reading the chosen one.
            MyDialog.dialogFlipstat(mContext, deviceInfoBean.getFlipStat(), res_camera_img_id, getString(R.string.ok), new MyDialog.DialogFlipstatListener() {

                @Override
                public void rightOnclick(int status) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("mac", mac);
                    map.put("sid", sid);
                    map.put("uid", uid);
                    map.put("status", status + "");
                    map.put("umac", umac);
                    map.put("token", token);
                    CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                    HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setFlip, CameraSettingsActivity.this);

                }

                @Override
                public void dismiss() {

                }

            });

        }
        if (view == rlAlarm) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            readyGoForResult(AlarmSetActivity.class, 0, bundle);
        }
        if (view == rlVideo) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            readyGoForResult(VideoSetActivity.class, 0, bundle);
        }
        if (view == rlLock) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            readyGoForResult(LockSetupActivity.class, 0, bundle);
        }
        if (view == rlAccount) {
            // Asks for the login password before listing the users bound to this camera. The input
            // is trimmed, MD5-hashed and compared with the stored "user_pass". On a match the
            // dialog is closed and page 1, with up to 50 entries, is requested. On a mismatch a
            // toast is shown and the dialog is not dismissed here.
            MyDialog.dialog2BtnEdit(mContext, getString(R.string.dev_info_input_login_pass, uid), getString(R.string.login_pass_hint), "",
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.cancel),
                    getString(R.string.ok), new MyDialog.Dialog2EditListener() {

                        @Override
                        public void rightOnclick(EditText edit, final Dialog mDialog) {
                            String l_pass = SpUtil.getShareData("user_pass");//本地密码
                            String pass = edit.getText().toString().trim();
                            pass = MD5Util.md5(pass);
                            if (l_pass.equals(pass)) {
                                mDialog.dismiss();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("sid", sid);
                                map.put("uid", uid);
                                map.put("mac", mac);
                                map.put("page", "1");
                                map.put("size", "50");
                                map.put("token", token);
                                CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.bindUserList, CameraSettingsActivity.this);
                            } else {
                                ToastAlone.showBigToast((Activity) mContext, R.string.login_psd_error);
                            }
                        }

                        @Override
                        public void dismiss() {

                        }

                        @Override
                        public void leftOnclick() {

                        }
                    });
        }
        if (view == rlChangeWifi) {
            // type comes from the model chain in initViewsAndEvents. This screen is opened without
            // a result, so onActivityResult is not involved.
            BaseAppManager.getInstance().clear();
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            readyGo(InputWifiInfoActivity.class, bundle);
        }
        if (view == rlWordMode) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            readyGoForResult(WorkModeActivity.class, 0, bundle);
        }
        // Uses the same password check as the account row. The delete request also carries the
        // hashed password as "psd".
        if (view == btn_delete) {
            MyDialog.dialog2BtnEdit(mContext, getString(R.string.dev_info_input_login_pass, uid), getString(R.string.login_pass_hint), "",
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, getString(R.string.cancel),
                    getString(R.string.ok), new MyDialog.Dialog2EditListener() {

                        @Override
                        public void rightOnclick(EditText edit, final Dialog mDialog) {
                            String l_pass = SpUtil.getShareData("user_pass");//本地密码
                            String pass = edit.getText().toString().trim();
                            pass = MD5Util.md5(pass);
                            if (l_pass.equals(pass)) {
                                mDialog.dismiss();
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("uid", uid);
                                map.put("sid", sid);
                                map.put("psd", pass);
                                map.put("token", token);
                                CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.deleteDev, CameraSettingsActivity.this);
                            } else {
                                ToastAlone.showBigToast((Activity) mContext, R.string.login_psd_error);
                            }
                        }

                        @Override
                        public void dismiss() {

                        }

                        @Override
                        public void leftOnclick() {

                        }
                    });
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    /**
     * Always returns RESULT_OK with the current record and index, so the caller receives the LED,
     * voice and flip changes made here. The missing "delete" flag is what separates this result
     * from a deletion.
     */
    @Override
    public void onBackPressed() {
        int RESULT = RESULT_OK;
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera", deviceInfoBean);
        bundle.putInt("index", index);
        setResult(RESULT, getIntent().putExtras(bundle));
        finish();
    }

    @Override
    public void requestSuccess(String url, String json, String status, int position) {
        CustomProgress.closeprogress();
        if (url.equals(HttpConstants.Paths.setLed)) {
            if (status.equals("OK")) {
                // The checkbox already holds the user's change, so its state becomes the stored
                // status.
                if (cb_led.isChecked()) {
                    deviceInfoBean.setLedStatus("1");
                } else {
                    deviceInfoBean.setLedStatus("0");
                }
            }else if(status.equals("OFFLINE")||status.trim().equalsIgnoreCase("NODEV")||status.equals("ERROR")){
                // Rolls back the user's toggle. The listener is removed first so that setChecked
                // does not send another request, and then it is put back. Any status other than OK
                // and these three leaves both the checkbox and the record as they are.
                cb_led.setOnCheckedChangeListener(null);
                if(cb_led.isChecked()){
                    cb_led.setChecked(false);
                }else{
                    cb_led.setChecked(true);
                }
                cb_led.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setLedStatus(isChecked);

                    }
                });
            }
        } else if (url.equals(HttpConstants.Paths.setVoice)) {
            if (status.equals("OK")) {
                if (cb_vocie.isChecked()) {
                    deviceInfoBean.setSoundLeadStatus("1");
                } else {
                    deviceInfoBean.setSoundLeadStatus("0");
                }
            }else if(status.equals("OFFLINE")||status.trim().equalsIgnoreCase("NODEV")||status.equals("ERROR")){
                cb_vocie.setOnCheckedChangeListener(null);
                if(cb_vocie.isChecked()){
                    cb_vocie.setChecked(false);
                }else{
                    cb_vocie.setChecked(true);
                }
                cb_vocie.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        setVoiceStatus(isChecked);

                    }
                });
            }
        } else if (url.equals(HttpConstants.Paths.setFlip)) {
            if (status.equals("OK")) {
                // Toggles the stored value: "0" becomes "1", and any other value becomes "0".
                if (deviceInfoBean.getFlipStat().equals("0"))
                    deviceInfoBean.setFlipStat("1");
                else deviceInfoBean.setFlipStat("0");
                if (deviceInfoBean.getFlipStat().equals("1")) {
                    tv_orientation.setText(R.string.camera_down);
                } else {
                    tv_orientation.setText(R.string.camera_up);
                }
            }
        } else if (url.equals(HttpConstants.Paths.bindUserList)) {
            // The JSON is parsed and the account screen is opened whatever the status is.
            SolrinorJsonBean solrinorJsonBean = JSON.parseObject(json, SolrinorJsonBean.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", solrinorJsonBean);
            bundle.putString("sid", sid);
            bundle.putString("name", devName);
            readyGo(UserAccountActivity.class, bundle);
        } else if (HttpConstants.Paths.deleteDev.equals(url)) {
            // NODEV is handled like OK, so the caller also drops the entry when the server no
            // longer has the device. The result carries delete=true.
            if (status.equals("OK") || status.trim().equalsIgnoreCase("NODEV")) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("camera", deviceInfoBean);
                bundle.putInt("index", index);
                bundle.putBoolean("delete", true);
                setResult(RESULT_OK, getIntent().putExtras(bundle));
                finish();
                return;
            }

        }
        if (status.equals("OFFLINE")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_offline));
        } else if (status.equals("ERROR")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
        } else if (status.trim().equalsIgnoreCase("NODEV")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_nodev));
        } else if (status.trim().equalsIgnoreCase("ERRORPSD")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.login_psd_error));
        }
    }

    // 接收Activity结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any RESULT_OK reply must carry a "camera" DeviceInfoBean. It replaces the record,
            // and the whole page is redrawn through initViewsAndEvents.
            deviceInfoBean = (DeviceInfoBean) data.getExtras().getSerializable("camera");
            initViewsAndEvents();

        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        // "" + msg turns a null message into the text "null". Unlike the status branches in
        // requestSuccess, this path leaves the LED and voice checkboxes as the user set them.
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }
}
