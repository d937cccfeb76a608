/*
 * Shows a device's details from the DeviceInfoBean passed in the "camera" extra. The user can copy
 * the IP, MAC and Wi-Fi name, and can edit the name and remark unless getInit is 0.
 * initViewsAndEvents fills the labels and the SD-card usage bar, then wires the row clicks. A
 * confirmed edit stores its text in ed_text, opens a wait dialog and sends an HTTP request with
 * this activity as listener. requestSuccess or requestFail closes the dialog, an OK reply copies
 * ed_text into the bean, and onBackPressed returns the bean as the result.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息
 */
public class CameraInfoActivity extends BaseActivity implements RequestListener {

    private final String TAG = CameraInfoActivity.class.getSimpleName();

    @Bind(R.id.rlName)
    View rlName;
    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.imgNmaeRight)
    ImageView imgNmaeRight;
    @Bind(R.id.imgRemarkRight)
    ImageView imgRemarkRight;
    @Bind(R.id.rlRemark)
    View rlRemark;
    @Bind(R.id.rlIP)
    View rlIP;
    @Bind(R.id.rlMac)
    View rlMac;
    @Bind(R.id.tv_remark)
    TextView tv_remark;
    @Bind(R.id.tv_ip)
    TextView tv_ip;
    @Bind(R.id.tv_mac)
    TextView tv_mac;
    @Bind(R.id.rlWifi)
    View rlWifi;
    @Bind(R.id.tv_wifi)
    TextView tv_wifi;
    @Bind(R.id.tv_version)
    TextView tv_version;
    @Bind(R.id.tv_sdStatus)
    TextView tv_sdStatus;

    @Bind(R.id.progress)
    ProgressBar progress;

    /**
     * These session values come from BaseApplication and are sent with each edit request. mac is
     * the request's mac parameter, while camreaMac is the device address shown on screen.
     */
    private String token;
    private String uid;
    private String mac;
    private String sid;
    private DeviceInfoBean deviceInfoBean;
    /**
     * ed_text keeps the last confirmed dialog input so requestSuccess can apply it once the server
     * replies.
     */
    private String name, remark, version, ip, camreaMac, wifi_name, ed_text,sdcardStatus,sdcardTotal,sdcardAvailable;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // This is the same "camera" key that onBackPressed uses to hand the bean back.
        deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_camera_info;
    }

    @Override
    protected View getLoadingTargetView(){
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.camera_info);
        uid = BaseApplication.getInstance().getUserId_2();
        mac = BaseApplication.getInstance().getMac();
        token = BaseApplication.getInstance().getToken();
        sid = deviceInfoBean.getSid();
        name = deviceInfoBean.getName();
        remark = deviceInfoBean.getRemark();
        version = deviceInfoBean.getVersion();
        ip = deviceInfoBean.getInnerIP();
        camreaMac = deviceInfoBean.getMacAddress();
        wifi_name = deviceInfoBean.getWifiName();
        sdcardStatus = deviceInfoBean.getSdcardStatus();
        sdcardTotal = deviceInfoBean.getSdcardTotal();
        sdcardAvailable = deviceInfoBean.getSdcardAvailable();

        tv_name.setText(name);
        tv_remark.setText(remark);
        tv_ip.setText(ip);
        tv_mac.setText(camreaMac);
        tv_wifi.setText(wifi_name);
        tv_version.setText(version);

        // Only "1" shows the usage bar and sizes. "0" shows the empty-card text, and any other
        // value, null included, shows the unknown text with the bar hidden.
        if(sdcardStatus!=null && sdcardStatus.equals("1")) {

            if(sdcardTotal != null){
                // Float.parseFloat throws NumberFormatException on non-numeric text. A null value
                // leaves the field at its initial 0.
                sdTotalFloat = Float.parseFloat(sdcardTotal);
            }
            if(sdcardAvailable !=null) {
                sdAvailabelFloat = Float.parseFloat(sdcardAvailable);
            }
            Log.i(TAG,"sdTotalFloat->"+sdTotalFloat);
            String available = ByteConversionGB(sdAvailabelFloat);
            String total = ByteConversionGB(sdTotalFloat);
            // Gives the used share as a percentage. For example, a total of 10737418240 with
            // 2684354560 available gives 8053063680 / 10737418240 = 0.75, so pro is 75. If the
            // total stays 0, the float division yields NaN or an infinity instead of throwing, and
            // NaN casts to 0.
            int pro = (int) (((sdTotalFloat-sdAvailabelFloat)/sdTotalFloat)*100);

            progress.setVisibility(View.VISIBLE);
            progress.setProgress(pro);

            tv_sdStatus.setText(getString(R.string.dev_info_sd_status_size,available,total));
        }else if(sdcardStatus!=null&&sdcardStatus.equals("0")){
            tv_sdStatus.setText(R.string.dev_info_sd_status_empty);
            progress.setVisibility(View.GONE);
        }else {
            tv_sdStatus.setText(R.string.dev_info_sd_status_unknow);
            progress.setVisibility(View.GONE);
        }

        rlName.setOnClickListener(this);
        rlRemark.setOnClickListener(this);
        rlIP.setOnClickListener(this);
        rlMac.setOnClickListener(this);
        rlWifi.setOnClickListener(this);
        // The IP, MAC and Wi-Fi rows stay clickable either way, since they only offer copying.
        if (deviceInfoBean.getInit() == 0) {    //控制编辑权限
            rlName.setEnabled(false);
            rlRemark.setEnabled(false);
            imgNmaeRight.setVisibility(View.INVISIBLE);
            imgRemarkRight.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {}

    @Override
    public void onClick(View v) {
        if (v == rlName) {
            MyDialog.dialog2BtnEdit(mContext, getString(R.string.camera_name), getString(R.string.edit_devinfo_input_new_name),
                    deviceInfoBean.getName(), getString(R.string.cancel), getString(R.string.ok),
                    new MyDialog.Dialog2EditListener() {
                @Override
                public void leftOnclick() {
                }

                @Override
                public void rightOnclick(EditText editText, Dialog dialog) {
                    ed_text = editText.getText().toString().trim();
                    // Empty or unchanged input sends no request. The comparison is against name as
                    // loaded in initViewsAndEvents.
                    if (ed_text.equals("") || ed_text.equals(name)) {
                        return;
                    } else {
                        //修改设备名称
                        Map<String, String> map = new HashMap<>();
                        map.put("sid", sid);
                        map.put("uid", uid);
                        map.put("name", ed_text);
                        map.put("mac", mac);
                        map.put("token", token);
                        // The wait dialog opened here closes only in requestSuccess or
                        // requestFail.
                        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                        // The reply arrives in requestSuccess with url devName, which tells it
                        // apart from a remark update.
                        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.devName, CameraInfoActivity.this);
                    }
                }

                @Override
                public void dismiss() {
                }
            });
        }
        if (v == rlRemark) {
            MyDialog.dialog2BtnEdit(mContext, getString(R.string.camera_remark), "", remark,
                    getString(R.string.cancel), getString(R.string.ok), new MyDialog.Dialog2EditListener() {
                        @Override
                        public void leftOnclick() {
                        }

                        @Override
                        public void rightOnclick(EditText editText, Dialog dialog) {
                            ed_text = editText.getText().toString().trim();
                            // Same guard as the name edit: an empty or unchanged remark sends
                            // nothing.
                            if (ed_text.equals("") || ed_text.equals(remark)) {
                                return;
                            } else {
                                //修改设备备注
                                Map<String, String> map = new HashMap<>();
                                map.put("sid", sid);
                                map.put("uid", uid);
                                map.put("remark", ed_text);
                                map.put("mac", mac);
                                map.put("token", token);
                                CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.devRemark, CameraInfoActivity.this);
                            }
                        }

                        @Override
                        public void dismiss() {
                        }
                    });
        }
        if (v == imgbtnBack) {
            // Routes through onBackPressed so the bean is returned as the result, not just
            // dropped.
            onBackPressed();
        }
        if (v == rlIP) {
            MyDialog.dialog2Btn(mContext, ip, getString(R.string.cancel), getString(R.string.copy), new MyDialog.Dialog2Listener() {
                @Override
                public void leftOnclick() {
                }

                @Override
                public void rightOnclick() {
                    // The dialog shows the value as its message; the copy button puts it on the
                    // clipboard as plain text.
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(ip);
                }

                @Override
                public void dismiss() {
                }
            });
        }
        if (v == rlMac) {
            MyDialog.dialog2Btn(mContext, camreaMac, getString(R.string.cancel), getString(R.string.copy), new MyDialog.Dialog2Listener() {
                @Override
                public void leftOnclick() {
                }

                @Override
                public void rightOnclick() {
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(camreaMac);
                }

                @Override
                public void dismiss() {
                }
            });
        }
        if (v == rlWifi) {
            MyDialog.dialog2Btn(mContext, wifi_name, getString(R.string.cancel), getString(R.string.copy), new MyDialog.Dialog2Listener() {
                @Override
                public void leftOnclick() {
                }

                @Override
                public void rightOnclick() {
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(wifi_name);
                }

                @Override
                public void dismiss() {
                }
            });
        }
    }

    private float sdTotalFloat=0;
    private  float sdAvailabelFloat=0;
    /**
     * 2^30 = 1073741824 still fits in an int.
     */
    private  final int GB = 1024 * 1024 * 1024;//定义GB的计算常量
    private  final int MB = 1024 * 1024;//定义MB的计算常量
    private  final int KB = 1024;

    /**
     * Treats its argument as bytes and rounds to two decimals. 2684354560 / 1073741824 = 2.5, and
     * Math.round(250.0f) / 100.0 gives "2.5GB". 3579139413 gives 333.33, rounded to 333, so
     * "3.33GB". Whole values print as "4.0GB" because the result is a double.
     */
    private String ByteConversionGB(float KSize) {
        String size="";
        float f = KSize / GB;
        size = (Math.round(f * 100) / 100.0) +"GB";
        return size;
    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("camera", deviceInfoBean);
        setResult(RESULT_OK, getIntent().putExtras(bundle));
        finish();
    }

    @Override
    public void requestSuccess(String url, String json, String status, int position) {
        CustomProgress.closeprogress();
        if (url.equals(HttpConstants.Paths.devName)) {//修改名称
            if (status.equals("OK")) {
                // ed_text is the value the user confirmed just before this request was sent.
                deviceInfoBean.setName(ed_text);
                tv_name.setText(deviceInfoBean.getName());
            }
        } else if (url.equals(HttpConstants.Paths.devRemark)) {//修改备注
            if (status.equals("OK")) {
                deviceInfoBean.setRemark(ed_text);
                tv_remark.setText(deviceInfoBean.getRemark());
            }
        }
        if (status.equals("ERROR")) {
            ToastAlone.showBigToast((Activity)mContext,mContext.getString(R.string.request_error));
        } else if (status.trim().equalsIgnoreCase("NODEV")) {
            ToastAlone.showBigToast((Activity)mContext,mContext.getString(R.string.camera_nodev));
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        // Closes the wait dialog and shows the failure message passed in by the request helper.
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity)mContext,""+msg);
    }

}
