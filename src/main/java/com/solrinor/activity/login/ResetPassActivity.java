/*
 * Collects a new password twice and sends it either as a new-account registration or as the final
 * step of a password reset, depending on a flag in the launch extras. getBundleExtras stores the
 * account id, the verification code and the mode. initViewsAndEvents fills the tip and wires
 * watchers that enable the button once both fields hold at least six characters. A click checks
 * that the entries match, opens a progress dialog and posts the request. requestSuccess or
 * requestFail closes the dialog, and on an OK status the handler sets RESULT_OK and finishes the
 * screen two seconds later.
 */
package com.solrinor.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.utils.ViewDataUtils;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

public class ResetPassActivity extends BaseActivity implements RequestListener {
    private final String TAG = BaseActivity.class.getSimpleName();
    private String uid;
    private String code;
    /**
     * Selects the reset branch over registration for both the tip text and the request sent; stays
     * false unless the extras carry resetPass set to true.
     */
    private boolean isResetPass = false;

    @Bind(R.id.tv_register_tip)
    TextView tv_register_tip;

    @Bind(R.id.edPassword)
    EditText edPassword;

    @Bind(R.id.edPassword_02)
    EditText edPassword_02;

    @Bind(R.id.btnRegister)
    Button btnRegister;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // A missing key gives null here; uid goes into the token and the request map in both
        // modes.
        uid = extras.getString("uid");
        code = extras.getString("code");
        if (extras.getBoolean("resetPass")) {
            isResetPass = true;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_reset_pass;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {

        setTitleString(R.string.register_set_pass); // 设置密码

        if (isResetPass) {

            // In reset mode the tip names the application's stored user id, while the request
            // itself still sends the uid from the extras.
            tv_register_tip.setText(getString(R.string.reset_pass_tip, BaseApplication.getInstance().getUserId_2()));
        } else {

            tv_register_tip.setText(getString(R.string.reset_pass_tip, uid));
        }


        btnRegister.setOnClickListener(this);
        // Starts unclickable; the watchers below decide when to enable it as the user types.
        btnRegister.setClickable(false);
        // Each watcher checks both fields, so editing either one re-evaluates the button.
        edPassword.addTextChangedListener(new CustomTextWatcher(edPassword));//密码输入设定
        edPassword_02.addTextChangedListener(new CustomTextWatcher(edPassword_02));//再次确认密码设定


    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == btnRegister) {
            //两次输入密码不同
            String newPass = edPassword.getText().toString().trim();
            String newPass_02 = edPassword_02.getText().toString().trim();
            if (!newPass.equals(newPass_02)) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.edit_account_pass_not_same));
                // Returning here leaves no progress dialog open, because the dialog is only opened
                // after this check passes.
                return;
            }
            // This dialog is closed again in requestSuccess and in requestFail.
            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));

            //重置密码或添加新账户
            if (isResetPass) {

                resetPass();
            } else {

                register();
            }

        }
    }

    /**
     * 功能描述：注册用户
     */

    private void register() {

        // Reads the second field; after the equality check in onClick it holds the same trimmed
        // text as the first.
        String newPass_02 = edPassword_02.getText().toString().trim();

        String mac = BaseApplication.getInstance().getMac();
        // The token is an HMAC-SHA1 over uid, MAC and the time kept in shared preferences under
        // key_time, joined in that order; resetPass builds it from the same three inputs.
        String time = SpUtil.getShareData("key_time");
        String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + mac + time);

        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("mac", mac);
        // Only the MD5 digest of the password is put into the request.
        map.put("psd", MD5Util.md5(newPass_02));
        map.put("token", token);

        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.regist, this);
    }


    /**
     * 功能描述：重置密码
     */

    private void resetPass() {

        String newPass_02 = edPassword_02.getText().toString().trim();

        String mac = BaseApplication.getInstance().getMac();
        String tm = SpUtil.getShareData("key_time");
        String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + mac + tm);

        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("mac", mac);
        // step is fixed at "3" and the verification code from the extras is added; otherwise this
        // map matches the registration request.
        map.put("step", "3");
        map.put("psd", MD5Util.md5(newPass_02));
        map.put("code", code);
        map.put("token", token);


        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.initPassword, this);

    }


    /**
     * 接口请求成功的返回
     */
    @Override
    public void requestSuccess(String url, String json, String status, int position) {

        CustomProgress.closeprogress();
        // Responses are told apart by the request path; a path matching neither constant only
        // closes the dialog.
        if (url.equals(HttpConstants.Paths.regist)) {
            if (status.equals("OK")) {
                // The handler finishes the screen two seconds after this, leaving the success
                // toast on screen meanwhile.
                handler.sendEmptyMessageDelayed(0, 2000);
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.register_register_succeed));  //注册成功

            } else if (status.equals("REPEAT")) {

                ToastAlone.showBigToast((Activity) mContext, getString(R.string.register_name_already_use));  //用户名已被使用

            } else if (status.equals("ERROR")) {

                // Only the exact status ERROR reaches this toast; any other unlisted registration
                // status shows no message at all.
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));  //网络请求出错

            }
        } else if (url.equals(HttpConstants.Paths.initPassword)) {
            if (status.equals("OK")) {

                ToastAlone.showBigToast((Activity) mContext, getString(R.string.set_succeed));  //设置成功
                handler.sendEmptyMessageDelayed(0, 2000);
            } else if (status.equals("NOUSER")) {

                // Unlike registration, any reset status other than OK and NOUSER falls to the
                // generic network-error toast.
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.forgot_pass_name_none));  //该账户还未注册

            } else {
                //修改密码出错
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));  //网络请求出错

            }
        }
    }

    /**
     * 接口请求失败的返回
     */
    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();

        // Concatenating with an empty string turns a null msg into the text "null" instead of
        // passing null to the toast.
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }

    //请求成功后关闭页面并返回结果
    private Handler handler = new Handler() {
        // The Handler is created with the default constructor, so it runs on the thread that built
        // the activity. Only what 0, posted after a successful request, sets RESULT_OK with no
        // data and closes the screen.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0:
                    setResult(Activity.RESULT_OK, null);
                    finish();

                    break;

                default:
                    break;
            }
        }
    };


//=============================================文本框输入限定================================================

    //密码框输入限定
    private class CustomTextWatcher implements TextWatcher {
        EditText EditId = null;

        public CustomTextWatcher(EditText e) {
            EditId = e;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int pass_01 = edPassword.getText().toString().trim().length();
            int pass_02 = edPassword_02.getText().toString().trim().length();
            // Both trimmed lengths must exceed 5, so six characters each is the minimum: "abc123"
            // in both fields enables the button, while "abc12" in either field disables it.
            if (pass_01 > 5 && pass_02 > 5) {
                ViewDataUtils.setButtonClickableStyle(mContext, btnRegister, true);
            } else {
                ViewDataUtils.setButtonClickableStyle(mContext, btnRegister, false);
            }


        }
    }
}
