/*
 * Shows an account security screen with three tappable rows and the stored email address. The rows
 * open password change, security question and email verification screens. initViewsAndEvents makes
 * the activity the click listener of each row and sets the email row's visibility. onClick
 * compares the tapped view with each field to pick the screen to open.
 */
package com.solrinor.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.activity.login.AuthCodeEmailActivity;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.lib.eventbus.EventCenter;

//安全中心
public class SafetyCenterActivity extends BaseActivity {

    @Bind(R.id.rlChangePass)
    View rlChangePass;
    @Bind(R.id.rlQuestion)
    View rlQuestion;
    @Bind(R.id.rlEmail)
    View rlEmail;

    @Bind(R.id.tv_mail)
    TextView tv_mail;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_safety_center;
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
        setTitleString(R.string.mine_safety);

        rlChangePass.setOnClickListener(this);
        rlQuestion.setOnClickListener(this);
        rlEmail.setOnClickListener(this);

        // The email text is set only when the stored address is non-empty; otherwise the layout's
        // own text stays.
        String mail = UserInfoBean.getInstance().getMail();
        if (!TextUtils.isEmpty(mail)){
            tv_mail.setText(mail);
        }

        // The third comparison is always true, so this hides the email row, but the try block
        // below sets its visibility again in every case.
        if ("vordon".equals("hkm") || "vordon".equals("linkjapan") || "vordon".equals("vordon")){
            rlEmail.setVisibility(View.GONE);
        }

        try {
            // The email row shows only when the flag is exactly "1". Any exception while reading
            // it, such as calling equals on a null value, leaves the row visible.
            if (UserInfoBean.getInstance().getShowSecureEmail().equals("1")){
                rlEmail.setVisibility(View.VISIBLE);
            }else {
                rlEmail.setVisibility(View.GONE);
            }
        }catch (Exception e){
            rlEmail.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == rlChangePass) {
            readyGo(ChangePassActivity.class);
        }

        if (v == rlQuestion) {
            readyGo(PsdQuestionActivity.class);
        }

        if (v == rlEmail){
            Bundle mBundle=new Bundle();
            mBundle.putInt("type",0);
            readyGo(AuthCodeEmailActivity.class,mBundle);
        }
    }

}
