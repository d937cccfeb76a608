/*
 * Lets the user create, check, switch on or off, redraw, or clear the pattern lock of one camera,
 * using pages held in a single ViewFlipper. getBundleExtras reads the camera bean and session
 * values, and initViewsAndEvents adds either the intro, drawing and settings pages (when lock is
 * "-1") or only the verify page. viewStatus records which page is active and steers the pattern
 * callbacks, back handling and handler messages, while step tracks progress inside the drawing
 * page. Server replies come back through requestSuccess and requestFail, and lock clearing runs on
 * a worker thread that posts codes to handler. The updated camera bean is returned as the activity
 * result.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.activity.login.LoginActivity;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserAccountInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.network.HttpRequest;
import com.solrinor.utils.AESEncryptor;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.LockPatternView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockSetupActivity extends BaseActivity implements
		RequestListener, LockPatternView.OnPatternListener {

	/**
	 * Used as the log tag and as the request tag passed to HttpRequestHelper.
	 */
	private final String TAG = "LockSetupActivity";

	/**
	 * Serves as both the SharedPreferences file name and the key read by getUserInfo and written
	 * by saveUserInfo.
	 */
	private final static String PREF_USERINFO = "userName_userpass";
	// 第一步：密码初次设置规则允许4格以上
	private final static int STEP_1 = 1;
	// 第二步：输入第一次密码
	private final static int STEP_2 = 2;
	// 第三步：输入第二次密码
	private final static int STEP_3 = 3;
	// 第四步：判断两次输入的密码是否一致
	private final static int STEP_4 = 4;

	/**
	 * First pattern drawn on the drawing page, copied from the callback list. Null means no first
	 * pattern is recorded yet, so the next valid pattern becomes the first one instead of being
	 * compared.
	 */
	private List<LockPatternView.Cell> choosePattern;
	/**
	 * Whether the second pattern matched choosePattern. updateView reads it in STEP_4 to enable or
	 * disable the OK button.
	 */
	private boolean confirm = false;

	private LockPatternView lockPatternView;

	private Button leftButton, rightButton, btn_login, btnLogin;
	private TextView tvLockTip;
	private CheckBox tvLockSwitch;

	/**
	 * Progress within the drawing page: STEP_1 waits for the first pattern, STEP_3 waits for the
	 * repeat, and STEP_4 shows the comparison result.
	 */
	private int step;

	private View llResetLock;

	private ViewFlipper flipper;

	private View customView1, customView2, customView3, customView4;

	private View btnBack;
	private Button btnCPSW;

	private TextView tvTitle;
	private Context context = null;

	/**
	 * lock is "-1" when no pattern exists, "0" when the lock is off and "1" when it is on. lockPsd
	 * is the stored digest used for checking. psd first holds the new pattern string and then its
	 * digest.
	 */
	private String lockPsd, sid, lock, psd, umac, uid, token;

	/**
	 * Active page: STEP_1 is the intro, STEP_2 the drawing page, STEP_3 the settings page and
	 * STEP_4 the verify page. Each initCustomView_0x method sets it.
	 */
	private int viewStatus = STEP_1;
	private String mac;

	/**
	 * Mirrors the switch for handler messages. Codes -1 and 1 flip it back on the settings page.
	 */
	private boolean isLockTurnOn = true;

	/**
	 * Verify attempts left for this camera, mirrored into UserInfoBean's map keyed by sid so the
	 * count is still there when the screen is opened again.
	 */
	private int lockErrorCount = 0;

	private DeviceInfoBean deviceInfoBean;

	private EditText edtUserName, edtUserPass;

	private RelativeLayout rlLoginParent;

	private int position = -1;

	private boolean isSetupSuccess = false;

	private String lockPsdSuccess;

	/**
	 * Password attempts allowed after the pattern lock-out. Reaching zero logs the user out.
	 */
	private int loginErrorCount = 3;

	/**
	 * Set only while lockSwitchRestore changes the switch, so the change listener skips sending a
	 * request.
	 */
	private boolean isLockSwitchRestoring = false;

	@Override
	protected void getBundleExtras(Bundle extras) {
		// Requires a serializable DeviceInfoBean under "camera"; sid, lock and lockPsd all come
		// from it. psd starts as the stored digest and is replaced when a new pattern is chosen.
		deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
		this.sid = deviceInfoBean.getSid();
		this.mac = BaseApplication.getInstance().getMac();
		this.uid = BaseApplication.getInstance().getUserId_2();
		this.umac = BaseApplication.getInstance().getUMac();
		this.token = BaseApplication.getInstance().getToken();
		this.lock = deviceInfoBean.getLock();
		this.lockPsd = deviceInfoBean.getLockPsd();
		this.psd = lockPsd;
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_lock_setup;
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void initViewsAndEvents() {

		// Inflates all four pages up front. The flipper then holds a subset of them, and page
		// views are moved in and out as the flow changes.
		context = this;
		customView1 = getLayoutInflater().inflate(
				R.layout.activity_lock_setup_01, null, false);
		customView2 = getLayoutInflater().inflate(
				R.layout.activity_lock_setup_02, null, false);
		customView3 = getLayoutInflater().inflate(
				R.layout.activity_lock_setup_03, null, false);
		customView4 = getLayoutInflater().inflate(R.layout.activity_lock, null,
				false);

		flipper = new ViewFlipper(context);
		View view1 = customView1.findViewById(R.id.title);
		View view2 = customView2.findViewById(R.id.title);
		View view3 = customView3.findViewById(R.id.title);
		View view4 = customView4.findViewById(R.id.title);

		LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(view1.getLayoutParams());
		LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(view2.getLayoutParams());
		LinearLayout.LayoutParams layoutParam3 = new LinearLayout.LayoutParams(view3.getLayoutParams());
		LinearLayout.LayoutParams layoutParam4 = new LinearLayout.LayoutParams(view4.getLayoutParams());
		// From API 19 on, each page title gets a top margin equal to the status bar height; below
		// that the margin is zero.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			layoutParam1.setMargins(0, 0, 0, 0);
			layoutParam2.setMargins(0, 0, 0, 0);
			layoutParam3.setMargins(0, 0, 0, 0);
			layoutParam4.setMargins(0, 0, 0, 0);
		} else {
			int height = getStatusBarHeight();
			layoutParam1.setMargins(0, height, 0, 0);
			layoutParam2.setMargins(0, height, 0, 0);
			layoutParam3.setMargins(0, height, 0, 0);
			layoutParam4.setMargins(0, height, 0, 0);
		}
		view1.setLayoutParams(layoutParam1);
		view2.setLayoutParams(layoutParam2);
		view3.setLayoutParams(layoutParam3);
		view4.setLayoutParams(layoutParam4);

		// If the map has no entry for sid, get returns null and unboxing it into the int throws.
		// The catch turns that into the default of 5 attempts.
		try {
			lockErrorCount = UserInfoBean.getInstance().getLockErrorCountMap()
					.get(sid);
		} catch (Exception e) {
			lockErrorCount = 5;
		}
		// With no pattern yet, the pages are added in the order intro, drawing, settings, so
		// showNext from the intro reaches the drawing page. Otherwise only the verify page is
		// shown, and the settings and drawing pages are added after a correct pattern.
		if (lock != null && lock.equals("-1")) {
			// 设置手势密码
			flipper.addView(customView1);
			flipper.addView(customView2);
			flipper.addView(customView3);
			initCustomView_01();

		} else {
			flipper.addView(customView4);
			initCustomView_04();
		}
		// Replaces the layout from getContentViewLayoutID with the flipper as the whole content.
		setContentView(flipper);

	}

	@Override
	protected boolean isBindEventBusHere() {
		return false;
	}

	@Override
	protected void onEventComming(EventCenter eventCenter) {

	}

	private int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension. It returns 0 when the id is not
		// found.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 初始化第一个自定义界面
	 */
	private void initCustomView_01() {

		// btnBack and tvTitle are reassigned by every page init, so onClick's identity checks only
		// match controls of the page initialised most recently.
		lock = "-1";
		viewStatus = STEP_1;

		// 返回
		btnBack = customView1.findViewById(R.id.imgbtnBack);
		btnBack.setOnClickListener(this);

		// 设置手势密码
		btnCPSW = (Button) customView1.findViewById(R.id.btnCPSW);
		// Re-enabled here because the click handler disables it before moving to the drawing page.
		btnCPSW.setEnabled(true);
		btnCPSW.setOnClickListener(this);

		tvTitle = (TextView) customView1.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.camera_lock);

	}

	/**
	 * 初始化第二个自定义界面
	 */
	private void initCustomView_02() {

		// 标题
		tvTitle = (TextView) customView2.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.lock_password_settings_gestures);

		viewStatus = STEP_2;
		// Setting step to STEP_1 and calling updateView clears any earlier pattern and
		// choosePattern before drawing starts.
		isSetupSuccess = false;

		// 返回
		btnBack = customView2.findViewById(R.id.imgbtnBack);
		btnBack.setOnClickListener(this);

		tvLockTip = (TextView) customView2.findViewById(R.id.tvLockTip);

		lockPatternView = (LockPatternView) customView2
				.findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);

		leftButton = (Button) customView2.findViewById(R.id.left_btn);
		rightButton = (Button) customView2.findViewById(R.id.right_btn);

		step = STEP_1;
		updateView();

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);

	}

	/**
	 * 初始化第三个自定义界面
	 */
	private void initCustomView_03() {

		// 标题
		tvTitle = (TextView) customView3.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.camera_lock);

		viewStatus = STEP_3;

		btnBack = customView3.findViewById(R.id.imgbtnBack);
		btnBack.setOnClickListener(this);

		llResetLock = customView3.findViewById(R.id.rlResetLock);
		llResetLock.setOnClickListener(this);

		tvLockSwitch = (CheckBox) customView3.findViewById(R.id.cb_lock);
		tvLockSwitch.setOnClickListener(this);
		// Requires lock to be non-null. "0" shows the switch off and hides the redraw row, and any
		// other value shows it on.
		if (lock.equals("0")) {
			isLockTurnOn = false;
			llResetLock.setVisibility(View.GONE);
			tvLockSwitch.setChecked(false);
		} else {
			isLockTurnOn = true;
			llResetLock.setVisibility(View.VISIBLE);
			tvLockSwitch.setChecked(true);
		}

		// The listener is attached after the setChecked calls above, so setting the initial state
		// sends no request.
		tvLockSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Changes made by lockSwitchRestore must not send another request.
						if (isLockSwitchRestoring) {
							return;
						}
						Map<String, String> map = new HashMap<String, String>();
						map.put("mac", mac);
						map.put("uid", uid);
						map.put("umac", umac);
						map.put("sid", sid);
						if (isChecked) {
							map.put("status", "on");
							CustomProgress.openprogress(mContext,
									getString(R.string.on)
											+ getString(R.string.camera_lock)
											+ "…");
						} else {
							map.put("status", "off");
							CustomProgress.openprogress(mContext,
									getString(R.string.off)
											+ getString(R.string.camera_lock)
											+ "…");
						}

						map.put("token", token);
						// The reply arrives in requestSuccess or requestFail with the setLock
						// path, which either confirms lock or turns the switch back.
						HttpRequestHelper.getInstance().httpRequest(
								(Activity) mContext,
								TAG,
								map,
								HttpConstants.Paths.setLock,
								LockSetupActivity.this);
					}
				});
	}

	/**
	 * 初始化第四个自定义界面
	 */
	private void initCustomView_04() {
		// 标题
		tvTitle = (TextView) customView4.findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.camera_lock);

		viewStatus = STEP_4;

		btnBack = customView4.findViewById(R.id.imgbtnBack);
		// On the verify page the back button simply finishes; the hardware back key still goes
		// through onBackPressed.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		tvLockTip = (TextView) customView4.findViewById(R.id.tvLockTip);

		lockPatternView = (LockPatternView) customView4
				.findViewById(R.id.lock_pattern);
		lockPatternView.setOnPatternListener(this);

		// The password fallback is laid out now but only becomes visible when lockErrorCount
		// reaches zero.
		initLoginView();
	}

	/**
	 * 初始化登陆界面
	 */
	private void initLoginView() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int screenWidth = metric.widthPixels;
		int screenHeigth = metric.heightPixels;
		// Sizes are fractions of the screen. On a 1080 by 1920 display the box is
		// (int)(1080*0.8708)=940 px wide and (int)(1920*0.2037)=391 px high.
		RelativeLayout.LayoutParams parent_lp = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.8708), (int) (screenHeigth * 0.2037));
		parent_lp.setMargins((int) (screenWidth * 0.073),
				(int) (screenHeigth * 0.3055), 0, 0);

		rlLoginParent = (RelativeLayout) customView4
				.findViewById(R.id.login_div);
		rlLoginParent.setLayoutParams(parent_lp);

		RelativeLayout.LayoutParams edtUserName_lp = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.625), (int) (screenHeigth * 0.1007));
		edtUserName_lp.leftMargin = (int) (screenWidth * 0.106);

		edtUserName = (EditText) customView4
				.findViewById(R.id.userLogin_name_edit);
		edtUserName.setLayoutParams(edtUserName_lp);
		edtUserName.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout.LayoutParams edtUserPass_lp = new RelativeLayout.LayoutParams(
				(int) (screenWidth * 0.625), (int) (screenHeigth * 0.1007));
		edtUserPass_lp.leftMargin = (int) (screenWidth * 0.106);
		edtUserPass_lp.topMargin = (int) (screenHeigth * 0.07);

		edtUserPass = (EditText) customView4
				.findViewById(R.id.userLogin_password_edit);
		edtUserPass.setGravity(Gravity.CENTER_VERTICAL);
		edtUserPass.setLayoutParams(edtUserPass_lp);

		edtUserName.setCompoundDrawables(null, null, null, null);
		edtUserPass.setCompoundDrawables(null, null, null, null);
		edtUserPass.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				// 点击右侧区域清空密码
				if (x >= edtUserPass.getRight() - (edtUserPass.getRight())
						* 0.25) {
					edtUserPass.setText("");
				}
				return false;
			}
		});

		// The account field is fixed to the current user and cannot be edited.
		edtUserName.setText(UserInfoBean.getInstance().getUserID());
		edtUserName.setEnabled(false);

		btn_login = (Button) customView4.findViewById(R.id.btn_login);

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pass = edtUserPass.getText().toString();
				// An empty entry is ignored and uses up no attempt.
				if (!pass.equals("")) {
					// 校验本地保存的账号密码
					String locolPass = UserInfoBean.getInstance().getUserPass();
					// The MD5 of the entry is compared with the stored user password. On a match,
					// the clear request runs on a worker thread and reports to handler.
					if (MD5Util.md5(pass).equals(locolPass)) {
						Thread clearLockThread = new Thread(
								clearDevLockSendable);
						clearLockThread.start();
						((InputMethodManager) LockSetupActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(
										getCurrentFocus().getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						final Animation shakeAnim = AnimationUtils
								.loadAnimation(context, R.anim.shake_x);
						// Starting from 3, two wrong entries leave 2 and then 1, and the third
						// logs out.
						loginErrorCount--;
						if (loginErrorCount <= 0) {
							logOut();
						} else {
							tvLockTip.setText(String.format(getResources()
									.getString(R.string.lock_try_again_count),
									loginErrorCount));

							tvLockTip.startAnimation(shakeAnim);
						}
					}
				}
			}
		});
	}

	/**
	 * Applies the current step to the buttons, tip text and pattern view of the drawing page.
	 */
	private void updateView() {
		switch (step) {
		case STEP_1:
			leftButton.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
			tvLockTip.setTextColor(Color.BLACK);
			tvLockTip.setText(R.string.lock_scale_design);
			// Clearing choosePattern makes the next valid pattern count as the first one again.
			choosePattern = null;
			confirm = false;
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_2:
			leftButton.setText(R.string.lock_try_again);
			leftButton.setEnabled(true);
			rightButton.setEnabled(true);
			rightButton.setTextColor(Color.WHITE);
			lockPatternView.disableInput();
			break;
		case STEP_3:
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setBackgroundResource(R.drawable.shape_btn_noclick_bg);
			leftButton.setText(R.string.lock_try_again);
			leftButton.setEnabled(true);
			rightButton.setEnabled(false);
			rightButton.setText(R.string.ok);
			rightButton.setTextColor(Color.WHITE);
			tvLockTip.setTextColor(Color.BLACK);
			tvLockTip.setText(R.string.lock_scale_design_again);
			lockPatternView.clearPattern();
			lockPatternView.enableInput();
			break;
		case STEP_4:
			leftButton.setText(R.string.lock_try_again);
			// A match enables OK and freezes input. A mismatch marks the pattern wrong but keeps
			// input on, so the user can draw the repeat again while choosePattern is kept.
			if (confirm) {
				rightButton
						.setBackgroundResource(R.drawable.selector_pressed_btn);
				rightButton.setText(R.string.ok);
				rightButton.setEnabled(true);
				rightButton.setTextColor(Color.WHITE);

				lockPatternView.disableInput();
			} else {
				// 两次图案不一致
				tvLockTip.setTextColor(Color.RED);
				tvLockTip.setText(R.string.lock_scale_not_same);
				final Animation shakeAnim = AnimationUtils.loadAnimation(
						context, R.anim.shake_x);
				tvLockTip.startAnimation(shakeAnim);
				rightButton.setText("");
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				lockPatternView.enableInput();
				rightButton.setText(R.string.ok);
				rightButton.setEnabled(false);
				rightButton.setTextColor(Color.WHITE);
			}
			leftButton.setText(R.string.lock_try_again);
			leftButton.setEnabled(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Try-again always restarts from the first pattern.
		if (v == leftButton) {
			step = STEP_1;
			updateView();
		}

		if (v == rightButton) {
			if (step == STEP_2) {
				step = STEP_3;
				updateView();
				tvLockTip.setTextColor(Color.BLACK);
				tvLockTip.setText(R.string.lock_scale_design_again);
			} else if (step == STEP_4) {
				// The raw pattern string is sent. It is turned into a digest only after the server
				// accepts it, in requestSuccess.
				psd = LockPatternView.patternToString(choosePattern);

				CustomProgress
						.openprogress(mContext, getString(R.string.normal_wait));
				Map<String, String> map = new HashMap<String, String>();
				map.put("sid", sid);
				map.put("uid", uid);
				map.put("mac", mac);
				map.put("token", token);
				map.put("type", "set");
				map.put("psd", psd);
				HttpRequestHelper.getInstance().httpRequest(
						(Activity) mContext, TAG, map,
						HttpConstants.Paths.setLockPsd, LockSetupActivity.this);
			}
		}

		// Disabled at once so a second tap cannot advance the flipper twice before the drawing
		// page shows.
		if (v == btnCPSW) {
			btnCPSW.setEnabled(false);
			// 将右侧布局推入
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.slide_up_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.slide_no_out));
			flipper.showNext();
			initCustomView_02();
		}

		if (v == btnBack) {
			onBackPressed();
		}

		// After a correct pattern, the flipper holds settings then drawing, so showNext moves from
		// settings to the drawing page.
		if (v == llResetLock) {
			// 将右侧布局推入
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.slide_up_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.slide_no_out));
			initCustomView_02();
			flipper.showNext();

		}
	}

	private void ButtonRestoration() {
		// Flips the cached switch state back after a failed change.
		isLockTurnOn = !isLockTurnOn;
	}

	// ================================================================
	// Pattern Monitor Overrides
	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
		// Tips are only updated on the drawing page. While the repeat is drawn, try-again is
		// disabled until the pattern is finished.
		if (viewStatus == STEP_2) {
			if (step == STEP_1) {
				tvLockTip.setTextColor(Color.BLACK);
				tvLockTip.setText(R.string.lock_scale_design);
			} else if (step == STEP_3 || step == STEP_4) {
				tvLockTip.setTextColor(Color.BLACK);
				tvLockTip.setText(R.string.lock_scale_design_again);
				leftButton.setEnabled(false);
			}
		}
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		Log.d(TAG, "onPatternDetected");
		// Verify page: the pattern string is digested with SHA1Util.hex_hmac_sha1 and compared
		// with lockPsd. The local psd and token here shadow the fields of the same name.
		if (viewStatus == STEP_4) {
			// 密码锁验证
			String psd = LockPatternView.patternToString(pattern);
			String token = SHA1Util.hex_hmac_sha1("SECRET_KEY_PLACEHOLDER", psd);
			if (token.equals(lockPsd)) {
				// On a match the counter resets to 5, and the settings and drawing pages are added
				// before the verify page is removed, leaving settings as the first child.
				initCustomView_03();
				UserInfoBean.getInstance().getLockErrorCountMap()
						.put(sid, 5);
				flipper.addView(customView3);
				flipper.addView(customView2);
				flipper.setInAnimation(AnimationUtils.loadAnimation(context,
						R.anim.slide_no_out));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
						R.anim.slide_down_out));
				flipper.removeView(customView4);
			} else {
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				// Each miss costs one attempt and stores it in the map, so 5 becomes 4 and the tip
				// shows 4.
				lockErrorCount--;

				tvLockTip.setTextColor(Color.RED);

				tvLockTip.setText(String.format(getResources().getString(
						R.string.lock_try_again_count), lockErrorCount));

				Animation shakeAnim = AnimationUtils.loadAnimation(context,
						R.anim.shake_x);
				tvLockTip.startAnimation(shakeAnim);
				UserInfoBean.getInstance().getLockErrorCountMap()
						.put(sid, lockErrorCount);

				// At zero the pattern is hidden in favour of the password box, and the back button
				// is hidden. onBackPressed also refuses to leave in this state.
				if (lockErrorCount <= 0) {
					lockPatternView.setVisibility(View.GONE);
					rlLoginParent.setVisibility(View.VISIBLE);
					btn_login.setVisibility(View.VISIBLE);
					tvLockTip.setText(R.string.lock_error_limit);
					tvLockTip.startAnimation(shakeAnim);
					btnBack.setVisibility(View.INVISIBLE);
				}
			}

		} else {
			// Patterns of fewer than 4 cells are rejected without changing step or choosePattern.
			// A short first pattern therefore still leaves the next one as the first, and a short
			// repeat still leaves the next one as the repeat.
			if (pattern.size() < 4) {
				// 长度小于四位
				tvLockTip.setTextColor(Color.BLACK);
				tvLockTip
						.setText(R.string.lockpattern_recording_incorrect_too_short);
				final Animation shakeAnim = AnimationUtils.loadAnimation(
						context, R.anim.shake_x);
				tvLockTip.startAnimation(shakeAnim);
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
				leftButton.setText(R.string.lock_try_again);
				leftButton.setEnabled(true);
			} else if (choosePattern == null) {
				choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
				step = STEP_3;
				updateView();
			} else {
				Log.d(TAG, "choosePattern size = " + choosePattern.size());
				Log.d(TAG, "pattern size = " + pattern.size());
				// List.equals compares element by element in order, so the same cells drawn in a
				// different order do not match.
				if (choosePattern.equals(pattern)) {
					Log.d(TAG, "pattern size = " + pattern.size());
					confirm = true;
				} else {
					confirm = false;
				}
				step = STEP_4;
				updateView();
			}
		}
	}

	@Override
	public void onBackPressed() {// 返回键

		// While attempts are used up, back only shows a toast and the screen stays open.
		if (lockErrorCount <= 0) {
			Toast.makeText(context, R.string.lock_exception, Toast.LENGTH_SHORT)
					.show();
		} else {
			if (viewStatus == STEP_1) {
				// The bean returned here carries any lock and lockPsd changes made in
				// requestSuccess.
				Bundle bundle = new Bundle();
				bundle.putSerializable("camera", deviceInfoBean);
				setResult(RESULT_OK, getIntent().putExtras(bundle));
				finish();
			} else if (viewStatus == STEP_2) {
				// From the drawing page, back returns to the intro when no pattern exists yet;
				// otherwise it returns to the settings page.
				if (lock.equals("-1")) {
					flipper.setInAnimation(AnimationUtils.loadAnimation(
							context, R.anim.slide_no_out));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(
							context, R.anim.slide_down_out));
					flipper.showPrevious();
					initCustomView_01();
				} else {
					flipper.setInAnimation(AnimationUtils.loadAnimation(
							context, R.anim.slide_no_out));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(
							context, R.anim.slide_down_out));
					flipper.showPrevious();
					initCustomView_03();
				}
			} else if (viewStatus == STEP_3) {
				if (isLockTurnOn) {
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("camera", deviceInfoBean);
				setResult(RESULT_OK, getIntent().putExtras(bundle));
				finish();
			} else if (viewStatus == STEP_4) {
				finish();
			}
		}
	}

	/**
	 * Created as a field, so it is bound to the main thread's looper and runs these updates there,
	 * even when messages come from the clear thread. Codes -1 and 1 undo a switch flip on the
	 * settings page, and code 0 applies a success. Code 2 reposts code 9 after 1500 ms, which
	 * falls to default.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				
				if (viewStatus == STEP_3) {
					ButtonRestoration();
				}
				
				if(viewStatus == STEP_2){
					isSetupSuccess = false;
				}
				
				break;
			case 0:
				if (viewStatus == STEP_2) {
					// Handles a setup success the same way as requestSuccess: digest psd, mark the
					// lock on, make settings the first page and go back. With viewStatus now
					// STEP_3, going back finishes the activity.
					psd = SHA1Util.hex_hmac_sha1("SECRET_KEY_PLACEHOLDER", psd);
					isSetupSuccess = true;
					lock = "1";
					lockPsdSuccess = psd;
					flipper.removeAllViews();
					flipper.addView(customView3);
					flipper.addView(customView2);
					initCustomView_03();
					onBackPressed();
				} else if (viewStatus == STEP_3) {
					if (isLockTurnOn) {
						llResetLock.setVisibility(View.VISIBLE);
						lock = "1";
					} else {
						llResetLock.setVisibility(View.GONE);
						lock = "0";
					}
				}
				break;
			case 1:
				if (viewStatus == STEP_3) {
					ButtonRestoration();
				}
				
				if(viewStatus == STEP_2){
					isSetupSuccess = false;
				}
				
				break;
			case 2:
				handler.sendEmptyMessageDelayed(9, 1500);
				break;
			default:
				break;
			case R.id.CLEAR_LOCK_OK:// 清除密码锁成功后
				// After a clear, the camera has no pattern: the counter resets to 5, the bean's
				// lock becomes "-1" and its stored digest is emptied.
				lockErrorCount = 5;
				deviceInfoBean.setLock("-1");
				deviceInfoBean.setLockPsd("");
				UserInfoBean.getInstance().getLockErrorCountMap()
						.put(sid, lockErrorCount);

				if (loginErrorCount > 0) {
					if (viewStatus == STEP_4) {

						// The verify page is swapped for the three setup pages, as if the camera
						// had never been locked.
						flipper.removeAllViews();
						flipper.addView(customView1);
						flipper.addView(customView2);
						flipper.addView(customView3);
						initCustomView_01();

					}
					Toast.makeText(context, R.string.lock_cleared,
							Toast.LENGTH_SHORT).show();
				} else {
					logOut();
				}

				isLockTurnOn = false;

				break;
			case R.id.CLEAR_LOCK_ERROR:
				Toast.makeText(context, R.string.lock_clear_failed,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private ArrayList<String> usernames = new ArrayList<String>();
	private List<UserAccountInfoBean> userInfos = new ArrayList<UserAccountInfoBean>();

	private void logOut() {
		// Rewrites the stored account list so the current user is first with an empty password,
		// then opens LoginActivity and closes this screen.
		userInfos = getUserInfo();
		saveUserInfo();
		Intent intent = new Intent(this.context, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	private List<UserAccountInfoBean> getUserInfo() {
		// Merges two stores: the SpUtil value and an older SharedPreferences value that is
		// decrypted first. Entries look like name/pwd/remember joined by commas. For example,
		// "a/x/true,b/y/false" gives two accounts. Names already in usernames are skipped, and
		// that list is a field, so it keeps names between calls.
		String userinfos = SpUtil.getShareData(PREF_USERINFO);
		SharedPreferences settings = getSharedPreferences(PREF_USERINFO, 0);
		String userinfos_old = settings.getString(PREF_USERINFO, "").trim();
		if (!"".equals(userinfos_old)) {
			try {
				userinfos_old = AESEncryptor.decrypt("AES_KEY_PLACEHOLDER",
						userinfos_old);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (userinfos != null && userinfos_old != null
				&& !userinfos_old.equals("")) {
			// 合并用户信息
			if (!userinfos.equals("")) {
				userinfos = userinfos + "," + userinfos_old;
			} else {
				userinfos = userinfos_old;
			}
		}
		List<UserAccountInfoBean> accounts = new ArrayList<UserAccountInfoBean>();
		if (userinfos != "" && userinfos != null) {
			if (userinfos.contains(",")) {
				String[] users = userinfos.split(",");
				for (String item : users) {
					UserAccountInfoBean u = new UserAccountInfoBean();
					String[] user = item.split("/");
					// Entries with fewer than three parts are skipped in the comma-separated
					// branch.
					if (user.length < 3) {
						continue;
					}
					u.name = user[0];
					u.pwd = user[1];
					u.isRemember = Boolean.parseBoolean(user[2]);
					if (!usernames.contains(u.name)) {
						usernames.add(user[0]);
						accounts.add(u);
					}
				}
			} else if (userinfos.contains("/")) {
				UserAccountInfoBean u = new UserAccountInfoBean();
				String[] user = userinfos.split("/");
				u.name = user[0];
				u.pwd = user[1];
				u.isRemember = Boolean.parseBoolean(user[2]);
				if (!usernames.contains(u.name)) {
					usernames.add(user[0]);
					accounts.add(u);
				}
			}
		}
		return accounts;
	}

	private void saveUserInfo() {
		// Must run first so the current user is moved to the front before the list is written
		// back.
		checkUser();
		// 将用户信息保存到SharedPreferences
		SharedPreferences settings = getSharedPreferences(PREF_USERINFO, 0);
		String userinfos = "";
		for (UserAccountInfoBean user : userInfos) {
			String uname = user.getName();
			String pwd = user.getPwd();
			String userinfo = uname + "/" + pwd;

			if (user.isRemember()) {
				userinfo = userinfo + "/" + "true";
			} else {
				userinfo = userinfo + "/" + "false";
			}
			if (userinfos == "") {
				userinfos = userinfo;
			} else {
				userinfos = userinfos + "," + userinfo;
			}
		}
		// Writes only through SpUtil, in the same name/pwd/remember format that getUserInfo
		// parses.
		SpUtil.putShareData(PREF_USERINFO, userinfos);
	}

	private void checkUser() {
		// Removes the current user's first matching entry, if any, and inserts it at index 0 with
		// an empty password and remember set to false.
		String uname = UserInfoBean.getInstance().getUserID().trim();
		boolean remember = false;
		int position = -1;
		for (int i = 0; i < userInfos.size(); i++) {
			if (userInfos.get(i).getName().equals(uname)) {
				position = i;
				userInfos.get(i).getPwd();
				break;
			}
		}
		if (position >= 0) {
			Log.i("LockSetupActivity", "移除" + position);
			userInfos.remove(position);
		}
		UserAccountInfoBean u = new UserAccountInfoBean();
		u.setName(uname);
		u.setPwd("");
		u.setRemember(remember);
		userInfos.add(0, u);
	}

	// 清除密码线程
	Runnable clearDevLockSendable = new Runnable() {

		@Override
		public void run() {
			String sid = LockSetupActivity.this.sid;
			String uid = UserInfoBean.getInstance().getUserID();
			// The request token is the SHA1Util.hex_hmac_sha1 digest of sid followed by uid.
			String token = SHA1Util.hex_hmac_sha1("SECRET_KEY_PLACEHOLDER", sid
					+ uid);
			String mac = UserInfoBean.getInstance().getMacAddress();
			Map<String, String> map = new HashMap<String, String>();
			if (ConfigInfo.getInfoName(context).equals("solrinor_Network")) {
				map.put("test", "android");
			}
			map.put("mac", mac);
			map.put("sid", sid);
			map.put("uid", uid);
			map.put("token", token);
			SolrinorJsonBean solrinorBean = HttpRequest.httpYWRequest(context,
					"clearLock.do", map);
			// No reply posts -1, an "OK" status (ignoring case and surrounding spaces) posts
			// CLEAR_LOCK_OK, and any other status posts CLEAR_LOCK_ERROR.
			if (solrinorBean == null)
				handler.sendEmptyMessage(-1);
			else {
				if (solrinorBean.getStatus().trim().equalsIgnoreCase("OK")) {// 清除密码成功
					handler.sendEmptyMessage(R.id.CLEAR_LOCK_OK);
				} else {// 清除密码失败
					handler.sendEmptyMessage(R.id.CLEAR_LOCK_ERROR);
				}
			}
		}
	};

	@Override
	public void requestSuccess(String url, String json, String status,
			int position) {

		// Closes the progress dialog opened by onClick or the switch listener before looking at
		// the reply.
		CustomProgress.closeprogress();

		if (url.equals(HttpConstants.Paths.setLockPsd)) {
			if (status.equals("OK")) {
				// Once the server accepts the new pattern, psd becomes its digest and is stored in
				// the bean. initCustomView_03 sets viewStatus to STEP_3, so the onBackPressed call
				// that follows returns the bean and finishes.
				psd = SHA1Util.hex_hmac_sha1("SECRET_KEY_PLACEHOLDER", psd);
				isSetupSuccess = true;
				lock = "1";
				lockPsdSuccess = psd;
				flipper.removeAllViews();
				flipper.addView(customView3);
				flipper.addView(customView2);
				initCustomView_03();
				deviceInfoBean.setLockPsd(psd);
				deviceInfoBean.setLock(lock);
				onBackPressed();
			}
		} else if (url.equals(HttpConstants.Paths.setLock)) {
			if (status.equals("OK")) {
				// The switch's current state decides lock, so the bean records exactly what the
				// server accepted.
				if (tvLockSwitch.isChecked()) {
					llResetLock.setVisibility(View.VISIBLE);
					lock = "1";
				} else {
					llResetLock.setVisibility(View.GONE);
					lock = "0";
				}
				deviceInfoBean.setLock(lock);
			} else {
				// A non-OK status turns the switch back to the state lock still records.
				lockSwitchRestore();
			}
		}
		// Checked for every path, in addition to any handling above.
		if (status.equals("ERROR")) {
			ToastAlone.showBigToast((Activity) mContext,
					mContext.getString(R.string.request_error));
		}
	}

	@Override
	public void requestFail(String url, String json, int typeCode, String msg) {
		CustomProgress.closeprogress();
		// Only switch requests need to be undone; a failed pattern upload leaves the drawing page
		// as it is.
		if (url.equals(HttpConstants.Paths.setLock)) {
			lockSwitchRestore();
		}
		ToastAlone.showBigToast((Activity) mContext, "" + msg);
	}

	/**
	 * Turns the switch back to the lock state the server last accepted, without sending a request.
	 */
	private void lockSwitchRestore() {
		// The flag is set around setChecked so the change listener returns early. lock "0" gives
		// unchecked, and any other value gives checked.
		isLockSwitchRestoring = true;
		tvLockSwitch.setChecked(!lock.equals("0"));
		isLockSwitchRestoring = false;
	}
}
