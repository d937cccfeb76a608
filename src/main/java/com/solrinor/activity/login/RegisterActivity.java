/*
 * Registers a new account through a chain of button taps and replies. Get-code first makes sure a
 * key exchange has run (getKey on a background thread, only while isLoadKey is false) and then
 * calls checkName. Only an "OK" from checkName triggers getCode, and each reply in requestSuccess
 * starts the next call. Next sends the typed code to checkCode and, on OK, opens ResetPassActivity
 * with uid and code. Every later token hashes the "key_time" that getKey stores, so the exchange
 * has to come first.
 */
package com.solrinor.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.constants.HttpConstants;
import com.solrinor.constants.SpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.AES;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.RandomNum;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册。
 *
 * 操作：
 * 1、输入帐号，获取密钥（security.do），checkName.do 检查帐号是否可用，getCode.do 发送验证码。
 * 2、输入验证码，checkCode.do 校验。
 * 3、通过后 ResetPassActivity（uid、code）设置密码并 regist.do 注册。
 */
public class RegisterActivity extends BaseActivity implements RequestListener {

    private final String TAG = RegisterActivity.class.getSimpleName();

    private EditText edUserName;
    private EditText edtCode;
    private Button btnGetCode;
    private Button btnNext;

    // 是否已经获取密钥
    private boolean isLoadKey = false;
    // 已发送验证码的帐号
    private String uid;
    /**
     * The code the user typed, passed on to ResetPassActivity. uid stays null until get-code is
     * first tapped.
     */
    private String code;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_register;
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
        setTitleString(R.string.acc_register);
        edUserName = (EditText) findViewById(R.id.edUserName);
        edtCode = (EditText) findViewById(R.id.edt_code);
        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnGetCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnGetCode) {
            // uid is replaced on every get-code tap, so the code check and the reset screen use
            // the most recently entered name.
            uid = edUserName.getText().toString().trim();
            if (uid.equals("")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.login_input_hit_user));
                return;
            }
            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
            // If the key is already loaded, the name check runs at once. Otherwise the dialog
            // stays open during the exchange, and requestSuccess reopens it before checkName.
            if (isLoadKey) {
                checkName();
            } else { // 尚未获取密钥，先获取密钥。
                new Thread(new Runnable() {
                    public void run() {
                        getKey();
                    }
                }).start();
            }
        }
        else if (v == btnNext) {
            code = edtCode.getText().toString().trim();
            // A null uid means get-code was never tapped. That case and an empty code both show
            // the same hint.
            if (uid == null || code.equals("")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.acc_code_hint));
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("code", code);
            map.put("token", token());
            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.checkCode, this);
        }
    }

    // 未登录的请求 token，同 regist.do
    private String token() {
        // HMAC-SHA1 with the fixed key over uid, MAC and key_time, concatenated in that order. Its
        // value changes whenever a new exchange stores a new key_time.
        String mac = BaseApplication.getInstance().getMac();
        return SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + mac + SpUtil.getShareData("key_time"));
    }

    // 检查帐号是否已被使用
    private void checkName() {
        // Opens no dialog itself; both callers open one before calling it.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token());
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.checkName, this);
    }

    // 发送验证码
    private void getCode() {
        // Called from requestSuccess after checkName returns OK. The dialog was closed at the top
        // of that callback, so a new one is opened here.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("token", token());
        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.getCode, this);
    }

    // 发送公钥到服务器（同 ForgetPassActivity）
    private void getKey() {
        // Protocol version, client label and app version name. cv stays "???" if the package info
        // cannot be read.
        String pv = "2.0";
        String cl = "android";
        String cv = "???";
        try {
            cv = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The AES key is the first 16 of the 40 hex characters of an HMAC-SHA1 over cl +
        // "solrinor" + cv + pv, for example "android" + "solrinor" + "1.0" + "2.0" when the
        // version name is "1.0".
        String aesKey = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", cl + "solrinor" + cv + pv).substring(0, 16);
        // initRSA creates the local key pair. Its exponent and modulus are hex-encoded, saved to
        // preferences, and sent AES-encrypted as "exp:mod".
        HttpRequestHelper.getInstance().initRSA();
        try {
            String expLocalPub = ForgetPassActivity.bytesToHexString(HttpRequestHelper.pubKey.getPublicExponent().toByteArray());
            String modLocalPub = ForgetPassActivity.bytesToHexString(HttpRequestHelper.pubKey.getModulus().toByteArray());
            // Stored as key_time, which every later token in this flow hashes, so it is saved
            // before those requests can be signed.
            String time = System.currentTimeMillis() + "";
            SpUtil.putShareData(SpConstants.expLocalPub, expLocalPub);
            SpUtil.putShareData("modLocalPub", modLocalPub);
            SpUtil.putShareData("key_time", time);
            String pk = AES.Encrypt(expLocalPub + ":" + modLocalPub, aesKey);
            // This token covers cv, time, pv and cl in that order, unlike the uid-based token used
            // afterwards.
            String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", cv + time + pv + cl);
            // The form string is encoded with a random 8-character key, and that key is prepended
            // as is, so data = tempKey + encoded body.
            String tempKey = RandomNum.genRandomNum(8);
            Map<String, String> map = new HashMap<>();
            map.put("cl", cl);
            map.put("cv", cv);
            map.put("pv", pv);
            map.put("pk", pk);
            map.put("tm", time);
            map.put("token", token);
            String data = tempKey + new Dec_Enc().Encode(HttpRequestHelper.mapToString(map), tempKey);
            HttpRequestHelper.getInstance().getKey((Activity) mContext, TAG, HttpConstants.Paths.security, data, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestSuccess(String url, String json, String status, int position) {
        CustomProgress.closeprogress();
        // Replies chain here: security OK calls checkName, checkName OK calls getCode, and REPEAT
        // from checkName means the name is taken.
        if (url.equals(HttpConstants.Paths.security)) {
            if (status.equals("OK")) {
                isLoadKey = true;
                CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                checkName();
            } else {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
            }
        }
        else if (url.equals(HttpConstants.Paths.checkName)) {
            if (status.equals("OK")) {
                getCode();
            } else if (status.equals("REPEAT")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.register_name_already_use));
            } else {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
            }
        }
        else if (url.equals(HttpConstants.Paths.getCode)) {
            if (status.equals("OK")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.acc_code_sent));
            } else {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
            }
        }
        else if (url.equals(HttpConstants.Paths.checkCode)) {
            if (status.equals("OK")) {
                // 设置密码并注册
                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putString("code", code);
                // Unlike the recovery screens, no resetPass flag is passed, so ResetPassActivity
                // receives only uid and code.
                readyGoForResult(ResetPassActivity.class, 0, bundle);
            } else {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.acc_code_error));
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
        // 注册成功，回到启动页登录
        if (resultCode == RESULT_OK) {
            // RESULT_OK from the password screen ends registration here. Any other result leaves
            // the code step open.
            finish();
        }
    }
}
