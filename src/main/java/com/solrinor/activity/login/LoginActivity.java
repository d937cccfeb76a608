/*
 * Runs the sign-in screen: it lists remembered accounts in a drop-down, fills the name and
 * password fields from them, and performs a two-request login. Pressing login, or a remembered
 * account loaded at startup, opens a progress dialog and calls getKey on a background thread.
 * getKey sends an AES-wrapped RSA public key to the security path; an OK reply triggers login(),
 * and an OK reply to that fills UserInfoBean, saves the account list and opens HomeActivity.
 * Accounts live in userInfos and usernames, which getUserInfo rebuilds from a comma- and
 * slash-separated preference string and saveUserInfo writes back. The handler brings delayed
 * auto-login and drop-down selections back to the view code.
 */
package com.solrinor.activity.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.activity.HomeActivity;
import com.solrinor.activity.MainActivity;
import com.solrinor.activity.R;
import com.solrinor.adapter.OptionsAdapter;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserAccountInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.constants.SpConstants;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.utils.AES;
import com.solrinor.utils.AESEncryptor;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MD5Util;
import com.solrinor.utils.RandomNum;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.utils.ViewDataUtils;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.ClearEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements RequestListener {
    private final String TAG = LoginActivity.class.getSimpleName();
    @Bind(R.id.tvForgotPsd)
    TextView tvForgotPsd;
    @Bind(R.id.btnLogin)
    Button btnLogin;
    @Bind(R.id.edUserName)
    ClearEditText edUserName;
    @Bind(R.id.edPassword)
    ClearEditText edPassword;
    @Bind(R.id.img_more)
    ImageView img_more;
    @Bind(R.id.img_visible)
    ImageView img_visible;

    /**
     * Tracks whether the password is shown as plain text; the img_visible tap flips it together
     * with the field's transformation and the eye icon.
     */
    private boolean isVisblePass = false;
    /**
     * Created with the default constructor, so it handles messages on the thread that builds the
     * activity, where the edit fields and popup may be changed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            Bundle data = msg.getData();
            switch (msg.what) {
                // Message 1 is posted by getUserInfo 200 ms after a remembered account is loaded;
                // it starts the same login chain as the button.
                case 1:
                    CustomProgress.openprogress(mContext, getString(R.string.login) + "...");

                    new Thread(new Runnable() {
                        public void run() {
                            getKey();
                        }
                    }).start();
                    break;
                case 4:
                    // Message 4 carries the chosen row as selIndex in its data bundle, an index
                    // into usernames. Setting the name also fires CustomTextWatcher, and the loop
                    // below then sets that account's stored password directly before closing the
                    // drop-down.
                    int selIndex = data.getInt("selIndex");
                    edUserName.setText(usernames.get(selIndex));
                    String name = edUserName.getText().toString().trim();
                    for (UserAccountInfoBean user : userInfos) {
						if (user.getName().equals(name)) {
							String pwd = user.getPwd();
							user.isRemember();
							edPassword.setText(pwd);
							break;
						}
					}

                    dismiss();
                    break;
                default:
                    break;
            }

        }

    };
    /**
     * Built once in initPopuWindow and reused. The last constructor argument makes it
     * non-focusable, so the edit fields keep keyboard focus while it shows.
     */
    private PopupWindow selectPopupWindow = null;
    /**
     * userInfos holds the parsed accounts, and saveUserInfo puts the most recent one first;
     * usernames holds the names shown in the drop-down.
     */
    private List<UserAccountInfoBean> userInfos = new ArrayList<UserAccountInfoBean>();
    private ArrayList<String> usernames = new ArrayList<String>();
    /**
     * When true, checkUser targets a passed name instead of the typed one, and saveUserInfo skips
     * its checkUser step.
     */
    private boolean isDelete = false;

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(getString(R.string.login));
        ConfigInfo.isPublicAccount = false;

        tvForgotPsd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        // The button starts unclickable; the watchers on both fields restyle it once each field
        // has non-blank text.
        btnLogin.setClickable(false);
        img_more.setOnClickListener(this);
        img_visible.setOnClickListener(this);

        edUserName.addTextChangedListener(new CustomTextWatcher(edUserName));
        edPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Runs after every password edit, including those made in code by the username
            // watcher; for example, name "ab" and password "  " give sizes 2 and 0, so the button
            // stays disabled.
            @Override
            public void afterTextChanged(Editable s) {
                int usernameSize = edUserName.getText().toString().trim().length();
                int passwordSize = edPassword.getText().toString().trim().length();
                if (usernameSize > 0 && passwordSize > 0) {
                    ViewDataUtils.setButtonClickableStyle(mContext, btnLogin, true);
                } else {
                    ViewDataUtils.setButtonClickableStyle(mContext, btnLogin, false);
                }
            }
        });
        // This loads saved accounts, which may prefill both fields and schedule auto-login. The
        // watchers are attached above, so the button state follows that prefill.
        initPopuWindow();

        if ("vordon".equals("solrinor")) {
            edUserName.setHint(R.string.login_input_hit_user);
        } else if ("vordon".equals("NetSee-Pub")) {
            edUserName.setHint(R.string.login_name_hint);
            edPassword.setHint(R.string.login_pass_hint);
        } else {
            edUserName.setHint(R.string.login_input_hit_user);
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    private View loginwindow;

    @Override
    protected void onResume() {
        super.onResume();
        BaseAppManager.getInstance().removeActivity(this);
        BaseAppManager.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View view) {
        if (view == imgbtnBack) {
            onBackPressed();
        }
        if (view == tvForgotPsd) {
            // 到忘记密码页面
            BaseAppManager.getInstance().clear();
            readyGo(ForgetPassActivity.class);
        }
        if (view == btnLogin) {
            // getKey generates the RSA keys and starts the request, so it runs off the UI thread.
            // Its reply returns through requestSuccess, which closes this dialog at the end of the
            // chain or on an error.
            CustomProgress.openprogress(mContext, getString(R.string.login) + "...");

            new Thread(new Runnable() {
                public void run() {
                    getKey();
                }
            }).start();

        }
        if (view == img_more) {
            selectPopupWindow.setOutsideTouchable(false);
            if (selectPopupWindow != null && !selectPopupWindow.isShowing()) {
                img_more.setImageResource(R.mipmap.login_more_up);
                popupWindwShowing();
            } else {
                dismiss();
            }
            selectPopupWindow.setOutsideTouchable(true);
        }
        if (view == img_visible) {
            // Swapping the TransformationMethod changes only how the text is drawn, not its
            // content: PasswordTransformationMethod masks it and HideReturnsTransformationMethod
            // shows it.
            if (isVisblePass) {
                //隐藏密码
                edPassword.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                img_visible.setImageResource(R.mipmap.icon_invisible);
            } else {
                //显示密码
                edPassword.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                img_visible.setImageResource(R.mipmap.icon_sight);
            }
            isVisblePass = !isVisblePass;
        }
    }

    /**
     * Reloading accounts through initDatas also refills the fields and may queue auto-login
     * message 1. The current text is saved first, the queued message is removed and the text is
     * put back before the list appears.
     */
    private void popupWindwShowing() {
        String curName = edUserName.getText().toString();
        String curPwd = edPassword.getText().toString();
        initDatas();
        handler.removeMessages(1);
        edUserName.setText(curName);
        edPassword.setText(curPwd);

        // 将selectPopupWindow显示在分隔线的正下方
        View lineView = findViewById(R.id.v_line);
        selectPopupWindow.showAsDropDown(lineView, 0, 0);

    }

    /**
     * Resets the arrow icon even when the popup is already closed; the tap on img_more, a touch
     * the activity receives, and a message 4 selection all close the drop-down through here.
     */
    private void dismiss() {
        img_more.setImageResource(R.mipmap.login_more);
        if (selectPopupWindow != null && selectPopupWindow.isShowing()) {
            selectPopupWindow.dismiss();
        }
    }

    private ListView listView;

    private OptionsAdapter optionsAdapter;


    /**
     * Activity.onTouchEvent only receives touches that no child view consumed, so tapping empty
     * screen space closes the drop-down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }


    /**
     * Accounts are loaded before the adapter is built, so the adapter receives the usernames list
     * that getUserInfo has just filled.
     */
    private void initPopuWindow() {

        initDatas();

        loginwindow = getLayoutInflater().inflate(R.layout.login_user_name_options, null);
        listView = (ListView) loginwindow.findViewById(R.id.list);
        optionsAdapter = new OptionsAdapter(this, this.handler, this.usernames);
        listView.setAdapter(optionsAdapter);

        // 初始化selectPopupWindow
        selectPopupWindow = new PopupWindow(loginwindow, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // 设置popuWindow外面的点击事件可用
        selectPopupWindow.setOutsideTouchable(true);

    }

    /**
     * Replaces userInfos with a fresh parse of the stored preferences; as side effects,
     * getUserInfo also replaces usernames and may change the edit fields.
     */
    private void initDatas() {

        userInfos = getUserInfo();

    }

    /**
     * Back always opens MainActivity with isStartUp set to true and closes this screen, instead of
     * returning to whichever screen started it.
     */
    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isStartUp", true);
        readyGo(MainActivity.class, bundle);
        finish();
    }

    /**
     * Second step of the login chain, called from requestSuccess after the security request
     * answers OK. It sends the raw name, the MD5 of the password, the product code and an
     * HMAC-SHA1 token over the name followed by the password.
     */
    private void login() {

        String name = edUserName.getText().toString();
        String pass = edPassword.getText().toString();
        String DH = "HMAC_KEY_PLACEHOLDER";
        String token = SHA1Util.hex_hmac_sha1(DH, name + pass);
        String versionName = "";
        try {
            versionName = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // 登录密码使用MD5转码
        Map<String, String> map = new HashMap<>();
        map.put("uid", name);
        map.put("psd", MD5Util.md5(pass));
        map.put("isnew", "1");
        map.put("pcode", ConfigInfo.pcode);
        map.put("token", token);

        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.login, this);
    }

    // 获取加密密钥
    private void getKey() {

        String pv = "2.0";
        String cl = "android";
        String cv = "???";
        try {
            cv = mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e2) {
        }
        String DH = "HMAC_KEY_PLACEHOLDER";
        String token = SHA1Util.hex_hmac_sha1(DH, cl + "solrinor" + cv + pv);
        String aesKey = token.substring(0, 16);

        HttpRequestHelper.getInstance().initRSA();//初始化公钥和私钥
        try {
            // getPublicExponent and getModulus return BigIntegers, and toByteArray adds a leading
            // zero sign byte when the top bit is set, so such a modulus starts with "00" in the
            // hex.
            String expLocalPub = bytesToHexString(HttpRequestHelper.pubKey
                    .getPublicExponent().toByteArray());
            String modLocalPub = bytesToHexString(HttpRequestHelper.pubKey
                    .getModulus().toByteArray());

            String expPubmodPub = expLocalPub + ":" + modLocalPub;
            String time = "" + System.currentTimeMillis();

            SpUtil.putShareData(SpConstants.expLocalPub, expLocalPub);
            SpUtil.putShareData("modLocalPub", modLocalPub);
            SpUtil.putShareData("key_time", time);

            Log.i(TAG, "expPubmodPub->" + expPubmodPub);

            // 用AES加密数据
            String pk = AES.Encrypt(expPubmodPub, aesKey);
            // This second token covers the same fields in a different order (version, time,
            // protocol, client) and includes the current time, so it changes with every request.
            token = SHA1Util.hex_hmac_sha1(DH, cv + time + pv + cl);

            String randomSeed = RandomNum.genRandomNum(8);

            Map<String, String> map = new HashMap<>();
            map.put("cl", cl);
            map.put("cv", cv);
            map.put("pv", pv);
            map.put("pk", pk);
            map.put("tm", "" + time);
            map.put("token", token);

            // A fresh random seed is made on each call and sent as plain text in front of the
            // Dec_Enc output of the serialized map.
            String data = randomSeed + new Dec_Enc().Encode(HttpRequestHelper.mapToString(map), randomSeed);

            String url = HttpConstants.Paths.security;
            HttpRequestHelper.getInstance().getKey((Activity) mContext, TAG, url, data, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats each byte as two lowercase hex digits: {0x0A, (byte) 0xFF} gives "0aff". Masking
     * with 0xFF turns the negative byte into 255, and "a" is padded to "0a". Null or empty input
     * returns null, not "".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    @Override
    public void requestSuccess(String url, String json, final String status, int position) {
        try {
            if (url.equals(HttpConstants.Paths.security)) {

                if (status.equals("OK")) {
                    login();
                } else {
                    CustomProgress.closeprogress();
                    ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
                }
            } else if (url.equals(HttpConstants.Paths.login)) {
                CustomProgress.closeprogress();
                if (status.equals("OK")) {

                    SolrinorJsonBean solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);

                    String name = edUserName.getText().toString();
                    String pass = edPassword.getText().toString();
                    // UserInfoBean keeps the MD5 of the password, matching the psd field sent by
                    // login(); saveUserInfo stores the readable field text in the account list.
                    pass = MD5Util.md5(pass);
                    initDatas(solrinorBean);

                    // 注释：设置token
                    String token = solrinorBean.getUserBean().getToken();
                    // 注释：安全问题设置
                    UserInfoBean.getInstance().setSecurityQuestionBeanList(solrinorBean.getUserBean().getQuestion());

                    // 注释：微信
                    UserInfoBean.getInstance().setRelWeixin(solrinorBean.getUserBean().getRelWeixin());
                    // 注释：设置Mode
                    UserInfoBean.getInstance().setMode(solrinorBean.getUserBean().getMode());
                    // 注释：哪个界面显示
                    UserInfoBean.getInstance().setShowIndex(solrinorBean.getShowIndex());
                    // 注释：是否显示网关
                    UserInfoBean.getInstance().setShowGateway(solrinorBean.getShowGateway());
                    // 注释：安全邮箱
                    UserInfoBean.getInstance().setMail(solrinorBean.getUserBean().getMail());
                    // 是否显示安全邮箱
                    UserInfoBean.getInstance().setShowSecureEmail(solrinorBean.getUserBean().getShowSecureEmail());
                    SpUtil.putShareData("USER_id", name);
                    UserInfoBean.getInstance().setUserPass(pass);
                    SpUtil.putShareData("token", token);
                    ConfigInfo.isLogin = true;

                    // 保存用户名和密码
                    saveUserInfo(0);

                    readyGo(HomeActivity.class);
                    // 跳转后，就关闭当前页面
                    BaseAppManager.getInstance().exit();
                    ConfigInfo.isLogin = true;
                    finish();

                } else if (status.equals("NOUSR")) {
                    ToastAlone.showBigToast((Activity) mContext,
                            R.string.login_no_user);
                } else if (status.equals("ERRORPSD")) {
                    ToastAlone.showBigToast((Activity) mContext,
                            R.string.login_psd_error);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        // Any transport failure closes the dialog and shows the message; a null msg appears as the
        // text "null" because of the string concatenation.
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, msg + "");
    }

    /**
     * Stores the reply's device list in UserInfoBean, sorted by getStatus from high to low:
     * statuses [0, 1, 0] become [1, 0, 0]. Collections.sort reorders the list returned by
     * getResult itself.
     */
    private void initDatas(SolrinorJsonBean solrinorBean) {
        List<DeviceInfoBean> deviceInfoBeanList = new ArrayList<DeviceInfoBean>();
        deviceInfoBeanList = solrinorBean.getResult();
        solrinorBean.getServerBean().getDefTranPortTcp();

        // 排序：先在线 再 不在线
        Collections.sort(deviceInfoBeanList, new Comparator<DeviceInfoBean>() {
            @Override
            public int compare(DeviceInfoBean object1, DeviceInfoBean object2) {
                Integer tmp1 = object1.getStatus();
                Integer tmp2 = object2.getStatus();

                return tmp2.compareTo(tmp1);
            }
        });

        UserInfoBean.getInstance().setDeviceInfoBeanList(deviceInfoBeanList);

    }

    /**
     * 如果在userInfos里找到了，就先删除，再插入到position 0
     *
     * @return 用户是否已经存在于列表中
     */
    private boolean checkUser(String name, int flag) {
        // Finds the target name in userInfos and removes it: the trimmed typed name, or name when
        // that is given and isDelete is true. With isDelete false and flag 0, it then inserts the
        // typed name and password at index 0 as remembered; with flag 1, it re-adds the name with
        // an empty password only if it had been found. With [a, b], typing b and flag 0 give [b,
        // a].
        boolean bol = false;
        String uname = edUserName.getText().toString().trim();
        String pwd = edPassword.getText().toString().trim();
        boolean bl = true;


        int position = -1;
        if (name != null && isDelete == true) {
            if (uname.contains(name)) {
                edUserName.setText("");
                edPassword.setText("");
            }
            uname = name;
        }


        for (int i = 0; i < userInfos.size(); i++) {
            if (userInfos.get(i).getName().equals(uname)) {
                //已经存在
                position = i;
                break;
            }
        }

        if (position >= 0) {
            //删除存在的用户 不管是不是remember
            userInfos.remove(position);
            bol = true;
        }

        if (isDelete == false && flag == 0) {
            UserAccountInfoBean u = new UserAccountInfoBean();
            u.setName(uname);
            u.setPwd(pwd);
            u.setRemember(bl);
            userInfos.add(0, u);
        } else if (flag == 1 && bol == true) {
            UserAccountInfoBean u = new UserAccountInfoBean();
            u.setName(uname);
            u.setPwd("");
            u.setRemember(bl);
            userInfos.add(0, u);
        }


        return bol;
    }

    /**
     * Serializes userInfos into one string, joining entries with ',' and fields with '/', such as
     * "b/pw2/true,a/pw1/true", and stores it under userName_userpass. When isDelete is false and
     * flag is 1, a name not already in the list returns before anything is written.
     */
    private void saveUserInfo(int flag) {


        if (!isDelete) {
            if (checkUser(null, flag) == false && flag == 1) {
                return;
            }
        }
        String userinfos = "";
        for (UserAccountInfoBean user : userInfos) {
            String uname = user.getName();
            String pwd = user.getPwd();

            String userinfo = uname + "/" + pwd;
            if (user.isRemember() == true) {
                userinfo += "/true";
            } else {
                userinfo += "/false";
            }

            // userinfos starts as this same literal, so the first entry is taken as is and each
            // later one gets a leading comma.
            if (userinfos == "") {
                userinfos = userinfo;
            } else {
                userinfos += "," + userinfo;
            }
        }
        SpUtil.putShareData("userName_userpass", userinfos);


        // Blanking the older preference entry keeps getUserInfo from decrypting and merging it
        // again, since it merges that entry only when it is non-empty.
        SharedPreferences settings = getSharedPreferences("userName_userpass", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userName_userpass", "");
        editor.commit();

        return;

    }

    /**
     * Rebuilds the account list from the SpUtil string and, when present, the older preference
     * entry after AESEncryptor.decrypt, appended after the newer entries. It also replaces
     * usernames and fills the fields from the first account; if that account is remembered, it
     * posts message 1 to start login after 200 ms.
     */
    private List<UserAccountInfoBean> getUserInfo() {

        String userinfos = SpUtil.getShareData("userName_userpass");
        String userinfos_old;
        userinfos_old = this.getSharedPreferences("userName_userpass", Activity.MODE_PRIVATE)
                .getString("userName_userpass", "").trim();
        if (!"".equals(userinfos_old)) {

            try {
                // If decryption throws, userinfos_old keeps its raw stored text and is merged as
                // it is.
                userinfos_old = AESEncryptor.decrypt("AES_KEY_PLACEHOLDER", userinfos_old);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (userinfos != null && userinfos_old != null && !userinfos_old.equals("")) {
            if (!userinfos.equals("")) {
                userinfos += "," + userinfos_old;
            } else {
                userinfos = userinfos_old;
            }
        }


        // Starts empty, so the result is empty when no stored entry parses.
        List<UserAccountInfoBean> li = new ArrayList<UserAccountInfoBean>();
        if (userinfos != "" && userinfos != null) {
            usernames = new ArrayList<String>();
            // With a comma present, each entry must split into at least three '/' parts or it is
            // skipped. A name seen earlier drops the later entry, so "a/1/true,a/2/false" keeps
            // only the first a, and newer SpUtil entries win over the merged older ones.
            if (userinfos.contains(",")) {
                String users[] = userinfos.split(",");
                for (String str : users) {
                    UserAccountInfoBean u = new UserAccountInfoBean();
                    String user[] = str.split("/");
                    if (user.length < 3) {
                        continue;
                    }
                    u.name = user[0];
                    u.pwd = user[1];
                    u.isRemember = Boolean.parseBoolean(user[2]);
                    if (!usernames.contains(u.name)) {
                        usernames.add(user[0]);
                        li.add(u);
                    }
                }
            } else if (userinfos.contains("/")) {
                // With no comma but a '/', the whole string is read as one name/password/remember
                // entry.
                UserAccountInfoBean u = new UserAccountInfoBean();
                String user[] = userinfos.split("/");
                u.name = user[0];
                u.pwd = user[1];
                u.isRemember = Boolean.parseBoolean(user[2]);
                if (!usernames.contains(u.name)) {
                    usernames.add(user[0]);
                    li.add(u);
                }
            }
            // Setting these fields fires both text watchers, so the login button and the password
            // lookup update as if the user had typed.
            if (li.size() != 0) {
                edUserName.setText(li.get(0).getName());
                edPassword.setText(li.get(0).getPwd());
                if (li.get(0).isRemember()) {
                    // The 200 ms delay gives popupWindwShowing time to remove message 1; that is
                    // how opening the drop-down cancels auto-login.
                    handler.sendEmptyMessageDelayed(1, 200);
                }
                edPassword.setSelection(li.get(0).getPwd().length());
            }
        }
        return li;
    }

    /**
     * Returns true only when every character is an ASCII digit; the * also lets "" match, while
     * "12a" does not.
     */
    private static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * Watches the username field. Like the password watcher it restyles the login button, and it
     * also copies in the password of a saved account whose name equals the typed text.
     */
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
            int usernameSize = edUserName.getText().toString().trim().length();
            int passwordSize = edPassword.getText().toString().trim().length();
            if (usernameSize > 0 && passwordSize > 0) {
                ViewDataUtils.setButtonClickableStyle(mContext, btnLogin, true);
            } else {
                ViewDataUtils.setButtonClickableStyle(mContext, btnLogin, false);
            }

            String Str = edUserName.getText().toString();
            // Each non-matching account before a match clears the password, and a match sets it
            // and stops. With accounts [a, ab], typing ab clears the field, then fills ab's
            // password; an unknown name ends with an empty password. With no saved accounts the
            // password is left alone.
            for (UserAccountInfoBean user : userInfos) {
				String uname = user.getName();
                String pwd = user.getPwd();
                if (uname.equals(Str)) {
                    edPassword.setText(pwd);
                    break;
                } else {
                    edPassword.setText("");
                }
            }

        }
    }
}
