/*
 * Abstract base activity for camera video playback, shared by live view and recorded playback.
 * onCreate prepares the window, the record-time popup and OpenGL ES 2.0 detection, and a subclass
 * must then call initData to bind the overlay views. getDeviceVideo sends the stream parameters
 * over HTTP on a worker thread. Message 0 on the shared handler opens a ControlUDPSocket, while
 * the handler's stage messages move a progress percentage until Start_Render_Vedio starts a
 * one-second statistics timer. Exit goes through exitActivity, then exitApp, then unInit on a
 * worker thread, and onPause also runs unInit in the background.
 */
package com.solrinor.activity.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.CgyScrollView;
import com.solrinor.base.SystemBarTintManager;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.capture.video.SaveMp4File;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.mediaVideo.DataQueue;
import com.solrinor.mediaVideo.PixelQueue;
import com.solrinor.mediaVideo.VideoFrame;
import com.solrinor.network.ControlUDPSocket;
import com.solrinor.utils.CheckNatType;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.NativeDeviceImageLoader;
import com.solrinor.utils.NetChannelUtils;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.ScreenShot;
import com.solrinor.utils.SpUtil;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.OnScreenHint;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放公共Actvity
 */
public abstract class MediaActivity extends Activity implements RequestListener {

    /**
     * Used as the log tag and also as the request tag passed to HttpRequestHelper in
     * getDeviceVideo.
     */
    private String TAG = MediaActivity.class.getSimpleName();

    /**
     * Result codes. The handler's switch tests the literals -2, -1, 0 and 1 rather than these
     * fields, so a change to either side has to be made in both places.
     */
    public final int Network_TIME_OUT = -3;
    public final int Network__ERROR = -2;
    public final int YWServer__ERROR = -1;
    public final int request_Success = 0;   //获取视频服务器IP和Port
    public final int request_Fail = 1;
    private final int ZZServer_Response_ERROR = 3;//设备不在线或未找到设备

    /**
     * position and lock go back to the caller in exitActivity under the keys "item" and "lock".
     */
    public int position;
    public String lock;
    /**
     * Percentage shown in proTv. The handler's stage messages raise it one step at a time up to a
     * cap per stage, and the refresh button resets it to 0.
     */
    public int progress;
    /**
     * Measured once in onCreate; onConfigurationChanged swaps the two values instead of measuring
     * again.
     */
    public int screenWidth, screenHeight;//手机屏幕设置
    /**
     * Derived in getScreenSize as screenHeight / 6 for playback (videoStatus 0) and screenHeight /
     * 4 otherwise.
     */
    public int controlHeight = 0;//暂停按钮的控制区域的高度
    public int shotRightHeight = 0;//截图按钮的控制区域右边
    /**
     * Set true when a Device_Not_Available or MEDIA_NOT_ONLINE message arrives.
     */
    boolean isOffLine = false;//设置设备离线状态
    public Context mContext = null;
    public Activity activity;
    /**
     * Stays -1 until initData stores the caller's value, so a getScreenSize call made before
     * initData uses the divisor 4.
     */
    private int videoStatus = -1;//主要区分是回放0还是直播1
    public int  itemIndex ,  itemTop;//记录播放界面时Listview的位置,跳转页面时记录,返回时用于恢复
    public int Surface_width, Surface_height;
    public int vedio_width, vedio_height;
    public int bitRateHeight = 0;//显示码率的高度
    public int bitRateWidth = 0;//显示码率的宽度
    public int bitRateX = 0;//显示码率的X左边
    public int bitRateY = 0;//显示码率的Y左边
    public float x_scale = 1.0F;
    public float y_scale = 1.0F;
    public boolean video_playback = false;
    public int playbackGap = 0;
    public int bitRate = 0;
    public int transitTime = -1;
    public Object render_Lock = new Object();
    //直播才有
    public String playVideoInitTime = "0";
    //视频回放
    public boolean isPlayEnd = false;//判断视频是否播放完毕
    //播放控制层
    public PopupWindow controlerBottom = null;
    /**
     * Both controller popups are dismissed in onDestroy if a subclass has created them.
     */
    public PopupWindow controlerTop = null;
    /**
     * Created only when message 0 reaches the handler and null until then, so most callers check
     * it first. exitActivity instead relies on isPlayStart to know that it exists.
     */
    ControlUDPSocket controlUDPSocket;
    protected SystemBarTintManager mTintManager;
    Dialog dialog;
    public ScreenShot screenShot;
    //视频记录用到的view
    public View recordTimeView = null;
    public PopupWindow recordTimeWindow = null;
    public int recordTotalTime = 0;//记录视频录制的总时长
    /**
     * Counts recording seconds. It is created in starteRecordTimer and cancelled in
     * canceRecordTimer.
     */
    private Timer recordTimer;
    public TextView video_record_time_txt;
    private ImageView record_img;
    /**
     * Becomes true on Start_Render_Vedio. exitActivity saves the last rendered frame only when
     * this is true.
     */
    public boolean isPlayStart = false;//是否开始解码了
    /**
     * 播放流量显示
     */
    public Statistics kbpsStatistics = new Statistics();
    /**
     * Rolling average of frames rendered per one-second tick, fed by the play_time case.
     */
    private Statistics framesStatistics = new Statistics();
    /**
     * Previous cumulative counters. Each play_time tick subtracts them from the current totals to
     * get the amount for that second.
     */
    private int oldRenderFrames = 0;
    private int oldReceiveByteCount = 0;
    /**
     * False after onCreate, and exitApp sets it true. The play_time, zoom-tip and countdown cases
     * act only while it is true.
     */
    public boolean isPlay = false;//是否停止播放
    /**
     * Handed to ControlUDPSocket.openAudio when message 0 arrives.
     */
    ServerInfoBean serverBean = null;
    /**
     * exitApp finalises the MP4 when this is set, and updateRecordTime only updates the display
     * while it is set.
     */
    public boolean isRecordingVideo = false;//是否正在录制视频，默认false

    /**
     * Built in getDeviceVideo as "<phone number>,<MAC address>" and sent as the "umac" parameter.
     */
    private String UMAC = "";
    /**
     * Sent as "sid" in getDeviceVideo. It also names the saved last frame, ConfigInfo.IMGPATH +
     * SID + ".jpg".
     */
    public String SID = "";
    /**
     * True from onPause until onResume. While it is true, showDialog returns at once, so failures
     * reported during teardown do not bring up the refresh panel.
     */
    public boolean isManualTimeOut = false;
    public boolean isZoomIn = false;//是否缩放显示
    /**
     * Set by exitActivity just before finish().
     */
    public boolean isExitPlay = false;//是否点击返回键退出播放
    public boolean isExitLogin = false;

    /**
     * Statistics timer and its task. They are created on Start_Render_Vedio and cancelled in
     * onPause and in unInit.
     */
    Timer timer;
    MyTimerTask task;
    /**
     * Taken in onCreate, so the "已播放 N 秒" figure counts from activity creation, not from the first
     * rendered frame.
     */
    long startTime;
    /**
     * Set in onPause. onResume reads it together with viewStatus to decide whether to leave the
     * screen.
     */
    private boolean isOnStop = false;//是否执行了onStop()方法
    private File dir;
    private FileOutputStream out;
    /**
     * Last frame taken from the renderer in exitActivity. The saver thread reads it after
     * exitActivity returns.
     */
    Bitmap bitmap = null;
    public boolean isAlarm = false;//是否是告警页面过来
    /**
     * Only the value 1 is tested in the shown code: onResume exits when it is 1 after a pause.
     */
    public int viewStatus = -1;//告警页面的视频位置 -1播放所有摄像头   0是播放第一个  1是播放第二个

    private boolean isShowZoomTip = false;//缩放提示的显示状态
    public ImageView previewImg;//点击直播跳转时的缩略图

    //设备警告信息View
    public LinearLayout voice_rcd_hint_alert;
    public TextView tvAlert;
    public ImageView imageAlert;
    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main looper. Every case can therefore touch views, and timers and worker
     * threads post here instead of updating the UI themselves.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The subclass sees every message first, including the ones handled below, so the
            // subclass hook and the base behaviour both run for the same message.
            MyHandleMessage(msg);
            switch (msg.what) {
                // A network error shows the refresh panel (showDialog, which also runs unInit) and
                // then leaves the screen.
                case -2:
                    showDialog(getString(R.string.net_error));
                    exitActivity();
                    break;
                case -1:
                    showDialog(getResources().getString(R.string.network_anomalies));
                    break;
                // The server lookup succeeded: open the UDP control and media socket. When the
                // video status is "0", the first on-screen timestamp is taken now.
                case 0: {
                    controlUDPSocket = new ControlUDPSocket(MediaActivity.this);
                    controlUDPSocket.openAudio(serverBean, true);
                    String status = UserInfoBean.getInstance().getVideoStatus();
                    if (status != null && status.equals("0")) {
                        playVideoInitTime = screenShot.getCurrentData();
                    }
                    break;
                }
                case 1:
                    showDialog(getResources().getString(R.string.media_live_loading_failed));
                    break;
                // Fake progress for the first connection stage. It adds 1 and re-posts itself
                // every 30 ms until it reaches 30, so going from 0 takes about 0.9 s.
                case R.id.MEDIA_CONNECT_YW:
                    if (progress < 30) {
                        progress++;
                        getHandler().sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_YW, 30);
                    }
                    proTv.setText(progress + "%");
                    break;
                case R.id.MEDIA_NET_CHECK_START:
                    proTv.setText(R.string.media_init_net_status);
                    break;
                // Each later stage cancels the earlier loop and climbs one step per 100 ms up to
                // its own cap: NWZL 60, DKYS 65, DD 70, ZZ 85, CAMERA 95. If progress is already
                // at or above the cap, the value is only shown and nothing is re-posted.
                case R.id.MEDIA_CONNECT_NWZL:
                    handler.removeMessages(R.id.MEDIA_CONNECT_YW);
                    if (progress < 60) {
                        progress++;
                        getHandler().sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_NWZL, 100);
                    }
                    proTv.setText(progress + "%");
                    break;
                case R.id.MEDIA_CONNECT_DKYS:
                    handler.removeMessages(R.id.MEDIA_CONNECT_YW);
                    if (progress < 65) {
                        progress++;
                        getHandler().sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_DKYS, 100);
                    }
                    proTv.setText(progress + "%");
                    break;
                case R.id.MEDIA_CONNECT_DD:
                    handler.removeMessages(R.id.MEDIA_CONNECT_YW);
                    if (progress < 70) {
                        progress++;
                        getHandler().sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_DD, 100);
                    }
                    proTv.setText(progress + "%");
                    break;
                case R.id.MEDIA_CONNECT_ZZ:
                    handler.removeMessages(R.id.MEDIA_CONNECT_YW);
                    if (progress < 85) {
                        progress++;
                        getHandler().sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_ZZ, 100);
                    }
                    proTv.setText(progress + "%");
                    break;
                // The camera stage also stops all four middle-stage loops, so only one loop
                // advances progress at a time.
                case R.id.MEDIA_CONNECT_CAMERA:
                    handler.removeMessages(R.id.MEDIA_CONNECT_NWZL);
                    handler.removeMessages(R.id.MEDIA_CONNECT_DKYS);
                    handler.removeMessages(R.id.MEDIA_CONNECT_DD);
                    handler.removeMessages(R.id.MEDIA_CONNECT_ZZ);
                    if (progress < 95) {
                        progress++;
                        getHandler().sendEmptyMessageDelayed(R.id.MEDIA_CONNECT_CAMERA, 100);
                    }
                    proTv.setText(progress + "%");
                    break;
                // The last stage moves only one step per second and stops at 99.
                // Start_Render_Vedio removes this loop, so 100 is never shown.
                case R.id.MEDIA_LOADING:
                    handler.removeMessages(R.id.MEDIA_CONNECT_CAMERA);
                    if (progress < 99) {
                        progress++;
                        getHandler().sendEmptyMessageDelayed(R.id.MEDIA_LOADING, 1000);
                    }
                    proTv.setText(progress + "%");
                    break;
                case R.id.BACKVIDEO_END:
                    showDialog(getResources().getString(R.string.media_video_play_end));
                    break;
                case R.id.BACKVIDEOFILE_EMPTY:
                    showDialog(getResources().getString(R.string.media_video_no_file));
                    break;
                case R.id.MEDIA_ERROR:
                    showDialog(getResources().getString(R.string.media_live_data_error));
                    break;
                case R.id.MEDIA_NODEV:
                    showDialog(getResources().getString(R.string.media_live_not_find_dev));
                    break;
                case R.id.MEDIA_NO_SDCARD://没有sd卡
                    showDialog(getResources().getString(R.string.dev_list_video_no_sd_card));
                    break;
                // Offline goes through showRefreshButton rather than showDialog, so unInit is not
                // run on this path.
                case R.id.Device_Not_Available:
                case R.id.MEDIA_NOT_ONLINE:
                    showRefreshButton(getString(R.string.camera_offline));
                    isOffLine = true;
                    break;
                // Only records that the zoom tip has been shown once during play; nothing is
                // displayed here.
                case R.id.MEDIA_ZOOM_TIP: //控制 缩放提示的显示方式
                    if (isPlay && !isShowZoomTip) {
                        isShowZoomTip = true;
                    }
                    break;
                // Tears playback down through exitApp without finishing the activity or returning
                // a result.
                case 100:
                    exitApp();
                    break;
                // Hides the alert strip. voice_rcd_hint_alert is bound in initData, so this
                // message needs initData to have run.
                case 19:
                    voice_rcd_hint_alert.setVisibility(View.GONE);
                    break;

                case R.id.show_controller_popwindow:
                    showControllerPopWindow();
                    break;

                // arg1 and arg2 carry the scroll offsets passed to the subclass's scrollBy.
                case R.id.send_scroll:
                    scrollBy(msg.arg1,msg.arg2);
                    break;

                // First frame is ready. The byte counters are reset so that the first statistics
                // tick measures only traffic from this point on.
                case R.id.Start_Render_Vedio: {
                    oldReceiveByteCount = 0;
                    if (controlUDPSocket != null) {
                        if (controlUDPSocket.communicat != null) {
                            controlUDPSocket.communicat.receiveByteCount = 0;
                        }
                    }
                    task = new MyTimerTask();
                    timer = new Timer();
                    // A delay of 0 makes the first play_time tick immediate, and after that one
                    // tick follows every 1000 ms.
                    timer.schedule(task, 0, 1000);

                    txtTime.setVisibility(View.VISIBLE);

                    isPlayStart = true;//设置开始绘制视频标志位位true
                    // Ends the MEDIA_LOADING progress loop before the loading panel is hidden.
                    handler.removeMessages(R.id.MEDIA_LOADING);
                    dismissDialog();
                    hideControllerDelay();
                    if (null != previewImg) {
                        previewImg.setVisibility(View.GONE);
                    }
                    break;
                }

                case R.id.play_time:
                    // Statistics are drawn only while a socket with a live communicat exists and
                    // isPlay is set.
                    if (controlUDPSocket != null && controlUDPSocket.communicat != null && controlUDPSocket.communicat != null && isPlay) {
                        String link_type = "";
                        // Link type codes 1 to 5 map to labels; any other value leaves the label
                        // empty.
                        switch (ConfigInfo.Media_Link_Type) {
                            case 1:
                                link_type = "离线";
                                break;
                            case 2:
                                link_type = "内网";
                                break;
                            case 3:
                                link_type = "端口映射";
                                break;
                            case 4:
                                link_type = "NAT";
                                break;
                            case 5:
                                link_type = "中转";
                                break;
                        }

                        String status = UserInfoBean.getInstance().getVideoStatus();
                        // Bytes received since the last tick go through *8 /1000 /8. For example,
                        // 250000 bytes gives 2000000, then 2000, then 250, so the number shown
                        // equals the bytes received divided by 1000.
                        int kbps = (controlUDPSocket.communicat.receiveByteCount - oldReceiveByteCount) * 8 / 1000 / 8;
                        // Frames drawn since the last tick, taken from the renderer's cumulative
                        // counter.
                        int renderFrames =controlUDPSocket.mDrawImage.currentRenderFrames - oldRenderFrames;
                        kbpsStatistics.push(kbps);
                        framesStatistics.push(renderFrames);
                        // Both figures are smoothed over the last 10 ticks by Statistics.
                        kbps = kbpsStatistics.average();
                        renderFrames = framesStatistics.average();
                        float rate = Float.valueOf(renderFrames)/30;
                        if (rate > 1) {
                            rate = 1;
                        }
                        //不使用帧率显示,故该为空
                        String strBitRate = kbps + "k/s" + "\n";
                        // Store the current totals so the next tick can subtract them.
                        oldRenderFrames = controlUDPSocket.mDrawImage.currentRenderFrames;
                        oldReceiveByteCount = controlUDPSocket.communicat.receiveByteCount;

                        System.out.println(TAG + "--playVideoInitTime-->" + playVideoInitTime);

                        String videoInfo_str = "";
                        // When this flag is set, a diagnostic block is shown: start time, rate,
                        // TCP or UDP and link type, network channel, target address, draw mode and
                        // seconds since onCreate. Otherwise only the rate is shown.
                        if (ConfigInfo.isShowParametersInfo) { //显示 各种参数信息
                            videoInfo_str = playVideoInitTime  + "\n" + strBitRate + (ConfigInfo.USE_TCP_UDP ? "TCP" : "UDP") + "/" + link_type
                                    + "\n\r网络类型：" + NetChannelUtils.CHANNEL_NAME + "\n\r目标：" + ConfigInfo.Aim_ip + ":" + ConfigInfo.Aim_port + "\n\r绘画方式：" + (ConfigInfo.isSupportOpengl20 ? "opengl20" : "canvas") + "\n\r已播放 " + ((SystemClock.elapsedRealtime() - startTime) / 1000) + " 秒";


                        } else {
                             videoInfo_str =  strBitRate;

                        }
                        txtTime.setText(videoInfo_str);
                        // For status "0" the timestamp is refreshed after it is shown, so each
                        // tick displays the time taken on the previous tick.
                        if (status != null && status.equals("0")) {
                            playVideoInitTime = screenShot.getCurrentData();
                        }
                    }
                    break;
                case R.id.VIDEO_UPDATE_RECORD_TIME: {//走视频录制
                    updateRecordTime();
                    break;
                }
                // Formats the countdown thread's minutes and seconds as mm:ss, padding values
                // under 10. For example, arg1 4 and arg2 7 give "04:07".
                case R.id.monitor_countDown:

                    if (isPlay)
                        txtCountDown.setText((msg.arg1 < 10 ? "0" + msg.arg1 : "" + msg.arg1) + ":" + (msg.arg2 < 10 ? "0" + msg.arg2 : "" + msg.arg2));
                    break;

                // Sent when the countdown thread runs down to zero.
                case R.id.monitor_exit:

                    exitActivity();
                    break;
                // The NAT check is done: restart the first progress stage and request the stream
                // address.
                case R.id.checkNat_finish:
                    getHandler().sendEmptyMessage(R.id.MEDIA_CONNECT_YW);
                    getDeviceVideo();
                    break;

                case R.id.NatChectFail:
                    showDialog(getResources().getString(R.string.network_anomalies));
                    break;

                // arg1 is divided by 100 in integer arithmetic before it is widened, so 250 shows
                // as "2.0X".
                case R.id.MEDIA_ZOOM_IN_OR_OUT:
                    int zoom = msg.arg1;//放大倍率自动显示
                    double startDian = zoom / 100;
                    showCustomToast(startDian + "X", R.mipmap.info);
                    break;
                // Sent by the closeMp4File worker after the file is finalised. EventCenter code 0
                // is broadcast so that other screens can react.
                case R.id.SAVE_MP4_OK:
                    showCustomToast(R.string.video_record_saved, R.mipmap.success);
                    EventBus.getDefault().post(new EventCenter<>(0));
                    break;
            }
        }
    };

    /**
     * Sliding window of the last COUNT (10) integer samples with a running sum. times counts the
     * samples up to 10 and is the divisor for the average.
     */
    class Statistics {
        public final int COUNT = 10;
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        private int times = 0;
        private int sum = 0;

        Statistics() {
        }

        /**
         * Adds the sample to the list and the sum. Once the list grows past COUNT, the oldest
         * sample is removed and subtracted, so the sum always matches the last 10 samples.
         */
        private void push(int duration) {
            arrayList.add(duration);
            sum += duration;

            if (arrayList.size() > COUNT) {
                // Removing the oldest Integer and unboxing it into a long keeps sum equal to the
                // total of the samples left in the list.
                long temp = arrayList.remove(0);
                sum -= temp;
            } else {
                times++;
            }
        }

        /**
         * Integer average. With no samples, times is forced to 1, so the result is 0. For example,
         * the pushes 10, 20, 30 give sum 60 and times 3, which returns 20.
         */
        private int average() {
            if (times == 0) {
                times = 1;
            }
            return sum / times;
        }

        public void clear() {
            arrayList.clear();
        }
    }

    /**
     * 视频播放定时器
     */
    public class MyTimerTask extends TimerTask {
        /**
         * Runs on the Timer's own thread and only posts play_time, so all view updates happen on
         * the handler's thread.
         */
        @Override
        public void run() {
            handler.sendEmptyMessage(R.id.play_time);
        }
    }

    /**
     * Views of the loading and refresh panel. They are bound in initProgressBarDialogView and stay
     * null until initData runs.
     */
    public ImageView refresh_img_btn;
    private TextView status_tip_tv;
    private ProgressBar load_probar;
    private TextView proTv;
    public View proView;

    /**
     * Only window-level setup happens here. The overlay views are bound later by initData, which a
     * subclass must call after this method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        activity = this;
        isPlay = false;
        // Paired with unregister in onDestroy. EventBus 2 rejects a subscriber that has no onEvent
        // method, which the empty onEventMainThread provides.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play_video);
        //时实透明状态栏
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Translucent status bar, applied only on KitKat and later to match
            // setTranslucentStatus's API level.
            setTranslucentStatus(true);
        }
        // 创建状态栏的管理实例
        mTintManager = new SystemBarTintManager(this);
        //获取当前的网络环境 P2P  WIFI 还是下载
        NetChannelUtils.getNetChannel(this);
        // Physical pixel size in the current orientation. getScreenSize and the bit-rate layout
        // derive from it.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
        screenHeight = metric.heightPixels; // 屏幕高度（像素）
        startTime = SystemClock.elapsedRealtime();
        //视频录像时间初始化(先封装起来，直播的时候才需要)
        recordTimeView = getLayoutInflater().inflate(R.layout.video_record_time, null);
        // The popup is created without a size or position; showing it is left to subclasses.
        recordTimeWindow = new PopupWindow(recordTimeView);
        video_record_time_txt = (TextView) recordTimeView.findViewById(R.id.video_record_time_txt);
        record_img = (ImageView) recordTimeView.findViewById(R.id.record_img);
        screenShot = new ScreenShot();
        initFile();
        // Stored in the static ConfigInfo so that the renderer and the play_time diagnostics can
        // read it.
        ConfigInfo.isSupportOpengl20 = detectOpenGLES20();//是否支持opengl20
    }

    /**
     * 应用内广播
     *
     * @param eventCenter
     */
    public void onEventMainThread(EventCenter eventCenter) {
    }

    /**
     * 创建状态栏实例数，是否显示实时状态栏,子类可重写isApplyKitKatTranslucency()方法来控制是否使用默认状态栏
     *
     * @return
     */
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit with a bit mask and leaves the other
     * window flags unchanged.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * 为沉浸式状态栏字体着色，小米和魅族
     *
     * @param darkmode
     * @param activity
     */
    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        // Looks up a vendor-specific LayoutParams class and a setExtraFlags method through
        // reflection. Where either is missing, the exception is caught and printed, so the call
        // does nothing. The mask is darkModeFlag, so only that bit is changed: passing the flag
        // sets it and passing 0 clears it.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //设备告警信息
    private void intiAlertView() {
        // Binds the device alert strip that message 19 hides.
        voice_rcd_hint_alert = (LinearLayout) findViewById(R.id.voice_rcd_hint_alert);
        tvAlert = (TextView) findViewById(R.id.tvAlert);
        imageAlert = (ImageView) findViewById(R.id.imageAlert);
    }

    /**
     * 根据回放或者直播进行初始化
     */
    public void initData(int videoStatus) {
        // Stored before getScreenSize because the control-area divisor depends on it.
        this.videoStatus = videoStatus;
        getScreenSize();//计算屏幕大小
        intiAlertView();
        txtTime = (TextView) findViewById(R.id.txt_video_timer);
        txtTime.setVisibility(View.VISIBLE);
        // Alpha 0 gives the bit-rate text a fully transparent background over the video.
        txtTime.setBackgroundColor(Color.argb(0, 0, 0,0));
        // Both branches leave the text visible.
        if (!ConfigInfo.isShowVideoInfo || ConfigInfo.isPublicAccount) {
            txtTime.setVisibility(View.VISIBLE);
        }
        txtCountDown = (TextView) findViewById(R.id.txt_countDown);
        initProgressBarDialogView();
    }

    private void initProgressBarDialogView() {
        proTv = (TextView) findViewById(R.id.proTv);
        refresh_img_btn = (ImageView) findViewById(R.id.refresh_img_btn);
        status_tip_tv = (TextView) findViewById(R.id.status_tip_tv);
        load_probar = (ProgressBar) findViewById(R.id.load_probar);
        proView = findViewById(R.id.proView);

        // Refresh restarts the whole flow: show the spinner, reset progress to 0, restart the
        // first progress stage and request the stream address again.
        refresh_img_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showProgressBar();
                progress = 0;
                getHandler().sendEmptyMessage(R.id.MEDIA_CONNECT_YW);
                getDeviceVideo();
            }
        });
    }

    /**
     *   显示 刷新按钮
     */
    public void showRefreshButton(String str) {
        // Switches the panel to refresh mode. Each group of views is null-checked separately, so
        // calling this before initData does nothing instead of failing.
        if (proView != null)
            proView.setVisibility(View.VISIBLE);

        if (refresh_img_btn != null) {
            refresh_img_btn.setVisibility(View.VISIBLE);
            status_tip_tv.setText(str);
            status_tip_tv.setVisibility(View.VISIBLE);
        }
        if (load_probar != null) {
            load_probar.setVisibility(View.GONE);
            proTv.setVisibility(View.GONE);
        }
    }

    /**
     *  显示 进度条
     */
    public void showProgressBar() {
        // The reverse of showRefreshButton: the spinner and percentage are shown and the refresh
        // button and tip are hidden.
        if (proView != null)
            proView.setVisibility(View.VISIBLE);

        if (refresh_img_btn != null) {
            refresh_img_btn.setVisibility(View.GONE);
            status_tip_tv.setVisibility(View.GONE);
        }
        if (load_probar != null) {

            load_probar.setVisibility(View.VISIBLE);
            proTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏dialog
     */
    public void dismissDialog() {
        // Hides the whole loading and refresh panel.
        if (proView != null)
            proView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Any exception from exitActivity is printed and swallowed. If one is thrown before
        // finish(), the activity stays open.
        Log.i(TAG, "调用了onBackPressed========================");
        try {
            exitActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "调用了onResume方法=======================================================");
        // The analytics session is paired with MobclickAgent.onPause.
        MobclickAgent.onResume(this);
        // Resumes the socket that was paused in onPause, if there is one.
        if (controlUDPSocket != null)
            controlUDPSocket.OnRes();
        // Coming back after a pause while viewStatus is 1 leaves the screen. Otherwise showDialog
        // is allowed to show failures again.
        if (isOnStop && viewStatus == 1) {//告警播放最后一个时
            exitActivity();
        } else {
            isManualTimeOut = false;
            Log.i(TAG, "isOnStop=false");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG, "调用了onPause方法=======================================================");
        MobclickAgent.onPause(this);
        // Stops the statistics ticks first so no play_time is posted while the connection is being
        // torn down.
        if (task != null)
            task.cancel();
        if (timer != null)
            timer.cancel();
        // OnPause and unInit(false) run on two separate threads with no ordering between them.
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                if (controlUDPSocket != null) {
                    controlUDPSocket.OnPause();
                }
            }
        });
        thr.start();
        // Both flags are set before the teardown threads finish, so failures they report are
        // suppressed by showDialog.
        isOnStop = true;
        isManualTimeOut = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                unInit(false);
            }
        }).start();

    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus to match the register in onCreate, and removes any popups that
        // remain.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Log.i(TAG, "调用了onDestroy方法=======================================================");
        if (controlerBottom != null)
            controlerBottom.dismiss();
        if (controlerTop != null)
            controlerTop.dismiss();
        dismissDialog();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "重力感应切换屏幕了！！！！！！！");
        int temp = screenWidth;
        screenWidth = screenHeight;
        screenHeight = temp;
        getScreenSize();
        Log.i(TAG, "当前屏幕的宽==" + screenWidth + ",高===" + screenHeight);
        if (controlUDPSocket != null) {
            controlUDPSocket.screenChanged();//横竖屏改变大小尺寸时
        }


       // Rotation resets the zoomable view to 1x and clears the zoom flag.
       CgyScrollView  scrollView = (CgyScrollView) findViewById(R.id.my_omnidirectionalScrollView);
        if (scrollView != null) {
            scrollView.currentScale = CgyScrollView.SCALE_1X;
            scrollView.isBig = false;
        }
        isZoomIn = false;
    }

    /**
     * Delegates with true, the variant used by exitApp and showDialog.
     */
    public void unInit() {
        unInit(true);
    }

    /**
     * Stops network traffic, the statistics timer and the countdown, and empties the shared frame
     * queues. It runs on worker threads from exitApp and onPause and on the main thread from
     * showDialog.
     */
    public void unInit(boolean isStopReceiver) {
        if (controlUDPSocket != null)
            controlUDPSocket.stop_udp();

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Clearing the flag ends the countdown loop. The interrupt wakes the thread from its sleep
        // so that it notices at once.
        countDownRun_run = false;
        if (countDownRun != null)
            countDownRun.interrupt();
        // Both queues are process-wide singletons, so leftover frames would otherwise carry into
        // the next playback.
        DataQueue.getInstance().clearCache();
        PixelQueue.getInstance().clearCache();
    }

    /**
     * 计算屏幕尺寸
     */
    void getScreenSize() {

        // For a 1080x1920 portrait screen in playback: controlHeight 320, shotRightHeight 960,
        // bitRateX 540, bitRateHeight 320, bitRateWidth 270. For 1920x1080 landscape in live view:
        // controlHeight 270, shotRightHeight 540, bitRateHeight 360, bitRateWidth 320, bitRateX
        // 960.
        int multiple;
        if (videoStatus == 0) {
            multiple = 6;
        } else {
            multiple = 4;
        }
        controlHeight = screenHeight / multiple;
        shotRightHeight = screenHeight / 2;
        if (screenWidth > screenHeight) {
            bitRateHeight = screenHeight / 3;
            bitRateWidth = screenWidth / 6;
            bitRateX = screenWidth / 2;
        } else {
            bitRateX = screenWidth / 2;
            bitRateHeight = screenHeight / 6;
            bitRateWidth = screenWidth / 4;
        }
        // Lets the subclass resize its controller popups to the new values.
        updateControllerPopWindow();
    }

    /**
     * 返回上个页面
     */
    void exitActivity() {
        // Teardown (exitApp) runs before the last frame is captured. The bitmap is then read from
        // the renderer, which is still reachable through controlUDPSocket.
        Log.i(TAG, "exitActivity==============!!!!!!");
        closeSaveData();
        exitApp();
        //保存截图
        if (isPlayStart && UserInfoBean.getInstance().getVideoStatus().equals("0")) {
            bitmap = controlUDPSocket.mDrawImage.getBitmap();
            if (bitmap != null && SID != null) {
                final String path = ConfigInfo.IMGPATH + SID + ".jpg";
                // Cached in memory at once so that a list screen can show it right away, while the
                // disk write runs on its own thread.
                NativeDeviceImageLoader.getInstance().addLastBitmapToMemoryCache(path, bitmap);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveLastBitmap(path, bitmap);
                    }
                }).start();
            }
        }
        // The result is packed into this activity's own intent and returned with RESULT_OK.
        Bundle bundle = new Bundle();
        bundle.putInt("item", position);
        bundle.putString("lock", lock);
        bundle.putBoolean("isExitLogin", isExitLogin);
        ((Activity) mContext).setResult(Activity.RESULT_OK, ((Activity) mContext).getIntent().putExtras(bundle));
        isExitPlay = true;
        finish();
    }

    /**
     * 保存截图到缓冲
     */
    private void addImageAsApplication(String pathName, String name, Bitmap bitmap) {
        // Creates the folder if it is missing. The file is written only when createNewFile reports
        // a new file, so an existing file of the same name is left unchanged. The image is saved
        // as JPEG at quality 75.
        OutputStream fout = null;
        String filePath = pathName + "/" + name;
        try {
            File dir = new File(pathName);
            if (!dir.exists()) {
                dir.mkdirs();
                Log.d(TAG, dir.toString() + " create");
            }
            File file = new File(pathName, name);
            if (file.createNewFile()) {
                fout = new FileOutputStream(file);
                if (bitmap != null)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fout);
                else
                    fout.write(null);
            }
        } catch (FileNotFoundException e) {
            Log.w(TAG, e);
        } catch (IOException e) {
            Log.w(TAG, e);
        } finally {

            try {
                // The close error is ignored so that it cannot hide the result of the write.
                if (fout != null)
                    fout.close();
            } catch (Throwable ignore) {
            }
        }

    }
    /**
     * Loop flag for countDownRun. unInit clears it to stop the countdown.
     */
    boolean countDownRun_run = true;
    /**
     * Counts transitTime minutes down one second at a time and posts mm:ss each second. A
     * transitTime of 0 or less, including the default -1, becomes 3 seconds. For example, 2
     * minutes gives 120, so 121 messages from 02:00 to 00:00 are sent.
     */
    Thread countDownRun = new Thread() {
        @Override
        public void run() {
            int countDown = transitTime * 60;
            if (countDown <= 0) {
                countDown = 3;
            }
            while (countDown >= 0 && countDownRun_run) {
                int minutes = (int) Math.floor(countDown / 60);
                int second = (int) Math.floor(countDown % 60);
                Message mes = handler.obtainMessage();
                mes.arg1 = minutes;
                mes.arg2 = second;
                mes.what = R.id.monitor_countDown;
                handler.sendMessage(mes);
                countDown--;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // After a full run the counter ends at -1, so monitor_exit is sent. A stop through the
            // flag while the counter is still above 0 sends nothing.
            if (countDown <= 0) {
                handler.sendEmptyMessage(R.id.monitor_exit);
            }
        }
    };

    /**
     * Copies the detection server addresses into CheckNatType's static fields and runs the NAT and
     * TCP checks. The results and the Wi-Fi SSID are stored in UserInfoBean, which getDeviceVideo
     * later sends as "type" and "status". checkNat_finish then moves on to the address request on
     * the handler's thread.
     */
    Runnable CheckNatTypeRun = new Runnable() {
        @Override
        public void run() {
            CheckNatType.firstIP = ServerInfoBean.getInstance().getFirstDetectionIP();
            CheckNatType.firstTcpPort = ServerInfoBean.getInstance().getFirstDetectionPortTcp();
            CheckNatType.firstUdpPort = ServerInfoBean.getInstance().getFirstDetectionPortUdp();
            CheckNatType.secondIP = ServerInfoBean.getInstance().getSecondDetectionIP();
            CheckNatType.secondUdpPort = ServerInfoBean.getInstance().getSecondDetectionPortUdp();
            int natType = CheckNatType.checgNatType(MediaActivity.this);
            int tcpType = CheckNatType.CheckTcp();
            CheckNatType.closeRec();
            Log.i(TAG, "NatTyp------>" + natType + "tcpType------>" + tcpType);
            UserInfoBean.getInstance().setTcpType(tcpType);
            UserInfoBean.getInstance().setNatType(natType);
            UserInfoBean.getInstance().setCurrentWifiName(getInfo());
            UserInfoBean.getInstance().setNetCheckFinish(true);
            handler.sendEmptyMessage(R.id.checkNat_finish);
        }
    };

    /**
     * An active recording is finalised first. Then every queued progress, tick, countdown and
     * start message is removed, so none of them fires after exit. SAVE_MP4_OK is not on this list,
     * so the save notice still appears.
     */
    private void exitApp() {
        if (isRecordingVideo) {
            isRecordingVideo = false;
            closeMp4File();
        }
        isPlay = true;
        stopGetDeviceVideoThread();
        kbpsStatistics.clear();
        handler.removeMessages(R.id.MEDIA_CONNECT_YW);
        handler.removeMessages(R.id.MEDIA_NET_CHECK_START);
        handler.removeMessages(R.id.MEDIA_CONNECT_NWZL);
        handler.removeMessages(R.id.MEDIA_CONNECT_DKYS);
        handler.removeMessages(R.id.MEDIA_CONNECT_DD);
        handler.removeMessages(R.id.MEDIA_CONNECT_ZZ);
        handler.removeMessages(R.id.MEDIA_CONNECT_CAMERA);
        handler.removeMessages(R.id.MEDIA_LOADING);
        handler.removeMessages(0);
        handler.removeMessages(R.id.play_time);
        handler.removeMessages(R.id.monitor_countDown);
        handler.removeMessages(R.id.checkNat_finish);
        handler.removeMessages(R.id.Start_Render_Vedio);
        // unInit runs off the calling thread, so this method returns before the socket has
        // stopped.
        new Thread(new Runnable() {
            public void run() {
                unInit();
            }
        }).start();
    }

    /**
     * Starts the countdown only if its thread is not already running.
     */
    public void startCountDown() {
        if (!countDownRun.isAlive()) {
            countDownRun.start();
        }
    }

    /**
     * Shows the message in the refresh panel, hides the statistics text and stops playback
     * synchronously on the caller's thread.
     */
    public void showDialog(String info) {
        if (isManualTimeOut)//在退出时 返回的信息不需要显示对话框
            return;

        showRefreshButton(info);


        if (txtTime != null)
            txtTime.setVisibility(View.GONE);

        unInit();
    }

    public Handler getHandler() {
        return handler;
    }


    /**
     * 设置提示框的位置
     *
     * @param requestedOrientation 活动横竖屏的参数
     */
    public void setTipViewLayout(int requestedOrientation) {
    }

    /**
     * 切换全屏状态，并记录到SharedPreferences
     *
     * @param fullScreen 当前是否为全屏
     */
    public void fullScreenChange(boolean fullScreen) {
        //剖析屏幕状态栏状态，然后进行判断并改变
        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The argument is the current state and the window switches to the opposite one. The new
        // state is saved under "fullScreen" with commit(), which writes synchronously.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        System.out.println("fullScreen的值:" + fullScreen);
        if (fullScreen) {
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mPreferences.edit().putBoolean("fullScreen", false).commit();
        } else {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            mPreferences.edit().putBoolean("fullScreen", true).commit();
        }
    }

    /**
     * 回放视频时间(格式： 年-月-日 20:10 20)
     */
    public String getVideoBackData(int second, int minute, int hour, int monthDay, int month, int year) {
        // Time stores months from 0, so 1 is added. Hour, minute and second are padded to two
        // digits, while month and day are not. For example, hour 9, minute 7 and second 5 give
        // "09:07 05".
        String time = "";
        Time t = new Time();
        t.set(second, minute, hour, monthDay, month, year);
        String syear = t.year + "-";
        String smonth = (t.month + 1) + "-";//计算机月份的时间和手机上的时间方式不一样
        String sdate = t.monthDay + " ";
        String shour = ((t.hour < 10) ? "0" + t.hour : "" + t.hour) + ":";
        String sminute = ((t.minute < 10) ? "0" + t.minute : "" + t.minute) + " ";
        String ssecond = (t.second < 10) ? "0" + t.second : "" + t.second;
        time = syear + smonth + sdate + shour + sminute + ssecond;
        return time;
    }

    /**
     * 获取当前连接WiFi的SSID
     */
    String getInfo() {
        // Returns the SSID of the current Wi-Fi connection as the platform reports it.
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String ssid = info.getSSID();
        return ssid;
    }


    /**
     * 发起请求，解析音视频服务器IP和Port
     */
    public void getDeviceVideo() {
        // Builds the request on a new thread kept in YWServerThread, so that
        // stopGetDeviceVideoThread can interrupt it. This activity is passed as the
        // RequestListener, so the reply comes back through its listener methods.
        YWServerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String token = SpUtil.getShareData("token");
                String uid = UserInfoBean.getInstance().getPhoneNumber();
                String tm = SpUtil.getShareData("key_time");
                UserInfoBean infoBean = UserInfoBean.getInstance();
                UMAC = infoBean.getPhoneNumber() + "," + infoBean.getMacAddress();
                String play = infoBean.getVideoStatus();
                String date = infoBean.getPlayBackDate();
                String ip = CheckNatType.getLocalIP(MediaActivity.this);
                String mac = BaseApplication.getInstance().getMac();
                // For a public account that is not logged in, a fixed uid is used, and the token
                // is an HMAC-SHA1 over uid + mac + the stored time in place of the saved token.
                if (!ConfigInfo.isLogin && ConfigInfo.isPublicAccount) {
                    UMAC = "13800138000" + "," + infoBean.getMacAddress();
                    uid = "13800138000";
                    token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + mac + tm);
                }
                Log.i(TAG,"UID---->"+UMAC+"ConfigInfo.isPublicAccount--->"+ConfigInfo.isPublicAccount);
                int netType = NetChannelUtils.getNetChannel(MediaActivity.this);
                int natType = infoBean.getNatType();
                int tcpType = infoBean.getTcpType();
                //测试
                Map<String, String> map = new HashMap<>();
                // The "test" marker is added only for one specific info name.
                if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")){
                    map.put("test", "android");
                }
                // The "ispub" and "uid" parameters are sent only when cp_version is "2.0".
                if (ConfigInfo.cp_version.equals("2.0")){
                    if (ConfigInfo.isPublicAccount) {
                        map.put("ispub", "1");
                    } else {
                        map.put("ispub", "0");
                    }
                    map.put("uid", uid);
                }

                map.put("sid", SID);
                map.put("mac", mac);
                map.put("umac", UMAC);
                map.put("net", "" + netType);
                // "status" carries the TCP check result and "type" the NAT type, both written by
                // CheckNatTypeRun.
                map.put("status", "" + tcpType);
                map.put("type", "" + natType);
                map.put("inner", ip);
                map.put("play", play);
                map.put("date", date);
                map.put("token", token);

                HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.current, MediaActivity.this);
            }
        });
        YWServerThread.start();

    }

    public Thread YWServerThread;

    /**
     * The interrupt only sets the thread's interrupt flag. Clearing the reference lets the next
     * getDeviceVideo call start a new thread.
     */
    public void stopGetDeviceVideoThread() {
        if (null != YWServerThread && YWServerThread != null) {
            YWServerThread.interrupt();
            YWServerThread = null;
        }
    }

    public void dismissFailDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initFile() {
    }

    public void saveData(byte[] buffer) {

    }

    public void closeSaveData() {
    }

    //mp4保存路径
    private String mp4Path = "";
    /**
     * The output folder is per user under ConfigInfo.ScreenShotPath, and the name comes from
     * SaveMp4File.getData().
     */
    private String mp4Name = "";

    //音视录制
    public void createMp4File() {
        // Uses the stream parameters cached in UserInfoBean (frame rate, size, SPS and PPS). sps
        // and pps must not be null because their lengths are read.
        UserInfoBean userInfo = UserInfoBean.getInstance();
        int frame = userInfo.getFrame();
        int width = userInfo.getVideoWidth();
        int height = userInfo.getVideoHeight();
        byte[] sps = userInfo.getSps();
        byte[] pps = userInfo.getPps();
        //MP4录制
        mp4Path = ConfigInfo.ScreenShotPath + UserInfoBean.getInstance().getUserID() + "/";
        mp4Name = SaveMp4File.getData();
        SaveMp4File.createMp4File(mp4Path, mp4Name, frame, width, height, sps, pps, sps.length, pps.length);
    }

    //所有数据写入到一个文件里
    private boolean isFirstWriteData = true;

    /**
     * Frames are dropped until the first I-frame so that the file starts at a key frame, and the
     * record timer starts on that frame. For example, P, P, I, P drops the first two frames. After
     * that, every frame is written with key flag 1 or 0.
     */
    public void writeMp4Data(VideoFrame vFrame) {
        int keyFram = (vFrame.getbIFrame() ? 1 : 0);
        if (isFirstWriteData && keyFram == 0) {
            return;
        }
        if (isFirstWriteData && keyFram == 1) {
            starteRecordTimer();//从第一个I帧开始计时
        }
        isFirstWriteData = false;
        SaveMp4File.writeMp4(vFrame.getData(), vFrame.getData().length, keyFram);
    }


    /**
     * Audio is written directly without the key-frame check, so audio that arrives before the
     * first I-frame is still written.
     */
    public void writeAudioData(byte[] data, int len) {
        SaveMp4File.writeAudio(data, len);
    }

    /**
     * The timer is stopped and the key-frame check is re-armed first. With more than 1 counted
     * second, the file is finalised on a worker thread behind a progress notice and SAVE_MP4_OK is
     * posted when it is done. Otherwise a failure notice is shown and Mp4Colse runs with true on
     * the calling thread.
     */
    public void closeMp4File() {
        canceRecordTimer();
        isFirstWriteData = true;
        if (recordTotalTime > 1) {
            showCustomToastProgress(getString(R.string.video_record_saving));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SaveMp4File.Mp4Colse(mContext, false);
                    handler.sendEmptyMessage(R.id.SAVE_MP4_OK);
                }
            }).start();

        } else {
            showCustomToast(R.string.video_record_failed, R.mipmap.error);
            SaveMp4File.Mp4Colse(mContext, true);
        }
        isRecordingVideo = false;
        recordTotalTime = 0;
    }

    /**
     * The first tick runs at once, so recordTotalTime is 1 right after the start and then grows by
     * one each second. The ticks run on the Timer thread and only post to the handler.
     */
    public void starteRecordTimer() {
        recordTimer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                recordTotalTime++;
                handler.sendEmptyMessage(R.id.VIDEO_UPDATE_RECORD_TIME);
            }
        };
        recordTimer.schedule(tt, 0, 1000);
    }

    /**
     * Also resets the visible time, so it must run on the handler's thread.
     */
    public void canceRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        video_record_time_txt.setText("00:00:00");
    }

    /**
     * Toggling the icon on each one-second tick makes it blink while recording is active.
     */
    public void updateRecordTime() {
        if (isRecordingVideo) {
            String totalTime = cal(recordTotalTime);
            video_record_time_txt.setText(totalTime);
            if (record_img.getVisibility() == View.VISIBLE) {
                record_img.setVisibility(View.INVISIBLE);
            } else {
                record_img.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only one hint is kept. Each show method cancels the previous hint, so hints replace each
     * other instead of stacking.
     */
    private OnScreenHint mOnScreenHint;

    /**
     * 显示自定义Toast
     *
     * @param resId
     */
    public void showCustomToast(int resId) {
        // Skipped while finishing. Otherwise the hint is shown for 1500 ms.
        if (isFinishing())
            return;
        if (mOnScreenHint != null) {
            mOnScreenHint.cancel1();
        }
        mOnScreenHint = OnScreenHint.makeText(mContext, resId);
        mOnScreenHint.setDelayed(1500);
        mOnScreenHint.mGravity = Gravity.CENTER;
        mOnScreenHint.show();
    }

    /**
     * 显示自定义Toast
     *
     * @param resId
     */
    public void showCustomToast(String resId) {
        // Same as the resource-id variant, but with the text given directly.
        if (isFinishing())
            return;
        if (mOnScreenHint != null) {
            mOnScreenHint.cancel1();
        }
        mOnScreenHint = OnScreenHint.makeText(mContext, resId);
        mOnScreenHint.setDelayed(1500);
        mOnScreenHint.mGravity = Gravity.CENTER;
        mOnScreenHint.show();
    }

    /**
     * 显示自定义Toast
     *
     * @param resId
     */
    public void showCustomToastProgress(String resId) {
        // 60 * 1000 * 60 is 3600000 ms, one hour, so the notice stays until the next hint cancels
        // it, as the SAVE_MP4_OK notice does.
        if (isFinishing())
            return;
        if (mOnScreenHint != null) {
            mOnScreenHint.cancel1();
        }
        mOnScreenHint = OnScreenHint.makeProgressText(mContext, resId);
        mOnScreenHint.setDelayed(60 * 1000 * 60);
        mOnScreenHint.mGravity = Gravity.CENTER;
        mOnScreenHint.show();
    }

    /**
     * 显示自定义Toast
     *
     * @param resId
     */
    public void showCustomToast(int resId, int defaultId) {
        // Same 1500 ms hint with an icon resource added.
        if (isFinishing())
            return;
        if (mOnScreenHint != null) {
            mOnScreenHint.cancel1();
        }
        mOnScreenHint = OnScreenHint.makeText(mContext, resId, defaultId);
        mOnScreenHint.setDelayed(1500);
        mOnScreenHint.mGravity = Gravity.CENTER;
        mOnScreenHint.show();
    }

    /**
     * 显示自定义Toast
     *
     * @param resId
     */
    public void showCustomToast(String resId, int defaultId) {
        // Text and icon variant with the same 1500 ms duration.
        if (isFinishing())
            return;
        if (mOnScreenHint != null) {
            mOnScreenHint.cancel1();
        }
        mOnScreenHint = OnScreenHint.makeText(mContext, resId, defaultId);
        mOnScreenHint.setDelayed(1500);
        mOnScreenHint.mGravity = Gravity.CENTER;
        mOnScreenHint.show();
    }

    /**
     * 显示自定义Toast
     *
     * @param resId
     */
    public void showCustomToast(int resId, int defaultId, boolean isISDV) {
        // With isISDV the hint lasts 30 * 60 * 1000 = 1800000 ms. Without it setDelayed is not
        // called, so OnScreenHint's own default applies.
        if (isFinishing())
            return;
        if (mOnScreenHint != null) {
            mOnScreenHint.cancel1();
        }
        mOnScreenHint = OnScreenHint.makeText(mContext, resId, defaultId);
        mOnScreenHint.mGravity = Gravity.CENTER;
        if (isISDV) {
            mOnScreenHint.setDelayed(30 * 60 * 1000);
        }
        mOnScreenHint.show();
    }

    /**
     * 保存最后的画面为图片 ,通过PNG方式保存，满足无损图像
     *
     * @param path
     * @param bitmap
     */
    private void saveLastBitmap(String path, Bitmap bitmap) {

        // Writes only when external storage is mounted. The folder is created if needed and any
        // older file is deleted before the new PNG is written. PNG is lossless, so the quality
        // value 90 has no effect.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (bitmap != null) {
                //先生成名称为sid的文件路径
                File sf = new File(ConfigInfo.IMGPATH);
                if (!sf.exists()) {
                    sf.mkdirs();
                }
                File f = new File(path);
                if (f.exists()) {
                    f.delete();
                }
                try {
                    FileOutputStream out = new FileOutputStream(f);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                    out.close();
                    Log.i(TAG, "已经保存");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the decoded size.
     */
    public Bitmap readBitMap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = mContext.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /**
     * 将秒数格式化为 时:分:秒
     */
    public String cal(int second) {
        // Splits seconds into hours, minutes and seconds and pads each part to two digits. For
        // example, 3725 gives temp 125, h 1, d 2 and s 5, so "01:02:05"; 125 takes the second
        // branch and gives "00:02:05".
        int h = 0;
        int d = 0;
        int s = 0;
        int temp = second % 3600;
        if (second > 3600) {
            h = second / 3600;
            if (temp != 0) {
                if (temp > 60) {
                    d = temp / 60;
                    if (temp % 60 != 0) {
                        s = temp % 60;
                    }
                } else {
                    s = temp;
                }
            }
        } else {
            d = second / 60;
            if (second % 60 != 0) {
                s = second % 60;
            }
        }
        return (h >= 10 ? h : "0" + h) + ":" + (d >= 10 ? d : "0" + d) + ":" + (s >= 10 ? s : "0" + s);
    }


    //显示码率及播放信息
    TextView txtTime;
    //直播才用到
    TextView txtCountDown;

    /**
     * 获取手机状态栏的高度
     **/
    public int getStatusBarHeight() {
        // Looks up the platform's status bar dimension by name and returns 0 when no such resource
        // exists.
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 全局获取是否支持OpenGLES20版本接口
     */
    private boolean detectOpenGLES20() {
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 or more means ES
        // 2.0 or later. The activity field must already be set, as it is in onCreate.
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        Log.i(TAG, "是否支持OpenGL20的版本========" + (info.reqGlEsVersion >= 0x20000));
        return (info.reqGlEsVersion >= 0x20000);
    }

    /**
     * Called when the first frame renders, after the loading panel is hidden.
     */
    public abstract void hideControllerDelay();

    /**
     * Receives every handler message before the base switch handles it.
     */
    public abstract void MyHandleMessage(Message msg);

    /**
     * Called at the end of getScreenSize with the new sizes already stored in the fields.
     */
    public abstract void updateControllerPopWindow();

    /**
     * Receives arg1 and arg2 of a send_scroll message.
     */
    public abstract void scrollBy(int x,int y);

    /**
     * Called for the show_controller_popwindow message.
     */
    public abstract void showControllerPopWindow();

}
