/*
 * Shows the app version and a set of contact rows, and opens the matching web page, dialer or mail
 * app when a row is tapped. initViewsAndEvents reads the version name, registers this activity as
 * click listener on four rows, then chooses which rows are visible through a chain of string
 * comparisons on a channel name. onClick compares the tapped view by identity against each row. A
 * match launches WebViewActivity with a title and url bundle, shows a confirmation dialog before
 * dialing, or opens a mail chooser.
 */
package com.solrinor.activity.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.activity.WebViewActivity;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.MyDialog;

public class AboutActivity extends BaseActivity {

    @Bind(R.id.versionTv)
    TextView versionTv;
    @Bind(R.id.rlWeb)
    View rlWeb;
    @Bind(R.id.rlCall)
    View rlCall;
    @Bind(R.id.rlWeibo)
    View rlWeibo;
    @Bind(R.id.server_LL)
    View server_LL;
    @Bind(R.id.tv_copyright)
    TextView tv_copyright;
    @Bind(R.id.image_1)
    ImageView image_1;
    @Bind(R.id.rlWechat)
    View rlWechat;


    @Bind(R.id.rl_backup_1)
    View rl_backup_1;
    @Bind(R.id.tv_backup_1)
    TextView tv_backup_1;
    @Bind(R.id.tv_backup_value_1)
    TextView tv_backup_value_1;
    @Bind(R.id.img_backup_1)
    ImageView img_backup_1;

    @Bind(R.id.rl_backup_2)
    View rl_backup_2;
    @Bind(R.id.tv_backup_2)
    TextView tv_backup_2;
    @Bind(R.id.tv_backup_value_2)
    TextView tv_backup_value_2;
    @Bind(R.id.img_backup_2)
    ImageView img_backup_2;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about;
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
        setTitleString(R.string.mine_about);

        // If the package cannot be found the fallback stays, so the label reads V??? rather than
        // failing.
        String cv = "???";
        try {
            cv = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        versionTv.setText("V" + cv);


        // rlWechat and rl_backup_1 get no listener, so tapping them does nothing even when they
        // are visible.
        rlWeb.setOnClickListener(this);
        rlCall.setOnClickListener(this);
        rlWeibo.setOnClickListener(this);

        rl_backup_2.setOnClickListener(this);//电子邮件

        // 按构建渠道显示不同的联系方式
        if ("vordon".equals("solrinor")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.VISIBLE);
            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        } else if ("vordon".equals("uokooer")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.VISIBLE);
            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.GONE);
            rl_backup_1.setVisibility(View.VISIBLE);
            rl_backup_2.setVisibility(View.VISIBLE);

            // Only this branch fills the first backup row, with a Skype icon and its strings.
            img_backup_1.setImageResource(R.mipmap.skype);
            tv_backup_1.setText(R.string.about_tv_backup_1);
            tv_backup_value_1.setText(R.string.about_tv_backup_value_1);

            img_backup_2.setImageResource(R.mipmap.mail);
            tv_backup_2.setText(R.string.mail);
            tv_backup_value_2.setText(R.string.mail_value);
        } else if ("vordon".equals("hkm")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.VISIBLE);
            rlWeb.setVisibility(View.GONE);
            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.GONE);

            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.VISIBLE);

            img_backup_2.setImageResource(R.mipmap.mail);
            tv_backup_2.setText(R.string.mail);
            tv_backup_value_2.setText(R.string.mail_value);
        } else if ("vordon".equals("linkjapan")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.VISIBLE);
            rlWeb.setVisibility(View.VISIBLE);
            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.GONE);
            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        } else if ("vordon".equals("vordon")) {
            server_LL.setVisibility(View.VISIBLE);
            tv_copyright.setVisibility(View.VISIBLE);
            rlWeb.setVisibility(View.VISIBLE);
            rlWechat.setVisibility(View.GONE);
            rlWeibo.setVisibility(View.GONE);
            rlCall.setVisibility(View.VISIBLE);
            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.VISIBLE);

            // The mail row shows the same address string that onClick later uses for the mailto
            // link.
            img_backup_2.setImageResource(R.mipmap.mail);
            tv_backup_2.setText(R.string.mail);
            tv_backup_value_2.setText(R.string.mail_value);

        } else {
            server_LL.setVisibility(View.GONE);
            tv_copyright.setVisibility(View.GONE);
            rl_backup_1.setVisibility(View.GONE);
            rl_backup_2.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // These checks are separate ifs, not else-ifs; each field is bound to a different id, so
        // at most one matches a given tap.
        if (rlWeb == view) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.web));
            bundle.putString("url", "http://" + getString(R.string.web_value));
            readyGo(WebViewActivity.class, bundle);
        }
        if (view == rlWeibo) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.weibo));
            bundle.putString("url", getString(R.string.weibo_url));
            readyGo(WebViewActivity.class, bundle);
        }
        if (rlCall == view) {
            String msg = getString(R.string.call) + "：" + getString(R.string.call_value);
            // Nothing is dialed until the user picks the right-hand button; the left button and
            // dismissal do nothing.
            MyDialog.dialog2BtnNoClose(mContext, msg, getString(R.string.cancel), getString(R.string.to_call), new MyDialog.Dialog2Listener() {
                @Override
                public void leftOnclick() {
                }

                @Override
                public void rightOnclick() {
                    String phoneNumber = getString(R.string.call_value);//拨打的电话
                    Intent intent = new Intent();
                    // ACTION_DIAL only opens the dialer with the number filled in, so the user
                    // still confirms the call there.
                    intent.setAction("android.intent.action.DIAL");
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                }

                @Override
                public void dismiss() {

                }
            });

        }

        if (view == rl_backup_2) {
            // The address goes both into the mailto URI and into the CC list, with an empty
            // subject and body; createChooser lets the user pick a mail app and uses the mail
            // string as the chooser title.
            Uri uri = Uri.parse("mailto:" + getString(R.string.mail_value));
            String[] email = {getString(R.string.mail_value)};
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_CC, email); // 抄送人
            intent.putExtra(Intent.EXTRA_SUBJECT, ""); // 主题
            intent.putExtra(Intent.EXTRA_TEXT, ""); // 正文
            startActivity(Intent.createChooser(intent, getString(R.string.mail)));

        }


    }
}
