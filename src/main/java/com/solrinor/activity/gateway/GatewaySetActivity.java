/*
 * Shows one gateway's details from a DeviceInfoBean passed in under "gateway", and lets the user
 * rename it, change its remark, open the alarm or add-terminal screens, or delete it. Each edit
 * opens a MyDialog input dialog whose confirm handler builds a parameter map, opens a progress
 * dialog and posts through HttpRequestHelper with this activity as the RequestListener.
 * requestSuccess then routes on the request path. Text typed in a dialog is kept in ed_text so the
 * response handler can copy it into the view and the bean. onBackPressed returns RESULT_OK with
 * the bean and the delete and add flags.
 */
package com.solrinor.activity.gateway;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.activity.camera.AlarmSetActivity;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 网关设置
 */
public class GatewaySetActivity extends BaseActivity implements RequestListener {
	/**
	 * These fields are filled by GatewaySetActivity$$ViewBinder, which needs them non-private, and
	 * are null after it unbinds.
	 */
	@Bind(R.id.rlName)
	View rlName;
	@Bind(R.id.tv_name)
	TextView tv_name;
	@Bind(R.id.rlRemark)
	View rlRemark;
	@Bind(R.id.tv_remark)
	TextView tv_remark;
	@Bind(R.id.tv_ip)
	TextView tv_ip;
	@Bind(R.id.tv_mac)
	TextView tv_mac;
	@Bind(R.id.tv_version)
	TextView tv_version;
	@Bind(R.id.rlAlarm)
	View rlAlarm;
	@Bind(R.id.tv_alarm)
	TextView tv_alarm;
	@Bind(R.id.btn_delete)
	Button btn_delete;
	@Bind(R.id.imgbtnRight)
	ImageButton imgbtnRight;// 添加
	@Bind(R.id.imgNmaeRight)
	ImageView imgNmaeRight;
	@Bind(R.id.imgRemarkRight)
	ImageView imgRemarkRight;

	/**
	 * Updated in place after a successful rename or remark change, and handed back to the caller
	 * in onBackPressed.
	 */
	private DeviceInfoBean gateWayBean;
	/**
	 * Copied from the bean once and sent as the gateway id in every request built here.
	 */
	private String sid;
	private String name;
	private String remark;
	/**
	 * Shared by the rename and remark dialogs, so requestSuccess shows whichever text was
	 * confirmed last.
	 */
	private String ed_text;// 对话框输入的文本

	private final String TAG = GatewaySetActivity.class.getSimpleName();
	/**
	 * Read from the application singleton when the activity object is constructed, not on each
	 * request.
	 */
	private String uid = BaseApplication.getInstance().getUserId_2();// uid
	private String mac = BaseApplication.getInstance().getMac();
	private String token = BaseApplication.getInstance().getToken();// token
	/**
	 * Set only when the delete request reports success, and returned to the caller under "delete".
	 */
	private boolean isDelete = false;
	/**
	 * Set when a child screen returns RESULT_OK, and returned under "add".
	 */
	private boolean add = false;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_gateway_set;
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		// Requires a serializable DeviceInfoBean under "gateway"; without it the getSid call
		// throws a NullPointerException.
		gateWayBean = (DeviceInfoBean) extras.getSerializable("gateway");
		sid = gateWayBean.getSid();
	}

	@Override
	protected boolean isBindEventBusHere() {
		return false;
	}

	@Override
	protected void onEventComming(EventCenter eventCenter) {

	}

	@Override
	protected void initViewsAndEvents() {
		setTitleString(R.string.gateway_info);
		tv_name.setText(gateWayBean.getName());
		tv_remark.setText(gateWayBean.getRemark());
		tv_ip.setText(gateWayBean.getInnerIP());
		tv_mac.setText(gateWayBean.getMacAddress());
		tv_version.setText(gateWayBean.getVersion());
		rlName.setOnClickListener(this);
		rlRemark.setOnClickListener(this);
		rlAlarm.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		imgbtnRight.setOnClickListener(this);
		// The add button keeps its listener but starts invisible, so it does not react to taps
		// until it is shown.
		imgbtnRight.setVisibility(View.INVISIBLE);
		imgbtnRight.setImageResource(R.mipmap.icon_add_black);
		String alarmStatus = gateWayBean.getAlarmStatus();
		String alarmStartTime = gateWayBean.getAlarmStartTime();
		String alarmEndTime = gateWayBean.getAlarmEndTime();

		initAlarmTime(alarmStatus, alarmStartTime, alarmEndTime);
		// 如果未初始化，则不允许操作
		if (gateWayBean.getInit() == 0) {
			// When the bean's init value is 0, the name and remark rows are disabled and their
			// arrows hidden, so neither edit dialog can open.
			rlName.setEnabled(false);
			rlRemark.setEnabled(false);
			imgNmaeRight.setVisibility(View.INVISIBLE);
			imgRemarkRight.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Turns the stored alarm status and hours into the alarm row's text. Hours default to 0 when
	 * empty. Status "0" shows the not-open string. Equal start and end strings show all day.
	 * Otherwise hours below 10 get a leading zero, so "7" and "18" become "07:00~18:00". A null or
	 * empty status leaves the layout's text.
	 */
	private void initAlarmTime(String alarmStatus, String alarmStartTime, String alarmEndTime) {
		int startTime = 0;
		int endTime = 0;
		try {
			if (alarmStartTime != null && !alarmStartTime.equals("")) {
				startTime = Integer.parseInt(alarmStartTime);
			}
			if (alarmEndTime != null && !alarmEndTime.equals("")) {
				endTime = Integer.parseInt(alarmEndTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String start = (startTime < 10 ? "0" + startTime : startTime) + "";
		String end = (endTime < 10 ? "0" + endTime : endTime) + "";

		if (null != alarmStatus && !alarmStatus.equals("")) {
			if (alarmStatus.equals("0")) {
				tv_alarm.setText(R.string.camera_not_open);
			} else {
				if (alarmStartTime.equals(alarmEndTime)) {
					tv_alarm.setText(R.string.alarm_all_day);
				} else {
					tv_alarm.setText(start + ":00~" + end + ":00");
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == rlName) {
			// The rename dialog is prefilled with the bean's current name.
			MyDialog.dialog2BtnEdit(mContext, getString(R.string.camera_name), getString(R.string.gateway_input_new_name), gateWayBean.getName(), getString(R.string.cancel),
					getString(R.string.ok), new MyDialog.Dialog2EditListener() {
						@Override
						public void rightOnclick(final EditText editText, final Dialog dialog) {
							ed_text = editText.getText().toString().trim();
							// 如果输入不为空，点确定，访问接口
							if (!ed_text.equals("") && !ed_text.equals(name)) {
								Map<String, String> map = new HashMap<>();
								map.put("sid", sid);
								map.put("uid", uid);
								map.put("name", ed_text);
								map.put("mac", mac);
								map.put("token", token);
								// The progress dialog opened here is closed in requestSuccess or
								// requestFail.
								CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
								HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.changeGatewayName, GatewaySetActivity.this);
							}
						}

						@Override
						public void leftOnclick() {

						}

						@Override
						public void dismiss() {

						}
					});
		}
		if (view == rlRemark) {
			MyDialog.dialog2BtnEdit(mContext, getString(R.string.camera_remark), "", remark, getString(R.string.cancel),
					getString(R.string.ok), new MyDialog.Dialog2EditListener() {

						@Override
						public void rightOnclick(final EditText editText, final Dialog dialog) {
							ed_text = editText.getText().toString().trim();
							// 如果输入不为空，点确定，访问接口
							if (!ed_text.equals("") && !ed_text.equals(name)) {
								Map<String, String> map = new HashMap<>();
								map.put("sid", sid);
								map.put("uid", uid);
								map.put("remark", ed_text);
								map.put("mac", mac);
								map.put("token", token);
								CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
								HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.devRemark, GatewaySetActivity.this);
							}
						}

						@Override
						public void leftOnclick() {

						}

						@Override
						public void dismiss() {

						}
					});
		}
		// 返回
		if (view == imgbtnBack) {
			onBackPressed();
		}
		// 删除网关
		if (view == btn_delete) {
			// Asks for the user's login password before deleting. The prompt string is formatted
			// with uid.
			MyDialog.dialog2BtnEdit(mContext, getString(R.string.dev_info_input_login_pass, uid), getString(R.string.login_pass_hint), "", 129,
					getString(R.string.cancel), getString(R.string.ok), new MyDialog.Dialog2EditListener() {

						@Override
						public void rightOnclick(final EditText editText, final Dialog mDialog) {
							final String pass = editText.getText().toString().trim();
							// 删除网关
							Map<String, String> map = new HashMap<>();
							map.put("uid", uid);
							map.put("sid", sid);
							// Only the MD5 hash of the typed password is sent. An empty password
							// is hashed and sent too, because nothing checks the input.
							map.put("psd", MD5Util.md5(pass));
							// umac joins the user id and mac with a comma, for example "u1,aa:bb".
							map.put("umac", uid + "," + mac);
							map.put("token", token);
							CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
							HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.deleteGateway, GatewaySetActivity.this);

						}

						@Override
						public void leftOnclick() {

						}

						@Override
						public void dismiss() {

						}
					});
		}

		if (view == imgbtnRight) {
			Bundle bundle = new Bundle();
			bundle.putString("sid", sid);
			// Request code 0. A RESULT_OK reply sets the add flag in onActivityResult.
			readyGoForResult(AddTerminalToQrActivity.class, 0, bundle);
		}
		if (view == rlAlarm) {
			Bundle bundle = new Bundle();
			// The alarm screen gets the gateway bean under "camera" and type "g".
			bundle.putSerializable("camera", gateWayBean);
			bundle.putString("type", "g");
			readyGoForResult(AlarmSetActivity.class, 0, bundle);
		}
	}

	private void deleteGateWay(String psd) {
		Map<String, String> map = new HashMap<>();
		map.put("uid", uid);
		map.put("sid", sid);
		map.put("psd", MD5Util.md5(psd));
		map.put("token", token);
		CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
		HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.controlTerminal, this);
	}

	@Override
	public void requestSuccess(String url, String json, String status, int position) {
		CustomProgress.closeprogress();
		if (url.equals(HttpConstants.Paths.changeGatewayName)) {
			if (status.equals("OK")) {
				tv_name.setText(ed_text);
				gateWayBean.setName(ed_text);
			}
		} else if (HttpConstants.Paths.devRemark.equals(url)) {
			if (status.equals("OK")) {
				tv_remark.setText(ed_text);
				gateWayBean.setRemark(ed_text);
			}
		} else if (HttpConstants.Paths.deleteGateway.equals(url)) {
			// Both "OK" and "NODEV" (case-insensitive) count as deleted: isDelete is set and the
			// screen exits with that flag.
			if (status.trim().equalsIgnoreCase("OK") || status.trim().equalsIgnoreCase("NODEV")) {
				isDelete = true;
				this.onBackPressed();
				// The return skips the general status toasts below, so a deletion shows no "NODEV"
				// toast.
				return;
			} else if (status.trim().equalsIgnoreCase("ERRORPSD")) {
				ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.login_psd_error));
			} else {
				ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
			}
		}

		// These checks run after every path that did not return. For example, a rename answered
		// with "ERROR" shows the request-error toast here.
		if (status.equals("ERROR")) {
			ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
		} else if (status.trim().equalsIgnoreCase("NODEV")) {
			ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.gateway_nodev));
		}

	}

	@Override
	public void requestFail(String url, String json, int typeCode, String msg) {
		CustomProgress.closeprogress();
		// Network or transport failures only close the progress dialog and show the message. No
		// field or view changes.
		ToastAlone.showBigToast((Activity) mContext, "" + msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, and both child screens are started with request code 0.
		if (resultCode == RESULT_OK) {
			add = true;
		}
	}

	@Override
	public void onBackPressed() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("gateway", gateWayBean);
		bundle.putBoolean("delete", isDelete);
		bundle.putBoolean("add", add);
		// The extras are added to the launching intent, so the caller also gets back whatever
		// extras it sent in.
		this.setResult(RESULT_OK, getIntent().putExtras(bundle));
		this.finish();
	}

}
