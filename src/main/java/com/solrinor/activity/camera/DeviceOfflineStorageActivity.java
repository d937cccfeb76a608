/*
 * Lets the user turn on offline storage for one camera and pick its recording quality. The
 * camera's DeviceInfoBean arrives under "camera" in the extras. Its sid, plus the user's mac, uid,
 * umac and token from BaseApplication, are kept for the request. Three rows act as a radio group
 * that shows one check image and sets offLineDefinitionValue. The enable button asks for
 * confirmation, then sends status on with that quality to the setOffLine path. An OK reply updates
 * the bean and returns it as the result, while any other reply shows a toast and keeps the screen
 * open.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class DeviceOfflineStorageActivity extends BaseActivity implements RequestListener {
    /**
     * TAG is passed with the request to HttpRequestHelper.
     */
    private final String TAG = DeviceOfflineStorageActivity.class.getSimpleName();

    /**
     * This is the camera passed in, and after a successful request it is updated and sent back as
     * the result.
     */
    private DeviceInfoBean deviceInfoBean;

    private ImageView lcImg;
    private ImageView bqImg;
    private ImageView gqImg;
    private TextView tipTopTv;
    private Button btnLogin;
    private Button enableBtn;
    private String sid;
    private String type;
    private String mac;
    private String uid;
    private String umac;
    private String token;
    private MediaPlayer mediaPlayer;
    // 1 = smooth, 2 = standard, 3 = high definition
    private int offLineDefinitionValue = 1;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A DeviceInfoBean is required under "camera". Without it deviceInfoBean is null and the
        // next line throws.
        deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
        sid = deviceInfoBean.getSid();

        type = deviceInfoBean.getType();
        // The user values are read once here, so the request uses BaseApplication's state from
        // when the screen opened.
        mac = BaseApplication.getInstance().getMac();
        uid = BaseApplication.getInstance().getUserId_2();
        umac = BaseApplication.getInstance().getUMac();
        token = BaseApplication.getInstance().getToken();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_device_offline_storage;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // Without tip voices, mediaPlayer stays null.
        if (ConfigInfo.isPlayTipVoice) {
            mediaPlayer = MediaPlayer.create(mContext, R.raw.audio_offline_mode);
            mediaPlayer.start();
        }
        setTitleString(R.string.work_mode_netbreak);
        initView();
    }

    private void initView() {
        View smoothLL = findViewById(R.id.smoothLL);
        View sdLL = findViewById(R.id.sdLL);
        View hdLL = findViewById(R.id.hdLl);
        lcImg = (ImageView) findViewById(R.id.lcImg);
        bqImg = (ImageView) findViewById(R.id.bqImg);
        gqImg = (ImageView) findViewById(R.id.gqImg);
        enableBtn =(Button) findViewById(R.id.enable_btn);
        tipTopTv =(TextView) findViewById(R.id.tip_top_tv);
        tipTopTv.setText(getString(R.string.dev_info_off_tip));
        // The value starts at smooth. The check images' starting visibility comes from the layout,
        // since nothing here sets it.
        offLineDefinitionValue=1;
        // Each row shows only its own check image and records its quality code, so the three rows
        // behave as one choice. For example, tapping sdLL hides lcImg and gqImg and sets 2.
        smoothLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lcImg.setVisibility(View.VISIBLE);
                bqImg.setVisibility(View.INVISIBLE);
                gqImg.setVisibility(View.INVISIBLE);

                offLineDefinitionValue=1;
            }
        });
        sdLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lcImg.setVisibility(View.INVISIBLE);
                bqImg.setVisibility(View.VISIBLE);
                gqImg.setVisibility(View.INVISIBLE);

                offLineDefinitionValue=2;
            }
        });
        hdLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lcImg.setVisibility(View.INVISIBLE);
                bqImg.setVisibility(View.INVISIBLE);
                gqImg.setVisibility(View.VISIBLE);
                offLineDefinitionValue=3;
            }
        });
        enableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the user confirms, because the left button and dismiss do
                // nothing.
                MyDialog.dialog2Btn(mContext, getString(R.string.device_offline_storage_tip), getString(R.string.cancel), getString(R.string.on), new MyDialog.Dialog2Listener() {
                    @Override
                    public void leftOnclick() {
                    }

                    @Override
                    public void rightOnclick() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("mac", mac);
                        map.put("umac", umac);
                        map.put("sid", sid);
                        map.put("uid", uid);
                        map.put("status", "on");
                        // Quality is sent as a decimal string, for example "3" for high
                        // definition.
                        map.put("quality",""+offLineDefinitionValue);
                        map.put("token", token);
                        // The progress dialog opened here is closed in requestSuccess and in
                        // requestFail.
                        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                        // The activity itself is the listener, so the reply comes back through
                        // requestSuccess or requestFail.
                        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setOffLine, DeviceOfflineStorageActivity.this);
                    }

                    @Override
                    public void dismiss() {

                    }
                });



            }

        });


    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public void requestSuccess(String url, String jsonObject, String status, int position) {
        CustomProgress.closeprogress();
        // Only setOffLine replies are handled, and any other url is ignored after the dialog is
        // closed.
        if (url.equals(HttpConstants.Paths.setOffLine)) {
            if (status.equals("OK")) {
                // "1" marks offline mode as on, and definition takes the chosen code, so the
                // returned bean matches what was sent.
                deviceInfoBean.setOfflineModelStatus("1");
                deviceInfoBean.setDefinition(""+ offLineDefinitionValue);
                Bundle b = new Bundle();
                b.putSerializable("camera",deviceInfoBean);
                // The updated bean replaces the "camera" extra in the starting intent, which goes
                // back as the result.
                setResult(RESULT_OK, this.getIntent().putExtras(b));
                finish();
            } else if (status.equals("NOSDCARD")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.dev_list_video_no_sd_card));
            } else if (status.equals("OFFLINE")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.camera_offline));
            } else if (status.equals("NODEV")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.camera_nodev));
            } else {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
            }

        }

    }
    @Override
    public void onBackPressed() {

        // The empty bundle adds nothing, so Back returns RESULT_OK with only the extras the screen
        // was started with.
        Bundle b = new Bundle();
        setResult(RESULT_OK, this.getIntent().putExtras(b));
        finish();

    }
    @Override
    public void requestFail(String url, String jsonObject, int code, String errorMsg) {
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mediaPlayer is null when tip voices are off, hence the check here and in onDestroy.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }
}
