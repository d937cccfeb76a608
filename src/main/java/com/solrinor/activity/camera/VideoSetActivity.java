/*
 * Shows and changes a camera's recording settings: recording on or off, a dynamic option, and one
 * of three quality levels. getBundleExtras must run before initViewsAndEvents, because it loads
 * the DeviceInfoBean that supplies the starting check states and row visibility. Each user change
 * sends an HTTP request built from mac, uid, umac, sid, token and a status or quality value.
 * requestSuccess tells the replies apart by URL and writes to the bean only when the status is
 * "OK". On back, the bean with any updated values is returned to the caller under "camera" as a
 * RESULT_OK result.
 */
package com.solrinor.activity.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class VideoSetActivity extends BaseActivity implements RequestListener {

	private final String TAG = VideoSetActivity.class.getSimpleName();

	private String mac;
	private String uid;
	private String token;
	private String sid;
	private String umac;

	/**
	 * initViewsAndEvents reads its string flags, requestSuccess updates them, and onBackPressed
	 * sends the bean back to the caller.
	 */
	private DeviceInfoBean deviceInfoBean;//设备类

	@Bind(R.id.cb_video)
	CheckBox cb_video;

	@Bind(R.id.rlDynamic)
	View rlDynamic;

	@Bind(R.id.cb_Dynamic)
	CheckBox cb_Dynamic;

	@Bind(R.id.radio_LL)
	View radio_LL;

	@Bind(R.id.qualityRadioGroup)
	RadioGroup radioGroup;

	@Bind(R.id.smooth_Radio)
	RadioButton smRB;

	@Bind(R.id.sd_Radio)
	RadioButton sdRB;

	@Bind(R.id.hd_Radio)
	RadioButton hdRB;

	@Override
	protected boolean isBindEventBusHere() {
		return false;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		// The extras must carry a DeviceInfoBean under "camera", since getSid is called on it
		// straight away.
		deviceInfoBean = (DeviceInfoBean) extras.getSerializable("camera");
		sid = deviceInfoBean.getSid();

		// These session values are read once here, and the same values go into every request made
		// from this screen.
		mac = BaseApplication.getInstance().getMac();
		uid = BaseApplication.getInstance().getUserId_2();
		umac = BaseApplication.getInstance().getUMac();
		token = BaseApplication.getInstance().getToken();
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_video_set;
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	protected void initViewsAndEvents() {
		setTitleString(R.string.camera_video);

		// A store status of "1" checks the recording box; any other value unchecks it and hides
		// both the quality row and the dynamic row.
		if (deviceInfoBean.getStoreStatus().equals("1")) {
			cb_video.setChecked(true);
		} else {
			cb_video.setChecked(false);
			radio_LL.setVisibility(View.GONE);
			rlDynamic.setVisibility(View.GONE);
		}

		if (deviceInfoBean.getShowDynamicStore().equals("0")) {
			rlDynamic.setVisibility(View.GONE);
		} else {
			rlDynamic.setVisibility(View.VISIBLE);
		}


		// An auto quality value of "0" leaves the dynamic box unchecked; any other value checks
		// it.
		if (deviceInfoBean.getIsAutoImgQuality().equals("0")) {
			cb_Dynamic.setChecked(false);
		} else {
			cb_Dynamic.setChecked(true);
		}

		// The listeners are attached only after the boxes have their starting states, so setting
		// those states above sends no request.
		cb_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mac", mac);
				map.put("uid", uid);
				map.put("umac", umac);
				map.put("sid", sid);
				// The status sent follows the new check state, and the progress text joins the on
				// or off label with the setting's name.
				if (isChecked) {
					map.put("status", "on");
					CustomProgress.openprogress(mContext, getString(R.string.on)+getString(R.string.camera_video) + "…");
				} else {
					map.put("status", "off");
					CustomProgress.openprogress(mContext, getString(R.string.off)+getString(R.string.camera_video) + "…");
				}
				map.put("token", token);
				// The reply arrives in requestSuccess or requestFail, where the setLocalStore path
				// identifies it.
				HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG,
						map, HttpConstants.Paths.setLocalStore,
						VideoSetActivity.this);
			}
		});


		cb_Dynamic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mac", mac);
				map.put("uid", uid);
				map.put("umac", umac);
				map.put("sid", sid);
				if (isChecked) {
					map.put("status", "on");
					CustomProgress.openprogress(mContext, getString(R.string.on)+getString(R.string.dev_info_video_dynamic) + "…");
				} else {
					map.put("status", "off");
					CustomProgress.openprogress(mContext, getString(R.string.off)+getString(R.string.dev_info_video_dynamic) + "…");
				}
				map.put("token", token);
				HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG,
						map, HttpConstants.Paths.setStoreDynamic,
						VideoSetActivity.this);
			}
		});


		// Definition "1", "2" and "3" select smooth, SD and HD; any other value leaves no button
		// checked. This runs before the group listener is attached, so it sends no request.
		if (deviceInfoBean.getDefinition().equals("1")) {
			smRB.setChecked(true);
		}else if (deviceInfoBean.getDefinition().equals("2")) {
			sdRB.setChecked(true);
		}else if (deviceInfoBean.getDefinition().equals("3")) {
			hdRB.setChecked(true);
		}

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {	
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("uid", uid);
				map.put("mac", mac);
				map.put("umac", umac);
				map.put("sid", sid);
				map.put("token", token);
				// This uses the same id-to-value mapping as above; an id matching none of the
				// three buttons adds no quality entry.
				if (checkedId == smRB.getId()) {
					map.put("quality", "1");
				}else if (checkedId == sdRB.getId()) {
					map.put("quality", "2");
				}else if (checkedId == hdRB.getId()) {
					map.put("quality", "3");
				}
				CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
				HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setLocalStoreQuality, VideoSetActivity.this);			
			}
		});
	}

	@Override
	protected void onEventComming(EventCenter eventCenter) {
	}

	@Override
	public void onClick(View v) {
		if (v == imgbtnBack) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("camera", deviceInfoBean);
		// The launching intent is reused as the result, with the bean added to its extras.
		setResult(Activity.RESULT_OK, getIntent().putExtras(bundle));
		finish();
		
	}

	@Override
	public void requestSuccess(String url, String json, String status, int position) {
		CustomProgress.closeprogress();
		// The bean is only changed on "OK", and it takes the control's current state rather than
		// the value that was sent.
		if (url.equals(HttpConstants.Paths.setLocalStore)) {
			if (status.equals("OK")) {
				// After recording is turned on, the quality row is shown, and the dynamic row then
				// follows showDynamicStore: "0" hides it, anything else shows it.
				if (cb_video.isChecked()) {
					radio_LL.setVisibility(View.VISIBLE);
					rlDynamic.setVisibility(View.VISIBLE);
					deviceInfoBean.setStoreStatus("1");
					if(deviceInfoBean.getShowDynamicStore().equals("0")){
						rlDynamic.setVisibility(View.GONE);
					}else{
						rlDynamic.setVisibility(View.VISIBLE);
					}
				} else {
					radio_LL.setVisibility(View.GONE);
					rlDynamic.setVisibility(View.GONE);
					deviceInfoBean.setStoreStatus("0");
				}
			}
		} else if(url.equals(HttpConstants.Paths.setStoreDynamic)) {
			if (status.equals("OK")) {
				if (cb_Dynamic.isChecked()) {
					deviceInfoBean.setIsAutoImgQuality("1");
				} else {
					deviceInfoBean.setIsAutoImgQuality("0");
				}
			}
		}else if(url.equals(HttpConstants.Paths.setLocalStoreQuality)){
			if (status.equals("OK")) {
				// The group's currently checked id is read again here to decide which definition
				// to store.
				int checkedId = radioGroup.getCheckedRadioButtonId();
				if (checkedId == smRB.getId()) {
					deviceInfoBean.setDefinition("1");
				}else if (checkedId == sdRB.getId()) {
					deviceInfoBean.setDefinition("2");
				}else if (checkedId == hdRB.getId()) {
					deviceInfoBean.setDefinition("3");
				}
			}
		}

		// These messages are shown for any of the three paths. "NODEV" is compared after trimming
		// and ignoring case, while the other statuses must match exactly.
		if (status.equals("OFFLINE")) {
			ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_offline));
		} else if (status.equals("ERROR")) {
			ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
		}else if (status.trim().equalsIgnoreCase("NODEV")) {
			ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.camera_nodev));
		}
	}

	@Override
	public void requestFail(String url, String json, int typeCode, String msg) {
		CustomProgress.closeprogress();
		ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string.request_error));
	}
}
