/*
 * Lets a signed-in user change their password. The three fields drive the submit button's enabled
 * style, and a click checks the new password, hashes the old and new ones with MD5 and posts them
 * with the uid and token to the change-password path. The activity is its own RequestListener, so
 * replies arrive in requestSuccess or requestFail, and each closes the progress dialog that
 * onClick opened. On "OK" it reads the remembered-accounts list from SharedPreferences, moves the
 * current uid to the front with an empty stored password, writes the list back encrypted, caches
 * the new hash and finishes.
 */
package com.solrinor.activity.mine;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.UserAccountInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.utils.AESEncryptor;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.ToastAlone;
import com.solrinor.utils.ViewDataUtils;
import com.solrinor.volley.RequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改密码activity
 */
public class ChangePassActivity extends BaseActivity implements RequestListener {

    /**
     * onClick matches the clicked view against this field by reference; the watchers switch its
     * clickable style.
     */
    @Bind(R.id.btn_initPassword)
    Button btn_initPassword;
    @Bind(R.id.edPassword_old)
    EditText edPassword_old;
    @Bind(R.id.edPassword_new_01)
    EditText edPassword_new_01;
    @Bind(R.id.edPassword_new_02)
    EditText edPassword_new_02;

    /**
     * Used both as the log tag and as the request tag passed to HttpRequestHelper.
     */
    private final String TAG = ChangePassActivity.class.getSimpleName();
    private String mac;
    /**
     * Sent as "uid" and also used by checkUser as the account name to move to the front of the
     * saved list.
     */
    private String uid;
    private String umac;
    /**
     * Read once in initViewsAndEvents, so a token replaced later is not seen by this screen.
     */
    private String token;

    // 存储用户、密码等信息
    private static final String PREF_USERINFO = "userName_userpass";
    /**
     * Rebuilt by getUserInfo with the names of the parsed accounts.
     */
    private ArrayList<String> usernames = new ArrayList<String>();
    /**
     * Replaced by getUserInfo on a successful change, then reordered by checkUser before
     * saveUserInfo writes it out.
     */
    private List<UserAccountInfoBean> userInfos = new ArrayList<UserAccountInfoBean>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_pass;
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
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.change_pass);
        btn_initPassword.setOnClickListener(this);
        // Each field gets its own watcher, but every watcher re-checks all three fields.
        edPassword_old.addTextChangedListener(new CustomTextWatcher(edPassword_old));
        edPassword_new_01.addTextChangedListener(new CustomTextWatcher(edPassword_new_01));
        edPassword_new_02.addTextChangedListener(new CustomTextWatcher(edPassword_new_02));
        // The request values are captured here, so onClick depends on this setup having run first.
        mac = BaseApplication.getInstance().getMac();
        uid = BaseApplication.getInstance().getUserId_2();
        umac = BaseApplication.getInstance().getUMac();
        token = UserInfoBean.getInstance().getToken();
    }

    @Override
    public void onClick(View v) {
        // The base class handling runs first, then this class looks for its own button.
        super.onClick(v);
        if (v == btn_initPassword) {
            String newPass = edPassword_new_01.getText().toString().trim();
            String oldPass = edPassword_old.getText().toString().trim();
            String newPass_02 = edPassword_new_02.getText().toString().trim();
            // Length is measured after trimming, so "  abc12 " counts as 5 characters and is
            // rejected. The old password gets no length check here; the button only needs it
            // non-empty.
            if (newPass.length() < 6) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.register_pass_format));
                return;
            }
            // Both entries are trimmed first, so "abc123 " and "abc123" count as equal.
            if (!newPass.equals(newPass_02)) {
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.edit_account_pass_not_same));
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            // Only MD5 hashes of the passwords go into the request map, never the typed text.
            map.put("psd", MD5Util.md5(newPass));
            map.put("old", MD5Util.md5(oldPass));
            map.put("token", token);
            // Opened before the request; both callbacks close it.
            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
            HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.changePassword, this);
        }
    }

    /**
     * Reads the three fields directly, so the EditText passed in does not change the result.
     */
    private class CustomTextWatcher implements TextWatcher {
        EditText EditId = null;

        public CustomTextWatcher(EditText editText) {
            EditId = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int oldSize = edPassword_old.getText().toString().trim().length();
            int newSize = edPassword_new_01.getText().toString().trim().length();
            int newSize_02 = edPassword_new_02.getText().toString().trim().length();
            // The button turns clickable only when each trimmed field holds at least one
            // character. For example, old "a" with an empty first new field leaves it unclickable.
            if (oldSize > 0 && newSize > 0 && newSize_02 > 0) {
                ViewDataUtils.setButtonClickableStyle(mContext, btn_initPassword, true);
            } else {
                ViewDataUtils.setButtonClickableStyle(mContext, btn_initPassword, false);
            }
        }
    }

    @Override
    public void requestFail(String url, String response, int method, String errorMsg) {
        CustomProgress.closeprogress();
        // Appending "" turns a null errorMsg into the text "null" instead of passing null to the
        // toast.
        ToastAlone.showBigToast((Activity) this.mContext, errorMsg + "");
    }

    @Override
    public void requestSuccess(String url, String response, String errorCode, int method) {
        CustomProgress.closeprogress();
        // Only replies for the change-password path are handled.
        if (url.equals(HttpConstants.Paths.changePassword)) {
            // The order matters: load the saved accounts, rewrite them, then hash the field's
            // current text before finish() closes the screen. A code other than the three listed
            // shows no toast and leaves the screen open.
            if (errorCode.equals("OK")) {
                userInfos = getUserInfo();
                saveUserInfo();
                UserInfoBean.getInstance().setUserPass(MD5Util.md5(edPassword_new_01.getText().toString().trim()));
                ToastAlone.showBigToast((Activity) mContext, R.string.set_succeed);
                finish();
            }else if(errorCode.equals("ERROROLD")){
                ToastAlone.showBigToast((Activity) mContext, R.string.login_psd_error);
            }else if(errorCode.equals("ERROR")){
                ToastAlone.showBigToast((Activity) mContext, R.string.request_error);
            }
        }
    }

    /**
     * Removes the first saved entry whose name equals uid and inserts a fresh entry at index 0
     * with an empty password and remember set to true. For example, [b, uid, c] becomes [uid, b,
     * c]. userInfos must already be loaded by getUserInfo.
     */
    private void checkUser() {
        String neme = uid;
        boolean remember = true;
        int index = -1;
        for (int i = 0; i < userInfos.size(); i++) {
            if (userInfos.get(i).getName().equals(neme)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            Log.i(TAG, "移除" + index);
            userInfos.remove(index);
        }
        UserAccountInfoBean u = new UserAccountInfoBean();
        u.setName(neme);
        u.setPwd("");
        u.setRemember(remember);
        userInfos.add(0, u);

    }

    /**
     * Each entry becomes name/pwd/true or name/pwd/false, and entries are joined by commas. For
     * example, (uid, "", true) and (b, "x", false) give "uid//true,b/x/false". The result is
     * AES-encrypted before it is stored.
     */
    private void saveUserInfo() {
        checkUser();
        SharedPreferences settings = getSharedPreferences(PREF_USERINFO, 0);
        String userinfos = "";
        // 首先将List中的对象通过自己拼好转变成字符串
        for (UserAccountInfoBean user : userInfos) {
            String uname = user.getName();
            String pwd = user.getPwd();
            String userinfo = uname + "/" + pwd;
            Log.i(TAG, "VINE--保存时看是否要记住密码--" + user.isRemember());
            if (user.isRemember()) {
                userinfo += "/" + true;
            } else {
                userinfo += "/" + false;
            }
            // The first entry is written without a leading comma.
            if (userinfos == "") {
                userinfos = userinfo;
            } else {
                userinfos = userinfos + "," + userinfo;
            }
        }
        try {
            userinfos = AESEncryptor.encrypt(
                    "AES_KEY_PLACEHOLDER", userinfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 放入SharePreference中，保存字符串
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userName_userpass", userinfos);
        // commit writes synchronously, so the data is stored before requestSuccess calls finish().
        editor.commit();


    }

    /**
     * Reads the stored string and decrypts it if it is non-empty, then parses it in the format
     * saveUserInfo writes. A stored empty string returns an empty list and leaves usernames
     * unchanged.
     */
    private List<UserAccountInfoBean> getUserInfo() {
        SharedPreferences settings = getSharedPreferences(PREF_USERINFO, 0);
        String userinfos = settings.getString("userName_userpass", "");
        if (!"".equals(userinfos)) {
            try {
                userinfos = AESEncryptor.decrypt(
                        "AES_KEY_PLACEHOLDER", userinfos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<UserAccountInfoBean> infoList = new ArrayList<UserAccountInfoBean>();
        if (userinfos != "" && userinfos != null) {
            usernames = new ArrayList<String>();
            // A comma means several entries. Each entry is split on "/", and any entry with fewer
            // than three parts is skipped. For "uid//true", split keeps the inner empty part and
            // gives ["uid", "", "true"].
            if (userinfos.contains(",")) {
                String[] users = userinfos.split(",");
                for (String info : users) {
                    UserAccountInfoBean u = new UserAccountInfoBean();
                    String[] s = info.split("/");
                    if (s.length < 3) {
                        continue;
                    }
                    u.name = s[0];
                    u.pwd = s[1];
                    Log.i(TAG, "VINE-是否记住密码--" + Boolean.parseBoolean(s[2]));
                    u.isRemember = Boolean.parseBoolean(s[2]);
                    usernames.add(s[0]);
                    infoList.add(u);
                }
            } else if (userinfos.contains("/")) {
                UserAccountInfoBean u = new UserAccountInfoBean();
                String[] s = userinfos.split("/");
                u.name = s[0];
                u.pwd = s[1];
                u.isRemember = Boolean.parseBoolean(s[2]);
                usernames.add(s[0]);
                infoList.add(u);
            }
        }
        return infoList;
    }
}
