/*
 * Runs the second step of pairing a camera or gateway with the user's account over Wi-Fi: it sends
 * the network name, password and a pairing code to the device by sound wave, by a UDP or SDK
 * broadcast ("smart link"), or both together, and then polls the server until the device reports
 * in. The device type passed in the extras chooses the starting mode, the titles, the images and
 * the sound-wave parameters. All timing, animation, progress and retry steps go through one
 * main-thread Handler keyed on message ids, so any work started from a background thread or SDK
 * callback reaches the views only through that Handler. Each server answer (OK, WAIT, BINDED,
 * REPEAT, OUTMAX or other) maps to one Handler message: WAIT schedules another poll, and OK or
 * REPEAT opens the success screen and closes the other activities. The stop methods must remove
 * the matching pending messages as well as interrupt the threads, or a delayed message would start
 * a new poll after the mode has changed.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.goscam.smartconn.SmartConfig;
import android.goscam.smartconn.SmartConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.activity.WebViewActivity;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.network.HttpRequest;
import com.solrinor.smartLink.MySmartLinkUDPSend;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.FontSize;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.RandomNum;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.TLog;
import com.solrinor.voice.AudioRegCommon;
import com.solrinor.voice.OutAudio;
import com.solrinor.volley.RequestListener;
import com.solrinor.volley.RequestManager;
import com.solrinor.widgets.AnimationFrameLayout;
import com.solrinor.widgets.CustomDialog;
import com.solrinor.widgets.RoundProgressBar;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * *********************************************
 * <p>
 * 描述：扫描二维码 sendable 可以用来检查是否绑定成功 解析 二维码信息
 * <p>
 * *********************************************
 */
public class BindDeviceNewActivity extends BaseActivity implements SmartConnection.SmartConnectionCallback, RequestListener {
    private TextView bindTipTxt;
    private TextView aginTxt;
    private TextView queryTxt;
    private TextView tip_tv;
    private Button ok_btn;
    private CustomDialog bindedDialog;
    /**
     * Shared user singleton: the QR check reads the user id and pairing sign from it, and every
     * BINDED path stores the admin phone number in it before showBindedDialog reads that number
     * back.
     */
    private UserInfoBean infoBean = UserInfoBean.getInstance();

    private ImageView deviceImg;// 设备图片
    private ImageView phoneImg;// 手机图片
    private View img_ll; // 手机和camera的图片
    private View frameView;
    private ImageView smartlink_wifi_img;//智能联网手机Wifi
    private ImageView smartlink_device_img;//智能联网设备图片
    private Button smartlink_retry_btn;
    private Animation translationAnim01;
    private Animation translationAnim02;
    private Animation fadeInAnim;

    // 声波部分
    private TextView playSwStatusTxt;// 播放按钮的状态
    private ImageView imagV_play;// 播放按钮
    private RoundProgressBar mRoundProgressBar;
    private AnimationFrameLayout afl;
    private MediaPlayer mediaPlayer01;
    /**
     * Blocks a second press of the play button while a wave is going out; startPlayVoice sets it,
     * and stopSendVoice, onResume and the PLAYVOICE_PROGRESS_STOP message clear it.
     */
    private boolean isPlay = false;// 是否正在播放声波

    // 二维码
    private ImageView qrImgImageView;
    // 播放声波的线程
    private Thread playVoiceThread = null;
    /**
     * Progress ticks for the round progress bar. The Timer thread in MyTimerTask writes it and the
     * UI thread resets it to 0, and no lock guards it.
     */
    private int progress = 0;
    private Timer timer;
    private TimerTask vociePlayTask;
    /**
     * Tick period in milliseconds for the progress Timer, derived as the playback length divided
     * by 100; for example a 5000 ms wave gives a 50 ms period.
     */
    private int delayed = 0; // 延迟的时长
    // 绑定方式
    private int bindModeType = 0; // 0 代表声波，2 代表智能联网
    /**
     * True once the user has pressed play in the current voice session; voicePlayEnd uses it to
     * choose between the "sent, try again" text and the first "connect Wi-Fi" prompt.
     */
    private boolean isPlayVoice = false;
    private TextView switchQrTxt;
    private TextView switchVoiceTxt;
    private View switchQrLL, switchVoiceLL;
    private Thread bindQRThread = null;
    private ProgressBar smartlink_progress;
    private TextView smartlink_fail_tv;
    private Thread bindSmartLinkThread = null;
    private Thread bindVoiceThread = null;
    private String type;
    private String uid;
    private String nickName;
    private String netName;
    private String netPassWord;
    private String smartCode;
    private int provingNumber;
    /**
     * Also used as the request tag for network calls, which lets onDestroy cancel every request
     * from this screen with a single cancelAll(TAG).
     */
    private String TAG = BindDeviceNewActivity.class.getSimpleName();
    private OutAudio outAudio;
    /**
     * 声波和智能联网满足共用
     **/
    private boolean isVoiceAndSmart = true;
    /**
     * True from broadcastSmartLink until stopSmartLink or initSmartLinkView; onClick checks it so
     * that pressing play in the combined mode does not start a second broadcast.
     */
    private boolean isSmartStart = false;


    /**
     * UDP sender used by types that do not go through the SmartConnection SDK; it is created again
     * on each broadcast.
     */
    private MySmartLinkUDPSend mySmartLink;
    private String timeZoneId = "";
    /**
     * 24 * 3600 = 86400, passed as the timeout argument of SmartConnection.api.start.
     */
    private static final int SMART_CONFIG_TIMEOUT = 24 * 3600;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Runs before initViewsAndEvents, so type, the Wi-Fi credentials, the six-character
        // smartCode and the numeric provingNumber are all set before any view or mode code reads
        // them. An empty or missing time zone extra falls back to the device's default zone id.
        uid = BaseApplication.getInstance().getUserId_2();// 用户id
        type = extras.getString("type");// 绑定的设备类型
        netName = extras.getString("name");
        netPassWord = extras.getString("pass");
        smartCode = getCharAndNumr(6);
        provingNumber = getRandom(0, 32767);
        nickName = getString(R.string.camere_default_name); //初始化名字
        timeZoneId = extras.getString("timeZone");//时区ID
        if (timeZoneId == null || timeZoneId.equals("")) {
            timeZoneId = TimeZone.getDefault().getID();
        }

    }

    /**
     * With min 0 and max 32767, nextInt(32767) yields 0..32766, the modulo by 32768 leaves that
     * unchanged, and adding 0 gives a code between 0 and 32766. The modulo only changes the result
     * when max exceeds max - min + 1.
     */
    private int getRandom(int min, int max) {
        Random random = new SecureRandom();
        int s = random.nextInt(max) % (max - min + 1) + min;
        return s;
    }

    @Override
    protected int getContentViewLayoutID() {

        return R.layout.activity_bind_device_new;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        initBindedDialog();
        initView();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }


    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    private void initView() {

        // Checked in order, so a type holding both 'z' and 'i' gets the Wi-Fi title. For example
        // "i1" gives step 2 plus the send-voice title, while "y1" matches none of the letters and
        // gets step 3.
        if (type.contains("z") || type.contains("g")) {
            setTitleString(getString(R.string.setp_2) + " " + getString(R.string.add_device_wifi));
        } else if (type.contains("i") || type.contains("q")) {
            setTitleString(getString(R.string.setp_2) + " " + getString(R.string.send_voice));
        } else {
            setTitleString(getString(R.string.setp_3) + " " + getString(R.string.send_voice));
        }
        deviceImg = (ImageView) findViewById(R.id.deviceImg);
        phoneImg = (ImageView) findViewById(R.id.phoneImg);
        frameView = findViewById(R.id.frame);
        bindTipTxt = (TextView) findViewById(R.id.bindTipTxt);
        aginTxt = (TextView) findViewById(R.id.chongshiTxt);
        queryTxt = (TextView) findViewById(R.id.queryTxt);
        switchQrTxt = (TextView) findViewById(R.id.switchQrTxt);
        switchVoiceTxt = (TextView) findViewById(R.id.switchVoiceTxt);
        switchQrLL = findViewById(R.id.switchQrLL);
        switchVoiceLL = findViewById(R.id.switchVoiceLL);

        smartlink_device_img = (ImageView) findViewById(R.id.smartlink_device_img);
        smartlink_wifi_img = (ImageView) findViewById(R.id.smartlink_wifi_img);
        smartlink_progress = (ProgressBar) findViewById(R.id.progress);
        smartlink_fail_tv = (TextView) findViewById(R.id.smartlink_fail_tv);
        smartlink_retry_btn = (Button) findViewById(R.id.smartlink_retry_btn);


        img_ll = findViewById(R.id.img_ll);
        qrImgImageView = (ImageView) findViewById(R.id.bindDevice_qr_image);
        Spanned text = Html.fromHtml("<u>" + getString(R.string.bind_device_query) + "</u>");
        queryTxt.setText(text);

        // 设置字体
        bindTipTxt.setTextSize(FontSize.getFontSize(mContext, 20));
        aginTxt.setTextSize(FontSize.getFontSize(mContext, 16));
        switchVoiceTxt.setTextSize(FontSize.getFontSize(mContext, 15));
        switchQrTxt.setTextSize(FontSize.getFontSize(mContext, 15));
        queryTxt.setTextSize(FontSize.getFontSize(mContext, 15));

        imagV_play = (ImageView) findViewById(R.id.imagV_play);
        playSwStatusTxt = (TextView) findViewById(R.id.play_status_txt);

        mRoundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        mRoundProgressBar.setProgress(0);
        playSwStatusTxt.setTextSize(FontSize.getFontSize(mContext, 18));
        afl = (AnimationFrameLayout) findViewById(R.id.search_animation_wf_main);
        smartlink_retry_btn.setOnClickListener(this);
        switchVoiceLL.setOnClickListener(this);
        switchQrLL.setOnClickListener(this);
        queryTxt.setOnClickListener(this);
        imagV_play.setOnClickListener(this);

        translationAnim01 = AnimationUtils.loadAnimation(mContext, R.anim.slide_right_in);
        translationAnim01.setFillAfter(true);
        translationAnim02 = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in);
        translationAnim02.setFillAfter(true);
        fadeInAnim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);

        if ("vordon".equals("linkjapan")) {
            isVoiceAndSmart = false;
            frameView.setVisibility(View.VISIBLE);
            bindModeType = 2;
            initSmartLinkView();
        } else {
            isVoiceAndSmart = true;
            // z1 and g1 start directly in smart-link mode (bindModeType 2); every other type
            // starts in sound-wave mode.
            if (type.equals("z1") || type.equals("g1")) {
                frameView.setVisibility(View.VISIBLE);
                bindModeType = 2;
                initSmartLinkView();
            } else {
                initVoiceView();
            }

        }

        // j1 and j2 reuse the q1 and q2 images; a type not listed here keeps whatever image the
        // layout sets.
        if (type.equals("i1")) {
            smartlink_device_img.setImageResource(R.mipmap.c_i1_off);
        } else if (type.equals("i2")) {
            smartlink_device_img.setImageResource(R.mipmap.c_i2_off);
        } else if (type.equals("q1")) {
            smartlink_device_img.setImageResource(R.mipmap.c_q1_off);
        } else if (type.equals("q2")) {
            smartlink_device_img.setImageResource(R.mipmap.c_q2_off);
        } else if (type.equals("j1")) {
            smartlink_device_img.setImageResource(R.mipmap.c_q1_off);
        } else if (type.equals("j2")) {
            smartlink_device_img.setImageResource(R.mipmap.c_q2_off);
        } else if (type.equals("z1")) {
            smartlink_device_img.setImageResource(R.mipmap.c_z1_off);
        } else if (type.equals("g1")) {
            smartlink_device_img.setImageResource(R.mipmap.terminal_wg_blue);
        } else if (type.equals("y1")) {
            smartlink_device_img.setImageResource(R.mipmap.c_y1_off);
        }

        // For z1 and g1 the switch button offers smart link instead of its default label.
        if (type.equals("z1") || type.equals("g1")) {

            switchVoiceTxt.setText(R.string.bind_device_switch_smarklink);
        }

    }

    private void initVoiceView() {

        // Silences any prompt still playing so it does not overlap the next one or the wave.
        if (mediaPlayer01 != null) {
            // 停止正在播放的提示音
            if (mediaPlayer01.isPlaying() == true) {
                mediaPlayer01.stop();
            }
        }
        isPlayVoice = false;
        bindTipTxt.setText(R.string.bind_voice_near);
        qrImgImageView.setVisibility(View.GONE);
        aginTxt.setVisibility(View.INVISIBLE);
        queryTxt.setVisibility(View.INVISIBLE);
        frameView.setVisibility(View.INVISIBLE);
        switchVoiceLL.setVisibility(View.INVISIBLE);
        switchQrLL.setVisibility(View.GONE);
        mRoundProgressBar.setVisibility(View.VISIBLE);
        imagV_play.setVisibility(View.VISIBLE);
        playSwStatusTxt.setVisibility(View.VISIBLE);
        img_ll.setVisibility(View.GONE);
        smartlink_progress.setVisibility(View.GONE);

        // Under the test config name the intro animation is skipped and the send button shows
        // after 60 ms; otherwise an optional spoken prompt plays and the chain runs ANIMATION_01
        // (800 ms) → ANIMATION_02 (1000 ms) → SHOW_BUTTON (6000 ms).
        if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) {
            handler.sendEmptyMessageDelayed(R.id.BIND_SHOW_BUTTON, 60);
        } else {
            // 播放一段声音，提示用户
            if (ConfigInfo.isPlayTipVoice) {
                mediaPlayer01 = MediaPlayer.create(mContext, R.raw.audio_close_to_camera);
                mediaPlayer01.start();
            }
            handler.sendEmptyMessageDelayed(R.id.BIND_START_ANIMATION_01, 800);
        }

        // These are static fields, so the band chosen here stays in effect for later code that
        // reads AudioRegCommon until initVoiceView runs again. y1 and c1 use a lower 5125–5250
        // band with shorter tones (duration 50, space 125), and c1 alone lowers FLY_Y_BITS to
        // 5000; every other type uses 6400–6600, duration 100 and space 200.
        if (type.equals("y1") || type.equals("c1")) {
            AudioRegCommon.SAMPLE_FREQ = 22050;
            AudioRegCommon.FREQ_BEGIN = 5125;
            AudioRegCommon.FREQ_END = 5250;
            AudioRegCommon.FREQ_GAP = 5000;
            AudioRegCommon.mDuration = 50;
            AudioRegCommon.space = 125;
            if (type.equals("c1")) {
                AudioRegCommon.FLY_Y_BITS = 5000;
            } else {
                AudioRegCommon.FLY_Y_BITS = 32767;
            }
        } else {
            AudioRegCommon.SAMPLE_FREQ = 22050;
            AudioRegCommon.FREQ_BEGIN = 6400;
            AudioRegCommon.FREQ_END = 6600;
            AudioRegCommon.FREQ_GAP = 7000;
            AudioRegCommon.mDuration = 100;
            AudioRegCommon.space = 200;
            AudioRegCommon.FLY_Y_BITS = 32767;
        }

    }

    /**
     * Resets the progress and hides the voice controls, then starts both the Wi-Fi icon cycle and
     * a fresh broadcast. The retry button calls it again, which restarts the whole smart-link
     * attempt with smartlink_count back at 0.
     */
    private void initSmartLinkView() {
        isSmartStart = false;
        smartlink_progress.setProgress(0);
        switchVoiceLL.setVisibility(View.INVISIBLE);
        mRoundProgressBar.setVisibility(View.INVISIBLE);
        imagV_play.setVisibility(View.INVISIBLE);
        smartlink_fail_tv.setVisibility(View.GONE);
        smartlink_retry_btn.setVisibility(View.GONE);
        queryTxt.setVisibility(View.GONE);
        playSwStatusTxt.setVisibility(View.GONE);
        // g1 and z* types have no voice fallback here, so the switch stays invisible but still
        // takes up layout space.
        if ((type.equals("g1") || type.startsWith("z"))) {
            switchQrLL.setVisibility(View.INVISIBLE);
        } else {
            switchQrLL.setVisibility(View.VISIBLE);
        }
        img_ll.setVisibility(View.VISIBLE);
        smartlink_progress.setVisibility(View.VISIBLE);
        aginTxt.setVisibility(View.GONE);
        switchQrTxt.setText(R.string.bind_device_switch_vocie);

        if (type.equals("g1")) {
            bindTipTxt.setText(Html.fromHtml(getString(R.string.gateway_connect_wifi)));
        } else {
            bindTipTxt.setText(Html.fromHtml(getString(R.string.bind_device_connect_wifi)));
        }

        // Message 2 starts the four-frame Wi-Fi icon loop 2→3→4→1→2, one frame every 500 ms, until
        // a stop method removes messages 1–4.
        handler.sendEmptyMessageDelayed(2, 100);
        broadcastSmartLink();
    }

    /**
     * 广播智能联网连接
     */
    private void broadcastSmartLink() {
        // The count is reset so that the -5 progress loop starts from 0 on every broadcast,
        // including retries.
        isSmartStart = true;
        smartlink_count = 0;
        if ("vordon".equals("linkjapan")) {
            mySmartLink = new MySmartLinkUDPSend(getUserinfo());
            mySmartLink.startSmartLink();
        } else if (type.equals("y1") || type.contains("i") || type.contains("q") || type.contains("c")) {


            // The SDK path needs the UID list and the UiHandler before startSmartConfiguration,
            // because the SDK's matched callback locks on mLocalUids and posts to mUiHandler.
            mLocalUids = new LinkedList<>();
            mUiHandler = new UiHandler(this);

            mP2PUid = "";

            mManualStop = false;

            Log.e(TAG, "mP2PUid->" + mP2PUid);
            Log.e(TAG, "netName->" + netName);
            //创建配置信息类
            SmartConfig config = new SmartConfig();
            config.build();
            startSmartConfiguration(mP2PUid, smartCode + "", netName, netPassWord, "goscam", BindDeviceNewActivity.this);

            switchQrLL.setVisibility(View.VISIBLE);


        } else {
            mySmartLink = new MySmartLinkUDPSend(getUserinfo());
            mySmartLink.startSmartLink();
        }

        // The server poll starts 3 s after the broadcast begins, and the progress loop advances
        // every 600 ms (1800 ms for y1) from 1 s on. It stops at 100 steps, that is about 61 s, or
        // about 181 s for y1.
        handler.sendEmptyMessageDelayed(R.id.BINDSMARTLINK_WAIT, 3000);
        handler.sendEmptyMessageDelayed(-5, 1000);
    }

    /**
     * 关闭智能联网连接
     */
    private void stopSmartLink() {
        // Removes the Wi-Fi frame messages 1–4 and the -5 progress tick so no frame or progress
        // update fires after the stop.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeMessages(-5);

        isSmartStart = false;
        handler.removeMessages(-5);

        // The same type test as in broadcastSmartLink picks the sender to stop. mManualStop
        // silences handleUiMessage for any SDK callbacks that still arrive.
        if (type.equals("y1") || type.contains("i") || type.contains("q") || type.contains("c")) {
            SmartConnection.api.stop();
            mManualStop = true;
        } else {

            if (mySmartLink != null) {
                mySmartLink.stopSmartLink();
            }

        }
    }

    /**
     * Reuses the SDK's current config when one exists, fills in the pairing code, SSID, password
     * and user field, builds it and hands it to the SDK, then starts matching with the callback
     * that receives onSmartConnnectionMatched and onSmartConnnectionTimeout.
     */
    private void startSmartConfiguration(String uid, String pwd, String ssid, String pwd1, String region, SmartConnection.SmartConnectionCallback callback) {

        //创建配置信息类
        SmartConfig config = SmartConnection.api.getConfig();
        if (config == null) {
            config = new SmartConfig();
        }

        //将需要配置的信息赋值到配置信息类中
        config.code = pwd;
        config.ssid = ssid;
        config.ssid = ssid;
        config.pwd = pwd1;
        config.usr = region;


        //将配置信息传递给SDK
        config.build();
        SmartConnection.api.config(config);

        SmartConnection.api.start(this, uid, SMART_CONFIG_TIMEOUT, callback);
    }


    /**
     * UIDs reported by the SDK, without duplicates; every read and write holds this list's own
     * monitor, since the SDK callback and the UI thread both touch it.
     */
    private LinkedList<String> mLocalUids;
    /**
     * UID counted as "matched" by handleUiMessage; broadcastSmartLink sets it to an empty string
     * before each SDK start.
     */
    private String mP2PUid;
    private UiHandler mUiHandler;
    /**
     * Set by stopSmartLink so that late SDK callbacks no longer build the status text.
     */
    private boolean mManualStop;

    @Override
    public void onSmartConnnectionMatched(final String p2pUid, boolean matched, final long costInMillSec) {
        // The add and the post happen under the lock, so the UI thread sees the complete list when
        // it handles message 0.
        synchronized (mLocalUids) {
            if (!mLocalUids.contains(p2pUid)) {
                mLocalUids.add(p2pUid);
            }
            mUiHandler.sendEmptyMessage(0);
        }
        // On a successful match the SDK's stop is called at once, and the toast, which shows the
        // UID and the elapsed milliseconds, is posted through a Handler on the main looper because
        // Toast has to run on a thread with a Looper.
        if (matched) {
            //在配对成功时，需主动调用SDK的stop接口终止配对过程.
            SmartConnection.api.stop();
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Toast.makeText(getBaseContext(), String.format("\ufffd\ufffd\ufffd\ufffdWiFi\ufffd\u0279\ufffd(%s): %d", p2pUid, costInMillSec),
                            Toast.LENGTH_SHORT).show();
                }
            }.sendEmptyMessage(0);
        }
    }

    /**
     * Only reports the timeout to the user; it does not change the mode, the progress loop or the
     * server poll.
     */
    @Override
    public void onSmartConnnectionTimeout(final String p2pUid) {
        //注意，onSmartConnnectionTimeout运行在SDK内部线程中，而UI操作需要在UI线程中进行.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getBaseContext(), "\ufffd\ufffd\ufffd\ufffdWiFi\ufffd\ufffd\u02b1, \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Builds one line per reported UID, stamped with the current time in RFC 2445 form: "matched"
     * when the UID equals mP2PUid, otherwise "found". It does nothing after a manual stop.
     */
    void handleUiMessage(Message msg) {
        if (!mManualStop) {
            synchronized (mLocalUids) {
                StringBuilder sb = new StringBuilder();

                for (String uid : mLocalUids) {
                    Time t = new Time();
                    t.setToNow();
                    if (uid.equals(mP2PUid)) {
                        sb.append(uid).append(": matched @").append(t.format2445()).append("\n");
                    } else {
                        sb.append(uid).append(": found @").append(t.format2445()).append("\n");
                    }
                }
            }
        }
    }

    /**
     * Holds the activity only weakly, so a pending message does not keep a closed screen in
     * memory, and it drops messages once the activity is finishing.
     */
    private static class UiHandler extends Handler {
        private WeakReference<BindDeviceNewActivity> mWeakAct;

        UiHandler(BindDeviceNewActivity activity) {
            super(Looper.getMainLooper());
            mWeakAct = new WeakReference<BindDeviceNewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakAct != null) {
                BindDeviceNewActivity act = mWeakAct.get();
                if (act != null && !act.isFinishing()) {
                    act.handleUiMessage(msg);
                }
            }
        }
    }


    /**
     * Steps of the smart-link progress bar, from 0 up to 100; reaching 100 ends the attempt as a
     * failure.
     */
    private int smartlink_count = 0;

    /**
     * Shown when the progress loop reaches 100: it stops the Wi-Fi frame loop, shows the failure
     * icon and text, and offers the retry button.
     */
    private void resetSmartkLinkView() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        smartlink_wifi_img.setImageResource(R.mipmap.failure_wifi_blank);
        smartlink_progress.setVisibility(View.GONE);
        smartlink_fail_tv.setVisibility(View.VISIBLE);
        smartlink_retry_btn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Play only works while no wave is being sent. In the combined mode the first press also
        // starts the smart-link broadcast alongside the sound wave and hides the mode switch, so
        // both channels run at once.
        if ((v.getId() == R.id.imagV_play) && !isPlay) {
            isPlayVoice = true;
            startPlayVoice();

            if (isVoiceAndSmart) {
                if (!isSmartStart) {
                    broadcastSmartLink();
                    switchQrLL.setVisibility(View.GONE);
                }
            }

        }
        // Stops the sound wave and its server check first. It then enters smart-link mode only for
        // z1 and y1, or under the test config name; for other types the tap just stops sending.
        if (v == switchVoiceLL) {

            /** 停止声波的配对检查 **/
            stopSendVoice();

            if (isVoiceAndSmart) {
                //关闭智能联网
                stopSmartLink();
            }
            if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) { //测试下直接切换智能联网
                initSmartLinkView();
                bindModeType = 2;
            } else if ("vordon".equals("linkjapan")) {//日本只使用智能联网配对
                initSmartLinkView();
                bindModeType = 2;
            } else {
                if (type.equals("z1") || type.equals("y1")) {
                    initSmartLinkView();
                    bindModeType = 2;
                }
            }
        }

        // Despite its name this switch returns to sound-wave mode: it resets the voice view and
        // stops both the QR check and any smart-link broadcast.
        if (v == switchQrLL) {
            initVoiceView();
            bindModeType = 0;
            stopQrBindCheck();
            stopSmartLink();
        }

        // Opens the help web page and passes the underlined link text as the page title.
        if (v == queryTxt) {
            String url = getResources().getString(R.string.bind_web);
            try {
                Intent intent = new Intent();
                intent.setClass(this.mContext, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", queryTxt.getText().toString());
                bundle.putString("url", url);
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Retry runs the full smart-link set-up again.
        if (v == smartlink_retry_btn) {
            initSmartLinkView();
        }
    }

    /**
     * Each character is a lowercase letter (97 + 0..25, so 'a'..'z') or a digit, with even odds;
     * for example a length of 6 can give "a3k9q0". A length of 0 or less returns "".
     */
    private String getCharAndNumr(int length) {
        String val = "";
        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int choice = 97;
                val += (char) (random.nextInt(26) + choice);
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf(random.nextInt(10));
            }
        }
        return val;
    }

    // 组装智能联网发送的wifi信息
    private String getUserinfo() {
        // Fields are separated by the control character 1, and the smart code is followed by a
        // literal "1". For example "home", "pw" and "a1b2c3" give home␁pw␁a1b2c31; y1 and c1 also
        // get a leading separator. A null password is appended as the text "null".
        char cInput = 1;

        String temp = null;

        if ("vordon".equals("linkjapan")) {
            temp = cInput + netName + cInput + netPassWord + cInput + smartCode + "1";
        } else {
            if (type.equals("y1") || type.equals("c1")) {
                temp = cInput + netName + cInput + netPassWord + cInput + smartCode + "1";
            } else {
                temp = netName + cInput + netPassWord + cInput + smartCode + "1";
            }
        }

        return temp;
    }

    // 开始发送声波
    private void startPlayVoice() {
        // Stops the spoken prompt so it does not mix with the data wave, then switches the labels
        // into the sending state.
        if (mediaPlayer01 != null) {
            // 停止正在播放的提示音
            if (mediaPlayer01.isPlaying() == true) {
                mediaPlayer01.stop();
            }
        }
        bindTipTxt.setText(R.string.bind_device_send_voice);
        aginTxt.setVisibility(View.GONE);
        playSwStatusTxt.setText(getString(R.string.bind_play_sw_status_playings));
        isPlay = true;

        // Wave format version: 0 for types containing 'i' or 'q', and 1 for the rest, such as y1
        // and c1.
        int version;
        if ("vordon".equals("linkjapan")) {
            version = 0;
        } else if (type.contains("i") || type.contains("q")) {
            version = 0;
        } else {
            version = 1;
        }
        // Flags an open network: 1 when the password is null or empty, otherwise 0.
        int isOpen = TextUtils.isEmpty(netPassWord) == true ? 1 : 0;
        outAudio = new OutAudio(netName, netPassWord, isOpen, provingNumber, 2, version, handler);

        // Only the third string comparison matches, so setNumber receives 3.
        if ("vordon".equals("solrinor")) {
            outAudio.setNumber(5);
        } else if ("vordon".equals("linkjapan")) {
            outAudio.setNumber(1);
        } else if ("vordon".equals("vordon")) {
            outAudio.setNumber(3);
        } else {
            outAudio.setNumber(5);
        }
        // OutAudio runs on its own thread and gets the activity handler, so progress and
        // end-of-playback messages come back on the UI thread.
        playVoiceThread = new Thread(outAudio);
        playVoiceThread.start();
        if (bindVoiceThread == null) {
            startVoiceBindCheck();
        }
        afl.startAnimation();
    }

    // 获取二维码信息
    private String getUserinfo_QRCode() {
        // Fields are joined with "###" behind a fixed prefix and encoded with a fresh random
        // 8-character key. The key is placed in front of the encoded text, so the result starts
        // with those 8 characters.
        String name, pass, uId, code, nName;

        name = netName + "###";
        pass = netPassWord + "###";
        uId = uid + "###";
        code = provingNumber + "###";
        nName = nickName;

        String temp = "solrinorQrCode:" + name + pass + uId + code + nName;

        String sendKey = RandomNum.genRandomNum(8);
        final Dec_Enc dec_enc = new Dec_Enc();
        String codeStr = sendKey + dec_enc.Encode(temp, sendKey);

        return codeStr;
    }

    // 播放声波结束，处理当前事件
    private void voicePlayEnd() {
        // Returns the voice UI to its idle state after playback ends or the screen pauses. The
        // wording depends on whether a wave was already sent this session.
        progress = 0;
        afl.stopAnimation();
        mRoundProgressBar.setProgress(0);
        aginTxt.setText(R.string.bind_device_send_vocie_agin);
        playSwStatusTxt.setText(getString(R.string.bind_play_sw_status_press));
        if (isPlayVoice) { // 是否已发送过声波
            if ((type.equals("z1") || type.equals("g1"))) {
                switchVoiceLL.setVisibility(View.VISIBLE);
            }
            bindTipTxt.setText(Html.fromHtml(getString(R.string.bind_device_send_vocie_end)));
            aginTxt.setVisibility(View.VISIBLE);
            queryTxt.setVisibility(View.VISIBLE);
        } else {
            bindTipTxt.setText(Html.fromHtml(getString(R.string.bind_device_send_voice_connect_wifi)));
        }
        if (type.equals("z1") || type.equals("T1")) {
            switchVoiceTxt.setText(R.string.bind_device_switch_smarklink);
        }

        // Cancelling the task stops MyTimerTask from sending more progress ticks after the end.
        if (vociePlayTask != null) {
            vociePlayTask.cancel();
        }
    }

    // 开启声波在线检测接口
    private void startVoiceBindCheck() {
        // Sends a single status request; requestSuccess and requestFail schedule every later poll
        // through BINDVOICE_WAIT or -1.
        CbeckVocieStatus();
    }

    // 开始检测二维码扫描请求
    private void startQrBindCheck() {
        // Starts a new background thread for each poll, because sendable makes a blocking HTTP
        // call.
        bindQRThread = new Thread(sendable);
        bindQRThread.start();
    }

    private void startSmarkLinkCheck() {
        // Each smart-link poll also runs on a new thread, which only hands the request to
        // HttpRequestHelper; the result comes back through requestSuccess or requestFail.
        bindSmartLinkThread = new Thread(smartLinkSendable);
        bindSmartLinkThread.start();
    }

    // 关闭声波在线检测接口
    private void stopVoiceBindCheck() {
        // Removing BINDVOICE_WAIT matters as much as the interrupt: a pending WAIT retry would
        // otherwise start a new voice poll.
        if (bindVoiceThread != null) {
            bindVoiceThread.interrupt();
            bindVoiceThread = null;
        }
        handler.removeMessages(R.id.BINDVOICE_WAIT);
    }

    private void stopSmarkLinkCheck() {
        if (bindSmartLinkThread != null) {
            bindSmartLinkThread.interrupt();
            bindSmartLinkThread = null;
        }
        handler.removeMessages(R.id.BINDSMARTLINK_WAIT);
    }

    // 关闭二维码访问的接口
    private void stopQrBindCheck() {
        if (bindQRThread != null) {
            bindQRThread.interrupt();
            bindQRThread = null;
        }
        handler.removeMessages(R.id.BIND_WAIT);
    }

    // 停止发送声波
    private void stopSendVoice() {
        // Cancels everything the sound-wave path started: the pending progress messages, the voice
        // poll, the progress Timer, the animation, the pending QR poll, the OutAudio thread and
        // the spoken prompt. At the end isPlay is false so play can be pressed again.
        handler.removeMessages(R.id.PLAYVOICE_PROGRESS_START);
        handler.removeMessages(R.id.PLAYVOICE_START);
        progress = 0;
        stopVoiceBindCheck();

        // A Timer cannot be reused after cancel; a new one is created on the next
        // PLAYVOICE_PROGRESS message.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        playSwStatusTxt.setText(getString(R.string.bind_play_sw_status_press));
        mRoundProgressBar.setProgress(0);
        afl.stopAnimation();

        handler.removeMessages(R.id.BIND_WAIT);
        // 终止音波发送
        if (playVoiceThread != null) {
            playVoiceThread.interrupt();
        }
        // The thread interrupt is not relied on alone; OutAudio is also told to stop playback
        // directly.
        if (outAudio != null) {
            outAudio.stopPlay();
            outAudio.interrupt();
        }
        isPlay = false;
        // 停止发送声音
        if (mediaPlayer01 != null) {
            if (mediaPlayer01.isPlaying() == true) {
                mediaPlayer01.stop();
            }
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen always stops the sound wave, and in voice mode it also resets the
        // labels. The keep-screen-on flag lasts only while the screen is in front.
        super.onPause();
        stopSendVoice();
        if (bindModeType == 0) { // 停止声波发送
            voicePlayEnd();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any Timer left from before the pause and frees the play button, so the user can
        // send again after returning.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        isPlay = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mRoundProgressBar.setProgress(0);
        afl.stopAnimation();

    }

    // 检测声波是否配置成功
    private void CbeckVocieStatus() {

        // Asks the server whether a device has reported in with this user, phone MAC and
        // provingNumber; the same number goes out in the sound wave, and it links the two.
        String token = BaseApplication.getInstance().getToken();
        String mac = BaseApplication.getInstance().getMac();
        //创建参数类
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("mac", mac);
        map.put("code", provingNumber + "");
        map.put("name", nickName);
        map.put("zone", timeZoneId);
        map.put("token", token);
        //发起网络请求
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.checkBindVoice, this);

    }

    @Override
    protected void onDestroy() {
        // Stops every channel and poll and releases the SmartConnection SDK. It removes the intro
        // animation messages so none of them touch views after destroy, and it cancels outstanding
        // requests by TAG.
        super.onDestroy();

        // 停止MediaPlayer播放
        if (mediaPlayer01 != null) {
            if (mediaPlayer01.isPlaying() == true) {
                mediaPlayer01.stop();
            }
        }
        stopVoiceBindCheck();
        stopQrBindCheck();
        stopSmartLink();
        stopSmarkLinkCheck();

        SmartConnection.api.stop();
        SmartConnection.api.release();

        handler.removeMessages(R.id.BIND_START_ANIMATION_01);
        handler.removeMessages(R.id.BIND_START_ANIMATION_02);
        handler.removeMessages(R.id.BIND_SHOW_BUTTON);

        stopSendVoice();

        //取消请求
        RequestManager.getInstance().cancelAll(TAG);

    }


    /**
     * Runs on the Timer thread and only posts messages, so the progress bar is always updated on
     * the UI thread.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // The bar goes through 1..101, one value per tick; on the 102nd tick progress becomes
            // 102 and PROGRESS_STOP is sent once. Later ticks do nothing because progress is above
            // 101.
            if (progress <= 101) {
                if (progress <= 100) {
                    progress = progress + 1;
                    Message msg1 = handler.obtainMessage();
                    msg1.arg1 = progress;
                    msg1.what = R.id.PLAYVOICE_PROGRESS_START;
                    handler.sendMessage(msg1);
                } else {
                    progress = progress + 1;
                    // 进度条走完，播放结束
                    handler.sendEmptyMessage(R.id.PLAYVOICE_PROGRESS_STOP);
                }
            }
        }

    }

    /**
     * Created on the main thread without an explicit Looper, so it runs every message on the UI
     * thread. Ids from R.id name the bind steps, while -1..-3 are network-error retries, -5 is the
     * smart-link progress tick and 1..4 are the Wi-Fi icon frames.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Device image slides in, then the phone image after 1 s, then the button appears
                // 6 s after that.
                case R.id.BIND_START_ANIMATION_01:
                    deviceImg.setVisibility(View.VISIBLE);
                    deviceImg.startAnimation(translationAnim01);
                    handler.sendEmptyMessageDelayed(R.id.BIND_START_ANIMATION_02, 1000);
                    break;
                case R.id.BIND_START_ANIMATION_02:
                    phoneImg.setVisibility(View.VISIBLE);
                    phoneImg.startAnimation(translationAnim02);
                    handler.sendEmptyMessageDelayed(R.id.BIND_SHOW_BUTTON, 6000);
                    break;
                case R.id.BIND_SHOW_BUTTON: // 显示提示文字和按钮
                    // The spoken "send sound wave" prompt is skipped under the test config name
                    // and when tip voice is off.
                    if (!ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) {
                        if (ConfigInfo.isPlayTipVoice) {
                            mediaPlayer01 = MediaPlayer.create(mContext, R.raw.audio_send_sound_wave);
                            mediaPlayer01.start();
                        }
                    }
                    phoneImg.clearAnimation();
                    deviceImg.clearAnimation();
                    phoneImg.setVisibility(View.GONE);
                    deviceImg.setVisibility(View.GONE);
                    bindTipTxt.setText(Html.fromHtml(getString(R.string.bind_device_send_voice_connect_wifi)));
                    bindTipTxt.startAnimation(fadeInAnim);
                    frameView.setVisibility(View.VISIBLE);
                    frameView.startAnimation(fadeInAnim);
                    if ("vordon".equals("linkjapan")) {
                        switchVoiceLL.setVisibility(View.VISIBLE);
                    } else {
                        if (type.equals("z1") || type.equals("g1")) {
                            switchVoiceLL.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                case R.id.BIND_WAIT: // 开始配对，检测是否配对成功
                    startQrBindCheck();
                    break;
                // A WAIT answer or a network error leads here, which sends the next voice poll.
                case R.id.BINDVOICE_WAIT:
                    startVoiceBindCheck();
                    break;
                case R.id.BINDSMARTLINK_WAIT:
                    startSmarkLinkCheck();
                    break;
                // A device already bound to this user (REPEAT) is treated as a success. The Wi-Fi
                // name and password are saved to shared preferences, and BaseAppManager's exit
                // closes the other activities after the success screen has been requested.
                case R.id.BIND_OK:
                case R.id.BIND_REPEAT:
                    Intent intent = new Intent();
                    intent.setClass(mContext, BindSucceedActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("bindMode", bindModeType + "");
                    bundle.putString("type", type);
                    intent.putExtras(bundle);
                    readyGoForResult(BindSucceedActivity.class, 0, bundle);

                    SpUtil.putShareData("wifiName", netName);
                    SpUtil.putShareData("wifiPass", netPassWord);

                    BaseAppManager.getInstance().exit();
                    break;
                case R.id.BIND_BINDED:
                    showBindedDialog();
                    break;
                case R.id.BIND_FAIL:// 绑定失败
                    break;
                case R.id.BIND_OUTMAX:// 超过最大绑定数

                    break;
                // arg2 carries the playback length in milliseconds. A new Timer ticks every
                // length/100 ms, so the bar fills in about the playback time; for example 6000 ms
                // gives a 60 ms period.
                case R.id.PLAYVOICE_PROGRESS:
                    int millisecond = msg.arg2; // 毫秒
                    if (millisecond > 0) {
                        delayed = millisecond / 100;

                        timer = new Timer();
                        if (vociePlayTask != null) {
                            vociePlayTask.cancel();
                        }
                        vociePlayTask = new MyTimerTask();
                        timer.schedule(vociePlayTask, 0, delayed);
                    }
                    break;
                case R.id.PLAYVOICE_PROGRESS_START:
                    int progress_start = msg.arg1;
                    mRoundProgressBar.setProgress(progress_start);
                    break;
                // Reached from MyTimerTask once the bar is full; it ends the voice session and
                // reveals the help link.
                case R.id.PLAYVOICE_PROGRESS_STOP:
                    isPlay = false;
                    queryTxt.setVisibility(View.VISIBLE);
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                    }
                    voicePlayEnd();
                    break;
                // Network failures: -1 (voice), -2 (QR) and -3 (smart link) each show a toast and
                // retry the matching poll 3 s later.
                case -1:
                    Toast.makeText(mContext, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessageDelayed(R.id.BINDVOICE_WAIT, 3000);
                    break;
                case -2:
                    Toast.makeText(mContext, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessageDelayed(R.id.BIND_WAIT, 3000);
                    break;
                case -3:
                    Toast.makeText(mContext, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessageDelayed(R.id.BINDSMARTLINK_WAIT, 3000);
                    break;
                // Advances the bar one step per tick and stops the broadcast and shows the failure
                // view at 100. smartlink_count++ increments after passing, so the bar shows 0..99.
                case -5:
                    if (smartlink_count < 100) {
                        smartlink_progress.setProgress(smartlink_count++);
                        if (type.equals("y1")) {
                            handler.sendEmptyMessageDelayed(-5, 1800);
                        } else {
                            handler.sendEmptyMessageDelayed(-5, 600);
                        }

                    } else {
                        stopSmartLink();
                        resetSmartkLinkView();
                    }
                    break;
                // Each frame schedules the next, 500 ms apart, so the loop runs until messages 1–4
                // are removed.
                case 1:
                    smartlink_wifi_img.setImageResource(R.mipmap.connect_wifi1_blank);
                    handler.sendEmptyMessageDelayed(2, 500);
                    break;
                case 2:
                    smartlink_wifi_img.setImageResource(R.mipmap.connect_wifi2_blank);
                    handler.sendEmptyMessageDelayed(3, 500);
                    break;
                case 3:
                    smartlink_wifi_img.setImageResource(R.mipmap.connect_wifi3_blank);
                    handler.sendEmptyMessageDelayed(4, 500);
                    break;
                case 4:
                    smartlink_wifi_img.setImageResource(R.mipmap.connect_wifi4_blank);
                    handler.sendEmptyMessageDelayed(1, 500);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on a background thread started by startQrBindCheck and makes a blocking check call.
     * Results go back only as handler messages: a null reply waits 6 s and then -2 adds 3 s, WAIT
     * polls again after 5 s, and the other statuses map to their bind message.
     */
    Runnable sendable = new Runnable() {
        @Override
        public void run() {
            //检测绑定设备是否成功

            String token = SHA1Util.hex_hmac_sha1("YOUR_TOKEN_HMAC_KEY", infoBean.getUserID());
            String mac = UserInfoBean.getInstance().getMacAddress();
            //创建参数类
            Map<String, String> map = new HashMap<>();
            map.put("uid", infoBean.getUserID());
            map.put("mac", mac);
            map.put("sign", infoBean.getProvingNumber());
            map.put("token", token);
            if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) {
                map.put("test", "android");
            }
            //发起网络请求
            SolrinorJsonBean solrinorBean = HttpRequest.httpYWRequest(mContext, "checkBind.do", map);

            // The status is compared trimmed and case-insensitive, so " ok " counts as OK.
            if (solrinorBean == null) {
                handler.sendEmptyMessageDelayed(-2, 6000);
            } else // 请求成功
                if (solrinorBean.getStatus().trim().equalsIgnoreCase("OK")) {
                    handler.sendEmptyMessage(R.id.BIND_OK);
                } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("WAIT")) {
                    handler.sendEmptyMessageDelayed(R.id.BIND_WAIT, 5000);
                } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("BINDED")) {
                    // With cp_version "2.0" a BINDED reply arrives encrypted, so it is decrypted
                    // with its sk before the initial user is read.
                    if (ConfigInfo.cp_version.equals("2.0")) {
                        String sk = solrinorBean.getSk();
                        solrinorBean = HttpRequest.decrypJsonChar(solrinorBean.getBiz(), sk, "checkBindVoice.do"); // 解密信息
                    }
                    infoBean.setAmdinPhoneNumber(solrinorBean.getInfo().getInitUser());
                    handler.sendEmptyMessage(R.id.BIND_BINDED);
                    Log.i(TAG, "管理者手机号码" + solrinorBean.getInfo().getInitUser());
                } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("REPEAT")) {
                    handler.sendEmptyMessage(R.id.BIND_REPEAT);
                } else if (solrinorBean.getStatus().trim().equalsIgnoreCase("OUTMAX")) {
                    handler.sendEmptyMessage(R.id.BIND_OUTMAX);
                } else {
                    handler.sendEmptyMessage(R.id.BIND_FAIL);
                }
        }
    };
    /**
     * 智能联网配置后，判断设备是否绑定成功
     */
    Runnable smartLinkSendable = new Runnable() {
        @Override
        public void run() {

            // Sends smartCode as the code, the same value that was broadcast to the device, so the
            // server can match the device to this user.
            String token = BaseApplication.getInstance().getToken();
            String mac = BaseApplication.getInstance().getMac();
            //创建参数类
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("mac", mac);
            map.put("code", smartCode + "");
            map.put("name", nickName);
            map.put("zone", timeZoneId);
            map.put("token", token);
            if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) {
                map.put("test", "android");
            }
            String URL;
            // Gateways (g1) are checked at their own endpoint; both endpoints come back through
            // requestSuccess and requestFail.
            if (type.equals("g1")) {
                //开始网络请求
                URL = HttpConstants.Paths.checkGatewayBind;
            } else {//开始网络请求
                URL = HttpConstants.Paths.checkBindSmartLink;
            }
            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, URL, BindDeviceNewActivity.this);
        }
    };

    /**
     * Built once at start and reused: a full-width sheet at the bottom that cannot be cancelled,
     * so the only way out is its OK button.
     */
    private void initBindedDialog() {

        bindedDialog = new CustomDialog(mContext, R.style.MyDialog, R.layout.dialog_binded_layout);
        bindedDialog.setCancelable(false);
        Window window = bindedDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.up_down_animation);
        initBindedDialogView(window);
    }

    private void initBindedDialogView(Window window) {
        tip_tv = (TextView) window.findViewById(R.id.dialog_title_tv);
        ok_btn = (Button) window.findViewById(R.id.ok_btn);
        // OK closes the dialog and leaves the whole bind flow, because the device is already bound
        // to another account.
        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                bindedDialog.dismiss();
                BaseAppManager.getInstance().exit();
            }
        });
    }

    /**
     * Shows the dialog only when it is hidden and the activity is not finishing, and catches
     * errors from show. The text is refreshed each time from the admin number stored by the BINDED
     * path.
     */
    private void showBindedDialog() {

        if (bindedDialog != null) {
            if (!bindedDialog.isShowing()) {
                if (!isFinishing()) {
                    try {
                        bindedDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        if (tip_tv != null) {
            String tip_str = getString(R.string.bind_binded_camera, infoBean.getAdminPhoneNumber());
            tip_tv.setText(tip_str);
        }
    }

    /**
     * Sorts answers by endpoint: voice answers retry through BINDVOICE_WAIT, while smart-link and
     * gateway answers retry through BINDSMARTLINK_WAIT, each after 3 s. A status that matches
     * nothing ends as BIND_FAIL, which takes no action.
     */
    @Override
    public void requestSuccess(String url, String json, String status, int position) {

        if (url.equals(HttpConstants.Paths.checkBindVoice)) {
            if (status.trim().equalsIgnoreCase("OK")) {
                handler.sendEmptyMessage(R.id.BIND_OK);
            } else if (status.trim().equalsIgnoreCase("WAIT")) {
                handler.sendEmptyMessageDelayed(R.id.BINDVOICE_WAIT, 3000);
            } else if (status.trim().equalsIgnoreCase("BINDED")) {
                // A BINDED reply is parsed in full to read the initial user, whose phone number
                // the binded dialog shows.
                SolrinorJsonBean solrinorJsonBean = JSON.parseObject(json, SolrinorJsonBean.class);
                infoBean.setAmdinPhoneNumber(solrinorJsonBean.getInfo().getInitUser());
                handler.sendEmptyMessage(R.id.BIND_BINDED);
                Log.i(TAG, "管理者手机号码" + solrinorJsonBean.getInfo().getInitUser());
            } else if (status.equalsIgnoreCase("REPEAT")) {
                handler.sendEmptyMessage(R.id.BIND_REPEAT);
            } else if (status.equalsIgnoreCase("OUTMAX")) {
                handler.sendEmptyMessage(R.id.BIND_OUTMAX);
            } else {
                handler.sendEmptyMessage(R.id.BIND_FAIL);
            }
        } else if (url.equals(HttpConstants.Paths.checkGatewayBind) || url.equals(HttpConstants.Paths.checkBindSmartLink)) {
            if (status.trim().equalsIgnoreCase("OK")) {
                handler.sendEmptyMessage(R.id.BIND_OK);
            } else if (status.trim().equalsIgnoreCase("WAIT")) {
                handler.sendEmptyMessageDelayed(R.id.BINDSMARTLINK_WAIT, 3000);
            } else if (status.trim().equalsIgnoreCase("BINDED")) {
                SolrinorJsonBean solrinorJsonBean = JSON.parseObject(json, SolrinorJsonBean.class);
                infoBean.setAmdinPhoneNumber(solrinorJsonBean.getInfo().getInitUser());
                handler.sendEmptyMessage(R.id.BIND_BINDED);
                Log.i(TAG, "管理者手机号码" + solrinorJsonBean.getInfo().getInitUser());
            } else if (status.trim().equalsIgnoreCase("REPEAT")) {
                handler.sendEmptyMessage(R.id.BIND_REPEAT);
            } else if (status.trim().equalsIgnoreCase("OUTMAX")) {
                handler.sendEmptyMessage(R.id.BIND_OUTMAX);
            } else {
                handler.sendEmptyMessage(R.id.BIND_FAIL);
            }
        }
    }

    /**
     * Failures from other URLs are ignored; the two known groups go through -1 or -3, which show a
     * toast and poll again after 3 s.
     */
    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        if (url.equals(HttpConstants.Paths.checkBindVoice)) {
            handler.sendEmptyMessage(-1);
        } else if (url.equals(HttpConstants.Paths.checkGatewayBind) || url.equals(HttpConstants.Paths.checkBindSmartLink)) {
            handler.sendEmptyMessage(-3);
        }
    }
}
