/*
 * Account screen fragment showing the user id, rows that open the safety, album and about screens,
 * a WeChat link checkbox and a logout button. Toggling the checkbox calls wxSoical, which either
 * runs WeChat OAuth through UMShareAPI to obtain a unionid or goes straight to removal; either
 * path posts message 5, whose handler sends a wxRelUser request with type add or del.
 * requestSuccess and requestFail then record the new link state or flip the checkbox back. Logout
 * rewrites the saved account list in shared preferences, finishes the activity, reports the logout
 * to the push server on a new thread and opens the login screen.
 */
package com.solrinor.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.login.LoginActivity;
import com.solrinor.activity.mine.AboutActivity;
import com.solrinor.activity.mine.AlbumActivity;
import com.solrinor.activity.mine.SafetyCenterActivity;
import com.solrinor.base.BaseFragment;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserAccountInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.network.HttpRequest;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFrag extends BaseFragment implements android.view.View.OnClickListener,
		RequestListener {
	@Bind(R.id.cb_wechat)				CheckBox cb_wechat;
	@Bind(R.id.rlSafety)				View rlSafety;
	@Bind(R.id.rlAlbum)					View rlAlbum;
	@Bind(R.id.rlAbout)					View rlAbout;
	@Bind(R.id.btn_exit)					Button btn_exit;
	@Bind(R.id.tv_userId)					TextView tv_userId;
	@Bind(R.id.rlLink)					View rlLink;
	@Bind(R.id.v_line)					View v_line;
	@Bind(R.id.v_line_album)				View v_line_album;

	private final String TAG = MineFrag.class.getSimpleName();

	/**
	 * type is set by the handler before each wxRelUser request and read back in requestSuccess to
	 * learn which action the server confirmed; relationWXStatus holds "1" when linked and "0"
	 * otherwise.
	 */
	private String type,relationWXStatus;
	/**
	 * These three are read from the UserInfoBean singleton once, when the fragment object is
	 * built, so later changes to the singleton are not seen here.
	 */
	private String uid = UserInfoBean.getInstance().getUserID();
	private String mac = UserInfoBean.getInstance().getMacAddress();
	private String token = UserInfoBean.getInstance().getToken();
	private String unionid;
	UMShareAPI mShareAPI;

	/**
	 * Message 5 is posted only after unionid has been filled in, by the OAuth callback or by the
	 * removal branch of wxSoical.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				// "0" means not yet linked, so the request asks to add the link; any other value
				// asks to delete it.
				if (relationWXStatus.equals("0")) {
					type = "add";
				} else {
					type = "del";
				}
				Map<String ,String > map = new HashMap<>();
				map.put("unionid",unionid);
				map.put("uid", uid);
				map.put("type", type);
				map.put("token", token);
				HttpRequestHelper.getInstance().httpRequest(
									(Activity) mContext, TAG, map, HttpConstants.Paths.wxRelUser, MineFrag.this);
				break;
			}
		};
	};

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
		// relationWXStatus must be set here before any click, because the click and handler paths
		// call equals on it.
		relationWXStatus = UserInfoBean.getInstance().getRelWeixin();
		tv_userId.setText(BaseApplication.getInstance().getUserId_2());
		// Disables the Umeng SDK's own dialog switch before the share API is obtained.
		Config.dialogSwitch = false;
		mShareAPI = UMShareAPI.get(mContext);
		rlSafety.setOnClickListener(this);
		rlAlbum.setOnClickListener(this);
		rlAbout.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		cb_wechat.setOnClickListener(this);
		if (relationWXStatus.equals("1")) {
			cb_wechat.setChecked(true);
		} else {
			cb_wechat.setChecked(false);
		}

		// Picks row visibility by comparing name literals: solrinor shows rlLink, hkm hides both
		// rlLink and rlAlbum, and any other value hides rlLink.
		if ("vordon".equals("solrinor")) {
			rlLink.setVisibility(View.VISIBLE);
		}else if("vordon".equals("NetSee-Pub")){
			rlLink.setVisibility(View.GONE);
		} else if ("vordon".equals("hkm")){
			rlLink.setVisibility(View.GONE);
			rlAlbum.setVisibility(View.GONE);
		}
		else{
			rlLink.setVisibility(View.GONE);
		}
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.frag_mine;
	}

	@Override
	protected void onEventComming(EventCenter eventCenter) {

	}

	@Override
	protected boolean isBindEventBusHere() {
		return true;
	}

	@Override
	public void onClick(View v) {
		// A CheckBox has already toggled its checked state when this listener runs, so the failure
		// paths below undo the toggle by inverting it.
		if (v == cb_wechat) {
			wxSoical();
		}
		if (v == rlSafety) {
			readyGo(SafetyCenterActivity.class);
		}
		if (v == rlAlbum) {
			readyGo(AlbumActivity.class);
		}
		if (v == rlAbout) {
			readyGo(AboutActivity.class);
		}
		if (v == btn_exit) {
			MyDialog.dialog2Btn(mContext, getString(R.string.mine_exit_accout),
					getString(R.string.cancel), getString(R.string.ok), new MyDialog.Dialog2Listener() {// 提示框添加事件回调
								public void leftOnclick() {
								}

								// getUserInfo must run before saveUserInfo, because saveUserInfo
								// rewrites userInfos, the list that getUserInfo fills.
								public void rightOnclick() {
									userInfos = getUserInfo();
									saveUserInfo();
									((Activity) mContext).finish();
									// The push-server logout call in commitApnSendable makes a
									// synchronous request, so it runs on its own thread rather
									// than the UI thread.
									new Thread(commitApnSendable).start();
									readyGo(LoginActivity.class);
								}

								public void dismiss() {
								}

							});
		}
	}

	private void wxSoical() {
		// The progress dialog opened here is closed by the OAuth error and cancel callbacks, by
		// the missing-unionid case, or by requestSuccess and requestFail once the server answers.
		CustomProgress.openprogress(mContext,getString(R.string.normal_wait));
		// 未关联时先进行微信授权，已关联则解除关联
		if (relationWXStatus.equals("0")) {
			mShareAPI.doOauthVerify((Activity) mContext, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
				@Override
				public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> inf) {
					// A result without a unionid cannot be sent to the server, so the flow stops
					// here with the dialog closed.
					if (inf == null || inf.get("unionid") == null) {
						CustomProgress.closeprogress();
						ToastAlone.showBigToast((Activity) mContext, "Authorize error");
					} else {
						unionid = inf.get("unionid").toString();
						handler.sendEmptyMessage(5);
					}
				}

				@Override
				public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
					CustomProgress.closeprogress();
					ToastAlone.showBigToast((Activity) mContext, "Authorize fail");
					cb_wechat.setChecked(!cb_wechat.isChecked());
				}

				@Override
				public void onCancel(SHARE_MEDIA platform, int i) {
					CustomProgress.closeprogress();
					ToastAlone.showBigToast((Activity) mContext, "Authorize cancel");
					cb_wechat.setChecked(!cb_wechat.isChecked());
				}
			});
		} else {
			Log.i(TAG, "开始解除关联微信帐号");
			// Removing a link needs no OAuth; the request carries this fixed unionid and type del.
			unionid = "android";
			handler.sendEmptyMessage(5);
		}
	}

	private ArrayList<String> usernames = new ArrayList<String>();
	private List<UserAccountInfoBean> userInfos = new ArrayList<UserAccountInfoBean>();
	Runnable commitApnSendable = new Runnable() {

		public void run() {
			String uid = UserInfoBean.getInstance().getUserID();
			// The request token is an HMAC-SHA1 hex digest of the user id, computed fresh for this
			// call instead of reusing the login token.
			String rtoken = SHA1Util.hex_hmac_sha1("YOUR_HMAC_KEY", uid);
			String device_token = UserInfoBean.getInstance().getCid();
			Log.i(TAG, "UMENG:device_token-->" + device_token);
			String mac = UserInfoBean.getInstance().getMacAddress();
			Map<String, String> m = new HashMap<String, String>();
			if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")){
				m.put("test", "android");
			}
			m.put("uid", uid);
			m.put("mac", mac);
			m.put("action", "out");
			m.put("pid", device_token);
			m.put("client", "android");
			m.put("ptype", "al");
			m.put("token", rtoken);
			String reqUrl = "";
			// The same name-literal comparison as in initViewsAndEvents picks the endpoint; the
			// partner endpoint also carries type and pcode.
			if ("vordon".equals("solrinor")) {
				reqUrl = "commitApn.do";
			} else {
				reqUrl = "partnerCommitApn.do";
				m.put("type", "key");
				m.put("pcode", ConfigInfo.pcode);
			}
			SolrinorJsonBean jsonbean  = HttpRequest.httpYWRequest(mContext,
					reqUrl, m);
			// A null bean means no usable response; each outcome posts its own message id to
			// handler and ends the run.
			if (jsonbean == null) {
				handler.sendEmptyMessage(R.id.COMMITAPN_NETFAIL);
				Log.i(TAG, "提交友盟推送APN，网络异常或服务器繁忙");
				return;
			} else if (jsonbean.getStatus().trim().equalsIgnoreCase("OK")) {
				handler.sendEmptyMessage(R.id.COMMITAPN_OK);
				Log.i(TAG, "提交APN成功");
				return;
			} else if (jsonbean.getStatus().trim().equalsIgnoreCase("ERROR")) {
				Log.i(TAG, "提交APN错误");
				handler.sendEmptyMessage(R.id.COMMITAPN_ERROR);
				return;
			} else if (jsonbean.getStatus().trim().equalsIgnoreCase("NOUSR")) {
				handler.sendEmptyMessage(R.id.COMMITAPN_NOUSR);
				Log.i(TAG, "提交APN，用户不存在");
				return;
			} else {
				handler.sendEmptyMessage(R.id.COMMITAPN_ERROR);
				Log.e(TAG, "提交APN错误");
			}
		}
	};

	/**
	 * Moves the current user to the front of userInfos. Example: [bob, alice] with uname alice
	 * becomes [alice, bob], and alice keeps her password but gets remember false. If the name is
	 * absent, a new entry with a null password is added at index 0.
	 */
	private void checkUser() {
		String uname = BaseApplication.getInstance().getUserId_2();
		String pass = null;
		Log.i(TAG, "用户名--->" + uname);
		boolean remember = false;
		int position = -1;
		for (int i = 0; i < userInfos.size(); i++) {
			if (userInfos.get(i).getName().equals(uname)) {
				position = i;
				pass = userInfos.get(i).getPwd();
				break;
			}
		}
		if (position >= 0) {
			Log.i(TAG, "移除" + position);
			userInfos.remove(position);
		}
		UserAccountInfoBean u = new UserAccountInfoBean();
		u.setName(uname);
		u.setPwd(pass);
		u.setRemember(remember);
		userInfos.add(0, u);
	}

	private final String PREF_USERINFO = "userName_userpass";
	/**
	 * Parses the stored string "name/pwd/remember" entries joined by commas;
	 * "alice/p1/true,bob/p2/false" yields two beans, and comma-separated entries with fewer than
	 * three slash parts are skipped. Each parsed name is also appended to usernames.
	 */
	private List<UserAccountInfoBean> getUserInfo() {
		String userinfos = SpUtil.getShareData(PREF_USERINFO);
		List<UserAccountInfoBean> li = new ArrayList<UserAccountInfoBean>();

		if (userinfos != "" && userinfos != null) {
			if (userinfos.contains(",")) {
				String[] users = userinfos.split(",");

				for (String userItem : users) {
					UserAccountInfoBean u = new UserAccountInfoBean();
					String[] user = userItem.split("/");
					if (user.length < 3) {
						continue;
					}
					u.name = user[0];
					u.pwd = user[1];
					u.isRemember = Boolean.parseBoolean(user[2]);
					usernames.add(user[0]);
					li.add(u);
				}

			} else if (userinfos.contains("/")) {
				UserAccountInfoBean u = new UserAccountInfoBean();
				String[] user = userinfos.split("/");
				u.name = user[0];
				u.pwd = user[1];
				u.isRemember = Boolean.parseBoolean(user[2]);
				usernames.add(user[0]);
				li.add(u);
			}
		}
		return li;
	}

	/**
	 * Writes userInfos back in the same format getUserInfo reads. Example: [alice(p1,false),
	 * bob(p2,true)] becomes "alice/p1/false,bob/p2/true"; a null password is written as the text
	 * "null" by string concatenation.
	 */
	private void saveUserInfo() {
		checkUser();
		String userinfos = "";
		for (UserAccountInfoBean user : userInfos) {
			String uname = user.getName();
			String pwd = user.getPwd();
			String userinfo = uname + "/" + pwd;
			if (user.isRemember())
				userinfo += "/true";
			else
				userinfo += "/false";

			if (userinfos == "") {
				userinfos = userinfo;
			} else {
				userinfos += "," + userinfo;
			}
		}
		SpUtil.putShareData(PREF_USERINFO, userinfos);
	}

	@Override
	public void requestSuccess(String url, String json, String status, int postion) {
		CustomProgress.closeprogress();
		// Only the link request is handled; the new state comes from type, and UserInfoBean is
		// updated so the next initViewsAndEvents shows the same checkbox state.
		if (HttpConstants.Paths.wxRelUser.equals(url)) {
			if (status.trim().equalsIgnoreCase("OK")) {
				if (type.equals("add")) {
					relationWXStatus = "1";
				} else {
					relationWXStatus = "0";
				}
				UserInfoBean.getInstance().setRelWeixin(relationWXStatus);
			} else if (status.trim().equalsIgnoreCase("ERROR")) {
				ToastAlone.showBigToast((Activity) mContext, R.string.request_error);
				cb_wechat.setChecked(!cb_wechat.isChecked());
			} else if (status.trim().equalsIgnoreCase("NOUSR")) {
				cb_wechat.setChecked(cb_wechat.isChecked() ? false : true);
				ToastAlone.showBigToast((Activity) mContext, R.string.login_no_user);
			} else {
				Toast.makeText(mContext, R.string.net_error, Toast.LENGTH_SHORT).show();
				cb_wechat.setChecked(cb_wechat.isChecked() ? false : true);
			}
		}
	}

	@Override
	public void requestFail(String url, String json, int typeCode, String msg) {
		CustomProgress.closeprogress();
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		// On a failed link request the checkbox is inverted back to its state before the click.
		if (HttpConstants.Paths.wxRelUser.equals(url)) {
			cb_wechat.setChecked(!cb_wechat.isChecked() ? true : false);
		}
	}
}
