/*
 * Shows the alarm panel for three arming modes, home, out and off, as a tappable picture with a
 * state icon and three labels. At start, the mode saved in UserInfoBean ("1", "2" or "3") picks
 * the look. A tap on the picture arrives through mHandler as a HotAreaBean code. The fragment
 * redraws at once and then posts the matching number to the setMode path. A reply of "OK" makes
 * that number the accepted mode in mMode, and a failure redraws the screen from mMode.
 */
package com.solrinor.activity;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.home.AlarmMessageActivity;
import com.solrinor.activity.home.HomeListActivity;
import com.solrinor.base.BaseFragment;
import com.solrinor.bean.HotAreaBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.FileUtils;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.HotClickView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HomeFrag extends BaseFragment implements RequestListener {

    /**
     * This is the what value handed to mHotView along with the handler; mHandler only acts on
     * messages that carry it.
     */
    private static final int CLICK_TYPE = 1;

    private final String TAG = HomeFrag.class.getSimpleName();

    // Mode last accepted by the server, and the mode of the request in flight.
    private String mMode;
    private String mPendingMode;

    /**
     * HomeFrag$$ViewBinder fills these fields by assigning them directly, so they must not be
     * private.
     */
    @Bind(R.id.img_mode)  HotClickView mHotView;
    @Bind(R.id.img_home_state_home) ImageView img_home_state_home;
    @Bind(R.id.tv_out) TextView tv_out;
    @Bind(R.id.tv_home) TextView tv_home;
    @Bind(R.id.tv_off) TextView tv_off;
    @Bind(R.id.img_setup) ImageView img_setup;
    @Bind(R.id.img_alarm) ImageView img_alarm;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_home;
    }

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {

        // The picture is drawn before the saved mode is read, so the image and its click handler
        // exist even when the mode is none of "1", "2" or "3".
        initFloor_data("home_home");

        img_setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(HomeListActivity.class);
            }
        });
        // The alarm icon starts hidden; its listener only matters once the view is made visible.
        img_alarm.setVisibility(View.GONE);
        img_alarm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                readyGo(AlarmMessageActivity.class);
            }
        });

        // getMode() must not return null, since equals is called on it. Seeding mMode here lets a
        // failed first request restore this mode.
        String mode = UserInfoBean.getInstance().getMode();
        mMode = mode;
        if (mode.equals("1")) {
            alarmModeHome();
        } else if (mode.equals("2")) {
            alarmModeOut();
        } else if (mode.equals("3")) {
            alarmModeOff();
        }
    }

    /**
     * 赋值数据
     */
    protected void initFloor_data(String map) {

        // Loads map plus ".png" from assets, so "home_out" gives "home_out.png", along with the
        // fixed "alarm.xml", into the hot view, then registers mHandler again. Any failure is
        // printed and leaves the view as it was.
        InputStream is_svg = null;
        InputStream is_xml = null;
        AssetManager assetManager = getResources().getAssets();
        try {
            is_svg = assetManager.open(map + ".png");
            is_xml = assetManager.open("alarm.xml");
            mHotView.setImageBitmap(is_xml, is_svg, (short) 2);
            mHotView.setHandler(mHandler, CLICK_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed right after setImageBitmap, so the view must read them fully
            // inside that call; when open fails, closeInputStream receives null.
            FileUtils.closeInputStream(is_svg);
            FileUtils.closeInputStream(is_xml);
        }
    }

    protected Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Taps that arrive while the activity is finishing start neither a redraw nor a
            // request.
            if (getActivity().isFinishing())
            {
                return;
            }
            switch (msg.what)
            {
                case CLICK_TYPE:
                    HotAreaBean bean = (HotAreaBean) msg.obj;
                    // Code "off" maps to 3, "out" to 2 and "home" to 1, matching the values read
                    // from UserInfoBean; any other code is ignored.
                    String code = bean.getCode();
                    // The UI changes before the server is told, and is restored to the last
                    // accepted mode if the request fails.
                    if (code.equals("off")) {
                        alarmModeOff();
                        setMode(3);
                    } else if (code.equals("out")) {
                        alarmModeOut();
                        setMode(2);
                    } else if (code.equals("home")) {
                        alarmModeHome();
                        setMode(1);
                    }
                    break;
            }
        }
    };

    /**
     * Each of the three mode methods reloads its own asset picture and state icon, sets its own
     * label to size 18 and sets the other two to 14.
     */
    private void alarmModeHome() {
        initFloor_data("home_home");
        img_home_state_home.setImageResource(R.mipmap.home_state_home);
        tv_out.setTextSize(14);
        tv_home.setTextSize(18);
        tv_off.setTextSize(14);
    }

    private void alarmModeOut() {
        initFloor_data("home_out");
        img_home_state_home.setImageResource(R.mipmap.home_state_out);
        tv_out.setTextSize(18);
        tv_home.setTextSize(14);
        tv_off.setTextSize(14);
    }

    private void alarmModeOff() {
        initFloor_data("home_off");
        img_home_state_home.setImageResource(R.mipmap.home_state_off);
        tv_out.setTextSize(14);
        tv_home.setTextSize(14);
        tv_off.setTextSize(18);
    }

    /**
     * 设置布防模式
     */
    private void setMode(int mode) {
        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        Map<String, String> map = new HashMap<>();
        String uid = BaseApplication.getInstance().getUserId_2();
        String token = BaseApplication.getInstance().getToken();
        map.put("uid", uid);
        // For example, setMode(2) sends mode "2" and records "2" as pending until the reply
        // arrives.
        map.put("mode", "" + mode);
        mPendingMode = "" + mode;
        map.put("token", token);
        // mContext must be an Activity, since it is cast here and again in requestFail; TAG is
        // passed as the request tag.
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setMode, this);
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    public void requestSuccess(String url, String result, String tip, int typeCode) {
        // The dialog closes on every path, but only a setMode reply whose tip equals "OK" commits
        // the pending mode. tip must not be null.
        CustomProgress.closeprogress();
        if (HttpConstants.Paths.setMode.equals(url)) {
            if (tip.equals("OK")) {
                mMode = mPendingMode;
            }
        }
    }

    @Override
    public void requestFail(String url, String err, int typeCode, String tip) {
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + tip);
        // Only setMode failures redraw from mMode. If mMode is none of "1", "2" or "3", the screen
        // keeps the mode that was tapped.
        if (HttpConstants.Paths.setMode.equals(url)) {
            if ("1".equals(mMode)) {
                alarmModeHome();
            } else if ("2".equals(mMode)) {
                alarmModeOut();
            } else if ("3".equals(mMode)) {
                alarmModeOff();
            }
        }
    }
}
