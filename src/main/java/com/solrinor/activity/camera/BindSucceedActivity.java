/*
 * Shows a post-binding screen that counts down, marks a device as added, then closes itself.
 * initViewsAndEvents picks the device picture from the type extra and posts the first countdown
 * message. The handler then runs a fixed chain: message 20 ticks once a second until count is used
 * up, BIND_OK sets the global flag, and checkNat_finish sets a fragment flag and finishes. The
 * back key and back button are both disabled, so the user cannot leave early.
 */
package com.solrinor.activity.camera;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.activity.CameraFrag;
import com.solrinor.activity.GateWayFrag;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ConfigInfo;

public class BindSucceedActivity extends BaseActivity {

    private final String TAG = BindSucceedActivity.class.getSimpleName();

    @Bind(R.id.countdownTxt)
    TextView countDownTxt;
    @Bind(R.id.deviceImg)
    ImageView deviceImg;

    /**
     * Seconds shown before closing; lowered to 2 for the solrinor_Network configuration.
     */
    private int count = 10;
    /**
     * Each step schedules the next one, so dropping any sendEmptyMessage call stalls the chain and
     * leaves the screen open.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.id.BIND_OK:
                    ConfigInfo.isAddDevice = true;
                    // the tip voice is only played by the solrinor and NetSee-Pub builds
                    if (("vordon".equals("solrinor")
                            || "vordon".equals("NetSee-Pub")) && ConfigInfo.isPlayTipVoice) {
                        mediaPlayer = MediaPlayer.create(mContext,
                                R.raw.audio_bind_suc);
                        mediaPlayer.start();
                    }
                    // Closing is left to a separate checkNat_finish message 100 ms later rather
                    // than done here.
                    handler.sendEmptyMessageDelayed(R.id.checkNat_finish, 100);
                    break;
                case R.id.checkNat_finish:
                    // type must be non-null here and in initViewsAndEvents because equals is
                    // called on it. "g1" flags the gateway fragment; every other type flags the
                    // camera fragment.
                    if(type.equals("g1")){
                        GateWayFrag.isAddDevice = true;
                    }else {
                        CameraFrag.isAddDevice = true;
                    }
                    finish();
                    break;
                case 20:
                    // Post-decrement shows the value before lowering it. With count 10 the text
                    // reads 10, 9 … 1, one second apart, and the next tick finds 0 and sends
                    // BIND_OK.
                    if (count > 0) {
                        countDownTxt.setText(getString(R.string.bind_device_count_down, count--));
                        handler.sendEmptyMessageDelayed(20, 1000);
                    } else {
                        handler.sendEmptyMessage(R.id.BIND_OK);
                    }
                    break;
            }
        }
    };

    private String type;
    MediaPlayer mediaPlayer;

    @Override
    protected void getBundleExtras(Bundle bundle) {
        type = bundle.getString("type");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_bind_succeed;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.bind_device_succeed);
        // Together with the empty onBackPressed, hiding this button keeps the user here until the
        // countdown ends.
        imgbtnBack.setVisibility(View.GONE);
        // With count 2 the text shows 2 then 1, and BIND_OK follows about two seconds in.
        if(ConfigInfo.getInfoName(mContext).equals("solrinor_Network")){
            count = 2;
        }
        if("vordon".equals("NetSee-Pub")){
            deviceImg.setImageResource(R.mipmap.bind_device);
        }else {
            // j1 and j2 reuse the q1 and q2 pictures; a type not listed keeps the layout's image.
            if (type.equals("i1")) {
                deviceImg.setImageResource(R.mipmap.c_i1_on);
            } else if (type.equals("i2")) {
                deviceImg.setImageResource(R.mipmap.c_i2_on);
            } else if (type.equals("q1")) {
                deviceImg.setImageResource(R.mipmap.c_q1_on);
            } else if (type.equals("q2")) {
                deviceImg.setImageResource(R.mipmap.c_q2_on);
            } else if (type.equals("j1")) {
                deviceImg.setImageResource(R.mipmap.c_q1_on);
            } else if (type.equals("j2")) {
                deviceImg.setImageResource(R.mipmap.c_q2_on);
            } else if (type.equals("z1")) {
                deviceImg.setImageResource(R.mipmap.c_z1_off);
            } else if (type.equals("g1")) {
                deviceImg.setImageResource(R.mipmap.terminal_wg_blue);
            }else if(type.equals("y1")){
                deviceImg.setImageResource(R.mipmap.c_y1_off);
            }else if(type.equals("c1")){
                deviceImg.setImageResource(R.mipmap.c_c1);
            }
        }
        // A delay of 0 still goes through the queue, so the first tick runs after this method
        // returns.
        handler.sendEmptyMessageDelayed(20, 0);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    /**
     * The empty body swallows the back key; in this class finish is called only from
     * checkNat_finish.
     */
    @Override
    public void onBackPressed() { }
}
