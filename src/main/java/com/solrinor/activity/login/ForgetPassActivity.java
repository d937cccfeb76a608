/*
 * Runs the forgot-password screen, where the user enters an account name and taps the reset
 * button. If no key exchange has happened yet, the tap first sends a key request; a successful
 * reply then chains straight into an init-password request for that name. That reply decides the
 * route: with both mail and questions the choice panel replaces the name panel, with only one of
 * them the matching verification screen opens at once, and otherwise a toast appears. Both replies
 * arrive in requestSuccess and are told apart by URL. isLoadKey and the key_time value in shared
 * preferences carry state from the key step to the init step.
 */
package com.solrinor.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.constants.SpConstants;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.utils.AES;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.RandomNum;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.utils.ViewDataUtils;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码。
 * 验证密保问题和邮箱二选一
 *
 * 操作：
 * 1、输入账号，验证是否存在。
 * 2.1、密保（通过），跳转到密保验证界面。
 * 2.2、邮箱（通过），跳转到邮箱验证界面。
 */
public class ForgetPassActivity extends BaseActivity implements RequestListener {

    /**
     * Used both as the request tag passed to HttpRequestHelper and as the log tag.
     */
    private final String TAG = ForgetPassActivity.class.getSimpleName();

    // 重置密码按钮
    @Bind(R.id.btnResetPass) Button btnResetPass;
    //用户名输入框
    @Bind(R.id.edUserName) EditText edUserName;

    /**
     * Set only by a successful initPassword reply; the question and email click paths dereference
     * it, so they depend on that reply having arrived.
     */
    private SolrinorJsonBean solrinorBean;
    private int[] questionIDs = {0,1};

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_forget_pass;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        this.setTitleString(getString(R.string.forget_pass));
        BaseAppManager.getInstance().addActivity(this);

        edUserName.addTextChangedListener(new CustomTextWatcher(edUserName));

        // Registering a click listener makes an Android view clickable, so the setClickable(false)
        // call must come after it to leave the button disabled until a name is typed.
        btnResetPass.setOnClickListener(this);
        btnResetPass.setClickable(false);

        // Both choice panels share this activity's onClick, which tells them apart by comparing
        // the view reference.
        rlQuestion.setOnClickListener(this);
        rlEmail.setOnClickListener(this);
        // 按渠道设置输入提示
        if ("acme".equals("solrinor")) {
            edUserName.setHint(R.string.login_input_hit_user);
        }
        else if ("acme".equals("NetSee-Pub")) {
            edUserName.setHint(R.string.login_name_hint);
        }
        else {
            edUserName.setHint(R.string.login_input_hit_user);
        }
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public void onClick(View v) {
        // The first tap runs getKey, and its reply calls initPass; after isLoadKey is set, later
        // taps go to initPass directly.
        if (v == btnResetPass) {
            //1、是否已经获得密钥？
            if (isLoadKey) {
                //2、初始化密码请求
                initPass();
            } else { // 尚未获取密钥，先获取密钥。
                // The progress dialog opened here is closed by requestSuccess or requestFail when
                // the key reply comes back.
                CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                // 开启线程
                Thread readIndexThread = new Thread(new Runnable() {
                    public void run() {
                        getKey();
                    }
                });
                readIndexThread.start();
            }

        }
        else if (v == rlQuestion) {
            // 3、密保
            // 填写密保的时候，uid、code、问题列表。
            String quesID_1 = solrinorBean.getUserBean().getQuestion().get(0).getQuestion();
            // Reads the questions at indices 0 and 1, so this path expects at least two questions
            // in the parsed reply.
            String quesID_2 = solrinorBean.getUserBean().getQuestion().get(1).getQuestion();
            String code = solrinorBean.getUserBean().getCode();
            String uid = solrinorBean.getUserBean().getUid();
            Bundle bundle = new Bundle();
            bundle.putString("id_1", quesID_1);
            bundle.putString("id_2", quesID_2);
            bundle.putString("code", code);
            bundle.putString("uid", uid);
            // Both verification screens use request code 0; onActivityResult checks only the
            // result code.
            readyGoForResult(AuthCodeActivity.class, 0, bundle);
        }
        else if (v == rlEmail) {
            //4、邮箱
            // 填写邮箱的时候，uid、code、mail
            String mail = solrinorBean.getUserBean().getMail();
            String code = solrinorBean.getUserBean().getCode();
            String uid = solrinorBean.getUserBean().getUid();
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            bundle.putString("uid", uid);
            bundle.putInt("type", 1);
            bundle.putString("mail", mail);
            readyGoForResult(AuthCodeEmailActivity.class, 0, bundle);
        }

        // A separate if rather than else-if, so the back button is checked after the other
        // branches.
        if (v == imgbtnBack) {
            onBackPressed();
        }
    }

    //2、初始化密码请求
    private void initPass() {
        // The trimmed name is used both in the token and as the uid sent to the server.
        String uid = edUserName.getText().toString().trim();
        String mac = BaseApplication.getInstance().getMac();
        String tm = SpUtil.getShareData("key_time");
        // The token is an HMAC over uid, device MAC and key_time; key_time is the value getKey
        // stored, so it matches the tm sent in the key request.
        String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + mac + tm);
        // Stores the entered name in shared preferences under USER_id.
        SpUtil.putShareData("USER_id", uid);

        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        // Marks this as the first step of the password reset request.
        map.put("step", "1");
        map.put("token", token);

        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        HttpRequestHelper.getInstance().httpRequest(
                (Activity) mContext, TAG, map, HttpConstants.Paths.initPassword, this);
    }

    // 发送公钥到服务器
    private void getKey() {
        String pv = "2.0";
        String cl = "android";
        String cv = "???";
        try {
            // If the package lookup fails, cv keeps its "???" default and that value enters both
            // aesKey and the token.
            cv = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // aesKey is the first 16 characters of the HMAC result over cl, "solrinor", cv and pv.
        String aesKey = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", cl + "solrinor" + cv + pv).substring(0, 16);
        // 4,获取本地公钥
        // 公钥 = 公钥指数 + ":" + 公钥系数
        // 初始化本地密钥
        HttpRequestHelper.getInstance().initRSA();
        try {
            // BigInteger.toByteArray gives two's-complement bytes and adds a leading 0x00 when the
            // top bit is set, so an exponent of 65537 encodes as 01 00 01 and becomes "010001".
            String expLocalPub = bytesToHexString(HttpRequestHelper.pubKey.getPublicExponent().toByteArray());
            String modLocalPub = bytesToHexString(HttpRequestHelper.pubKey.getModulus().toByteArray());
            String expPubmodPub = expLocalPub + ":" + modLocalPub;
            // The same millisecond time is saved as key_time, sent as tm, and later reused by
            // initPass.
            String time = System.currentTimeMillis() + "";
            SpUtil.putShareData(SpConstants.expLocalPub, expLocalPub);
            SpUtil.putShareData("modLocalPub", modLocalPub);
            SpUtil.putShareData("key_time", time);
            Log.i(TAG, "expPubmodPub->" + expPubmodPub);
            // The public key string "exponent:modulus" is AES-encrypted with aesKey and sent as
            // pk.
            String pk = AES.Encrypt(expPubmodPub, aesKey);
            // 5,获取token字串
            String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", cv + time + pv + cl);
            // 6,生成随机字串，作为和服务器交互的临时key
            String tempKey = RandomNum.genRandomNum(8);
            // 7,拼装请求字串
            Map<String, String> map = new HashMap<>();
            map.put("cl", cl);
            map.put("cv", cv);
            map.put("pv", pv);
            map.put("pk", pk);
            map.put("tm", time + "");
            map.put("token", token);
            // 8,拼装最终数据
            String data = tempKey + new Dec_Enc().Encode(HttpRequestHelper.mapToString(map), tempKey);
            String url = HttpConstants.Paths.security;
            HttpRequestHelper.getInstance().getKey(
                    (Activity) mContext, TAG, url, data, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 是否已经获取密钥
    private boolean isLoadKey = false;

    // 转16进制
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, giving "ff" instead of a
            // negative value.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit values, so byte 0x0A gives "0a" and every byte takes exactly two
            // characters.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    @Override
    public void requestSuccess(String url, String json, String status, int position) {
        // The progress dialog is closed first for every reply, whichever URL it belongs to.
        CustomProgress.closeprogress();
        if (url.equals(HttpConstants.Paths.security)) {
            if (status.equals("OK")) {
                // Set only after the server accepts the key, so a failed exchange is tried again
                // on the next tap.
                isLoadKey = true;
                // Chains straight into the init request, so the user taps only once.
                initPass();
            }
            else {
                CustomProgress.closeprogress();
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
            }
        }
        //1、初始化密码请求返回
        else if (url.equals(HttpConstants.Paths.initPassword)) {
            CustomProgress.closeprogress();
            if (status.equals("OK")) {
                // Parses the reply into solrinorBean, which the later choice-panel clicks read.
                solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
                String uid = solrinorBean.getUserBean().getUid();
                String code = solrinorBean.getUserBean().getCode();
                String mail = solrinorBean.getUserBean().getMail();

                // 1、密保和邮箱都可以操作
                // 2、只能邮箱操作
                // 3、只能密保操作
                // 4、都不能操作
                if (!TextUtils.isEmpty(mail) && solrinorBean.getUserBean().getQuestion().size() != 0) {
                    //进入选择界面：
                    ll_mode.setVisibility(View.VISIBLE);
                    // Hides the name panel and shows the choice panel; onBackPressed reverses this
                    // swap.
                    rl_uid.setVisibility(View.GONE);
                }
                else if (!TextUtils.isEmpty(mail)) {
                    //邮箱
                    Bundle bundle = new Bundle();
                    bundle.putString("code", code);
                    bundle.putString("uid", uid);
                    bundle.putInt("type", 1);
                    bundle.putString("mail", mail);
                    // Only mail is present, so the email verification screen opens without the
                    // choice step.
                    readyGoForResult(AuthCodeEmailActivity.class, 0, bundle);
                }
                else if (solrinorBean.getUserBean().getQuestion().size() != 0) {
                    //密保
                    String quesID_1 = solrinorBean.getUserBean().getQuestion().get(0).getQuestion();
                    // Only questions are present; as in onClick, the first two entries are read.
                    String quesID_2 = solrinorBean.getUserBean().getQuestion().get(1).getQuestion();
                    Bundle bundle = new Bundle();
                    bundle.putString("id_1", quesID_1);
                    bundle.putString("id_2", quesID_2);
                    bundle.putString("code", code);
                    bundle.putString("uid", uid);
                    readyGoForResult(AuthCodeActivity.class, 0, bundle);
                }
                else {
                    // Shown when the account has neither a mail address nor any questions.
                    ToastAlone.showBigToast((Activity)mContext, getString(R.string.forgot_pass_no_question));
                }
            }
            else if (status.equals("NOUSER")) {
                // NOUSER means the entered account does not exist.
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.forgot_pass_name_none));
            }
            else {
                // Any other status from initPassword is reported as a network error.
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
            }
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        // Handles failures of both requests alike and shows the server message; a null msg shows
        // as "null" because of the "" prefix.
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back closes the screen only from the name panel; from the choice
        // panel it returns to name entry, and when neither is visible it does nothing.
        if (rl_uid.getVisibility() == View.VISIBLE) finish();
        else if (ll_mode.getVisibility() == View.VISIBLE) {
            rl_uid.setVisibility(View.VISIBLE);
            ll_mode.setVisibility(View.GONE);
        }
    }


    /**
     * Enables the reset button only while the trimmed name is non-empty.
     */
    private class CustomTextWatcher implements TextWatcher {
        EditText EditId = null;

        public CustomTextWatcher(EditText e) {
            EditId = e;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads edUserName directly, so input of only spaces trims to length 0 and leaves the
            // button disabled.
            int usernameSize = edUserName.getText().toString().trim().length();
            if (usernameSize > 0) {
                ViewDataUtils.setButtonClickableStyle(mContext, btnResetPass, true);
            } else {
                ViewDataUtils.setButtonClickableStyle(mContext, btnResetPass, false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * These four panels are bound by the view binder along with the two widgets above.
     */
    @Bind(R.id.ll_mode) View ll_mode;
    @Bind(R.id.rl_uid) View rl_uid;
    @Bind(R.id.rlQuestion) View rlQuestion;
    @Bind(R.id.rlEmail) View rlEmail;


    //接受返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any verification screen that returns RESULT_OK closes this screen too, whatever request
        // code it used.
        if (resultCode == RESULT_OK) {
            //验证成功
            finish();
        }
    }
}
