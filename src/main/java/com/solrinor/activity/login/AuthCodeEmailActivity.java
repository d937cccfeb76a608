/*
 * Drives an emailed-code check for two flows, chosen by the "type" extra. Get-code sends the
 * address to sendEmailCode, and next sends the typed code to checkCode; requestSuccess then
 * branches on which URL replied. When checkCode returns OK, type 1 opens ResetPassActivity and
 * forwards its RESULT_OK upward. Any other type calls setMail and, on OK, stores the address in
 * UserInfoBean and closes. requestToken picks the token by type, so type and uid must be settled
 * by getBundleExtras and initViewsAndEvents before any request.
 */
package com.solrinor.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 邮箱验证码。
 * type 1：忘记密码（ForgetPassActivity 传入 code、uid、mail），验证码通过后进入 ResetPassActivity 重置密码；
 * type 0：绑定安全邮箱（SafetyCenterActivity），验证码通过后 setMail.do 保存邮箱。
 *
 * 操作：1、sendEmailCode.do 发送验证码到邮箱；2、checkCode.do 校验验证码；3、重置密码或绑定邮箱。
 */
public class AuthCodeEmailActivity extends BaseActivity implements RequestListener {

    private final String TAG = AuthCodeEmailActivity.class.getSimpleName();

    /**
     * 1 means password recovery. Any other value means binding, including 0 when the extra is
     * absent, since getInt defaults to 0.
     */
    private int type;
    private String uid;
    private String code;
    /**
     * Starts as the recovery address from the extras. Each get-code tap overwrites it with the
     * field's trimmed text, and that last value is what setMail saves.
     */
    private String mail;
    // 用户输入的邮箱验证码
    private String authCode;

    private EditText edtMail;
    private EditText edtCode;
    private Button btnGetCode;
    private Button btnNext;

    @Override
    protected void getBundleExtras(Bundle extras) {
        type = extras.getInt("type");
        code = extras.getString("code");
        uid = extras.getString("uid");
        mail = extras.getString("mail");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_auth_code_email;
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
        edtMail = (EditText) findViewById(R.id.edt_mail);
        edtCode = (EditText) findViewById(R.id.edt_code);
        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnGetCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // In recovery the field is filled and locked, so the code goes to the account's stored
        // address. In binding, uid is replaced by the logged-in user id before any request uses
        // it.
        if (type == 1) {
            // 找回密码：验证码发往帐号的安全邮箱
            setTitleString(R.string.forget_pass);
            edtMail.setText(mail);
            edtMail.setEnabled(false);
        } else {
            // 绑定邮箱：当前登录帐号
            setTitleString(R.string.acc_mail_bind);
            uid = BaseApplication.getInstance().getUserId_2();
        }
    }

    // 找回密码时尚未登录，token 同 initPassword.do；绑定时用登录 token
    private String requestToken() {
        // Recovery runs before login, so it signs uid + mac + key_time with the fixed key. Binding
        // instead sends the session token saved at login.
        if (type == 1) {
            String mac = BaseApplication.getInstance().getMac();
            String tm = SpUtil.getShareData("key_time");
            return SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + mac + tm);
        }
        return BaseApplication.getInstance().getToken();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnGetCode) {
            // An empty address shows a hint and sends nothing.
            mail = edtMail.getText().toString().trim();
            if (mail.equals("")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.acc_mail_hint));
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("mail", mail);
            // type is sent as its decimal string, for example "1" in recovery.
            map.put("type", "" + type);
            map.put("token", requestToken());
            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.sendEmailCode, this);
        }
        else if (v == btnNext) {
            // The code is kept in a field because setMail sends it again after checkCode accepts
            // it.
            authCode = edtCode.getText().toString().trim();
            if (authCode.equals("")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.acc_code_hint));
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("code", authCode);
            map.put("token", requestToken());
            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.checkCode, this);
        }
    }

    // 绑定邮箱
    private void setMail() {
        // Reached only in binding, after checkCode returned OK. It reuses the last address sent
        // for a code and the code that was just verified.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("mail", mail);
        map.put("code", authCode);
        map.put("token", requestToken());
        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.setMail, this);
    }

    @Override
    public void requestSuccess(String url, String json, String status, int position) {
        // Every request opened its own dialog, so this closes it first. The binding path reopens
        // one inside setMail.
        CustomProgress.closeprogress();
        if (url.equals(HttpConstants.Paths.sendEmailCode)) {
            if (status.equals("OK")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.acc_code_sent));
            } else if (status.equals("NOUSER")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.forgot_pass_name_none));
            } else {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
            }
        }
        else if (url.equals(HttpConstants.Paths.checkCode)) {
            // Any status other than OK is reported as a wrong code, whatever the server's reason.
            if (!status.equals("OK")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.acc_code_error));
            } else if (type == 1) {
                // 验证通过，设置新密码
                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putString("code", code);
                bundle.putBoolean("resetPass", true);
                readyGoForResult(ResetPassActivity.class, 0, bundle);
            } else {
                setMail();
            }
        }
        else if (url.equals(HttpConstants.Paths.setMail)) {
            if (status.equals("OK")) {
                // The local user record changes only after the server confirms. finish() then
                // returns to the caller without setting a result.
                UserInfoBean.getInstance().setMail(mail);
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.set_succeed));
                finish();
            } else {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
            }
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        // Prepending "" shows a null msg as "null" instead of throwing.
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 密码已重置：把结果交回 ForgetPassActivity
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
