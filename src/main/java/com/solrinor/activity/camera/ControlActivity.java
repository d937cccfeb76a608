/*
 * Runs the live view of one camera: onCreate picks either a lock screen (gesture pattern, then a
 * password panel) or the video screen, based on the intent's lock flag. The video screen binds
 * portrait controls from the layout and landscape copies from popup windows, keeps them disabled
 * until MyHandleMessage receives Start_Render_Vedio, and sends user actions to controlUDPSocket on
 * short-lived threads. All UI updates go through the local handler: delayed HIDE_CONTROLER
 * messages auto-hide the bars, TALK_START starts outgoing audio, and VIDEOBITRATE_OK re-enables
 * the definition choice. Prev/next buttons walk the shared device list by position, and
 * isSwitchover blocks repeats for 1.5 s.
 */
package com.solrinor.activity.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solrinor.activity.R;
import com.solrinor.base.CgyScrollView;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserAccountInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.mediaAudio.Player_audio;
import com.solrinor.network.HttpRequest;
import com.solrinor.utils.AESEncryptor;
import com.solrinor.utils.CheckNatType;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.Headers;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.MyTool;
import com.solrinor.utils.NetChannelUtils;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.StorageUtil;
import com.solrinor.utils.VersionComparison;
import com.solrinor.widgets.GestureListener;
import com.solrinor.widgets.LockPatternView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实时视频播放与控制界面
 */
public class ControlActivity extends MediaActivity implements
		OnClickListener, LockPatternView.OnPatternListener {
	private static final String TAG = ControlActivity.class.getSimpleName();
	/**
	 * Used three ways: as the SharedPreferences file name and key for the legacy encrypted account
	 * list read in getUserInfo, and as the SpUtil key that getUserInfo reads and saveUserInfo
	 * writes.
	 */
	private static final String PREF_USERINFO = "userName_userpass";

    /**
     * Milliseconds before HIDE_CONTROLER fires. hideControllerDelay removes any pending copy
     * first, so each interaction restarts the full 5000 ms countdown.
     */
    private static final int TIME = 5000;// 视频控制条显示时间
	private static final int HIDE_CONTROLER = 0x5;// 隐藏控制器
	/**
	 * The handler answers this code by calling showControllerPopWindow. onClick posts it 200 ms
	 * after dismissing both bars for a screenshot, so the bars toggle back.
	 */
	private static final int HIDE_SHOT = 0x6;// 隐藏截屏的提示
	private static final int TALK_START = 0x8;// 可以开始讲话
	private static final int SHOTSUCC = 0x9;// 截屏成功
	private static final int SHOTFAIL = 0xa;// 截屏失败
	private static final int Start_Media = 0x4; // 启动视频和音频

    private Context context;
    Headers header = null;
	private View controlBarView;

    private String titleName;
    /**
     * Set from the intent, then re-read from UserInfoBean. It changes on every prev/next switch
     * and keys the lock error map, the preview image path and the clear-lock request.
     */
    private String sid;
    /**
     * Device type string. Types starting with "z" get voice and talk disabled once rendering
     * starts, and they skip the automatic voice-on when recording begins.
     */
    private String d_type;
    /**
     * When this is "1" (or ConfigInfo.isPublicAccount is set), the screen uses only the top popup
     * bar and hides the portrait control strip. Every check calls equals on it, so the intent must
     * supply it.
     */
    private String publicStatus;
    private UserInfoBean userInfoBeans;
    private EditText edtUserName;
    private EditText edtUserPass;
    private Button btn_login;
    private RelativeLayout rlLoginParent;
    private TextView tvLockTip;
    private LockPatternView lockPatternView;
    private TextView txtSid;
    private View backBtn_H;
    /**
     * Read from NetChannelUtils in initData. Values below 2 lock the definition labels to smooth
     * and disable them. Only values of 2 or more let showControllerPopWindow and
     * video_loading_success update the labels from bitRate.
     */
    private int netChannel;

    private TextView time_v_rt_txt;
    private View titleView;
    private TextView title_center_txt;
    private ImageView title_left_img;
    private ImageView title_right_img;
    private View title_left_ll;//导航栏返回按钮
    private View title_right_ll;//导航栏切换按钮
    private View parent;

    private View voiceSwitch_LL_V;//竖屏声音开关控件
    private View bitRate_LL_V;//竖屏清晰度选择控件

    private View voiceSwitch_LL_H;//横屏声音开关控件
    private View bitRate_LL_H;//横屏清晰度选择控件

    private ImageView voiceImg_H;//横屏声音图标
    private ImageView voiceImg_V;//竖屏声音图标
    private ImageView pushTalkMicImg_H;//横屏对讲/听筒图标
    private ImageView pushTalkMicImg_V;//竖屏对讲/听筒图标
    private ImageView screenshotImg_H;//横屏截屏图标
    private ImageView screenshotImg_V;//竖屏截屏图标
    private TextView bitRateTv_H;//横屏清晰度文字提示
    private TextView bitRateTv_V;//竖屏清晰度文字提示
    private ImageView recordVideo_VB_V;//竖屏录像按钮图标
    private ImageView recordVideo_VB_H;//横屏录像按钮图标
    private CgyScrollView cgySurfaceView;//全景图控件
    private View btnBack;//返回按钮
    private String alarm;//告警信息
    private View controlView = null;//控制条
    private View controlTopView = null;//控制条
    private View bitRateView = null;
    private PopupWindow bitRateWindow = null;
    private View directionView = null;
    private PopupWindow directionWindow = null;
    private View extralView = null;
    private View extralView2 = null;

    private View direction_LL_H;
    private Button btnTurnLeft;
    private Button btnTurnRight;
    private Button btnTurnUp;
    private Button btnTurnDown;

    private View full_LL_H;
    private ImageView fullImg_H = null;

	private TextView tvGQ = null;
	private TextView tvBQ = null;
	private TextView tvLC = null;

	/**
	 * Set false for 5 s after a definition change. The delayed VIDEOBITRATE_OK sets it true again,
	 * and until then the bit-rate buttons only show a wait toast.
	 */
	private boolean isBitRateEnable = true;
	private boolean isOnLongClick = false;
	/**
	 * True while live audio playback is running. The voice toggle flips it, talk release and
	 * record start set it, and pressing talk clears it when a one-way call needs the speaker
	 * paused.
	 */
	private boolean audioState = false;
	/**
	 * Remaining pattern attempts, also stored per sid in the shared lock error map. It defaults to
	 * 5 when the map has no entry, and onBackPressed refuses to leave while it is 0 or below.
	 */
	private int lockErrorCount = 0;
	/**
	 * Password attempts left on the fallback login panel, starting at 3. When it reaches 0 the
	 * lock is cleared anyway, but CLEAR_LOCK_OK then calls logOut instead of opening the video.
	 */
	private int loginErrorCount = 3;
	private boolean isAutoPauseVoice = false;
	/**
	 * Debounce flag for prev/next. A switch clears it, and message 101, posted 1500 ms later, sets
	 * it again. Taps in between are ignored without a toast.
	 */
	private boolean isSwitchover = true;
	private boolean isGesture = false;
	/**
	 * Expected hex HMAC-SHA1 of the drawn pattern string. It comes from the intent, or from the
	 * device list entry when switching devices.
	 */
	private String lockPsd;

	/**
	 * Created on the main thread at field initialisation, so every case runs on the UI thread.
	 * Worker threads (screenshot, clear-lock) post results here instead of touching views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message code, including the timed hide. Any progress dialog opened
			// for the clear-lock request is therefore closed by whichever result message arrives.
			CustomProgress.closeprogress();
			switch (msg.what) {
				// Posted by clearDevLockSendable when HttpRequest returns no response at all.
				case -1:
					Toast.makeText(mContext, R.string.network_anomalies, Toast.LENGTH_SHORT).show();
					break;
				case HIDE_CONTROLER:
					hideController();
					break;
				case HIDE_SHOT:
					showControllerPopWindow();
					break;
				// Posted 100 ms after the talk button goes down. It sets canSendAudio and notifies
				// on Player_audio.lock, which wakes any thread waiting on that monitor so outgoing
				// audio starts. Releasing within 100 ms removes the message, so sending never
				// starts.
				case TALK_START:
					pushTalkMicImg_V.setImageResource(R.mipmap.vp_portrait_talk_selected);
					pushTalkMicImg_H.setImageResource(R.mipmap.vp_landscape_talk_selected);
					voiceImg_H.setImageResource(R.drawable.selector_voice_off_btn);
					voiceImg_V.setImageResource(R.drawable.selector_voice_off_btn);
					showCustomToast(R.string.media_live_can_speak, R.mipmap.talk, true);
					Player_audio.canSendAudio = true;
					synchronized (Player_audio.lock) {
						Player_audio.lock.notify();
					}
					break;
				case SHOTSUCC:
					screenshotImg_H.setEnabled(true);
					screenshotImg_V.setEnabled(true);
					showCustomToast(R.string.media_live_screenshot_succeed, R.mipmap.success);
					EventBus.getDefault().post(new EventCenter<>(0));
					break;
				case SHOTFAIL:
					showCustomToast(R.string.media_live_no_sd_card, R.mipmap.error);
					break;
				// Posted 15 s after video_loading_success, and only when
				// ConfigInfo.Media_Link_Type is 4.
				case 15:
					showCustomToast(R.string.media_live_internet_not_stable, R.mipmap.info);
					break;
				// Turns listening on: stops talk sending, cancels a pending TALK_START, tells the
				// socket to resume audio on a worker thread, and restarts the hide timer.
				case 18:
					isOnLongClick = false;
					Player_audio.canSendAudio = false;
					handler.removeMessages(TALK_START);
					showCustomToast(R.string.media_live_open_voice, R.mipmap.listen);
					audioState = true;
					if (controlUDPSocket != null) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								controlUDPSocket.changeAudio("running");
							}
						}).start();
					}
					cancelDelayHide();
					hideControllerDelay();
					break;
				case 19:
					voice_rcd_hint_alert.setVisibility(View.GONE);
					break;
				// Posted 500 ms after screenToSwitch, with arg1 1 after switching to portrait and
				// 0 after switching to landscape.
				case 63:
					setTipViewLayout(msg.arg1);
					break;
				// obj carries the new device name. preDeviceButton posts this 20 ms after
				// initVideoView, so resetView runs on the freshly set layout.
				case 100:
					String devName = msg.obj.toString();
					resetView(devName);
					break;
				// Ends the 1500 ms switch debounce started by preDeviceButton or nextDeviceButton.
				case 101:
					isSwitchover = true;
					isManualTimeOut = false;
					break;
				case R.id.CLEAR_LOCK_ERROR:
					Toast.makeText(mContext, R.string.lock_clear_failed, Toast.LENGTH_SHORT).show();
					break;
				// The server accepted the clear-lock request. Pattern attempts reset to 5 for this
				// sid. If password attempts remain, the video opens; if they were used up, the
				// user is logged out.
				case R.id.CLEAR_LOCK_OK:
					lockErrorCount = 5;
					UserInfoBean.getInstance().getLockErrorCountMap().put(sid, lockErrorCount);
					if (loginErrorCount > 0) {
						initVideoView();
						getVideoRequest();
						showCustomToast(R.string.lock_cleared, R.mipmap.info);
					} else {
						logOut();
					}
					// Marks the device at the current position as unlocked in the shared list, so
					// switching back to it skips the lock screen.
					UserInfoBean.getInstance().getDeviceInfoBeanList().get(position).setLock("-1");
					break;
				case R.id.Device_Not_Available:
					isOffLine = true;
					break;
				// arg1 carries the level chosen in onClick: 1 shows hd, 2 shows sd, 3 shows
				// smooth. For example, tapping tv_bq posts arg1 2, and 5 s later both labels read
				// sd and become enabled again.
				case R.id.VIDEOBITRATE_OK:
					isBitRateEnable = true;
					int bit = msg.arg1;
					if (bit == 1) {
						bitRateTv_H.setText(R.string.hd);
						bitRateTv_V.setText(R.string.hd);
					} else if (bit == 2) {
						bitRateTv_H.setText(R.string.sd);
						bitRateTv_V.setText(R.string.sd);
					} else if (bit == 3) {
						bitRateTv_H.setText(R.string.smooth);
						bitRateTv_V.setText(R.string.smooth);
					}
					bitRateTv_H.setEnabled(true);
					bitRateTv_V.setEnabled(true);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The tint and status bar calls below come before setContentView, which happens inside
		// initLockView or initVideoView.
		super.onCreate(savedInstanceState);
        context = this;
		/**
		 * 设置沉浸式状态栏，必须放置在setContentView 之前。
		 */
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.white);
		// 设置状态栏上的文字 颜色为黑色
		setStatusBarDarkMode(true, this);
		// 全屏
		fullScreenChange(true);

		// Intent extras carry the device list position, lock flag, lock hash, public status, type,
		// sid, display name and an optional alarm string.
		Bundle bundle = getIntent().getExtras();

		userInfoBeans = UserInfoBean.getInstance();
		header = Headers.getInstance("init");
		itemIndex=bundle.getInt("itemIndex");
		position=bundle.getInt("position");
		itemTop = bundle.getInt("itemTop");
		lock=bundle.getString("lock");
		lockPsd=bundle.getString("lockPsd");
        publicStatus=bundle.getString("publicStatus");
        d_type = bundle.getString("type");
		sid=bundle.getString("sid");
		titleName=bundle.getString("name");
		// SID and setDevSid publish the current device to other classes before any view is built.
		SID = sid;
		UserInfoBean.getInstance().setDevSid(sid);
		ConfigInfo.VIDEO_TYPE = 0;
		alarm = bundle.getString("alarm");
		// Any non-null alarm extra, even an empty one, marks the session as an alarm view.
		if (alarm != null) {
			isAlarm = true;
		}
		sid=userInfoBeans.getDevSid();
		// A sid with no map entry makes get return null. Unboxing it into an int throws, so the
		// catch gives a first visit 5 attempts.
		try {
			lockErrorCount = UserInfoBean.getInstance().getLockErrorCountMap().get(sid);
		} catch (Exception e) {
			lockErrorCount = 5;
		}
		UserInfoBean.getInstance().setVideoStatus("0");
		UserInfoBean.getInstance().setPlayBackDate("20131129-18");
		// Only the exact string "1" shows the lock screen. Null or any other value goes straight
		// to video and starts the server request.
		if (lock != null && lock.equals("1")) {//锁已经打开
			initLockView();//初始化解锁界面
		} else {
			initVideoView();//初始化视频界面
			getVideoRequest();//获取视频播放信息
		}
	}

	/**
	 * 监控UI
	 */
	private void initVideoView() {
		// viewStatus 1 marks the video screen; initLockView sets 0.
		viewStatus = 1;
		setContentView(R.layout.activity_play_video);
        View view = findViewById(R.id.title_layout);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(view.getLayoutParams());
        // From API 19 the title bar gets a top margin equal to the status bar height, so it sits
        // below the status bar that onCreate tints. Older versions use no margin.
        if (Build.VERSION.SDK_INT < 19) {//4.4 之前
            layoutParam.setMargins(0, 0, 0, 0);
        }else {
            int height = getStatusBarHeight();//状态栏高度
            layoutParam.setMargins(0, height, 0, 0);
        }
        view.setLayoutParams(layoutParam);
		// initData binds every control on the new layout. It must follow setContentView, or
		// findViewById returns null.
		initData(0);
	}

	/**
	 * 锁UI
	 */
	private void initLockView() {
        // setContentView replaces the whole video layout. A switch to a locked device therefore
        // drops the video views until initVideoView runs again.
        viewStatus = 0;
        setContentView(R.layout.activity_lock);
        View view = findViewById(R.id.title);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(view.getLayoutParams());
        if (Build.VERSION.SDK_INT < 19) {//4.4 之前
            layoutParam.setMargins(0, 0, 0, 0);
        }else {
            int height = getStatusBarHeight();//状态栏高度
            layoutParam.setMargins(0, height, 0, 0);
        }
        view.setLayoutParams(layoutParam);
        title_center_txt = (TextView) findViewById(R.id.tvTitle);
        title_center_txt.setText(titleName);
        btnBack = findViewById(R.id.imgbtnBack);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // tvLockTip shows the remaining attempts and the final limit message. Both
        // onPatternDetected and the password button write to it.
        tvLockTip = (TextView) findViewById(R.id.tvLockTip);
        // 初始化锁屏
        lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
        lockPatternView.setOnPatternListener(this);
        if (isGesture) {
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.bottom_layout).setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.bottom_layout).setVisibility(View.INVISIBLE);

        ImageView prev_device_img_btn = (ImageView) findViewById(R.id.prev_device_img_btn);
        ImageView next_device_img_btn = (ImageView) findViewById(R.id.next_device_img_btn);
        prev_device_img_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                preDeviceButton();
            }
        });
        next_device_img_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                nextDeviceButton();
            }
        });
        //初始化密码登录解锁
        initLoginView();
	}

    /**
     * 初始化密码登录解锁
     */
    private void initLoginView() {
        // Real display pixels. Every size in the login panel below is a fixed fraction of them.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels; // 屏幕宽度
        int screenHeight = metric.heightPixels; // 屏幕高度
        // 父布局
        RelativeLayout.LayoutParams parent_lp = new RelativeLayout.LayoutParams((int) (screenWidth * 0.8708),
                (int) (screenHeight * 0.2037));
        // On a 1080x1920 display, the panel is 940x391 px with margins of 78 px left and 586 px
        // top, since the casts truncate 940.46, 391.1, 78.84 and 586.56.
        parent_lp.setMargins((int) (screenWidth * 0.073), (int) (screenHeight * 0.3055), 0, 0);
        rlLoginParent = (RelativeLayout) findViewById(R.id.login_div);
        rlLoginParent.setLayoutParams(parent_lp);
        // 用户名
        RelativeLayout.LayoutParams edtUserName_lp = new RelativeLayout.LayoutParams((int) (screenWidth * 0.625), (int) (screenHeight * 0.1007));
        // The username field is 675x193 px on 1080x1920, indented 114 px.
        edtUserName_lp.leftMargin = (int) (screenWidth * 0.106);
        edtUserName = (EditText) findViewById(R.id.userLogin_name_edit);
        edtUserName.setLayoutParams(edtUserName_lp);
        edtUserName.setGravity(Gravity.CENTER_VERTICAL);
        // 密码
        RelativeLayout.LayoutParams edtUserPass_lp = new RelativeLayout.LayoutParams((int) (screenWidth * 0.625), (int) (screenHeight * 0.1007));
        edtUserPass_lp.leftMargin = (int) (screenWidth * 0.106);
        // The password field uses the same size and indent as the username field, 134 px lower on
        // a 1920 px tall display.
        edtUserPass_lp.topMargin = (int) (screenHeight * 0.07);
        edtUserPass = (EditText) findViewById(R.id.userLogin_password_edit);
        edtUserPass.setGravity(Gravity.CENTER_VERTICAL);
        edtUserPass.setLayoutParams(edtUserPass_lp);
        edtUserName.setCompoundDrawables(null, null, null, null);
        edtUserPass.setCompoundDrawables(null, null, null, null);
        // Returns false, so the EditText still handles the touch (focus, cursor) after the
        // optional clear.
        edtUserPass.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX(); //获取x轴坐标
                int y = (int) event.getY(); //获取y轴坐标
                // Clears the field when the touch x reaches 0.75 × getRight(). With getRight 800,
                // any touch at x ≥ 600 empties the password.
                if (x >= edtUserPass.getRight() - edtUserPass.getRight() * 0.25) {
                    // 检测到单击x轴坐标是否位于右边的X区域，如果满足，则清空输入框
                    edtUserPass.setText("");
                }
                return false;
            }
        });
        // The account is fixed to the logged-in user; only the password can be typed.
        edtUserName.setText(UserInfoBean.getInstance().getUserID());
        edtUserName.setEnabled(false);
        // 登陆按钮
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password is ignored and does not use up an attempt.
                String pass = edtUserPass.getText().toString();
                if (pass.equals("")) return;
                String locolPass = UserInfoBean.getInstance().getUserPass();
                // The MD5 of the typed text must equal the stored user password. lock is then set
                // to "-1" before the server clear finishes.
                if (MD5Util.md5(pass).equals(locolPass)) {//校验本地密码
                    lock = "-1";
                    CustomProgress.openprogress(mContext, "");
                    // The clear request runs off the UI thread. Its result arrives as a handler
                    // message, which also closes the progress dialog opened just above.
                    Thread clearLockThread = new Thread(clearDevLockSendable);
                    clearLockThread.start();
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // getCurrentFocus is the password field here, since the user just typed into
                    // it.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);
                    // The count goes 3 → 2 → 1 → 0. At 0 the clear request is still sent, and
                    // CLEAR_LOCK_OK then logs out because loginErrorCount is no longer above 0.
                    --loginErrorCount;
                    if (loginErrorCount <= 0) {
                        lock = "-1";
                        CustomProgress.openprogress(mContext, "");
                        Thread clearLockThread = new Thread(clearDevLockSendable);
                        clearLockThread.start();
                    } else {
                        tvLockTip.setText(String.format(getResources().getString(R.string.lock_try_again_count), loginErrorCount));
                        tvLockTip.startAnimation(shakeAnim);
                    }
                }
            }
        });
    }

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart--------");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop--------");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "onRestart--------");
	}

	@Override
	public void onBackPressed() {
        // While pattern attempts remain, back in landscape only returns to portrait, and back in
        // portrait leaves. With none left, back only shows a toast. logOut works because
        // CLEAR_LOCK_OK has already restored the count to 5.
        if (lockErrorCount > 0) {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏
                screenToSwitch();
            } else {
                super.onBackPressed();
            }
        } else {
            Toast.makeText(context, R.string.lock_exception, Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The record-time popup belongs to this window and is dismissed before the activity goes
		// away.
		if (recordTimeWindow != null) {
			recordTimeWindow.dismiss();
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The preview is resized right away, but the popup bars are repositioned from an idle
        // handler, after the queue has processed the new layout.
        super.onConfigurationChanged(newConfig);
        setPreviewImageLayoutParams();
        addMyIdleHandler();
    }

	/**
	 * 初始化视图
	 */
	@Override
	public void initData(int videoStatus) {
		// The superclass sets up the media state first; everything below binds this screen's
		// controls to the layout just set.
		super.initData(videoStatus);
		cgySurfaceView = (CgyScrollView) findViewById(R.id.my_omnidirectionalScrollView);
        cgySurfaceView.setLongClickable(true);
        // Swipes on the panorama view become camera turn commands through MyGestureListener.
        cgySurfaceView.setOnTouchListener(new MyGestureListener(this));

        controlBarView = findViewById(R.id.controlView_LL);
		controlBarView.setVisibility(View.VISIBLE);
		bitRate_LL_V = findViewById(R.id.bitRate_LL_V);
		bitRateTv_V = (TextView) findViewById(R.id.bitRateTv_V);
		voiceSwitch_LL_V = findViewById(R.id.voiceSwitch_LL_V);
		voiceImg_V = (ImageView) findViewById(R.id.voiceImg_V);
		pushTalkMicImg_V=(ImageView) findViewById(R.id.pushTalkMicImg_V);
		screenshotImg_V = (ImageView) findViewById(R.id.screenshotImg_V);
		recordVideo_VB_V = (ImageView) findViewById(R.id.recordView_rt_img_V);

		previewImg = (ImageView) findViewById(R.id.previewImg);
        previewImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showControllerPopWindow();
            }
        });
        if (isGesture) {
            previewImg.setLongClickable(true);
            previewImg.setOnTouchListener(new MyGestureListener(this));
        }
		parent = findViewById(R.id.video_chat_root);
		titleView = findViewById(R.id.title_layout);
	    	title_left_img = (ImageView) findViewById(R.id.title_left_img);
	    	title_right_img = (ImageView) findViewById(R.id.title_right_img);//全屏
	    	title_left_ll = findViewById(R.id.title_left_ll);
        title_right_ll = findViewById(R.id.title_right_ll);
	    	title_center_txt = (TextView) findViewById(R.id.title_center_txt);
		time_v_rt_txt = (TextView) findViewById(R.id.time_v_rt_txt);

		title_left_img.setImageResource(R.drawable.selector_title_back_image);
        title_right_img.setImageResource(R.drawable.selector_fullscreen_btn);
		title_left_img.setVisibility(View.VISIBLE);
		title_right_img.setVisibility(View.VISIBLE);
		title_center_txt.setText(titleName);
		findViewById(R.id.backVideo_LL).setVisibility(View.GONE);

		// The cached preview is stored as IMGPATH + sid + ".jpg". If decoding fails or the file is
		// missing, mBitmap stays null and the image view keeps its current content.
		String path = ConfigInfo.IMGPATH + sid + ".jpg";
		Bitmap mBitmap = null;
		try {
			mBitmap = BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mBitmap != null) {
			previewImg.setImageBitmap(mBitmap);
		}
        setPreviewImageLayoutParams();
        addMyIdleHandler();

        // Overlay views and popup windows are created only once. Later initVideoView calls from
        // device switching reuse them, so the landscape control fields keep pointing at the same
        // popups.
        if (controlView == null) {
			controlView = getLayoutInflater().inflate(R.layout.controler_bottom, null);
		}

		if (controlTopView == null) {
			controlTopView = getLayoutInflater().inflate(R.layout.controler_top, null);
		}
        if (bitRateView == null) {
            bitRateView = getLayoutInflater().inflate(R.layout.bitrate_select, null);
        }

		if (extralView == null) {
			extralView = getLayoutInflater().inflate(R.layout.extral, null);
		}

		if (extralView2 == null) {
			extralView2 = getLayoutInflater().inflate(R.layout.extral2, null);
		}

        if (directionView == null) {
            directionView = getLayoutInflater().inflate(R.layout.video_direction_view, null);
        }

		if (controlerBottom == null) {
			controlerBottom = new PopupWindow(controlView);
		}

        if (bitRateWindow == null) {
            bitRateWindow = new PopupWindow(bitRateView);
        }

		if (controlerTop == null) {
			controlerTop = new PopupWindow(controlTopView);
		}

        if (directionWindow == null) {
            directionWindow = new PopupWindow(directionView);
        }

		// Landscape controls live inside the popup content views, not the activity layout, so they
		// are looked up on controlTopView, controlView and directionView.
		fullImg_H = (ImageView) controlTopView.findViewById(R.id.fullImg_H);
		full_LL_H = controlTopView.findViewById(R.id.full_LL_H);
		txtSid =(TextView) controlTopView.findViewById(R.id.txtSid);
		txtSid.setText(titleName);
		backBtn_H = controlTopView.findViewById(R.id.imgBtn_back);

		screenshotImg_H = (ImageView) controlView.findViewById(R.id.btnScreen);//横屏截屏
		recordVideo_VB_H = (ImageView) controlView.findViewById(R.id.btnRecord);//横屏录像
		pushTalkMicImg_H = (ImageView) controlView.findViewById(R.id.pushTalkMicImg_H);//横屏 对讲/听筒

		voiceSwitch_LL_H= controlTopView.findViewById(R.id.voiceSwitch_LL_H);
		voiceImg_H = (ImageView) controlTopView.findViewById(R.id.voiceImg_H);

		bitRate_LL_H = controlTopView.findViewById(R.id.bitRate_LL_H);
		bitRateTv_H= (TextView) controlTopView.findViewById(R.id.bitRateTv_H);

        direction_LL_H = controlTopView.findViewById(R.id.direction_LL_H);
        btnTurnLeft = (Button)directionView.findViewById(R.id.btnTurnLeft);
        btnTurnRight = (Button)directionView.findViewById(R.id.btnTurnRight);
        btnTurnUp = (Button)directionView.findViewById(R.id.btnTurnUp);
        btnTurnDown = (Button)directionView.findViewById(R.id.btnTurnDown);

        // With a channel value below 2, both definition labels are fixed to smooth and disabled.
        // showControllerPopWindow also skips relabelling in that case.
        netChannel = NetChannelUtils.getNetChannel(context);
        if (netChannel < 2) {
            bitRateTv_H.setText(R.string.smooth);
            bitRateTv_H.setEnabled(false);
            bitRateTv_V.setText(R.string.smooth);
            bitRateTv_V.setEnabled(false);
        }
		tvGQ = (TextView) bitRateView.findViewById(R.id.tv_gq);
		tvBQ = (TextView) bitRateView.findViewById(R.id.tv_bq);
		tvLC = (TextView) bitRateView.findViewById(R.id.tv_lc);

        voiceImg_V.setImageResource(R.drawable.selector_voice_off_btn);
        voiceImg_H.setImageResource(R.drawable.selector_voice_off_btn);
        recordVideo_VB_V.setImageResource(R.drawable.selector_record_btn);
        recordVideo_VB_H.setImageResource(R.drawable.selector_record_landscape_btn);
        pushTalkMicImg_V.setImageResource(R.drawable.selector_talk_btn);
        pushTalkMicImg_H.setImageResource(R.drawable.selector_talk_landscape_btn);
        screenshotImg_V.setImageResource(R.drawable.selector_screenshot_btn);
        screenshotImg_H.setImageResource(R.drawable.selector_screenshot_landscape_btn);

		// Listeners are attached only after every view above has been found.
		initEvent();
	}

	/**
	 * Apart from logging, posts MEDIA_CONNECT_YW to the media handler and then starts the device
	 * video fetch. requestSuccess later removes MEDIA_CONNECT_YW if the server reports an error.
	 */
	private void getVideoRequest() {
		String wifiName = UserInfoBean.getInstance().getCurrentWifiName();
		String currentWifiName = getInfo();
		Log.d(TAG, "UserInfoBean.getInstance().isNetCheckFinish()->" + UserInfoBean.getInstance().isNetCheckFinish());
		Log.d(TAG, "currentWifiName->" + currentWifiName);
		Log.d(TAG, "wifiName->" + wifiName);
		Log.d(TAG, "currentWifiName->" + currentWifiName);
		Log.d(TAG, "netChannel->" + netChannel);
		// MEDIA_CONNECT_YW goes out before getDeviceVideo, so an early error result can cancel it.
		getHandler().sendEmptyMessage(R.id.MEDIA_CONNECT_YW);
		getDeviceVideo();
	}

    /**
     * Handles only the HttpConstants.Paths.current reply. "OK" stores the server's detection and
     * relay addresses in CheckNatType and UserInfoBean, then posts 0. "ERROR" maps errorMsg to a
     * media message. Any other status posts 1.
     */
    @Override
    public void requestSuccess(String url, String json, String status, int position) {
        // Replies for other URLs are ignored here.
        if (url.equals(HttpConstants.Paths.current)) {
            if(status.trim().equalsIgnoreCase("OK")){//如果成功
                SolrinorJsonBean solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
                serverBean = solrinorBean.getServerBean();
                if (serverBean != null) {
                    transitTime = serverBean.getTransVideoLong();

                    /**视频状态*/
                    String videoStatus = serverBean.getVideoStatus();
                    Log.i(TAG, "检测IP地址:" + serverBean.getFirstDetectionIP());
                    CheckNatType.firstIP = serverBean.getFirstDetectionIP();
                    CheckNatType.firstTcpPort = serverBean.getFirstDetectionPortTcp();
                    CheckNatType.firstUdpPort = serverBean.getFirstDetectionPortUdp();
                    CheckNatType.secondIP = serverBean.getSecondDetectionIP();
                    CheckNatType.secondUdpPort = serverBean.getSecondDetectionPortUdp();
                    UserInfoBean.getInstance().setCL_server_ip(serverBean.getLinkIP());
                    UserInfoBean.getInstance().setCL_server_tcp_port(serverBean.getLinkPort());

                    UserInfoBean.getInstance().setZZ_server_ip(serverBean.getTranIP());
                    UserInfoBean.getInstance().setZZ_server_tcp_port(serverBean.getTranPortTcp());
                    UserInfoBean.getInstance().setZZ_server_udp_port(serverBean.getTranPortUdp());
                }
                // Message 0 is posted even when the reply has no server object, so the next step
                // runs without fresh addresses.
                getHandler().sendEmptyMessage(0);
            } else if (status.trim().equalsIgnoreCase("ERROR")) {//如果失败
                SolrinorJsonBean solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
                String errorMsg = solrinorBean.getErrorMsg();
                // The pending connect message is cancelled first, so the error screen is not
                // overwritten by it.
                getHandler().removeMessages(R.id.MEDIA_CONNECT_YW);
                if (errorMsg == null) {
                    getHandler().sendEmptyMessage(R.id.MEDIA_ERROR);
                } else if (errorMsg.equals("NO-VIDEO")) {
                    getHandler().sendEmptyMessage(R.id.BACKVIDEOFILE_EMPTY);
                } else if (errorMsg.equals("NO-SDCARD")) {
                    getHandler().sendEmptyMessage(R.id.MEDIA_NO_SDCARD);
                } else if (errorMsg.equals("NOT-ONLINE")) {
                    getHandler().sendEmptyMessage(R.id.MEDIA_NOT_ONLINE);
                } else if (errorMsg.equals("NODEV")) {
                    getHandler().sendEmptyMessage(R.id.MEDIA_NODEV);
                } else if (errorMsg.equals("ERROR-DATA") || errorMsg.equals("NOREL") || errorMsg.equals("ERROR-TOKEN")) {
                    getHandler().sendEmptyMessage(R.id.MEDIA_ERROR);
                } else if (errorMsg.equals("TIME-OUT")) {
                    getHandler().sendEmptyMessage(1);
                } else {
                    getHandler().sendEmptyMessage(1);
                }
            } else {
                getHandler().sendEmptyMessage(1);
            }
        }
    }

    /**
     * Any transport failure closes the progress dialog and shows the message text in a dialog.
     */
    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        showDialog("" + msg);
    }

	/**
	 * Most controls go through the shared onClick below. The two talk buttons use touch listeners
	 * instead, and the landscape back and title back buttons have their own handlers.
	 */
	private void initEvent() {
		tvGQ.setOnClickListener(this);
		tvBQ.setOnClickListener(this);
		tvLC.setOnClickListener(this);
        bitRate_LL_H.setOnClickListener(this);
		voiceSwitch_LL_H.setOnClickListener(this);
        recordVideo_VB_H.setOnClickListener(this);
		full_LL_H.setOnClickListener(this);
		title_right_ll.setOnClickListener(this);
        direction_LL_H.setOnClickListener(this);
		screenshotImg_H.setOnClickListener(this);
		screenshotImg_V.setOnClickListener(this);
        recordVideo_VB_V.setOnClickListener(this);
        voiceSwitch_LL_V.setOnClickListener(this);
        bitRate_LL_V.setOnClickListener(this);
		pushTalkMicImg_V.setOnClickListener(this);
        btnTurnLeft.setOnClickListener(this);
        btnTurnRight.setOnClickListener(this);
        btnTurnUp.setOnClickListener(this);
        btnTurnDown.setOnClickListener(this);

        // Everything starts disabled and is enabled only when MyHandleMessage receives
        // Start_Render_Vedio.
        setAllViewEnabled();

        // The touch listener's return value decides whether the ACTION_UP for the same press
        // arrives later.
        pushTalkMicImg_V.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				return startInterphone(event);
			}
		});

        pushTalkMicImg_H.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				return startInterphone(event);
			}
		});
        // The landscape back arrow only rotates to portrait; it does not leave the activity.
        backBtn_H.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                screenToSwitch();
            }
        });
        title_left_ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });
	}

    /**
     * Resets the voice and record icons to their idle images and disables the voice, definition,
     * talk, screenshot and record controls in both orientations.
     */
    private void setAllViewEnabled() {
        voiceImg_H.setImageResource(R.drawable.selector_voice_off_btn);
        voiceImg_V.setImageResource(R.drawable.selector_voice_off_btn);
        recordVideo_VB_H.setImageResource(R.drawable.selector_record_landscape_btn);
        recordVideo_VB_V.setImageResource(R.drawable.selector_record_btn);
        voiceSwitch_LL_V.setEnabled(false);
        bitRate_LL_V.setEnabled(false);
        voiceImg_V.setEnabled(false);
        bitRateTv_V.setEnabled(false);
        voiceSwitch_LL_H.setEnabled(false);
        bitRate_LL_H.setEnabled(false);
        voiceImg_H.setEnabled(false);
        bitRateTv_H.setEnabled(false);
        pushTalkMicImg_H.setEnabled(false);
        screenshotImg_H.setEnabled(false);
        recordVideo_VB_H.setEnabled(false);
        pushTalkMicImg_V.setEnabled(false);
        screenshotImg_V.setEnabled(false);
        recordVideo_VB_V.setEnabled(false);
    }
	boolean isTalkPressed = false;
	boolean isHearPressed = false;
	/**
	 * Push-to-talk. Pressing asks the socket to set up audio, pauses speaker playback on one-way
	 * calls, and posts TALK_START after 100 ms. Releasing stops sending, cancels that pending
	 * start and resumes listening.
	 */
	private boolean startInterphone(MotionEvent event) {
		// Returns false on press before playback starts, so the view does not track the gesture
		// and no release is handled.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(!isPlayStart) {//播放未开始
				return false;
			}
			pushTalkMicImg_V.setImageResource(R.mipmap.vp_portrait_talk_highlight);
            pushTalkMicImg_H.setImageResource(R.mipmap.vp_landscape_talk_highlight);
			cancelDelayHide();
			// Called without a null check on controlUDPSocket, so playback must have started
			// (isPlayStart) for the socket to exist.
			controlUDPSocket.getHandler().sendEmptyMessage(
					R.id.INIT_MEIDA_AUDIO);
			showCustomToast(R.string.media_live_hear_linking, R.mipmap.talk, true);
			// Playback is paused only when the speaker was on and ConfigInfo.isBothWayCall is
			// false. In two-way mode listening continues while talking.
			if (audioState && !ConfigInfo.isBothWayCall) {
				audioState = false;
				isAutoPauseVoice = true;
				if (controlUDPSocket != null) {
					new Thread(new Runnable(){
						@Override
						public void run() {
							controlUDPSocket.changeAudio("pause");
						}
					}).start();
				}
			}
			// The 100 ms delay gives the audio setup above time to start. A release inside that
			// window removes the message.
			handler.sendEmptyMessageDelayed(TALK_START, 100);
		}
		// Release always turns listening on afterwards, even if the speaker was off before the
		// press.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if(!isPlayStart) {//播放未开始
				return false;
			}
			pushTalkMicImg_V.setImageResource(R.mipmap.vp_portrait_talk_normal);
            pushTalkMicImg_H.setImageResource(R.mipmap.vp_landscape_talk_normal);
			// Cleared before the TALK_START message is removed, so the sender stops even if
			// TALK_START already ran.
			Player_audio.canSendAudio = false;
			handler.removeMessages(TALK_START);
			showCustomToast(R.string.media_live_close_mic, R.mipmap.no_talk);
            voiceImg_H.setImageResource(R.drawable.selector_voice_on_btn);
            voiceImg_V.setImageResource(R.drawable.selector_voice_on_btn);
			audioState = true;
			isAutoPauseVoice = false;
			if (controlUDPSocket != null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						controlUDPSocket.changeAudio("running");
					}

				}).start();
			}
			hideControllerDelay();
		}
		// true keeps the touch stream, so the matching ACTION_UP reaches this method.
		return true;
	}

	/**
	 * Registers a one-shot idle callback that resizes and re-shows the popups after a layout
	 * change. It returns false, so the queue removes it after one run.
	 */
	private void addMyIdleHandler() {
		// 消息队列 : 闲置消息处理 //变更窗口
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				Log.i(TAG, "addMyIdleHandler!!!!!!!!!!!!");
				// Only in landscape are the top and bottom bars dismissed and resized to the full
				// screen width with wrap-content height. -2 is the WRAP_CONTENT value.
				if (controlerTop != null && (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)){
					controlerTop.dismiss();
					controlerTop.update(0, 0, screenWidth, -2);
					controlerTop.setWidth(screenWidth);
                    controlerTop.setHeight(LayoutParams.WRAP_CONTENT);
					// The bottom bar is left alone in public mode or when it was never created.
					if ((ConfigInfo.isPublicAccount && publicStatus.equals("1")) || controlerBottom == null) {
						;
					} else {
						controlerBottom.dismiss();
						controlerBottom.update(0, 0, screenWidth, -2);
						controlerBottom.setWidth(screenWidth);
                        controlerBottom.setHeight(LayoutParams.WRAP_CONTENT);
					}
				}
                // The bit-rate popup is resized in either orientation, using the superclass's
                // bitRateWidth and bitRateHeight.
                if (bitRateWindow != null) {
                    bitRateWindow.dismiss();
                    bitRateWindow.update(0, 0, bitRateWidth, bitRateHeight);
                    bitRateWindow.setWidth(bitRateWidth);
                    bitRateWindow.setHeight(bitRateHeight);
                }
                if (directionWindow != null && (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)){
                    directionWindow.update(0, 0, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    directionWindow.setWidth(LayoutParams.WRAP_CONTENT);
                    directionWindow.setHeight(LayoutParams.WRAP_CONTENT);
                    directionWindow.showAtLocation(parent, Gravity.LEFT, 0, 0);
                    directionWindow.dismiss();
                }
				// The record-time popup is moved to y 110 in landscape or y 270 in portrait. It is
				// dismissed here and re-shown below only while recording.
				if (recordTimeWindow != null) {
					recordTimeWindow.dismiss();
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						recordTimeWindow.update(0, 110, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					} else {
						recordTimeWindow.update(0, 270, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					}
					recordTimeWindow.setWidth(LayoutParams.WRAP_CONTENT);
                    recordTimeWindow.setHeight(LayoutParams.WRAP_CONTENT);
				}
				// In landscape the top bar is re-shown at once, and the bottom bar too unless
				// public mode is on, so rotation does not leave the bars missing.
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					controlerTop.showAtLocation(parent, Gravity.TOP, 0, 0);
					if (ConfigInfo.isPublicAccount || publicStatus.equals("1")) {
						;
					} else {
						controlerBottom.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
					}
				}
				// With a title height of 120 px, the record timer sits 120 px down in landscape or
				// 180 px (1.5 × height) in portrait.
				View parentView = findViewById(R.id.title_root);
				if (parentView != null) {
					int i = screenWidth / 2;
					int offsetY = 0;
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
						offsetY = parentView.getHeight();
					} else {
						offsetY = parentView.getHeight() / 2 + parentView.getHeight();
					}
					if (isRecordingVideo) {
						recordTimeWindow.showAtLocation(parentView, Gravity.TOP, 0, offsetY);
					}
				}
				// false unregisters this idle handler after its first run.
				return false;
			}
		});
	}

    /**
     * Sizes the loading area to MyTool's width at 16:9, for example 1080 × 607 px, since 1080 × 9
     * / 16 truncates 607.5. It then positions the panorama view for the current orientation and
     * mode.
     */
    private void setPreviewImageLayoutParams() {
        /**预览图适配*/
        MyTool.context = context;//设置这个很重要
        int W = MyTool.getWidth();
        int H = MyTool.getHight();
        RelativeLayout mProcessView_Layout = (RelativeLayout) activity
                .findViewById(R.id.process_view_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                W, W * 9 / 16);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        if (mProcessView_Layout != null) {
            mProcessView_Layout.setLayoutParams(params);
        }
        if (cgySurfaceView != null) {
            // In landscape the video keeps its own size, centred on the screen.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                cgySurfaceView.setLayoutParams(lp);
            } else {
                // In portrait public mode the control strip is hidden and the video is centred.
                // Otherwise the video is a screenWidth × 9/16 block under the title bar.
                if ((ConfigInfo.isPublicAccount || publicStatus.equals("1"))) {
                    findViewById(R.id.controlView_LL).setVisibility(View.GONE);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    cgySurfaceView.setLayoutParams(lp);
                } else {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);
                    lp.addRule(RelativeLayout.BELOW, R.id.title_layout);
                    cgySurfaceView.setLayoutParams(lp);
                }
            }
        }
    }

	/**
	 * Toggles the control bars. If the bar for the current mode is showing, it dismisses both bars
	 * and the bit-rate list. Otherwise it refreshes the definition labels and, in landscape, shows
	 * the bars and starts the auto-hide timer.
	 */
	@Override
	public void showControllerPopWindow() {
		if (isFinishing()){
			return;
		}
		// Public mode uses the top bar as the visibility indicator, since the bottom bar is never
		// shown there.
		PopupWindow showPop = null;
		if ((ConfigInfo.isPublicAccount || publicStatus.equals("1"))) {
			showPop = controlerTop;
		}else{
			showPop = controlerBottom;
		}
        // In portrait a tap on the preview always closes an open bit-rate list first.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && bitRateWindow.isShowing()) {
            bitRateWindow.dismiss();
        }
		// Called without null checks, so initData must have created both bars and the bit-rate
		// window.
		if (showPop.isShowing()) {
			if (controlerBottom.isShowing()) {
				controlerBottom.dismiss();
			}

			if (controlerTop.isShowing()) {
				controlerTop.dismiss();
			}

            if (bitRateWindow.isShowing()) {
                bitRateWindow.dismiss();
            }
		} else {
			// Thresholds on the current bitRate: below 480000 is smooth, below 1200000 is sd,
			// anything else is hd. The values onClick sends (88000, 480000, 1200000) fall into
			// smooth, sd and hd in turn. While a change is pending (isBitRateEnable false), the
			// labels are left as they are.
			if (netChannel >= 2 && isBitRateEnable) {
				if (bitRate < 480000) {
					tvGQ.setTextColor(getResources().getColor(R.color.black));
					tvBQ.setTextColor(getResources().getColor(R.color.black));
					tvLC.setTextColor(getResources().getColor(R.color.new_blue));
					bitRateTv_H.setText(R.string.smooth);
					bitRateTv_V.setText(R.string.smooth);
				} else if (bitRate < 1200000) {
					tvGQ.setTextColor(getResources().getColor(R.color.black));
					tvBQ.setTextColor(getResources().getColor(R.color.new_blue));
					tvLC.setTextColor(getResources().getColor(R.color.black) );
					bitRateTv_H.setText(R.string.sd);
					bitRateTv_V.setText(R.string.sd);
				} else {
					tvGQ.setTextColor(getResources().getColor(R.color.new_blue));
					tvBQ.setTextColor(getResources().getColor(R.color.black));
					tvLC.setTextColor(getResources().getColor(R.color.black) );
					bitRateTv_H.setText(R.string.hd);
					bitRateTv_V.setText(R.string.hd);
				}
			}

			// The bars are popups only in landscape; in portrait the in-layout strip stays visible
			// and nothing is shown here.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				controlerTop.showAtLocation(parent, Gravity.TOP, 0, 0);
				if (ConfigInfo.isPublicAccount || publicStatus.equals("1")) {
					;
				} else {
					controlerBottom.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                }
			}

			// Starts the 5 s countdown that HIDE_CONTROLER ends by calling hideController.
			hideControllerDelay();
		}
	}

	/**
	 * 控制条正在显示时重新显示 pop
	 */
	@Override
	public void updateControllerPopWindow() {
		// Re-shows the bars only if they are already visible, restarting the hide timer. It does
		// nothing while the bars are hidden.
		PopupWindow showPop = null;
		if ((ConfigInfo.isPublicAccount || publicStatus.equals("1"))) {
			showPop = controlerTop;
		}else{
			showPop = controlerBottom;
		}

		// The record-time and direction popups are also dismissed here without null checks, so
		// initData must have run.
		if (showPop != null && showPop.isShowing()) {
			if (controlerBottom != null && controlerBottom.isShowing()) {
				controlerBottom.dismiss();
			}
			controlerTop.dismiss();
			recordTimeWindow.dismiss();
            directionWindow.dismiss();

			// In portrait, after the dismissals, no bar is shown again.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				controlerTop.showAtLocation(parent, Gravity.TOP, 0, 0);
				if (ConfigInfo.isPublicAccount && publicStatus.equals("1")) {
					;
				} else {
					controlerBottom.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				}
			}
			hideControllerDelay();
		}
	}

	/**
	 * Debounced hide. For example, taps at 0 s and 3 s cause one hide at 8 s, because the second
	 * call removes the first message.
	 */
	@Override
	public void hideControllerDelay() {
		handler.removeMessages(HIDE_CONTROLER);
		handler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
	}

	/**
	 * Dismisses both bars if the bar for the current mode is showing, and closes the bit-rate list
	 * on its own check. It is skipped while the activity is finishing.
	 */
	private void hideController() {
		PopupWindow showPop = null;
		if ((ConfigInfo.isPublicAccount || publicStatus.equals("1"))) {
			showPop = controlerTop;
		}else{
			showPop = controlerBottom;
		}
		if (showPop.isShowing()) {
			if (this != null && !isFinishing()) {
                if (controlerBottom.isShowing()) {
                    controlerBottom.dismiss();
                }

                if (controlerTop.isShowing()) {
                    controlerTop.dismiss();
                }
			}
		}

        // The bit-rate list is closed even when the bars were already hidden.
        if (bitRateWindow.isShowing()) {
            if (this != null && !isFinishing()) {
                bitRateWindow.dismiss();
            }
        }
	}

	private void cancelDelayHide() {
		handler.removeMessages(HIDE_CONTROLER);
	}

	/**
	 * Handles media state messages. -3 disables the controls and finishes an open recording. The
	 * other cases enable controls on render start, show the play time, and relabel the definition
	 * when loading succeeds.
	 */
	@Override
	public void MyHandleMessage(Message msg) {
		switch (msg.what) {
            // Connection loss: the controls go back to disabled, and a running recording is closed
            // so the MP4 file is finished.
            case -3:
                setAllViewEnabled();
                if (isRecordingVideo) {
                    isRecordingVideo = false;
                    closeMp4File();
                    if (recordTimeWindow != null) {
                        recordTimeWindow.dismiss();
                    }
                }
                break;
            /** 开启视频连接*/
            case R.id.Start_Render_Vedio:
                if(ConfigInfo.Media_Link_Type == 5) {
                }
                // Voice and definition in portrait are enabled in every mode. Talk, screenshot,
                // record and the landscape controls are enabled only outside public mode.
                voiceSwitch_LL_V.setEnabled(true);
                voiceImg_V.setEnabled(true);
                bitRate_LL_V.setEnabled(true);
                bitRateTv_V.setEnabled(true);
                if ((ConfigInfo.isPublicAccount || publicStatus.equals("1"))) {
                } else {
                    voiceSwitch_LL_H.setEnabled(true);
                    bitRate_LL_H.setEnabled(true);
                    voiceImg_H.setEnabled(true);
                    bitRateTv_H.setEnabled(true);
                    pushTalkMicImg_V.setEnabled(true);
                    screenshotImg_V.setEnabled(true);
                    recordVideo_VB_V.setEnabled(true);
                    pushTalkMicImg_H.setEnabled(true);
                    screenshotImg_H.setEnabled(true);
                    recordVideo_VB_H.setEnabled(true);
                    // Types starting with "z" keep voice and talk disabled after the enable above,
                    // but keep screenshot, record and definition.
                    if (d_type.startsWith("z")) {
                        voiceSwitch_LL_H.setEnabled(false);
                        voiceSwitch_LL_V.setEnabled(false);
                        voiceImg_H.setEnabled(false);
                        voiceImg_V.setEnabled(false);
                        pushTalkMicImg_V.setEnabled(false);
                        pushTalkMicImg_H.setEnabled(false);
                    }
                }
                break;
            // playVideoInitTime comes from the superclass and is shown in the portrait time label.
            case R.id.play_time:
                time_v_rt_txt.setText(playVideoInitTime);
                break;
            // Uses the same bitRate thresholds as showControllerPopWindow, but only checks
            // netChannel, not isBitRateEnable.
            case R.id.video_loading_success:
                if (netChannel >= 2) {
                    if (bitRate < 480000) {
                        tvGQ.setTextColor(getResources().getColor(R.color.black));
                        tvBQ.setTextColor(getResources().getColor(R.color.black));
                        tvLC.setTextColor(getResources().getColor(R.color.new_blue));
                        bitRateTv_H.setText(R.string.smooth);
                        bitRateTv_V.setText(R.string.smooth);
                    } else if (bitRate < 1200000) {
                        tvGQ.setTextColor(getResources().getColor(R.color.black));
                        tvBQ.setTextColor(getResources().getColor(R.color.new_blue));
                        tvLC.setTextColor(getResources().getColor(R.color.black));
                        bitRateTv_H.setText(R.string.sd);
                        bitRateTv_V.setText(R.string.sd);
                    } else {
                        tvGQ.setTextColor(getResources().getColor(R.color.new_blue));
                        tvBQ.setTextColor(getResources().getColor(R.color.black));
                        tvLC.setTextColor(getResources().getColor(R.color.black));
                        bitRateTv_H.setText(R.string.hd);
                        bitRateTv_V.setText(R.string.hd);
                    }
                }
                // On link type 4, a network-unstable toast (message 15) follows 15 s after
                // loading.
                if (ConfigInfo.Media_Link_Type == 4) {
                    handler.sendEmptyMessageDelayed(15, 15 * 1000);
                }
                setTipViewLayout(1);
                break;
		}

	}

	/**
	 * Plain if statements, not else-if, because each test matches a different view, so a click
	 * runs one branch. Definition changes, bit-rate lists, rotation, voice, screenshot and
	 * recording are handled here.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) {
		int bitRate;
		// 设置清晰度
		if (v.getId() == R.id.tv_gq) {
			// No-op if either label already reads hd, so repeated taps do not resend the same
			// rate.
			String str = bitRateTv_H.getText().toString();
			String bitRate_v = bitRateTv_V.getText().toString();
			if (str.equals(getString(R.string.hd)) || bitRate_v.equals(getString(R.string.hd))) {
				return;
			}
			showCustomToast(getString(R.string.meida_definition_change_tip,
					getString(R.string.hd)));
			tvGQ.setTextColor(getResources().getColor(R.color.new_blue));
			tvBQ.setTextColor(getResources().getColor(R.color.black));
			tvLC.setTextColor(getResources().getColor(R.color.black));
			bitRateWindow.dismiss();
			bitRateTv_H.setText(R.string.hd);
			bitRateTv_V.setText(R.string.hd);
			// 1200000 is sent for hd; the thresholds in showControllerPopWindow label it hd again.
			bitRate = 1200000;// 高清
			final int finalBitRate = bitRate;
			// The socket call runs on a new thread so the click handler returns at once.
			new Thread(new Runnable() {
				@Override
				public void run() {
					controlUDPSocket.setBitRate("resetBitRate", "" + finalBitRate);
                }
			}).start();

			hideControllerDelay();
			// Definition taps are blocked until VIDEOBITRATE_OK arrives 5 s later, carrying arg1 1
			// to relabel as hd.
			isBitRateEnable = false;
			Message msg = handler.obtainMessage();
			msg.arg1 = 1;
			msg.what = R.id.VIDEOBITRATE_OK;
			handler.sendMessageDelayed(msg, 5000);
		}

		if (v.getId() == R.id.tv_bq) {
			// The sd branch follows the same steps as hd: skip if sd is already shown, send
			// 480000, and relabel with arg1 2 after 5 s.
			String str = bitRateTv_H.getText().toString();
			String bitRate_v = bitRateTv_V.getText().toString();
			if (str.equals(getString(R.string.sd)) || bitRate_v.equals(getString(R.string.sd))) {
				return;
			}
			tvGQ.setTextColor(getResources().getColor(R.color.black));
			tvBQ.setTextColor(getResources().getColor(R.color.new_blue));
			tvLC.setTextColor(getResources().getColor(R.color.black));
			showCustomToast(getString(R.string.meida_definition_change_tip, getString(R.string.sd)));
			bitRateTv_H.setText(R.string.sd);
			bitRateTv_V.setText(R.string.sd);
			bitRateWindow.dismiss();
			bitRate = 480000; // 标清
			final int finalBitRate = bitRate;
			new Thread(new Runnable() {
				@Override
				public void run() {
					controlUDPSocket.setBitRate("resetBitRate", "" + finalBitRate);
                }
			}).start();

			hideControllerDelay();
			isBitRateEnable = false;
			Message msg = handler.obtainMessage();
			msg.arg1 = 2;
			msg.what = R.id.VIDEOBITRATE_OK;
			handler.sendMessageDelayed(msg, 5000);
		}

		// The smooth branch sends 88000 and relabels with arg1 3 after 5 s. Its hide timer
		// restarts after the message is posted rather than before.
		if (v.getId() == R.id.tv_lc) {
			String str = bitRateTv_H.getText().toString();
			String bitRate_v = bitRateTv_V.getText().toString();
			if (str.equals(getString(R.string.smooth))|| bitRate_v.equals(getString(R.string.smooth))) {
				return;
			}
			tvGQ.setTextColor(getResources().getColor(R.color.black));
			tvBQ.setTextColor(getResources().getColor(R.color.black));
			tvLC.setTextColor(getResources().getColor(R.color.new_blue));
			showCustomToast(getString(R.string.meida_definition_change_tip, getString(R.string.smooth)));
			bitRateTv_H.setText(R.string.smooth);
			bitRateTv_V.setText(R.string.smooth);
			bitRateWindow.dismiss();
			bitRate = 88000; // 流畅
			final int finalBitRate = bitRate;
			new Thread(new Runnable() {
				@Override
				public void run() {
					controlUDPSocket.setBitRate("resetBitRate", "" + finalBitRate);
                }
			}).start();
			isBitRateEnable = false;
			Message msg = handler.obtainMessage();
			msg.arg1 = 3;
			msg.what = R.id.VIDEOBITRATE_OK;
			handler.sendMessageDelayed(msg, 5000);
			hideControllerDelay();
		}

        // The hide timer restarts before the checks, so even a refused tap keeps the landscape
        // bars up for another 5 s.
        if( v == bitRate_LL_H ){
            hideControllerDelay();
            if(!isPlayStart){//播放未开始
                return ;
            }
            if (!isBitRateEnable) {
                Toast.makeText(context, R.string.normal_wait, Toast.LENGTH_SHORT).show();
                return;
            }
            // 设备版本过低时不允许切换码流
			String version = UserInfoBean.getInstance().getVersion();
			// The version check is on the landscape path only. When VersionComparison returns true
			// against "1.1", an error toast replaces the list.
			boolean vb = VersionComparison.checkVersion("1.1", version);
			if (vb) {
				showCustomToast(R.string.media_live_action_no_open,
						R.mipmap.error);
				return;
			}
            if (bitRateWindow.isShowing()) {
                bitRateWindow.dismiss();
            }else{
                // The list is dropped to the top right, controlHeight + 5 px down, so it sits
                // under the top bar.
                bitRateWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0, controlHeight + 5);
            }
        }
        // The portrait path has no version check and does not touch the hide timer.
        if( v == bitRate_LL_V){
            if(!isPlayStart){//播放未开始
                return ;
            }
            if (!isBitRateEnable) {
                Toast.makeText(context, R.string.normal_wait, Toast.LENGTH_SHORT).show();
                return;
            }
            if (bitRateWindow.isShowing()) {
                bitRateWindow.dismiss();
            }else{
                View cc = (View) findViewById(R.id.controlView_LL);
                // Anchored under the control strip, with the x offset taken from the definition
                // button's position.
                bitRateWindow.showAsDropDown(cc,(int) bitRate_LL_V.getX(), 5);
            }
        }
		// Both the landscape full-screen button and the portrait title button toggle orientation.
		if (v == full_LL_H || v ==title_right_ll) {
			screenToSwitch();
		}

		// The voice toggle sends "pause" or "running" to the socket off the UI thread and swaps
		// both orientations' icons.
		if (v == voiceSwitch_LL_V || v == voiceSwitch_LL_H) {
			if(!isPlayStart){//播放未开始
				return ;
			}
			if (audioState) {
				audioState = false;
				if (controlUDPSocket != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							controlUDPSocket.changeAudio("pause");
						}
					}).start();
				}
				voiceImg_H.setImageResource(R.drawable.selector_voice_off_btn);
                voiceImg_V.setImageResource(R.drawable.selector_voice_off_btn);
				showCustomToast(R.string.media_live_close_voice, R.mipmap.no_listen);
			} else {
				// Turning the speaker on also stops talk sending and drops a pending TALK_START.
				Player_audio.canSendAudio = false;
				handler.removeMessages(TALK_START);
				showCustomToast(R.string.media_live_open_voice, R.mipmap.listen);
				audioState = true;
				if (controlUDPSocket != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							controlUDPSocket.changeAudio("running");
						}
					}).start();
				}
				voiceImg_H.setImageResource(R.drawable.selector_voice_on_btn);
				voiceImg_V.setImageResource(R.drawable.selector_voice_on_btn);
			}
			cancelDelayHide();
			hideControllerDelay();
		}
        //截屏
		if (v == screenshotImg_H || v == screenshotImg_V) {
			// Disabled before playback starts, because the socket's draw image is read below.
			if(!isPlayStart){//播放未开始
				return ;
			}
			// Without mounted external storage, SHOTFAIL shows the no-card toast after 100 ms. An
			// earlier pending copy is removed so only one toast shows.
			boolean SDCardExist = Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED);
			if (!SDCardExist) {// 没有内存卡
				handler.removeMessages(SHOTFAIL);
				handler.sendEmptyMessageDelayed(SHOTFAIL, 100);
				cancelDelayHide();
				hideControllerDelay();
			} else {
				// The bars are dismissed and HIDE_SHOT brings them back after 200 ms. Both shot
				// buttons stay disabled until SHOTSUCC enables them again.
				controlerBottom.dismiss();
				controlerTop.dismiss();
				handler.sendEmptyMessageDelayed(HIDE_SHOT, 200);
				screenshotImg_H.setEnabled(false);
                screenshotImg_V.setEnabled(false);
				// The worker thread copies the current frame, saves it with the user name, a
				// timestamp and a watermark bitmap, then posts SHOTSUCC. SHOTSUCC also posts an
				// EventCenter event with code 0.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = controlUDPSocket.mDrawImage.getBitmap();
						String userName = UserInfoBean.getInstance().getUserID();

                        Bitmap waterBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.albums_logo);
                        screenShot.shoot(userName, mContext, bitmap,
                                screenShot.getCurrentData(),
                                waterBmp, getContentResolver(),netChannel);
						handler.sendEmptyMessageDelayed(SHOTSUCC, 100);
					}
				}).start();
				handler.removeMessages(SHOTSUCC);
				cancelDelayHide();
				hideControllerDelay();
			}
		}

		// 录像
		if (v == recordVideo_VB_V || v == recordVideo_VB_H) {
			// A missing card reuses SHOTFAIL and its no-card toast for recording.
			boolean SDCardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (!SDCardExist) {// 没有内存卡
				handler.removeMessages(SHOTFAIL);
				handler.sendEmptyMessageDelayed(SHOTFAIL, 100);
				cancelDelayHide();
				hideControllerDelay();
			} else if (isRecordingVideo) {//停止录制
                // Stopping: both record buttons are disabled around closeMp4File, which runs on
                // the UI thread, then enabled again.
                recordVideo_VB_H.setImageResource(R.drawable.selector_record_landscape_btn);
                recordVideo_VB_V.setImageResource(R.drawable.selector_record_btn);
				recordTimeWindow.dismiss();
				recordVideo_VB_V.setEnabled(false);
				recordVideo_VB_H.setEnabled(false);
				closeMp4File();
				recordVideo_VB_V.setEnabled(true);
                recordVideo_VB_H.setEnabled(true);
            } else {//开始录像
				// Free external storage is converted by StorageUtil; the log text below gives the
				// limit as 50 MB.
				int internalSize = (int) StorageUtil.ByteConversionGB(
						StorageUtil.getAvailableExternalMemorySize(),
						1.048576E06F);
				if (internalSize < 50) {// 内存小于50M
					showCustomToast(R.string.video_record_memory_low, R.mipmap.error);
					Log.e(TAG, "手机存储不足50MB，不能录制视频");
				} else {
					// Recording turns the speaker on, except for "z" types, so the recorded stream
					// includes audio when available.
					if (!audioState && !d_type.startsWith("z")) {//声音默认打开
						Player_audio.canSendAudio = false;
						handler.removeMessages(TALK_START);
						audioState = true;
						if (controlUDPSocket != null) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									controlUDPSocket.changeAudio("running");
								}
							}).start();
						}
                        voiceImg_H.setImageResource(R.drawable.selector_voice_on_btn);
                        voiceImg_V.setImageResource(R.drawable.selector_voice_on_btn);
                    }
                    recordVideo_VB_H.setImageResource(R.drawable.selector_record_stop_landscape_btn);
                    recordVideo_VB_V.setImageResource(R.drawable.selector_record_stop_btn);
                    // The flag is set before createMp4File, and the idle handler and -3 handling
                    // use it to show or close the timer.
                    isRecordingVideo = true;
					createMp4File();
					// Same offsets as the idle handler: title height in landscape, 1.5 × title
					// height in portrait.
					View parentView = findViewById(R.id.title_root);
					int i = screenWidth / 2;
					int offsetY = 0;
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
						offsetY = parentView.getHeight();
					} else {
						offsetY = parentView.getHeight() / 2 + parentView.getHeight();
					}
					recordTimeWindow.showAtLocation(parentView, Gravity.TOP, 0, offsetY);
				}
			}
		}
	}

	/**
	 * Centres the record timer over the panorama view. For example, a 1080 px screen and a 200 px
	 * timer give offsetX 440. The negative offsetY lifts it by the view's full height, and both
	 * orientations use the same call.
	 */
	private void showRecordPopupWindow() {
		View parentView = findViewById(R.id.my_omnidirectionalScrollView);
		int i = screenWidth / 2 - recordTimeView.getWidth() / 2;
		int offsetX = i;

		int offsetY = -(parentView.getHeight());
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
             recordTimeWindow.showAsDropDown(parentView, offsetX, offsetY);
		} else {
            recordTimeWindow.showAsDropDown(parentView, offsetX, offsetY);
		}
	}

	/**
	 * 横竖屏切换 屏幕方向： 横：ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; 竖：ActivityInfo
	 * .SCREEN_ORIENTATION_PORTRAIT;
	 * 
	 */
	private void screenToSwitch() {
		// Toggles between portrait and landscape. Portrait shows the title bar, control strip and
		// white status tint; landscape hides them and goes full screen. A requested orientation
		// that is neither value only logs.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			Log.i(TAG, "如果是横屏就设置成竖屏！");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖向
			// arg1 1 tells case 63 that the tip view is being laid out for portrait.
			Message message = Message.obtain();
			message.arg1 = 1;
			message.what = 63;
			handler.sendMessageDelayed(message, 500);

			titleView.setVisibility(View.VISIBLE);
			findViewById(R.id.controlView_LL).setVisibility(View.VISIBLE);
			fullScreenChange(true);
			mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(R.color.white);
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			Log.i(TAG, "如果是竖屏就设置成横屏！");
			// Landscape hides the in-layout strip, because the popup bars take over its controls.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横向
			Message message = Message.obtain();
			message.arg1 = 0;
			message.what = 63;
			handler.sendMessageDelayed(message, 500);

			titleView.setVisibility(View.GONE);
			findViewById(R.id.controlView_LL).setVisibility(View.GONE);
			fullScreenChange(false);
			mTintManager.setStatusBarTintEnabled(false);
		} else {
			Log.e(TAG, "出错了！！！！！！！！！！！！！！！！！");
		}
	}

	@Override
	public void onPatternStart() {

	}

	@Override
	public void onPatternCleared() {

	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

	}

	/**
	 * Compares an HMAC-SHA1 of the drawn pattern's string form with lockPsd. A match resets this
	 * sid's attempts to 5 and opens the video. A mismatch uses up an attempt and, at 0, swaps the
	 * pattern for the password panel.
	 */
	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		String psd = LockPatternView.patternToString(pattern);
		String token = SHA1Util.hex_hmac_sha1("SECRET_KEY_PLACEHOLDER", psd);
		if (token.equals(lockPsd)) {
			UserInfoBean.getInstance().getLockErrorCountMap().put(sid, 5);
            initVideoView();
            getVideoRequest();
		} else {
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			// For example, 5 → 4 shows the retry text with 4. The new count is saved per sid, so
			// reopening the device does not restore attempts.
			--lockErrorCount;
			tvLockTip.setTextColor(0xFFff0000);
			tvLockTip.setText(String.format(getResources().getString(R.string.lock_try_again_count), lockErrorCount));
			Animation shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake_x);
			tvLockTip.startAnimation(shakeAnim);
			UserInfoBean.getInstance().getLockErrorCountMap().put(sid, lockErrorCount);
			// At 0 attempts the pattern view is hidden, the password login is shown and the back
			// button is hidden. onBackPressed also refuses to leave while the count is 0.
			if (lockErrorCount <= 0) {
                lockPatternView.setVisibility(View.GONE);
                rlLoginParent.setVisibility(View.VISIBLE);
                btn_login.setVisibility(View.VISIBLE);
                tvLockTip.setText(R.string.lock_error_limit);
				tvLockTip.startAnimation(shakeAnim);
				btnBack.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Runs on a worker thread started by the login button. It sends sid, uid, mac and an HMAC
	 * token over sid + uid to clearLock.do, and reports back only through handler messages.
	 */
	Runnable clearDevLockSendable=new Runnable(){
		@Override
		public void run() {
			String sid = UserInfoBean.getInstance().getDevSid();
			String uid = UserInfoBean.getInstance().getUserID();
			String mac = UserInfoBean.getInstance().getMacAddress();
			// 随机码
			String token = SHA1Util.hex_hmac_sha1("SECRET_KEY_PLACEHOLDER", sid
					+ uid);
			Map<String, String> map = new HashMap<String, String>();
			// The extra test field is added only when ConfigInfo's info name matches that value.
			if (ConfigInfo.getInfoName(context).equals("solrinor_Network")) {
				map.put("test", "android");
			}
			map.put("sid", sid);
			map.put("uid", uid);
			map.put("mac", mac);
			map.put("token", token);
			SolrinorJsonBean solrinorBean = HttpRequest.httpYWRequest(context,"clearLock.do", map);
			// A null response posts -1, which shows the network error toast.
			if(solrinorBean == null){
				handler.sendEmptyMessage(-1);
				return;
			}
			String status = solrinorBean.getStatus();
			// Only an "OK" status, ignoring case and spaces, counts as cleared; any other value
			// posts CLEAR_LOCK_ERROR.
			if(status.trim().equalsIgnoreCase("OK")){
				handler.sendEmptyMessage(R.id.CLEAR_LOCK_OK);
			}else{
				handler.sendEmptyMessage(R.id.CLEAR_LOCK_ERROR);
			}
		}
	};

	/**
	 * Reloads the saved accounts, rewrites them with the current user first and no stored
	 * password, marks isExitLogin and leaves through onBackPressed.
	 */
	public void logOut() {
		userInfos = getUserInfo();
        saveUserInfo();
        isExitLogin = true;
        onBackPressed();
	}
	/**
	 * Names already added by getUserInfo. It is kept across calls, so a name seen in an earlier
	 * call is skipped later.
	 */
	private ArrayList<String> usernames = new ArrayList<String>();
	private List<UserAccountInfoBean> userInfos = new ArrayList<UserAccountInfoBean>();

	/**
	 * 从SharedPreferences取出保存到用户名密码
	 *
	 * @return
	 */
	private List<UserAccountInfoBean> getUserInfo() {
		// Merges the current account list with the legacy encrypted one. Entries are
		// "name/pwd/remember" joined by commas, and legacy entries are appended after current
		// ones.
		String userinfos = SpUtil.getShareData(PREF_USERINFO);
		SharedPreferences settings = getSharedPreferences(PREF_USERINFO, Context.MODE_PRIVATE);
		// Legacy data is decrypted with AESEncryptor. If decryption fails, the encrypted text
		// stays in userinfos_old.
		String userinfos_old = settings.getString(PREF_USERINFO, "").trim();// 以前是加密状态
		if (!"".equals(userinfos_old)) {
			try {
				userinfos_old = AESEncryptor.decrypt("AES_KEY_PLACEHOLDER",userinfos_old);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// For example, current "a/x/true" plus legacy "b/y/false" becomes "a/x/true,b/y/false".
		if (userinfos != null && userinfos_old != null && !userinfos_old.equals("")) {
			if (!userinfos.equals("")) {
				userinfos += "," + userinfos_old;
			} else {
				userinfos = userinfos_old;
			}
		}
		List<UserAccountInfoBean> li = new ArrayList<UserAccountInfoBean>();
		if (userinfos != "" && userinfos != null) {
			// With a comma the list is split into entries, and entries with fewer than 3
			// slash-separated parts are skipped.
			if (userinfos.contains(",")) {
				String[] users = userinfos.split(",");
				for (String str : users) {
					UserAccountInfoBean u = new UserAccountInfoBean();
					String[] user = str.split("/");
					if (user.length < 3) {
						continue;
					}
					u.setName(user[0]);
					u.setPwd(user[1]);
					u.setRemember(Boolean.parseBoolean(user[2]));
					// The first occurrence of a name wins, so current entries take precedence over
					// legacy duplicates.
					if (!usernames.contains(u.getName())) {
						usernames.add(user[0]);
						li.add(u);
					}
				}
			} else if (userinfos.contains("/")) {
				// A lone entry without commas is parsed directly and must have all three parts.
				UserAccountInfoBean u = new UserAccountInfoBean();
				String[] user = userinfos.split("/");
				u.setName(user[0]);
				u.setPwd(user[1]);
				u.setRemember(Boolean.parseBoolean(user[2]));
				if (!usernames.contains(u.getName())) {
					usernames.add(user[0]);
					li.add(u);
				}
			}
		}
		return li;
	}

	/**
	 * 保存用户名密码
	 *
	 */
	private void saveUserInfo() {
		// checkUser moves the current user to the front before the list is joined.
		checkUser();
		String userinfos = "";
		// For example, [u/""/false, b/y/true] is written as "u//false,b/y/true".
		for (UserAccountInfoBean user : userInfos) {
			String uname = user.getName();
			String pwd = user.getPwd();
			String userinfo = uname + "/" + pwd;
			if (user.isRemember()) {
				userinfo += "/" + "true";
			} else {
				userinfo += "/" + "false";
			}

			if (userinfos == "") {
				userinfos = userinfo;
			} else {
				userinfos += "," + userinfo;
			}
		}
		// Everything is written under the SpUtil key; the legacy preference is not rewritten here.
		SpUtil.putShareData(PREF_USERINFO, userinfos);
	}

	/**
	 * 判断当前账号是否存在
	 *
	 */
	private void checkUser() {
		// Removes the first entry whose name equals the trimmed current user ID. It then inserts a
		// fresh entry at index 0 with an empty password and remember set to false.
		String uname = UserInfoBean.getInstance().getUserID().trim();
		String pwd = "";
		boolean bl = false;
		int position = -1;
		for (int i = 0; i < userInfos.size(); i++) {
			if (userInfos.get(i).getName().equals(uname)) {
				position = i;
				pwd = userInfos.get(i).getPwd();
				break;
			}
		}
		if (position >= 0) {
			Log.i(TAG, "移除" + position);
			userInfos.remove(position);
		}
		UserAccountInfoBean u = new UserAccountInfoBean();
		u.setName(uname);
		u.setPwd("");
        u.setRemember(bl);
		userInfos.add(0, u);
	}

	/**
	 * Forwards scroll offsets directly to the control socket.
	 */
	@Override
	public void scrollBy(int arg1,int arg2){
		controlUDPSocket.scrollBy(arg1,arg2);
	}
	
	/**
	 * Same disabling as setAllViewEnabled, but each view is null-checked, because device switching
	 * can run while the lock layout is showing and the video controls were never bound.
	 */
	private void setDisableView(){
		if(voiceSwitch_LL_V != null){
			voiceSwitch_LL_V.setEnabled(false);
		}
		if(bitRate_LL_V != null){
			bitRate_LL_V.setEnabled(false);
		}
		if(voiceImg_V != null){
			voiceImg_V.setEnabled(false);
		}
		if(bitRateTv_V != null){
			bitRateTv_V.setEnabled(false);
		}
		if(voiceSwitch_LL_H != null){
			voiceSwitch_LL_H.setEnabled(false);
		}
		if(bitRate_LL_H != null){
			bitRate_LL_H.setEnabled(false);
		}
		if(voiceImg_H != null){
			voiceImg_H.setEnabled(false);
		}
		if(bitRateTv_H != null){
			bitRateTv_H.setEnabled(false);
		}
		if(pushTalkMicImg_H != null){
			pushTalkMicImg_H.setEnabled(false);
		}
		if(screenshotImg_H != null){
			screenshotImg_H.setEnabled(false);
		}
		if(recordVideo_VB_H != null){
			recordVideo_VB_H.setEnabled(false);
		}
		if(pushTalkMicImg_V != null){
			pushTalkMicImg_V.setEnabled(false);
		}
		if(screenshotImg_V != null){
			screenshotImg_V.setEnabled(false);
		}
		if(recordVideo_VB_V != null){
			recordVideo_VB_V.setEnabled(false);
		}
	}

	/**
	 * Moves to the previous device in the shared list. For an index of 0 it shows a "first camera"
	 * toast instead.
	 */
	private void preDeviceButton(){
	    List<DeviceInfoBean> deviceInfoList = userInfoBeans.getDeviceInfoBeanList();
		// Taps during the 1500 ms debounce are dropped silently.
		if(isSwitchover){
			if(position >=1){
				isSwitchover=false;
				isManualTimeOut = true;
				// Message 101 re-arms switching after 1500 ms; isManualTimeOut stays true until
				// then.
				handler.sendEmptyMessageDelayed(101, 1500);
				position--;
				sid=deviceInfoList.get(position).getSid();
				lock=deviceInfoList.get(position).getLock();
				int init = deviceInfoList.get(position).getInit();
				UserInfoBean.getInstance().setDevSid(sid);
				// Controls are disabled and the current stream is torn down with unInit before the
				// next device's view is chosen.
				setDisableView();
				unInit();
				String devName = deviceInfoList.get(position).getName();
				UserInfoBean.getInstance().setDevName(devName);
				showCustomToast("切换到：" + devName, R.mipmap.info);
                // Lock "1" with init 0 shows the video layout with a lock image and starts no
                // stream. A non-zero init loads the device's lock hash and stored attempts,
                // returns to portrait and shows the pattern screen.
                if(lock!=null && lock.equals("1")) {
					if(init==0){
						initVideoView();
						Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
								R.mipmap.video_lock);
						if (mBitmap != null) {
							previewImg.setImageBitmap(mBitmap);
						}
						dismissDialog();
					}else{
						lockPsd=deviceInfoList.get(position).getLockPsd();
						try {
							lockErrorCount = UserInfoBean.getInstance().getLockErrorCountMap().get(sid);
						} catch (Exception e) {
							lockErrorCount = 5;
						}
						// The lock layout is portrait only, so landscape is undone first.
						if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏
							screenToSwitch();
						}
						initLockView();
					}
                }else{
					// Unlocked devices get the video layout now, and resetView runs 20 ms later
					// through message 100 so the new views exist.
					initVideoView();
					Message mes = handler.obtainMessage();
					mes.obj = devName;
					mes.what= 100;
					handler.sendMessageDelayed(mes,20);
                }
            }else{
		    	Toast.makeText(mContext,"已经是第一个摄像机了",Toast.LENGTH_SHORT).show();
			}

        }
    }
	/**
	 * Mirror of preDeviceButton. For example, with 3 devices and position 2 it shows the "last
	 * camera" toast. The unlocked path calls resetView directly instead of posting message 100.
	 */
	private void nextDeviceButton(){
		List<DeviceInfoBean> deviceInfoList = userInfoBeans.getDeviceInfoBeanList();
		if(isSwitchover){
			if(position < (deviceInfoList.size()-1)){
				isManualTimeOut = true;
				isSwitchover=false;
				handler.sendEmptyMessageDelayed(101, 1500);
				position++;
				sid=deviceInfoList.get(position).getSid();
				lock=deviceInfoList.get(position).getLock();
				int init = deviceInfoList.get(position).getInit();
				UserInfoBean.getInstance().setDevSid(sid);
				setDisableView();
				unInit();
				String devName = deviceInfoList.get(position).getName();
				UserInfoBean.getInstance().setDevName(devName);
				showCustomToast("切换到：" + devName, R.mipmap.info);
                if(lock!=null && lock.equals("1")) {
					if(init==0){
						initVideoView();
						Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
								R.mipmap.video_lock);
						if (mBitmap != null) {
							previewImg.setImageBitmap(mBitmap);
						}
						dismissDialog();
					}else{
						lockPsd=deviceInfoList.get(position).getLockPsd();
						try {
							lockErrorCount = UserInfoBean.getInstance().getLockErrorCountMap().get(sid);
						} catch (Exception e) {
							lockErrorCount = 5;
						}
						if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏
							screenToSwitch();
						}
						initLockView();
					}
                }else {
					initVideoView();
					resetView(devName);
                }
            }else{
		    	Toast.makeText(mContext,"已经是最后一个摄像机了",Toast.LENGTH_SHORT).show();

			}
		}
	}

    /**切换摄像机需要重置所有视图*/
    private void resetView(String devName) {

		// Stops the previous device's fetch thread before any view is reset, so late frames do not
		// land in the new device's views.
		stopGetDeviceVideoThread();

        // Per-device bandwidth statistics restart from empty.
        kbpsStatistics.clear();
        if (txtTime != null) {
            txtTime.setVisibility(View.GONE);
        }
        // The loading area is cleared, resized to 16:9 of MyTool's width and given back the
        // preview image. Any failure here is only printed, so the rest of the reset still runs.
        try {
            RelativeLayout mProcessView_Layout = (RelativeLayout) activity
                    .findViewById(R.id.process_view_layout);
            mProcessView_Layout.removeAllViews();
            MyTool.context = context;
            int W = MyTool.getWidth();
            int H = MyTool.getHight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    W, W * 9 / 16);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mProcessView_Layout.setLayoutParams(params);
            if (previewImg != null)
                previewImg.setVisibility(View.VISIBLE);
            mProcessView_Layout.addView(previewImg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        title_center_txt.setText(devName);
        txtSid.setText(devName);

        // The new device's cached preview is used if it decodes; otherwise the default video icon
        // is shown.
        String path = ConfigInfo.IMGPATH + sid + ".jpg";
        Bitmap mBitmap = null;
        try {
            mBitmap = BitmapFactory.decodeFile(path);// 取出预览图
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mBitmap != null) {
            previewImg.setImageBitmap(mBitmap);// 预览图
        } else {
            previewImg.setImageResource(R.mipmap.video_icon);// 预览图
        }

        if (proView != null) {
            proView.setVisibility(View.VISIBLE);
            showProgressBar();
        }

		// Progress restarts at 0, then the connect message and fetch run as in getVideoRequest.
		progress = 0;
		getHandler().sendEmptyMessage(R.id.MEDIA_CONNECT_YW);
        getDeviceVideo();
    }

    // 滑动控制摄像机转动
    private class MyGestureListener extends GestureListener {
        /**
         * Each swipe direction sends a matching turn command to the socket on a new thread.
         * Commands are skipped while zoomed in, and every method returns false.
         */
        public MyGestureListener(Context context) {
            super(context);
        }

        @Override
        public boolean left() {
            if (!isZoomIn) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        controlUDPSocket.changeDirection("turnLeft");
					}
                }).start();
            }
            return false;
        }

		@Override
		public boolean right() {
			if (!isZoomIn) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						controlUDPSocket.changeDirection("turnRight");
                    }
                }).start();
            }
			return false;
        }

		@Override
		public boolean up() {
			if (!isZoomIn) {//转动
				new Thread(new Runnable() {
					@Override
					public void run() {
						controlUDPSocket.changeDirection("turnUp");
                    }
                }).start();
            }
			return false;
        }

		@Override
		public boolean down() {
			if (!isZoomIn) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						controlUDPSocket.changeDirection("turnDown");
                    }
                }).start();
            }
			return false;
        }

    }
}
