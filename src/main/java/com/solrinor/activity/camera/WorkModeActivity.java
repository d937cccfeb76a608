/*
 * Shows the camera's two work modes, networked and offline, and highlights the current one based
 * on the device's offline-model status. The DeviceInfoBean passed as "camera" drives the screen.
 * Its status picks which mode is highlighted and clickable, its definition fills the status tip,
 * and its type picks the mode images. Tapping the clickable mode opens SoundWaveActivity or
 * DeviceOfflineStorageActivity for a result. On RESULT_OK the updated bean goes back to this
 * screen's caller and the screen closes.
 */
package com.solrinor.activity.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.lib.eventbus.EventCenter;

/**
 * 描述：工作模式界面
 */
public class WorkModeActivity extends BaseActivity {
    private final String TAG = WorkModeActivity.class.getSimpleName();
    private ImageView netWorkingImg;
    private ImageView netBreakImg;
    private View netWorkingMode;
    private View netBreakMode;
    private TextView tip01;
    private TextView tip02;
    private TextView tip03;
    private TextView tip04;
    private TextView tip05;
    private String sid;
    private String mac;
    private String uid;
    private String token;
    private String umac;
    private String type;
    private String definition;
    private String status;
    private DeviceInfoBean deviceInfoBean;
    private String offlineModelStatus;
    private boolean isCloseOffline = false;
    int RESULT = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_work_mode;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The extras must hold a DeviceInfoBean under "camera". initView calls equals and contains
        // on its status, definition and type, so each of these must be non-null.
        deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
        sid = deviceInfoBean.getSid();
        type = deviceInfoBean.getType();
        definition = deviceInfoBean.getDefinition();
        status = deviceInfoBean.getOfflineModelStatus();
        mac = BaseApplication.getInstance().getMac();
        uid = BaseApplication.getInstance().getUserId_2();
        umac = BaseApplication.getInstance().getUMac();
        token = BaseApplication.getInstance().getToken();
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected void initViewsAndEvents() {
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tip01 = (TextView) findViewById(R.id.tip01);
        tip02 = (TextView) findViewById(R.id.tip02);
        tip03 = (TextView) findViewById(R.id.tip03);
        tip04 = (TextView) findViewById(R.id.tip04);
        tip05 = (TextView) findViewById(R.id.tip05);
        netWorkingMode = findViewById(R.id.networingMode);
        netBreakMode = findViewById(R.id.netbreakMode);
        netWorkingImg = (ImageView) findViewById(R.id.networkingImg);
        netBreakImg = (ImageView) findViewById(R.id.netbreakImg);
        netWorkingImg.setVisibility(View.VISIBLE);
        netBreakImg.setVisibility(View.VISIBLE);

        tip01.setTextSize(18);
        tip02.setTextSize(18);
        tip03.setTextSize(18);
        tip04.setTextSize(18);
        tip05.setTextSize(18);

        setTitleString(R.string.work_mode_title);
        // With status "1" the offline mode is highlighted. tip05 shows camera_open followed by the
        // definition label: "1" smooth, "2" SD, "3" HD, and any other value adds nothing because
        // message stays 0. Only the networked mode is clickable, and it leads to
        // SoundWaveActivity.
        if (status.equals("1")) {
            netBreakMode
                    .setBackgroundResource(R.drawable.selector_work_mode_on);
            int message = 0;
            if (definition.equals("1")) {
                message = R.string.smooth_mode;
            } else if (definition.equals("2")) {
                message = R.string.sd_mode;
            } else if (definition.equals("3")) {
                message = R.string.hd_mode;
            }
            tip05.setVisibility(View.VISIBLE);
            tip05.setText(getString(R.string.camera_open)
                    + (message != 0 ? getString(message) : ""));

            netWorkingMode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("camera", deviceInfoBean);
                    // Both child screens use request code 0, and onActivityResult does not check
                    // the code.
                    readyGoForResult(SoundWaveActivity.class, 0, bundle);
                }
            });
        } else if (status.equals("0")) {
            // Status "0" and any other value (handled by the identical else branch) highlight the
            // networked mode. Only the offline mode is then clickable, and it leads to
            // DeviceOfflineStorageActivity.
            netWorkingMode
                    .setBackgroundResource(R.drawable.selector_work_mode_on);
            netBreakMode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("camera", deviceInfoBean);
                    readyGoForResult(DeviceOfflineStorageActivity.class, 0,
                            bundle);
                }
            });
        } else {
            netWorkingMode
                    .setBackgroundResource(R.drawable.selector_work_mode_on);
            netBreakMode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("camera", deviceInfoBean);
                    readyGoForResult(DeviceOfflineStorageActivity.class, 0,
                            bundle);
                }
            });
        }


        // The checks run in the order i1, i2, q1, q2, so a type containing several of these takes
        // the first match; a type matching none gets the i1 images.
        if (type.contains("i1")) {
            netWorkingImg.setImageResource(R.mipmap.c_i1_on);
            netBreakImg.setImageResource(R.mipmap.c_i1_blue);
        } else if (type.contains("i2")) {
            netWorkingImg.setImageResource(R.mipmap.c_i2_on);
            netBreakImg.setImageResource(R.mipmap.c_i2_blue);
        } else if (type.contains("q1")) {
            netWorkingImg.setImageResource(R.mipmap.c_q1_on);
            netBreakImg.setImageResource(R.mipmap.c_q1_blue);
        } else if (type.contains("q2")) {
            netWorkingImg.setImageResource(R.mipmap.c_q2_on);
            netBreakImg.setImageResource(R.mipmap.c_q2_blue);
        } else {
            netWorkingImg.setImageResource(R.mipmap.c_i1_on);
            netBreakImg.setImageResource(R.mipmap.c_i1_blue);
        }

    }

    @Override
    public void onClick(View v) {
        // This override does not call super.onClick; only imgbtnBack is handled, and it acts as
        // the back key.
        if (v == imgbtnBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK leaves this screen open. On RESULT_OK the bean returned by the
        // child replaces the local one and is forwarded with "offOrNet" set to "1" in this
        // activity's own launch intent.
        if (resultCode == RESULT_OK) {
            deviceInfoBean = (DeviceInfoBean) data.getExtras()
                    .getSerializable("camera");
            Bundle bundle = new Bundle();
            bundle.putSerializable("camera", deviceInfoBean);
            bundle.putString("offOrNet", "1");
            setResult(RESULT_OK, getIntent().putExtras(bundle));
            WorkModeActivity.this.finish();
        }
    }

}
