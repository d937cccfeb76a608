/*
 * Runs the second step of security-question password recovery. It shows the two questions whose
 * ids arrive as extras, sends both trimmed answers to initPassword with step 2, and on an "OK"
 * status opens ResetPassActivity to set the new password. The request token is an HMAC-SHA1 over
 * uid, device MAC and the "key_time" preference, which a key exchange such as
 * RegisterActivity.getKey stores, so that exchange must already have run. The reset screen's
 * RESULT_OK comes back through onActivityResult, which passes it up and closes this screen.
 */
package com.solrinor.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码 - 密保验证。
 * 回答帐号的两个密保问题（initPassword.do 第 2 步），通过后进入 ResetPassActivity 重置密码。
 */
public class AuthCodeActivity extends BaseActivity implements RequestListener {

    private final String TAG = AuthCodeActivity.class.getSimpleName();

    // 问题ID 1..12 对应的问题文字，顺序与 PsdQuestionActivity 相同
    private static final int[] QUESTIONS = {
            R.string.psd_question_1_1, R.string.psd_question_1_2, R.string.psd_question_1_3,
            R.string.psd_question_1_4, R.string.psd_question_1_5, R.string.psd_question_1_6,
            R.string.psd_question_2_1, R.string.psd_question_2_2, R.string.psd_question_2_3,
            R.string.psd_question_2_4, R.string.psd_question_2_5, R.string.psd_question_2_6};

    /**
     * id_1 and id_2 are numeric question-id strings from the previous screen. code and uid also
     * come from there and are sent back unchanged with the answers.
     */
    private String id_1, id_2, code, uid;
    private EditText edtAnswer_1, edtAnswer_2;
    private Button btnNext;

    @Override
    protected void getBundleExtras(Bundle extras) {
        id_1 = extras.getString("id_1");
        id_2 = extras.getString("id_2");
        code = extras.getString("code");
        uid = extras.getString("uid");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_auth_code;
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
        // The two question lookups below subtract one from each id to get a QUESTIONS index. For
        // example, id "7" shows psd_question_2_1. An id outside 1..12 throws, and a non-numeric id
        // fails in parseInt.
        setTitleString(R.string.forget_pass);
        ((TextView) findViewById(R.id.question_1_tv)).setText(QUESTIONS[Integer.parseInt(id_1) - 1]);
        ((TextView) findViewById(R.id.question_2_tv)).setText(QUESTIONS[Integer.parseInt(id_2) - 1]);
        edtAnswer_1 = (EditText) findViewById(R.id.answer_1_edt);
        edtAnswer_2 = (EditText) findViewById(R.id.answer_2_edt);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == btnNext) {
            String answer_1 = edtAnswer_1.getText().toString().trim();
            String answer_2 = edtAnswer_2.getText().toString().trim();
            // Both answers must be non-empty after trimming. If either is empty, no request is
            // made.
            if (answer_1.equals("") || answer_2.equals("")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.psd_question_answer_empty));
                return;
            }
            String mac = BaseApplication.getInstance().getMac();
            String tm = SpUtil.getShareData("key_time");
            // Uses the same unauthenticated token formula as RegisterActivity.token and the
            // recovery branch of AuthCodeEmailActivity.requestToken: a fixed key over uid + mac +
            // key_time, concatenated in that order.
            String token = SHA1Util.hex_hmac_sha1("HMAC_KEY_PLACEHOLDER", uid + mac + tm);

            // Under protocol 2.0 the answers use the short names fa and sa; otherwise they use
            // firstanswer and secondanswer. The remaining keys are the same in both cases.
            Map<String, String> map = new HashMap<>();
            // 答案参数名与 PsdQuestionActivity 相同
            if (ConfigInfo.cp_version.equals("2.0")) {
                map.put("fa", answer_1);
                map.put("sa", answer_2);
            } else {
                map.put("firstanswer", answer_1);
                map.put("secondanswer", answer_2);
            }
            map.put("uid", uid);
            map.put("mac", mac);
            // Step "2" selects answer checking on initPassword. first and second send the question
            // ids alongside the answers.
            map.put("step", "2");
            map.put("first", id_1);
            map.put("second", id_2);
            map.put("code", code);
            map.put("token", token);

            // The progress dialog opened here is closed by whichever callback arrives,
            // requestSuccess or requestFail.
            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.initPassword, this);
        }
    }

    @Override
    public void requestSuccess(String url, String json, String status, int position) {
        CustomProgress.closeprogress();
        // Only initPassword replies are handled. OK opens the reset screen, ERRORANSWER means a
        // wrong answer, NOUSER means an unknown account, and any other status shows the
        // network-error toast.
        if (url.equals(HttpConstants.Paths.initPassword)) {
            if (status.equals("OK")) {
                // 验证通过，设置新密码
                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                bundle.putString("code", code);
                bundle.putBoolean("resetPass", true);
                // The reset screen receives uid, code and resetPass=true under request code 0. Its
                // result comes back to onActivityResult below.
                readyGoForResult(ResetPassActivity.class, 0, bundle);
            } else if (status.equals("ERRORANSWER")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.psd_question_answer_error));
            } else if (status.equals("NOUSER")) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.forgot_pass_name_none));
            } else {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
            }
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        // Prepending "" means a null msg is shown as the text "null" instead of throwing.
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 密码已重置：把结果交回 ForgetPassActivity
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK closes this screen. Any other result leaves the user here to answer
            // again.
            setResult(RESULT_OK);
            finish();
        }
    }
}
