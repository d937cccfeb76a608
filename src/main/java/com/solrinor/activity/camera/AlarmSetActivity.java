/*
 * Shows and edits one camera's alarm settings: the alarm switch, the alarm sound switch, the
 * notification ringtone, the alarm grade and the daily active hours. The device state arrives as a
 * serialized DeviceInfoBean in the extras. Each server-side change is sent through
 * HttpRequestHelper with this activity as listener, and the bean and labels are updated only when
 * requestSuccess sees status "OK" for that path. Values picked in dialogs are parked in fields
 * until their response arrives. The ringtone choice is stored only in shared preferences per user.
 * On back the possibly updated bean is handed to the caller under "camera".
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:报警设置
 */
public class AlarmSetActivity extends BaseActivity implements RequestListener {
	/**
	 * Passed to every request as its tag, so all calls from this screen share one tag.
	 */
	private final String TAG = AlarmSetActivity.class.getSimpleName();// 设置请求标签
    @Bind(R.id.cb_alarm)
    CheckBox cb_alarm;//报警开关
    @Bind(R.id.cb_alarmVoice)
    CheckBox cb_alarmVoice;//报警提示音开关
    /**
     * Shown and hidden together with the other setting rows, following the alarm switch.
     */
    @Bind(R.id.rlAlarmVicoe)
    View rlAlarmVicoe;
    @Bind(R.id.rlAlarmRing)
    View rlAlarmRing;//报警铃声
    @Bind(R.id.tv_AlarmRing)
    TextView tv_AlarmRing;


    @Bind(R.id.rlAlarmGrade)
    View rlAlarmGrade;//报警等级
    @Bind(R.id.tv_AlarmGrade)
    TextView tv_AlarmGrade;
    @Bind(R.id.rlAlarmTime)
    View rlAlarmTime;//生效时间
    @Bind(R.id.tv_AlarmTime)
    TextView tv_AlarmTime;


    /**
     * Holds the device's current settings; it is changed only after a successful response and is
     * returned to the caller on back.
     */
    private DeviceInfoBean deviceInfoBean;

    private String sid;// 设备序列号
    private String mac;
    private String umac;
    private String uid;     // 用户 ID
    private String token;   // 令牌
    /**
     * The start and end hours picked in the time dialog, kept until the setAlarmTime response
     * confirms them.
     */
    private int newAlarmStartTime;
    private int newAlarmEndTime;
    /**
     * The grade picked in the dialog, kept until the setAlarmGrade response confirms it.
     */
    private int select_alarm_grade;//报警等级
    private String type;//设备类型






    /**
     * Expects a DeviceInfoBean under "camera" and an optional "type" string. The user and token
     * values are read once here and reused in every request map.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
        type = extras.getString("type");
        sid = deviceInfoBean.getSid();
        mac=BaseApplication.getInstance().getMac();
        uid= BaseApplication.getInstance().getUserId_2();
        umac=BaseApplication.getInstance().getUMac();
        token=BaseApplication.getInstance().getToken();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_alarm_set;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.camera_alarm);
        rlAlarmRing.setOnClickListener(this);
        rlAlarmGrade.setOnClickListener(this);
        rlAlarmTime.setOnClickListener(this);

        // An alarm status of "0" hides every setting row; any other value shows them all.
        if (deviceInfoBean.getAlarmStatus().equals("0")){
            cb_alarm.setChecked(false);
            rlAlarmVicoe.setVisibility(View.GONE);
            rlAlarmRing.setVisibility(View.GONE);
            rlAlarmGrade.setVisibility(View.GONE);
            rlAlarmTime.setVisibility(View.GONE);
        }else{
            cb_alarm.setChecked(true);
            rlAlarmVicoe.setVisibility(View.VISIBLE);
            rlAlarmRing.setVisibility(View.VISIBLE);
            rlAlarmGrade.setVisibility(View.VISIBLE);
            rlAlarmTime.setVisibility(View.VISIBLE);
        }
        if (type!=null&&type.equals("g")){// "g" 类型设备不显示报警铃声
            rlAlarmRing.setVisibility(View.GONE);
        }

        // This runs before the two checkbox listeners are attached below, so setting the initial
        // checked states here sends no requests.
        initAlarmStatus();

        // Toggling the switch sends setAlarm with status on or off. The checkbox keeps its new
        // state whatever the reply is, but the rows and the bean change only on an "OK" response.
        cb_alarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("mac", mac);
                map.put("uid", uid);
                map.put("umac", umac);
                map.put("sid", sid);
                if (isChecked) {
                    map.put("status", "on");
                    CustomProgress.openprogress(mContext, getString(R.string.on)+" "+getString(R.string.camera_alarm)+"…");
                }else{
                    map.put("status", "off");
                    CustomProgress.openprogress(mContext, getString(R.string.off)+" "+getString(R.string.camera_alarm)+"…");
                }
                map.put("token",token);
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG,map, HttpConstants.Paths.setAlarm, AlarmSetActivity.this);
            }
        });
        // Works the same way for the alarm sound, using the setAlarmSound path; only the bean's
        // sound status changes on "OK".
        cb_alarmVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("mac", mac);
                map.put("uid", uid);
                map.put("umac", umac);
                map.put("sid", sid);
                if (isChecked) {
                    map.put("status", "on");
                    CustomProgress.openprogress(mContext, getString(R.string.on)+" "+getString(R.string.alarm_sound)+"…");
                }else{
                    map.put("status", "off");
                    CustomProgress.openprogress(mContext, getString(R.string.off)+" "+getString(R.string.alarm_sound)+"…");
                }
                map.put("token",token);
                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG,map, HttpConstants.Paths.setAlarmSound, AlarmSetActivity.this);
            }
        });
        // The saved ringtone URI is kept per user; when none is saved, the title of the system
        // default notification sound is shown instead. Both branches replace ringPath with the
        // display title.
        String ringPath=SpUtil.getShareData(ConfigInfo.pushNotificationRingPath+ UserInfoBean.getInstance().getUserID());
        if (ringPath==null||ringPath.equals("")){
            Uri notification=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r=RingtoneManager.getRingtone(mContext, notification);
            ringPath=r.getTitle(mContext);
            tv_AlarmRing.setText(ringPath);
        }else{
            Uri notification=Uri.parse(ringPath);
            Ringtone r=RingtoneManager.getRingtone(mContext, notification);
            ringPath=r.getTitle(mContext);
            tv_AlarmRing.setText(ringPath);
        }
        initAlarmTime();
    }

    /**
     * A null or "0" sound status shows the sound switch off. The grade row is hidden unless the
     * show-grade flag is non-null and not "0". Grades "1" to "3" pick a label; any other grade
     * leaves the label text unchanged.
     */
    private void initAlarmStatus() {
        if (deviceInfoBean.getAlarmSoundStatus()==null||deviceInfoBean.getAlarmSoundStatus().equals("0")){
            cb_alarmVoice.setChecked(false);
        }else{
            cb_alarmVoice.setChecked(true);
        }
        if(deviceInfoBean.getShowAlarmGrade()==null||deviceInfoBean.getShowAlarmGrade().equals("0")){// 不显示报警等级
            rlAlarmGrade.setVisibility(View.GONE);
        }else{
            if (deviceInfoBean.getAlarmGrade().equals("1")) {
                tv_AlarmGrade.setText(R.string.alarm_grade_01);
            } else if (deviceInfoBean.getAlarmGrade().equals("2")) {
                tv_AlarmGrade.setText(R.string.alarm_grade_02);
            } else if (deviceInfoBean.getAlarmGrade().equals("3")) {
                tv_AlarmGrade.setText(R.string.alarm_grade_03);
            }
        }
    }

    /**
     * Hours are parsed from the bean's strings and padded below 10: start 8 and end 20 give
     * "08:00~20:00". Equal hours, such as 0 and 0, are shown as all day.
     */
    private void initAlarmTime() {
        String start, end;
        int oldStartTime=Integer.parseInt(deviceInfoBean.getAlarmStartTime());
        int oldEndTime=Integer.parseInt(deviceInfoBean.getAlarmEndTime());

        start = (oldStartTime<10 ? ("0"+oldStartTime) : (oldStartTime))+"";
        end = (oldEndTime<10 ? ("0"+oldEndTime) : (oldEndTime))+"";
        if (end.equals(start)) {
            tv_AlarmTime.setText(R.string.alarm_all_day);
        }else{
            tv_AlarmTime.setText(start + ":00~" +end  + ":00");
        }
    }

    /**
     * Each branch is checked independently against the clicked view; the ringtone, grade and time
     * rows are the clicks registered in this class.
     */
    @Override
    public void onClick(View view) {
        if (view==rlAlarmRing){
            // Opens the system ringtone picker for notification sounds with request code 0. It
            // offers the default entry but not silent, and its result is handled in
            // onActivityResult.
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,R.string.alarm_sound_phone);
            startActivityForResult(intent, 0);
        }
        if (view==rlAlarmGrade){
            // The dialog starts on the bean's current grade. The chosen value is sent as the
            // status parameter and stored in select_alarm_grade, so requestSuccess can apply it.
            MyDialog.dialogAlarmGrade(mContext, deviceInfoBean.getAlarmGrade(), getString(R.string.ok), new MyDialog.DialogFlipstatListener() {
                @Override
                public void rightOnclick(int status) {
                    select_alarm_grade=status;
                    // 设置Map参数
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("uid", uid);
                    map.put("mac", mac);
                    map.put("sid", sid);
                    map.put("status", status+"");
                    map.put("umac", umac);
                    map.put("token", token);
                    CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                    /** 发送设置设备报警等级请求 */
                    HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG,
                            map, HttpConstants.Paths.setAlarmGrade, AlarmSetActivity.this);
                }
                @Override
                public void dismiss() {

                }
            });
        }
        if (view==rlAlarmTime){
            // The dialog opens on the bean's hours; since the bean is updated after each
            // successful change, reopening shows the last confirmed range.
            int startTime=Integer.parseInt(deviceInfoBean.getAlarmStartTime());
            int endTime=Integer.parseInt(deviceInfoBean.getAlarmEndTime());
            MyDialog.dialogAlarmTime(mContext,startTime,endTime, getString(R.string.ok), new MyDialog.DialogAlarmTimeListener() {
                @Override
                public void rightOnclick(int startTime,int endTime) {

                    // Kept in fields because the success callback receives only the status, not
                    // the hours that were sent.
                    newAlarmStartTime=startTime;
                    newAlarmEndTime=endTime;
                    // 设置Map参数
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("uid", uid);
                    map.put("mac", mac);
                    map.put("umac", umac);
                    map.put("sid", sid);
                    map.put("start", startTime+"");
                    map.put("end", endTime+"");
                    map.put("token",token);
                    CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                    /** 发送设置报警生效时间请求 */
                    HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG,
                            map, HttpConstants.Paths.setAlarmTime, AlarmSetActivity.this);
                }

                @Override
                public void dismiss() {

                }
            });
        }

        // Routing back through onBackPressed makes the header button also return the updated bean.
        if (view == imgbtnBack) {
            onBackPressed();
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
     * Any RESULT_OK result is treated as a ringtone pick, since the request code is not checked.
     * The picked URI is saved as a string under the per-user key, and its title is shown.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            SpUtil.putShareData(ConfigInfo.pushNotificationRingPath+BaseApplication.getInstance().getUserId_2(),""+uri);
            Ringtone r = RingtoneManager.getRingtone(mContext, uri);
            String name = r.getTitle(mContext);
            tv_AlarmRing.setText(name);
        }
    }

    /**
     * Always reports RESULT_OK with the bean attached to this activity's own intent, then finishes
     * without calling the superclass.
     */
    @Override
    public void onBackPressed() {// 按返回键
        int RESULT=Activity.RESULT_OK;
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera", deviceInfoBean);
       setResult(RESULT, getIntent().putExtras(bundle));
        finish();
    }
    /**
     * The progress dialog is closed first for every response. The url then selects which setting
     * to apply, and only an "OK" status changes the bean or the labels.
     */
    @Override
    public void requestSuccess(String url, String json, String status,int position) {

        CustomProgress.closeprogress();
        if (url.equals(HttpConstants.Paths.setAlarm)) {
            if (status.equals("OK")) {
                // The checkbox state is read when the response arrives, which is the state the
                // user set when the request was sent.
                if (cb_alarm.isChecked()){
                    rlAlarmVicoe.setVisibility(View.VISIBLE);
                    rlAlarmRing.setVisibility(View.VISIBLE);
                    rlAlarmGrade.setVisibility(View.VISIBLE);
                    rlAlarmTime.setVisibility(View.VISIBLE);
                    deviceInfoBean.setAlarmStatus("1");
                    // After the alarm is turned back on, the sound switch and grade row are
                    // refreshed from the bean, since the show-all step above makes the grade row
                    // visible unconditionally.
                    initAlarmStatus();
                }else{
                    rlAlarmVicoe.setVisibility(View.GONE);
                    rlAlarmRing.setVisibility(View.GONE);
                    rlAlarmGrade.setVisibility(View.GONE);
                    rlAlarmTime.setVisibility(View.GONE);
                    deviceInfoBean.setAlarmStatus("0");
                }
            }
        } else if (url.equals(HttpConstants.Paths.setAlarmSound)) {
            if (status.equals("OK")) {
                if (cb_alarmVoice.isChecked()){
                    deviceInfoBean.setAlarmSoundStatus("1");
                }else{
                    deviceInfoBean.setAlarmSoundStatus("0");
                }
            }
        } else if (url.equals(HttpConstants.Paths.setAlarmGrade)) {
            if (status.equals("OK")) {
                // Stored as a string so the same "1" to "3" label mapping used by initAlarmStatus
                // applies.
                deviceInfoBean.setAlarmGrade(""+select_alarm_grade);
                if (deviceInfoBean.getAlarmGrade().equals("1")) {
                    tv_AlarmGrade.setText(R.string.alarm_grade_01);
                } else if (deviceInfoBean.getAlarmGrade().equals("2")) {
                    tv_AlarmGrade.setText(R.string.alarm_grade_02);
                } else if (deviceInfoBean.getAlarmGrade().equals("3")) {
                    tv_AlarmGrade.setText(R.string.alarm_grade_03);
                }
            }
        } else if (url.equals(HttpConstants.Paths.setAlarmTime)) {
            if (status.equals("OK")) {
                deviceInfoBean.setAlarmStartTime(newAlarmStartTime+"");
                deviceInfoBean.setAlarmEndTime(newAlarmEndTime+"");
                // Unlike initAlarmTime, the hours here are not zero-padded: 8 and 20 give
                // "8:00~20:00".
                if (newAlarmStartTime==newAlarmEndTime){
                    tv_AlarmTime.setText(R.string.alarm_all_day);
                }else{
                    tv_AlarmTime.setText(newAlarmStartTime + ":00~" +newAlarmEndTime  + ":00");
                }

            }
        }
        // These status checks run after the url branch for every path, so any request can report
        // offline, error or no device. The no-device check trims and ignores case, while the
        // others match exactly.
        if (status.equals("OFFLINE")) {// 设备离线
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_offline));
        } else if (status.equals("ERROR")) {// 请求网络获取数据错误
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
        } else if (status.trim().equalsIgnoreCase("NODEV")) {// 无此设备
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_nodev));
        }
    }

    /**
     * Closes the progress dialog and shows the failure message; the bean and the controls are left
     * as they are.
     */
    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, msg+"");
    }
}
