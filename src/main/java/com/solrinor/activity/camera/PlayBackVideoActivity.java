/*
 * Drives the playback screen for one device's recorded video. The screen first passes an optional
 * pattern-lock gate, then shows a video view whose buttons, two timeline scale panels and pop-up
 * control bars follow a one-second playback clock. onCreate reads the launch extras. It shows the
 * lock layout when lock is "1" (a pattern, with a password login and a server clearLock.do request
 * as fallback) and otherwise goes straight to initVideoView, which calls initData to build views,
 * wire listeners and post MEDIA_CONNECT_YW. Playback arrives as messages in MyHandleMessage:
 * BACKVIDEO_TIME sets the duration and timeline bounds, Start_Render_Vedio enables the controls,
 * and each play_time tick moves playVideoInitTime on by a second until it equals endTime. Dragging
 * a timeline rewrites the shown time, and releasing it sends a seek offset in seconds measured
 * from initTime.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.solrinor.widgets.LockPatternView;
import com.solrinor.widgets.ScalePanel;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @function 回放视频
 */
public class PlayBackVideoActivity extends MediaActivity implements
		View.OnClickListener, LockPatternView.OnPatternListener, ScalePanel.OnValueChangeListener {
	public static final int REQUEST_DOWN_PROGRESS = 65;// 下载进度
	public static final int REQUEST_DOWN_FINISH = 66;// 下载完成
	private MediaPlayer mediaPlayer01;
	private static final String TAG = PlayBackVideoActivity.class
			.getSimpleName();
	public static Activity activity;
	public static boolean isPlay = false;

	private View controlBottomView = null;// 底部控制条
	private View controlTopView = null;
	private View controlRightView = null;
	private PopupWindow controlRightPopupWindow = null;
	private TextView playedTextView = null;// 已经播放的时间
	private TextView durationTextView = null;// 此段录像的播放时间
	private boolean isPaused = false;// 播放是否暂停
	/**
	 * Static, so every instance of this screen shares it and it survives across launches;
	 * current() increments it on each call.
	 */
	private static int seekPosition = 0;// seek的位置
	private Headers header = null;
	private boolean isfromUser = false;
	/**
	 * Segment start in the device's compact yyyyMMddHHmmss form, captured on BACKVIDEO_TIME before
	 * playVideoInitTime is reformatted. It is the zero point for seek offsets in onValueChangeEnd
	 * and the base for the alarm comparison.
	 */
	private String initTime = "";

	/**
	 * Clock fields filled by playBackTime from a yyyyMMddHHmmss string and advanced by current().
	 * They are static, so they keep the last parsed values across instances.
	 */
	private static int year;
	private static int mounth;
	private static int day;
	private static int hours;
	private static int min;
	private static int sec;

	private ImageView recordVideo_VB_H;
	private ImageView screenshotImg_VB_H;
	private ImageView playImg_V,recordVideo_VB_V, screenshotImg_VB_V;

	private String sid;
	private String lockPsd;
	private String alarm;
	private String startTime;
	private Context context;
	private int netChannel;
	private View parent;
	private View titleView;
	private EditText edtUserName, edtUserPass;
	private Button btn_login;
	private TextView tvLockTip;
	private View btnBack;
	private CgyScrollView cgySurfaceView;
	private TextView title_center_txt, time_vb_tv_V,time_vb_tv_H;
	private View title_left_ll, title_right_ll, back_btn_H;
	private ImageView title_left_img, title_right_img, fullImg_H;
	private ScalePanel scalePanel_V,scalePanel_H;

	private String devName = null;
	private RelativeLayout rlLoginParent;
	private LockPatternView lockPatternView;
	/**
	 * Remaining pattern attempts for this device, kept per sid in UserInfoBean's map. At zero,
	 * onBackPressed refuses to leave and the password login replaces the pattern.
	 */
	private int lockErrorCount = 0;
	/**
	 * Remaining password attempts on the fallback login. After the third wrong password the lock
	 * is still cleared, but CLEAR_LOCK_OK then logs out instead of opening the video.
	 */
	private int loginErrorCount = 3;
	/**
	 * Used both as the SharedPreferences file name and as the key inside it, and as the SpUtil key
	 * for the saved account list.
	 */
	private static final String PREF_USERINFO = "userName_userpass";
	/**
	 * initData overwrites w with a sixth or seventh of the screen's longer side; h is not changed
	 * by the code here.
	 */
	int w = 200;
	int h = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// White status bar tint with dark icons for the portrait layout; screenToSwitch turns the
		// tint off in landscape and back on in portrait.
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setStatusBarTintResource(R.color.white);
		setStatusBarDarkMode(true, this);
		fullScreenChange(true);
		Bundle bundle = getIntent().getExtras();
		// Global flag read by other classes; this screen always sets it to 1.
		ConfigInfo.VIDEO_TYPE = 1;
		// itemIndex, itemTop, position and lock are inherited fields. position is later replaced
		// by the device's list index in CLEAR_LOCK_OK.
		itemIndex = bundle.getInt("itemIndex");
		itemTop = bundle.getInt("itemTop");
		position = bundle.getInt("position");
		lock = bundle.getString("lock");
		lockPsd = bundle.getString("lockPsd");
		alarm = bundle.getString("alarm");
		sid = bundle.getString("sid");
		// The sid is kept in the inherited SID and in the shared UserInfoBean;
		// clearDevLockSendable reads it back from UserInfoBean.
		SID = sid;
		UserInfoBean.getInstance().setDevSid(sid);
		devName = bundle.getString("name");
		context = this;
		// A device with no entry in the map makes the Integer cast unbox null and throw, so the
		// catch gives it the full count of 5.
		try {
			lockErrorCount = (Integer) UserInfoBean.getInstance()
					.getLockErrorCountMap().get(sid);
		} catch (Exception e) {
			lockErrorCount = 5;
		}

		// The presence of an alarm extra selects video status "2". With status 2, BACKVIDEO_TIME
		// may start the timeline 10 seconds early.
		if (alarm != null) {
			UserInfoBean.getInstance().setVideoStatus("2");
			isAlarm = true;
		} else {
			UserInfoBean.getInstance().setVideoStatus("1");
		}

		// Only the exact string "1" shows the lock screen. A null or any other value opens the
		// video at once.
		if (lock != null && lock.equals("1")) {
			initLockView();
		} else {
			initVideoView();
		}

	}

	/**
	 * Switches to the video layout and starts the session. It is reached from onCreate, from a
	 * correct pattern, and from a successful server lock clear; viewStatus 1 marks the video view
	 * and initLockView sets 0.
	 */
	private void initVideoView() {
		viewStatus = 1;
		setContentView(R.layout.activity_play_video);
		View view = findViewById(R.id.title_layout);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				view.getLayoutParams());
		// On API 19 and up the title bar gets a top margin equal to the status bar height so it
		// sits below the bar; earlier versions get no offset.
		if (Build.VERSION.SDK_INT < 19) {
			layoutParam.setMargins(0, 0, 0, 0);
		} else {
			int height = getStatusBarHeight();
			layoutParam.setMargins(0, height, 0, 0);
		}
		view.setLayoutParams(layoutParam);
		// Kept for the screenshot call in onClick, which passes it to screenShot.shoot.
		netChannel = NetChannelUtils.getNetChannel(context);

		// Alarm playback runs initData with status 2, normal playback with status 1; initData also
		// copies the number into UserInfoBean.
		if (alarm != null) {
			initData(2);
		} else {
			initData(1);
		}
		// controlTopView is inflated inside initData's initView, so this lookup only works after
		// initData has run.
		TextView txtSid = (TextView) controlTopView.findViewById(R.id.txtSid);
		txtSid.setText(devName);
	}

	/**
	 * Shows the pattern lock for a locked device; a correct pattern calls initVideoView from
	 * onPatternDetected. viewStatus 0 marks the lock view.
	 */
	private void initLockView() {
		viewStatus = 0;
		setContentView(R.layout.activity_lock);
		View view = findViewById(R.id.title);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				view.getLayoutParams());
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(devName);
		if (Build.VERSION.SDK_INT < 19) {
			layoutParam.setMargins(0, 0, 0, 0);
		} else {
			int height = getStatusBarHeight();
			layoutParam.setMargins(0, height, 0, 0);
		}
		view.setLayoutParams(layoutParam);

		btnBack = findViewById(R.id.imgbtnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				onBackPressed();
			}
		});

		// tvLockTip shows the remaining-attempt text and shakes on each failure.
		tvLockTip = (TextView) findViewById(R.id.tvLockTip);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);
		// The password login is laid out now but shown only once pattern attempts reach zero in
		// onPatternDetected.
		initLoginView();
	}

	/** 初始化登录布局 */
	private void initLoginView() {
		// Sizes the login panel and its fields as fractions of the screen. On a 1080x1920 display
		// the panel is 940x391 px at left 78, top 586, and each field is 675x193 at left 114, with
		// the password field 134 px lower.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		int screenHeight = metric.heightPixels; // 屏幕高度（像素）

		RelativeLayout.LayoutParams parent_lp = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.8708), (int) (screenHeight * 0.2037));
		parent_lp.setMargins((int) (screenWidth * 0.0730),
				(int) (screenHeight * 0.3055), 0, 0);
		rlLoginParent = (RelativeLayout) findViewById(R.id.login_div);
		rlLoginParent.setLayoutParams(parent_lp);

		RelativeLayout.LayoutParams edtUserName_lp = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.625), (int) (screenHeight * 0.1007));
		edtUserName_lp.leftMargin = (int) (screenWidth * 0.106);
		edtUserName = (EditText) findViewById(R.id.userLogin_name_edit);
		edtUserName.setLayoutParams(edtUserName_lp);
		edtUserName.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout.LayoutParams edtUserPass_lp = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.625), (int) (screenHeight * 0.1007));
		edtUserPass_lp.leftMargin = (int) (screenWidth * 0.106);
		edtUserPass_lp.topMargin = (int) (screenHeight * 0.0700);
		edtUserPass = (EditText) findViewById(R.id.userLogin_password_edit);
		edtUserPass.setGravity(Gravity.CENTER_VERTICAL);
		edtUserPass.setLayoutParams(edtUserPass_lp);

		edtUserName.setCompoundDrawables(null, null, null, null);
		edtUserPass.setCompoundDrawables(null, null, null, null);

		// A touch at or beyond 75 percent of getRight() clears the password, for example x of 600
		// or more when getRight() is 800. Returning false lets the EditText still handle the
		// touch, so focus and the cursor behave normally.
		edtUserPass.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				int x = (int) event.getX();
				int i = (int) event.getY();

				// 若点击位置是在删除图片的图片感区域，进行删除操作
				if (x >= (edtUserPass.getRight() - edtUserPass.getRight() * 0.25)) {

					edtUserPass.setText("");
				}

				return false;
			}
		});

		// The name is fixed to the logged-in user, so only that account's password can unlock the
		// device.
		edtUserName.setText(UserInfoBean.getInstance().getUserID());
		edtUserName.setEnabled(false);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty password is ignored and does not use up an attempt.
				String pass = edtUserPass.getText().toString();
				if (pass.equals("")) {
					return;
				}
				String locolPass = UserInfoBean.getInstance().getUserPass();
				// The stored user password is compared with the MD5 of the typed text, so
				// getUserPass must hold the digest in the same form MD5Util.md5 returns.
				if (MD5Util.md5(pass).equals(locolPass)) {
					CustomProgress.openprogress(mContext, "");
					// The lock is cleared on a worker thread. Its result comes back through
					// handler, which also closes the progress dialog opened just above.
					Thread clearLockThread = new Thread(clearDevLockSendable);
					clearLockThread.start();
					// A lock value of "-1" marks the device as unlocked; CLEAR_LOCK_OK writes the
					// same value into the device list.
					lock = "-1";

					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					// 隐藏软键盘
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

				} else {
					Animation shakeAnim = AnimationUtils.loadAnimation(
							mContext, R.anim.shake_x);
					// Counts down from 3. When it reaches 0 the server clear still runs, but
					// CLEAR_LOCK_OK sees no attempts left and calls logOut.
					loginErrorCount--;
					if (loginErrorCount <= 0) {
						lock = "-1";
						CustomProgress.openprogress(mContext, "");
						Thread clearLockThread = new Thread(clearDevLockSendable);
						clearLockThread.start();
					} else {
						tvLockTip.setText(String.format(
								getResources().getString(
										R.string.lock_try_again_count),
								loginErrorCount));
						tvLockTip.startAnimation(shakeAnim);
					}
				}

			}
		});

	}


	/**
	 * Names already read by getUserInfo; because this is a field, names seen in earlier calls also
	 * keep later duplicates out.
	 */
	private ArrayList<String> usernames = new ArrayList<String>();
	private List<UserAccountInfoBean> userInfos = new ArrayList<UserAccountInfoBean>();

	@Override
	public void initData(int videoStatus) {
		super.initData(videoStatus);
        cgySurfaceView = (CgyScrollView) findViewById(R.id.my_omnidirectionalScrollView);
		UserInfoBean.getInstance().setVideoStatus("" + videoStatus);
		// Uses the screenWidth and screenHeight held at this point, which are reread from the
		// display just below. For 1080x1920 the sum is at least 1500, so w = 1920 / 7 = 274; for
		// 480x800 the sum is 1280, so w = 800 / 6 = 133.
		if (screenWidth + screenHeight >= 1500) {
			if (screenWidth < screenHeight) {
				w = screenHeight / 7;
			} else {
				w = screenWidth / 7;
			}
		} else {
			if (screenWidth < screenHeight) {
				w = screenHeight / 6;
			} else {
				w = screenWidth / 6;
			}
		}
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素）
		header = Headers.getInstance("init");
		initView();
		initEvents();
		getScreenSize();
		// Installed here and again on every configuration change, so the pop-up bars are sized
		// once the layout is idle.
		addMyIdleHandler();
		UserInfoBean.getInstance().getCurrentWifiName();

		getInfo();

		// The connect message is posted before getDeviceVideo runs, so the inherited handler
		// processes it after this method returns.
		getHandler().sendEmptyMessage(R.id.MEDIA_CONNECT_YW);
		getDeviceVideo();

	}


    private void initView() {
        previewImg = (ImageView) findViewById(R.id.previewImg);//画面
        previewImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showControllerPopWindow();
            }
        });
        time_vb_tv_V = (TextView) findViewById(R.id.time_vb_tv);//时间
        scalePanel_V = (ScalePanel) findViewById(R.id.scalePanel_V);//时间轴
        screenshotImg_VB_V = (ImageView) findViewById(R.id.screenshotImg_VB_V);//截屏按钮
        recordVideo_VB_H = (ImageView) findViewById(R.id.recordView_vb_img_V);//录像按钮
        parent = findViewById(R.id.video_chat_root);//播放视频区域
        titleView = findViewById(R.id.title_layout);//标题
        title_left_ll = findViewById(R.id.title_left_ll);
        title_right_ll = findViewById(R.id.title_right_ll);
        title_left_img = (ImageView) findViewById(R.id.title_left_img);
        title_right_img = (ImageView) findViewById(R.id.title_right_img);
        title_center_txt = (TextView) findViewById(R.id.title_center_txt);
        playImg_V = (ImageView) findViewById(R.id.playImg_V);
        recordVideo_VB_V = (ImageView) findViewById(R.id.recordView_vb_img_V);
        // The live-view control row from the shared layout is hidden; this screen uses the
        // playback controls instead.
        findViewById(R.id.controlView_LL).setVisibility(View.GONE);
        title_center_txt.setText(devName);
        title_left_img.setImageResource(R.drawable.selector_title_back_image);
        title_right_img.setImageResource(R.drawable.selector_fullscreen_btn);
        title_left_img.setVisibility(View.VISIBLE);
        title_right_img.setVisibility(View.VISIBLE);
        // Shows the last saved snapshot for this sid, read from IMGPATH, until video renders. If
        // no file exists, decodeFile returns null and the image view is left as the layout set it.
        String path = ConfigInfo.IMGPATH + sid + ".jpg";
        Bitmap mBitmap = BitmapFactory.decodeFile(path);
        if (mBitmap != null) {
            previewImg.setImageBitmap(mBitmap);
        }

        // The bars are inflated without a parent and wrapped in PopupWindows with no size; the
        // idle handler gives them their width and height in landscape.
        controlBottomView = getLayoutInflater().inflate(R.layout.play_back_video_control, null);
        controlTopView = getLayoutInflater().inflate(R.layout.controler_top_vb, null);
        controlRightView = getLayoutInflater().inflate(R.layout.play_back_video_control_right, null);
        recordTimeView = getLayoutInflater().inflate(R.layout.video_record_time, null);

        // 实例化弹出框
        controlerBottom = new PopupWindow(controlBottomView);
        controlerTop = new PopupWindow(controlTopView);
        controlRightPopupWindow = new PopupWindow(controlRightView);

        // recordVideo_VB_H now points at the record button inside the right pop-up, replacing the
        // layout button bound to the same name above.
        recordVideo_VB_H = (ImageView) controlRightView.findViewById(R.id.recordVideo_VB_H);
        screenshotImg_VB_H = (ImageView) controlRightView.findViewById(R.id.screenshotImg_VB_H);

        durationTextView = (TextView) controlBottomView.findViewById(R.id.duration);// 本段录像总长度
        playedTextView = (TextView) controlBottomView.findViewById(R.id.has_played);// 播放进度
        scalePanel_H = (ScalePanel) controlBottomView.findViewById(R.id.scalePanel_H);
        back_btn_H = (View) controlTopView.findViewById(R.id.imgBtn_back);
        fullImg_H = (ImageView) controlTopView.findViewById(R.id.fullImg_H);
        time_vb_tv_H = (TextView) controlTopView.findViewById(R.id.time_vb_tv_H);
        TextView txtSid = (TextView) controlTopView.findViewById(R.id.txtSid);
        txtSid.setText(devName);
        // Every control starts disabled; Start_Render_Vedio enables them once frames arrive.
        setPreviewImageLayoutParams();
        setAllViewEnabled();
    }


	/**
	 * Despite its name, this resets each playback control to its idle icon and disables it, along
	 * with both timelines. It runs at build time, at the end of playback and on message -3.
	 */
	private void setAllViewEnabled() {
		recordVideo_VB_V.setImageResource(R.drawable.selector_record_btn);
		recordVideo_VB_H.setImageResource(R.drawable.selector_record_btn);
		playImg_V.setImageResource(R.drawable.selector_vp_play_btn);
		screenshotImg_VB_V.setImageResource(R.drawable.selector_screenshot_btn);

		scalePanel_H.setEnabled(false);
		scalePanel_V.setEnabled(false);
		playImg_V.setEnabled(false);
		screenshotImg_VB_V.setEnabled(false);
		recordVideo_VB_V.setEnabled(false);

		recordVideo_VB_H.setEnabled(false);
		screenshotImg_VB_H.setEnabled(false);
	}

	/**
	 * This activity handles every click and timeline change, and onClick tells the sources apart
	 * by view identity.
	 */
	private void initEvents() {
		fullImg_H.setOnClickListener(this);
		title_right_ll.setOnClickListener(this);
		playImg_V.setOnClickListener(this);
		screenshotImg_VB_V.setOnClickListener(this);
		recordVideo_VB_V.setOnClickListener(this);
		recordVideo_VB_H.setOnClickListener(this);
		screenshotImg_VB_H.setOnClickListener(this);
		scalePanel_V.setValueChangeListener(this);
		scalePanel_H.setValueChangeListener(this);
		back_btn_H.setOnClickListener(this);
		title_left_ll.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		/* 截屏 */
		if (v == screenshotImg_VB_V || v == screenshotImg_VB_H) {
			// A screenshot needs playback to have started and external storage to be mounted;
			// otherwise the click is ignored or a toast is shown.
			if (!isPlayStart) {
				return;
			}
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				showCustomToast(R.string.media_live_no_sd_card, R.mipmap.error);
				return;
			}
			// The bars are closed before capture; showControllerPopWindow reopens them afterwards,
			// because it toggles and finds them hidden.
			if (controlerBottom != null) {
				controlerBottom.dismiss();
			}
			if (controlerTop != null) {
				controlerTop.dismiss();
			}
			// The frame is checked on the UI thread and fetched again on the worker thread, which
			// saves it with a logo watermark. Both buttons stay disabled until SCREENSHOT_SUCCESS
			// re-enables them after a fixed 100 ms.
			Bitmap bitmap = controlUDPSocket.mDrawImage.getBitmap();
			if (bitmap != null) {
				screenshotImg_VB_V.setEnabled(false);
				screenshotImg_VB_H.setEnabled(false);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = controlUDPSocket.mDrawImage.getBitmap();
						String userName = UserInfoBean.getInstance().getUserID();
						Bitmap waterBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.albums_logo);
						screenShot.shoot(userName, mContext, bitmap, playVideoInitTime, waterBmp, getContentResolver(), netChannel);
					}
				}).start();
				showControllerPopWindow();
				handler.sendEmptyMessageDelayed(R.id.SCREENSHOT_SUCCESS, 100);
			} else {
				Toast.makeText(mContext, R.string.media_live_screenshot_failed,
						Toast.LENGTH_SHORT).show();
			}
		}



		// Play and pause share one button; isPaused records which command the next click sends.
		if (v == playImg_V) {// 当前是播放暂停按钮
			if (!isPlayStart) {
				return;
			}
			hideControllerDelay();
			// After playback has ended, the button only re-sends BACKVIDEO_END to the inherited
			// handler and does not toggle isPaused.
			if (isPlayEnd) {
				getHandler().sendEmptyMessage(R.id.BACKVIDEO_END);
				return;
			}

			// Resuming re-enables capture and recording, sends "playback-play" over the control
			// socket on a worker thread, and restarts the 5 s auto-hide.
			if (isPaused) {// 当前是播放暂停按钮，那么现在需要恢复播放
				screenshotImg_VB_V.setEnabled(true);
				recordVideo_VB_V.setEnabled(true);

				screenshotImg_VB_H.setEnabled(true);
				recordVideo_VB_H.setEnabled(true);

				showCustomToast(R.string.media_video_play_start, R.mipmap.info);
				playImg_V.setImageResource(R.drawable.selector_vp_pause_btn);
				new Thread(new Runnable() {

					@Override
					public void run() {
						controlUDPSocket.seekControlInfo("playback-play");
					}
				}).start();
				handler.removeMessages(R.id.HIDE_CONTROLWINDOW);
				handler.sendEmptyMessageDelayed(
						R.id.HIDE_CONTROLWINDOW, 5000);
			} else {// 恢复播放按钮，那么现在我们需要设置按钮文字为播放
				// Any recording is stopped before pausing, so a recording never spans a pause.
				// Removing the hide message keeps the controls on screen while paused.
				if (isRecordingVideo) {
					stopRecordVideo();
				}
				screenshotImg_VB_V.setEnabled(false);
				recordVideo_VB_V.setEnabled(false);
				screenshotImg_VB_H.setEnabled(false);
				recordVideo_VB_H.setEnabled(false);
				showCustomToast(R.string.media_video_play_paused, R.mipmap.info, true);
				handler.removeMessages(R.id.HIDE_CONTROLWINDOW);
				playImg_V.setImageResource(R.drawable.selector_vp_play_btn);
				new Thread(new Runnable() {
					@Override
					public void run() {
						controlUDPSocket.seekControlInfo("playback-pause");
					}
				}).start();
			}


			// The flag flips only after the command has been sent, for both branches.
			isPaused = !isPaused;
		}


		if (v == fullImg_H || v == title_right_ll) {
			screenToSwitch();
		}


		if (v == back_btn_H || v == title_left_ll) {
			onBackPressed();
		}

		// A second click while recording stops it. Otherwise a new MP4 starts only with storage
		// mounted and enough free space.
		if (v == recordVideo_VB_V || v == recordVideo_VB_H) {
			if (!isPlayStart) {
				return;
			}
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				showCustomToast(R.string.media_live_no_sd_card, R.mipmap.error);
				hideControllerDelay();
			} else {
				if (isRecordingVideo) {
					stopRecordVideo();
				} else {
					// The available external size is converted with a divisor of 1048576 and
					// compared with 50, which the log line describes as 50 MB.
					if ((int) StorageUtil.ByteConversionGB(StorageUtil.getAvailableExternalMemorySize(), 1048576f) < 50) {
						showCustomToast(R.string.video_record_memory_low, R.mipmap.error);
						Log.e(TAG, "手机存储不足50MB，不能录制视频");
						return;
					}
					recordVideo_VB_H.setImageResource(R.drawable.selector_record_stop_btn);
					recordVideo_VB_V.setImageResource(R.drawable.selector_record_stop_btn);
					// The flag is set before createMp4File, and the idle handler checks it to
					// decide whether to reshow the timer window.
					isRecordingVideo = true;
					createMp4File();
					View parentView = findViewById(R.id.title_root);
					int halfWidth = screenWidth / 2;
					int offsetY;
					// The timer window sits below title_root: at its full height in landscape and
					// at 1.5 times its height in portrait. A 120 px title gives 120 or 180.
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						offsetY = parentView.getHeight();
					} else {
						offsetY = parentView.getHeight() / 2 + parentView.getHeight();
					}
					/** 设置高度 */
					recordTimeWindow.showAtLocation(parentView, Gravity.TOP, 0,
							offsetY);
				}
			}
		}
	}

	/**
	 * Restores the record icons, closes the MP4 through the inherited closeMp4File, and hides the
	 * recording timer; the buttons are enabled again when it returns.
	 */
	private void stopRecordVideo() {
		recordVideo_VB_H.setImageResource(R.drawable.selector_record_btn);
		recordVideo_VB_V.setImageResource(R.drawable.selector_record_btn);
		recordVideo_VB_V.setEnabled(false);
		recordVideo_VB_H.setEnabled(false);
		closeMp4File();
		recordVideo_VB_V.setEnabled(true);
		recordVideo_VB_H.setEnabled(true);
		recordTimeWindow.dismiss();
	}

	/**
	 * Gives the preview a 16:9 box from MyTool's width, for example 1080 wide gives 607 high.
	 * MyTool.context is set first because its size getters use it.
	 */
	private void setPreviewImageLayoutParams() {/* 设置预览遮罩图片的高度 根据设置视频的高度 */
		MyTool.context = context;
		int W = MyTool.getWidth();
		int H = MyTool.getHight();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				W, W * 9 / 16);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		previewImg.setLayoutParams(params);
		if(cgySurfaceView!=null){
		// In landscape the scroll view wraps its content and is centered. In portrait it takes the
		// screen width at 16:9 below the title bar.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			cgySurfaceView.setLayoutParams(lp);// 设置父界面surfaceView的长和宽
		} else {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					screenWidth, screenWidth * 9 / 16);
			lp.addRule(RelativeLayout.BELOW, R.id.title_layout);
			cgySurfaceView.setLayoutParams(lp);// 设置父界面surfaceView的长和宽
		}
		}
	}



	@Override
	public void onBackPressed() {
		if(lockErrorCount > 0){
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				screenToSwitch();
			} else {
				super.onBackPressed();
			}
		}
		else{
			Toast.makeText(context, R.string.lock_exception, Toast.LENGTH_SHORT).show();			
		}
	}

	/**
	 * Toggles between the two requested orientations. Message 63 follows after 500 ms with arg1 1
	 * for portrait or 0 for landscape, and handler passes that to setTipViewLayout. Any other
	 * requested orientation only logs an error.
	 */
	private void screenToSwitch() {
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			Log.i(TAG, "设置竖屏！");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Message message = Message.obtain();
			message.arg1 = 1;
			message.what = 63;
			handler.sendMessageDelayed(message, 500);
			titleView.setVisibility(View.VISIBLE);
			findViewById(R.id.backVideo_LL).setVisibility(View.VISIBLE);
			fullScreenChange(true);
			mTintManager.setStatusBarTintEnabled(true);
			mTintManager.setStatusBarTintResource(R.color.white);
		} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			Log.i(TAG, "设置横屏！");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			Message message = Message.obtain();
			message.arg1 = 0;
			message.what = 63;
			handler.sendMessageDelayed(message, 500);
			titleView.setVisibility(View.GONE);
			findViewById(R.id.backVideo_LL).setVisibility(View.GONE);
			fullScreenChange(false);
			mTintManager.setStatusBarTintEnabled(false);
		} else {
			Log.e(TAG, "出错了！！！！！！！！！！！！！！！！！");
		}

	}

	@Override
	public void showControllerPopWindow() {
		if (!isFinishing()) {
			PopupWindow showPop;
			if (ConfigInfo.isPublicAccount) {
				showPop = controlerTop;
			} else {
				showPop = controlerBottom;
			}
			if (showPop.isShowing()) {
				handler.removeMessages(R.id.HIDE_CONTROLWINDOW);
				controlerBottom.dismiss();
				controlerTop.dismiss();
				controlRightPopupWindow.dismiss();
			} else {
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

					controlerTop.showAtLocation(parent, Gravity.TOP, 0, 0);
					controlerBottom.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
					controlRightPopupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
				}
				hideControllerDelay();
			}
		}
	}

	@Override
	public void hideControllerDelay() {
		handler.removeMessages(R.id.HIDE_CONTROLWINDOW);
		handler.sendEmptyMessageDelayed(
				R.id.HIDE_CONTROLWINDOW, 5000);
	}

	/**
	 * Splits a yyyyMMddHHmmss string by position: characters 0-3 year, 4-5 month, 6-7 day, 8-9
	 * hour, 10-11 minute, 12-13 second; anything after 14 characters is ignored. Null, empty or
	 * shorter input leaves the static fields unchanged, and non-digits throw
	 * NumberFormatException.
	 */
	private void playBackTime(String time) {
		if (time != null && !time.equals("") && time.length() >= 14) {

			year = Integer.parseInt(time.substring(0, 4));
			mounth = Integer.parseInt(time.substring(4, 6));

			day = Integer.parseInt(time.substring(6, 8));

			hours = Integer.parseInt(time.substring(8, 10));
			min = Integer.parseInt(time.substring(10, 12));
			sec = Integer.parseInt(time.substring(12, 14));
		}
	}

	/**
	 * Advances the static clock by one second, carrying into minutes and hours without wrapping
	 * hours, and counts seekPosition. The return value is always null.
	 */
	public String current() {
		seekPosition++;
		sec++;
		if (sec == 60) {
			sec = 0;
			min++;
			if (min == 60) {
				min = 0;
				hours++;
			}
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// The inherited handler's pending progress messages are removed before the activity is
		// torn down.
		getHandler().removeMessages(R.id.PROGRESS_WALK);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setPreviewImageLayoutParams();
		addMyIdleHandler();
	}

	/**
	 * Registers a one-shot idle callback that runs when the main queue has no pending messages. In
	 * landscape it sizes and shows the bottom bar at full width, the right bar at wrap size and
	 * the top bar at controlHeight / 2. It always moves the record timer, to y 110 in landscape or
	 * 270 in portrait.
	 */
	private void addMyIdleHandler() {
		MessageQueue queue = Looper.myQueue();
		queue.addIdleHandler(new MessageQueue.IdleHandler() {

			@Override
			public boolean queueIdle() {
				if (controlerBottom != null) {
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						controlerBottom.update(0, 0, screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
						controlerBottom.setWidth(screenWidth);
						controlerBottom.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
						controlerBottom.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
					}
				}
				if (controlRightPopupWindow != null) {
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						controlRightPopupWindow.update(0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						controlRightPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
						controlRightPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
						controlRightPopupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
					}
				}
				if (controlerTop != null) {
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						// The top bar is shown first and then updated; the other two are updated
						// before being shown.
						controlerTop.showAtLocation(parent, Gravity.TOP, 0, 0);
						controlerTop.update(0, 0, screenWidth, controlHeight / 2);
						controlerTop.setWidth(screenWidth);
						controlerTop.setHeight(controlHeight / 2);
					}
				}

				if (recordTimeWindow != null) {
					recordTimeWindow.dismiss();
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						recordTimeWindow.update(0, 110,
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT);
					} else {
						recordTimeWindow.update(0, 270,
								WindowManager.LayoutParams.WRAP_CONTENT,
								WindowManager.LayoutParams.WRAP_CONTENT);
					}
					recordTimeWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
					recordTimeWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
				}
				// Uses the same offset rule as the record click in onClick, so the timer reappears
				// under the title bar after rotation while a recording runs.
				View parentView = findViewById(R.id.title_root);
				int halfWidth = screenWidth / 2;
				int offsetX = 0;
				int offsetY;
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					offsetY = parentView.getHeight();
				} else {
					offsetY = parentView.getHeight() / 2
							+ parentView.getHeight();

				}

				if (isRecordingVideo) {
					/** 设置高度 */
					recordTimeWindow.showAtLocation(parentView, Gravity.TOP, offsetX, offsetY);
				}

					// Returning false removes this idle handler after a single run; later changes
					// add a new one.
					return false;
			}
		});
	}


	@Override
	public void MyHandleMessage(Message msg) {
		switch (msg.what) {
			// Message -3 disables every control and closes a recording that is in progress, with
			// its timer window.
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

			case R.id.BACKVIDEO_TIME:

				// arg1 is the segment length in seconds. For 3725: minute = 62, hour = 1, second =
				// 5, then minute becomes 2, shown as 01:02:05.
				int i = msg.arg1;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;

				durationTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				Log.i(TAG, "msg.arg1-->" + msg.arg1);
				Log.i(TAG, "playVideoInitTime--" + playVideoInitTime);
				Log.i(TAG, "报警时间点--" + UserInfoBean.getInstance().getPlayBackDate());
				// initTime keeps the compact form for later seeks, while playVideoInitTime is
				// rewritten just below in the slash form that StrToDate and the tick expect.
				playBackTime(playVideoInitTime);
				initTime = playVideoInitTime;
				playBackTime(initTime);
				String strMounth = (mounth < 10 ? "0" + mounth : mounth) + "";
				String strDay = (day < 10 ? "0" + day : day) + "";
				String strHour;
				if (hours < 10) {
					strHour = "0" + hours;
				} else {
					strHour = hours + "";
				}
				String strMin;
				if (min < 10) {
					strMin = "0" + min;
				} else {
					strMin = min + "";
				}
				String strSec;
				if (sec < 10) {
					strSec = "0" + sec;
				} else {
					strSec = sec + "";
				}

				// The compact yyyyMMddHHmmss text becomes yyyy/MM/dd HH:mm:ss, with each field
				// below 10 zero-padded by the branches above.
				playVideoInitTime = (year + "/" + strMounth + "/" + strDay + " "
						+ strHour + ":" + strMin + ":" + strSec);

				Date startDate = StrToDate(playVideoInitTime);
				Date endDate = StrToDate(playVideoInitTime);
				Calendar startTime = Calendar.getInstance();
				startTime.setTime(startDate);

				/****获取视频状态****/
				if (UserInfoBean.getInstance().getVideoStatus().equals("2")) {
					try {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						String start = initTime;
						String alarm = UserInfoBean.getInstance()
								.getPlayBackDate().replace("-", "");
						long timeStart = sdf.parse(start).getTime() / 1000;
						long timeAlarm = sdf.parse(alarm).getTime() / 1000;
						if (timeAlarm - timeStart > 10)
							startTime.add(Calendar.SECOND, -10);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// endTime is built from the unshifted start plus the length minus one second. A
				// 10:00:00 start with 3725 s gives 11:02:04, the instant at which the play_time
				// tick stops.
				endTime = Calendar.getInstance();
				endTime.setTime(endDate);
				endTime.add(Calendar.HOUR_OF_DAY, hour);
				endTime.add(Calendar.MINUTE, minute);
				endTime.add(Calendar.SECOND, second - 1);

				scalePanel_H.setStartTime(startTime);
				scalePanel_V.setStartTime(startTime);

				scalePanel_H.setEndTime(endTime);
				scalePanel_V.setEndTime(endTime);

				// Both panels put their cursor at the timeline start.
				scalePanel_V.setCalendar(startTime);
				scalePanel_H.setCalendar(startTime);
				break;

			case R.id.Start_Render_Vedio:
				if (ConfigInfo.Media_Link_Type == 5) {
				}

				// Frames are rendering, so every control is enabled and the button shows pause.
				scalePanel_H.setEnabled(true);
				scalePanel_V.setEnabled(true);
				playImg_V.setEnabled(true);
				screenshotImg_VB_V.setEnabled(true);
				recordVideo_VB_V.setEnabled(true);

				screenshotImg_VB_H.setEnabled(true);
				recordVideo_VB_H.setEnabled(true);

				playImg_V.setImageResource(R.drawable.selector_vp_pause_btn);
				break;

			case R.id.play_time:
				// Ticks do nothing while paused or while playVideoInitTime is still "0", the value
				// it has before BACKVIDEO_TIME sets a real time.
				if (isPaused || playVideoInitTime.trim().equals("0")) {
					break;
				}

				Date date = StrToDate(playVideoInitTime);
				Calendar dayc1 = new GregorianCalendar();
				dayc1.setTime(date);
				// Calendar equality compares the exact millisecond and the calendar settings, so
				// the end is reached only when a whole-second tick lands exactly on endTime.
				if (endTime.equals(dayc1)) {// 当前播放时间==结束时间
					getHandler().sendEmptyMessage(R.id.BACKVIDEO_END);
					isPlayEnd = true;
					// The inherited timer is cancelled and queued ticks are removed, so no further
					// play_time message advances the clock.
					if(timer!=null)
					timer.cancel();
					getHandler().removeMessages(R.id.play_time);
					playImg_V.setImageResource(R.drawable.selector_vp_play_btn);

					scalePanel_H.setEnabled(false);
					scalePanel_V.setEnabled(false);
					playImg_V.setEnabled(false);
					screenshotImg_VB_V.setEnabled(false);
					recordVideo_VB_V.setEnabled(false);

					recordVideo_VB_H.setEnabled(false);
					screenshotImg_VB_H.setEnabled(false);

					setAllViewEnabled();
					if (isRecordingVideo) {
						isRecordingVideo = false;
						closeMp4File();
						if (recordTimeWindow != null) {
							recordTimeWindow.dismiss();
						}
					}

				} else {

					// The clock moves one second and is reformatted. Because onValueChange writes
					// playVideoInitTime, ticks continue from wherever the user dragged.
					dayc1.add(Calendar.SECOND, 1);
					date = dayc1.getTime();
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					playVideoInitTime = format.format(date);

					// While a panel reports a drag from inside, the labels are left alone so they
					// keep the time being dragged.
					if (scalePanel_V.isChangeFromInSide || scalePanel_H.isChangeFromInSide) {

					} else {
						time_vb_tv_V.setText(playVideoInitTime);
						time_vb_tv_H.setText(playVideoInitTime);
					}

					scalePanel_V.setCalendar(dayc1);
					scalePanel_H.setCalendar(dayc1);
				}
				break;

			case R.id.video_loading_success:
				if (ConfigInfo.Media_Link_Type == 4) {
					handler.sendEmptyMessageDelayed(15, 15000);
				}

				if (controlUDPSocket != null) {
					// The audio command goes to the device on a worker thread, since the control
					// socket is used off the UI thread everywhere here.
					new Thread(new Runnable() {

						@Override
						public void run() {
							controlUDPSocket.changeAudio("running");
						}
					}).start();
				}
				setTipViewLayout(1);
				break;

		}

	}

	/**
	 * Parses the slash format used for playVideoInitTime; it returns null if the text does not
	 * match.
	 */
	private Date StrToDate(String str) {

		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	private Calendar endTime;

	@Override
	public void updateControllerPopWindow() {
		PopupWindow showPop;
		if (ConfigInfo.isPublicAccount) {
			showPop = controlerTop;
		} else {
			showPop = controlerBottom;
		}
		if (showPop != null && showPop.isShowing()) {
			if (controlerBottom != null && controlerBottom.isShowing()) {
				controlerBottom.dismiss();
			}
			controlerTop.dismiss();
			controlRightPopupWindow.dismiss();
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

				controlerTop.showAtLocation(parent, Gravity.TOP, 0, 0);
				if (!ConfigInfo.isPublicAccount)
					controlerBottom.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
				controlRightPopupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
			}
			hideControllerDelay();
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

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		String psd = LockPatternView.patternToString(pattern);
		String token = SHA1Util.hex_hmac_sha1("SECRET_KEY_PLACEHOLDER", psd);
		if (token.equals(lockPsd)) {
			UserInfoBean.getInstance().getLockErrorCountMap().put(sid, 5);
			initVideoView();
		} else {
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			// Each miss is saved to the per-sid map, so the count survives leaving and reopening
			// the screen. From 5, the fifth miss reaches 0.
			lockErrorCount--;

			tvLockTip.setTextColor(Color.RED);
			tvLockTip.setText(String.format(getResources().getString(
					R.string.lock_try_again_count), lockErrorCount));
			Animation shakeAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.shake_x);
			tvLockTip.startAnimation(shakeAnim);
			UserInfoBean.getInstance().getLockErrorCountMap()
					.put(sid, lockErrorCount);

			// With no pattern attempts left, the pattern is replaced by the password login and the
			// back button is hidden, matching the refusal in onBackPressed.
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
	 * Runs on a worker thread and posts its result to handler: -1 when the request gives no
	 * response, CLEAR_LOCK_OK when the status is OK (case ignored), and CLEAR_LOCK_ERROR
	 * otherwise.
	 */
	Runnable clearDevLockSendable = new Runnable() {

		@Override
		public void run() {
			String sid = UserInfoBean.getInstance().getDevSid();
			String uid = UserInfoBean.getInstance().getUserID();
			// The request token is an HMAC-SHA1 of sid followed by uid, using the same fixed key
			// as the pattern check.
			String token = SHA1Util.hex_hmac_sha1("SECRET_KEY_PLACEHOLDER", sid
					+ uid);
			String mac = UserInfoBean.getInstance().getMacAddress();
			Map<String, String> map = new HashMap<String, String>();
			// An extra test=android parameter is added only when ConfigInfo.getInfoName returns
			// "solrinor_Network".
			if (ConfigInfo.getInfoName(context).equals("solrinor_Network")) {
				map.put("test", "android");
			}
			map.put("mac", mac);
			map.put("sid", sid);
			map.put("uid", uid);
			map.put("token", token);
			SolrinorJsonBean solrinorBean = HttpRequest.httpYWRequest(context,
					"clearLock.do", map);
			if (solrinorBean == null) {
				handler.sendEmptyMessage(-1);
			} else if (solrinorBean.getStatus().trim().equalsIgnoreCase("OK")) {
				handler.sendEmptyMessage(R.id.CLEAR_LOCK_OK);
			} else {
				// 清除锁失败
				handler.sendEmptyMessage(R.id.CLEAR_LOCK_ERROR);
			}
		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the progress dialog first, including messages that never opened
			// one, such as the auto-hide.
			CustomProgress.closeprogress();
			switch (msg.what) {

			case R.id.CLEAR_LOCK_OK:
				// A cleared lock restores the full 5 pattern attempts. It opens the video if a
				// password attempt is left, and logs out if the third wrong password caused the
				// clear.
				lockErrorCount = 5;
				UserInfoBean.getInstance().getLockErrorCountMap()
						.put(sid, lockErrorCount);
				if (loginErrorCount > 0) {
					initVideoView();
					showCustomToast(R.string.lock_cleared,
							R.mipmap.info);
				} else {
					logOut();
				}
				List<DeviceInfoBean> infoList = UserInfoBean.getInstance().getDeviceInfoBeanList();
				// The device is found by sid in the shared list so its lock can be set to "-1". If
				// no entry matches, position keeps its earlier value.
				for(int i = 0; i < infoList.size();i++){
					if (infoList.get(i).getSid().equals(sid)) {
						position = i;
						break;
					}
				}
				UserInfoBean.getInstance()
				.getDeviceInfoBeanList().get(position).setLock("-1");
				break;
			case R.id.CLEAR_LOCK_ERROR:
				Toast.makeText(mContext, R.string.lock_clear_failed,
						Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.network_anomalies,
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.HIDE_CONTROLWINDOW:

				showControllerPopWindow();
				break;

			// Message 19 hides the voice-recording hint view.
			case 19:
				voice_rcd_hint_alert.setVisibility(View.GONE);
				break;

			case 63:
				setTipViewLayout(msg.arg1);
				break;

			case R.id.SCREENSHOT_SUCCESS:
				screenshotImg_VB_V.setEnabled(true);
				screenshotImg_VB_H.setEnabled(true);
				showCustomToast(R.string.media_live_screenshot_succeed,
						R.mipmap.success);
				// Posts an EventCenter with code 0 on the default EventBus so that subscribers can
				// react to the new screenshot.
				EventBus.getDefault().post(new EventCenter<>(0));
				break;

			}
		}
	};

	/**
	 * Before leaving, rewrites the saved account list with the current user first and a blank
	 * password, and sets isExitLogin.
	 */
	public void logOut() {
		userInfos = getUserInfo();
		saveUserInfo();
		isExitLogin = true;
		onBackPressed();
	}

	/**
	 * Merges the account list from SpUtil with an older AES-encrypted copy in SharedPreferences,
	 * new entries first. The format is name/pwd/remember entries joined by commas, and the first
	 * entry for a name wins. For example "a/x/true,b/y/false,a/z/true" gives a(x, true) and b(y,
	 * false).
	 */
	private List<UserAccountInfoBean> getUserInfo() {
		String userinfos = SpUtil.getShareData(PREF_USERINFO);

		String userinfos_old = getSharedPreferences(PREF_USERINFO,
				MODE_PRIVATE).getString(PREF_USERINFO, "").trim();
		if (!"".equals(userinfos_old)) {
			try {
				userinfos_old = AESEncryptor.decrypt("AES_KEY_PLACEHOLDER",
						userinfos_old);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Old entries are appended only when both sources exist and the old one is non-empty; an
		// empty new string is replaced by the old one.
		if (userinfos != null && userinfos_old != null
				&& !userinfos_old.equals("")) {
			if (!userinfos.equals("")) {
				userinfos = userinfos + "," + userinfos_old;
			} else {
				userinfos = userinfos_old;
			}
		}

		List<UserAccountInfoBean> li = new ArrayList<UserAccountInfoBean>();
		if (userinfos != "" && userinfos != null) {
			if (userinfos.contains(",")) {
				String[] users = userinfos.split(",");
				for (String str : users) {
					UserAccountInfoBean u = new UserAccountInfoBean();
					String[] user = str.split("/");
					// In a comma-separated list, entries with fewer than three slash fields are
					// skipped.
					if (user.length < 3) {
						continue;
					}
					u.name = user[0];
					u.pwd = user[1];
					u.isRemember = Boolean.parseBoolean(user[2]);
					if (!usernames.contains(u.name)) {
						usernames.add(user[0]);
						li.add(u);
					}
				}
			} else {
				if (userinfos.contains("/")) {
					UserAccountInfoBean u = new UserAccountInfoBean();
					String[] user = userinfos.split("/");
					u.name = user[0];
					u.pwd = user[1];
					u.isRemember = Boolean.parseBoolean(user[2]);
					if (!usernames.contains(u.name)) {
						usernames.add(user[0]);
						li.add(u);
					}
				}
			}

		}
		return li;
	}

	/**
	 * Serializes the list in the format getUserInfo reads and writes it through SpUtil. A current
	 * user "u" becomes "u//false", which still splits into three fields.
	 */
	private void saveUserInfo() {
		checkUser();
		getSharedPreferences(PREF_USERINFO, MODE_PRIVATE);
		String userinfos = "";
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
				userinfos = userinfos + "," + userinfo;
			}
		}
		SpUtil.putShareData(PREF_USERINFO, userinfos);
	}

	/**
	 * Moves the current user, matched on the trimmed user ID, to the front of the list with an
	 * empty password and remember set to false. Only the first match is removed, and a new entry
	 * is added either way.
	 */
	private void checkUser() {
		String uname = UserInfoBean.getInstance().getUserID().trim();
		boolean bl = false;
		int position = -1;
		for (int i = 0; i < userInfos.size(); i++) {
			if (userInfos.get(i).getName().equals(uname)) {
				position = i;
				userInfos.get(i).getPwd();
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

	@Override
	public void scrollBy(int dx, int dy) {
		// Panning on the video view goes straight to the control socket.
		controlUDPSocket.scrollBy(dx, dy);

	}

	@Override
	public void onValueChange(float value, Calendar mCalendar) {
		if (isPlayStart) {
			Date date = mCalendar.getTime();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String time = dateFormat.format(date);
			playVideoInitTime = time;
			time_vb_tv_V.setText(time);
			time_vb_tv_H.setText(time);
			hideControllerDelay();
		}
	}

	@Override
	public void onValueChangeEnd(final Calendar mCalendar) {
		// A seek is sent only while playing and not paused. The offset is the seconds between the
		// chosen time and initTime, with the absolute value keeping it non-negative: initTime
		// 10:00:00 and a drop at 10:05:30 send 330.
		if (isPlayStart && !isPaused) {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = null;
			try {
				date = format.parse(initTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			final long offset = Math.abs(mCalendar.getTime().getTime() - date.getTime()) / 1000;
			new Thread(new Runnable() {
				@Override
				public void run() {
					controlUDPSocket.seekToPoint((int) offset);
				}
			}).start();
		}
	}

	@Override
	public void requestSuccess(String url, String json, String status, int position) {
		// Only replies for the current path are handled. On OK, the server's NAT detection and
		// relay endpoints are copied into CheckNatType's statics and UserInfoBean, then message 0
		// continues the connection in the inherited handler.
		if (url.equals(HttpConstants.Paths.current)) {
			if (status.trim().equalsIgnoreCase("OK")) {
				UserInfoBean infoBean = UserInfoBean.getInstance();
				SolrinorJsonBean solrinorBean = JSON.parseObject(json,
						SolrinorJsonBean.class);
				serverBean = solrinorBean.getServerBean();
				if (serverBean != null) {
					transitTime = serverBean.getTransVideoLong();
					serverBean.getVideoStatus();
					com.solrinor.log.Log.i(TAG,
							"检测IP地址:" + serverBean.getFirstDetectionIP());
					CheckNatType.firstIP = serverBean.getFirstDetectionIP();
					CheckNatType.firstTcpPort = serverBean.getFirstDetectionPortTcp();
					CheckNatType.firstUdpPort = serverBean.getFirstDetectionPortUdp();
					CheckNatType.secondIP = serverBean.getSecondDetectionIP();
					CheckNatType.secondUdpPort = serverBean.getSecondDetectionPortUdp();

					infoBean.setCL_server_ip(serverBean.getLinkIP());
					infoBean.setCL_server_tcp_port(serverBean.getLinkPort());
					infoBean.setZZ_server_ip(serverBean.getTranIP());
					infoBean.setZZ_server_tcp_port(serverBean.getTranPortTcp());
					infoBean.setZZ_server_udp_port(serverBean.getTranPortUdp());
				}
				getHandler().sendEmptyMessage(0);
			} else if (status.trim().equalsIgnoreCase("ERROR")) {
				SolrinorJsonBean solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
				String errorMsg = solrinorBean.getErrorMsg();
				getHandler().removeMessages(R.id.MEDIA_CONNECT_YW);
				if (errorMsg == null) {
					getHandler().sendEmptyMessage(R.id.MEDIA_ERROR);
				} else if (errorMsg
						.equals("NO-VIDEO")) {
					getHandler()
							.sendEmptyMessage(R.id.BACKVIDEOFILE_EMPTY);
				} else if (errorMsg.equals("NO-SDCARD")) {
					getHandler().sendEmptyMessage(R.id.MEDIA_NO_SDCARD);
				} else if (errorMsg.equals("NOT-ONLINE")) {
					getHandler().sendEmptyMessage(R.id.MEDIA_NOT_ONLINE);
				} else if (errorMsg.equals("NODEV")) {
					getHandler().sendEmptyMessage(R.id.MEDIA_NODEV);
				} else if (errorMsg.equals("ERROR-DATA")
						|| errorMsg.equals("NOREL")
						|| errorMsg
								.equals("ERROR-TOKEN")) {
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

	@Override
	public void requestFail(String url, String json, int typeCode, String msg) {
		CustomProgress.closeprogress();
		showDialog("" + msg);
	}

}
