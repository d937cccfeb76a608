/*
 * Serves as the entry screen, which either shows the login and register buttons or moves straight
 * to login. Unless the extras set isStartUp, it waits 2000 ms and then reads the saved account
 * list. When the first saved account has its remember flag set, it opens LoginActivity and
 * finishes; otherwise it reveals the buttons. Brand checks compare the literal "vordon" with brand
 * names to choose button styles, the demo entry, the tip voice and pcode.
 */
package com.solrinor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.solrinor.activity.login.LoginActivity;
import com.solrinor.activity.login.RegisterActivity;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.UserAccountInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.AESEncryptor;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private final String TAG = MainActivity.class.getSimpleName();

    @Bind(R.id.btnLogin)
    Button btnLogin;
    @Bind(R.id.btnRegister)
    Button btnRegister;
    @Bind(R.id.ll_video_demo)
    View ll_video_demo;
    @Bind(R.id.rl_root)
    View rl_root;

    /**
     * Read from the extras: true shows the buttons at once and skips the delayed account check.
     */
    private boolean isStartUp = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Runs 2000 ms after start; getUserInfo() returning true means the first saved
                    // account asked to be remembered.
                    if (getUserInfo()) {
                        readyGo(LoginActivity.class);
                        finish();
                    } else {
                        // The background and demo visibility set here repeat the brand checks of
                        // initViewsAndEvents for the moment the buttons appear.
                        if ("vordon".equals("hkm")) {
                            rl_root.setBackgroundResource(R.mipmap.qidong);
                        }
                        btnLogin.setVisibility(View.VISIBLE);
                        btnRegister.setVisibility(View.VISIBLE);
                        if ("vordon".equals("solrinor"))
                            ll_video_demo.setVisibility(View.VISIBLE);
                        else if ("vordon".equals("NetSee-Pub")) {
                            ll_video_demo.setVisibility(View.GONE);
                        } else {
                            ll_video_demo.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    private ArrayList<String> usernames = new ArrayList<String>();    // 帐号数据

    @Override
    protected void getBundleExtras(Bundle extras) {
        // extras must not be null; a missing isStartUp key reads as false, which takes the delayed
        // path.
        isStartUp = extras.getBoolean("isStartUp");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_main;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        ll_video_demo.setOnClickListener(this);
        if (isStartUp) {
            btnLogin.setVisibility(View.VISIBLE);
            btnRegister.setVisibility(View.VISIBLE);
            if ("vordon".equals("solrinor"))
                ll_video_demo.setVisibility(View.VISIBLE);
            else if ("vordon".equals("NetSee-Pub")) {
                ll_video_demo.setVisibility(View.GONE);
            } else {
                ll_video_demo.setVisibility(View.GONE);
            }
        } else {
            if ("vordon".equals("hkm")) {
                rl_root.setBackgroundResource(R.mipmap.qidong_bg);
            }
            handler.sendEmptyMessageDelayed(0, 2000);
        }

        // With the literal "vordon", none of the named brands match, so the final else applies:
        // both buttons use selector_home_button and the demo entry is hidden.
        if ("vordon".equals("solrinor")) {
            btnLogin.setBackgroundResource(R.drawable.selector_home_button);
            btnRegister.setBackgroundResource(R.drawable.selector_home_button);
        } else if ("vordon".equals("NetSee-Pub")) {
            btnLogin.setBackgroundResource(R.drawable.selector_home_button_netsee);
            btnRegister.setBackgroundResource(R.drawable.selector_home_button_netsee);
            btnLogin.setTextColor(getResources().getColor(R.color.color_FD7922));
            btnRegister.setTextColor(getResources().getColor(R.color.color_FD7922));
            ll_video_demo.setVisibility(View.GONE);
        } else if ("vordon".equals("hkm")) {
            btnLogin.setBackgroundResource(R.drawable.selector_pressed_btn);
            btnLogin.setClickable(true);
            btnRegister.setBackgroundResource(R.drawable.selector_pressed_btn);
            btnRegister.setClickable(true);
            ll_video_demo.setVisibility(View.GONE);
        } else {
            btnLogin.setBackgroundResource(R.drawable.selector_home_button);
            btnRegister.setBackgroundResource(R.drawable.selector_home_button);
            ll_video_demo.setVisibility(View.GONE);
        }
        // The tip voice is on for every brand except "linkjapan".
        if ("vordon".equals("linkjapan")) {
            ConfigInfo.isPlayTipVoice = false;
        } else {
            ConfigInfo.isPlayTipVoice = true;
        }

        // country is only consulted by the "solrinor" branch below.
        String country = getResources().getConfiguration().locale.getCountry();
        UserInfoBean.getInstance().getShowIndex();
        if ("vordon".equals("solrinor")) {
            // Sets pcode by device country: "solrinor" for CN, TW and HK, otherwise "itken".
            if (country.equalsIgnoreCase("CN") || country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK")) {
                ConfigInfo.pcode = "solrinor";
            } else {
                ConfigInfo.pcode = "itken";
            }
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onClick(View view) {
        // The three checks are independent ifs. Only btnLogin also finishes this screen, and
        // register first calls clear() on BaseAppManager.
        super.onClick(view);
        if (view == btnLogin) {
            readyGo(LoginActivity.class);
            finish();
        }
        if (view == btnRegister) {
            BaseAppManager.getInstance().clear();
            readyGo(RegisterActivity.class);
        }
        if (view == ll_video_demo) {
            readyGo(DemoActivity.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, this activity is removed from BaseAppManager and added again.
        BaseAppManager.getInstance().removeActivity(this);
        BaseAppManager.getInstance().addActivity(this);
    }


    @Override
    protected void onEventComming(EventCenter eventCenter) {
    }


    /**
     * 获取用户信息用户名、密码、是否记住密码
     */
    private boolean getUserInfo() {
        // Merges two stores of "name/pwd/flag" entries: the SpUtil value first, then the private
        // SharedPreferences copy after AES decryption. For example, "a/1/true" and "b/2/false"
        // become "a/1/true,b/2/false".
        boolean isCheck = false;// 是否记住密码
        String userinfos = SpUtil.getShareData("userName_userpass");
        String userinfos_old = getSharedPreferences("userName_userpass",
                Activity.MODE_PRIVATE).getString("userName_userpass",
                "");// 原始sp
        // A decryption failure is printed, and the stored text is kept as read.
        userinfos_old = userinfos_old.trim();
        if (!"".equals(userinfos_old)) {
            try {
                userinfos_old = AESEncryptor.decrypt(
                        "AES_KEY_PLACEHOLDER", userinfos_old);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The old value is merged only when the SpUtil value is non-null; if that value is empty,
        // the old value replaces it.
        if (userinfos != null) {
            if (userinfos_old != null && !userinfos_old.equals("")) {
                if (!userinfos.equals("")) {
                    userinfos += "," + userinfos_old;
                } else {
                    userinfos = userinfos_old;
                }
            }
        }
        List<UserAccountInfoBean> li = new ArrayList<UserAccountInfoBean>();

        // A string with neither a comma nor a slash yields no accounts and returns false.
        if (userinfos != "" && userinfos != null) {
            // usernames is rebuilt on each call and keeps only the first entry for each name.
            usernames = new ArrayList<String>();
            String[] users, user;
            if (userinfos.contains(",")) {// 已有多个帐号
                // For example, "a/1/true,a/9/false" keeps only a with flag true, so the method
                // returns true.
                users = userinfos.split(",");
                for (String string : users) {
                    UserAccountInfoBean u = new UserAccountInfoBean();
                    // Each entry must be "name/pwd/flag"; one with fewer parts (a comma in a password) is skipped.
                    user = string.split("/");
                    if (user.length < 3) {
                        continue;
                    }
                    u.name = user[0];
                    u.pwd = user[1];
                    u.isRemember = Boolean.parseBoolean(user[2]);
                    if (!this.usernames.contains(u.name)) {
                        usernames.add(user[0]);
                        li.add(u);
                    }
                }
            } else if (userinfos.contains("/")) {// 单个帐号
                UserAccountInfoBean u = new UserAccountInfoBean();
                // With no comma, the whole string is one account and must split into at least
                // three parts, as no length check is made here.
                user = userinfos.split("/");
                u.name = user[0];
                u.pwd = user[1];
                u.isRemember = Boolean.parseBoolean(user[2]);
                if (!this.usernames.contains(u.name)) {
                    usernames.add(user[0]);
                    li.add(u);
                }
            }
            // Only the first kept account decides the result; when no entries are kept, the result
            // stays false.
            if (li.size() != 0) {
                isCheck = li.get(0).isRemember();
            }
        }
        return isCheck;
    }

}
