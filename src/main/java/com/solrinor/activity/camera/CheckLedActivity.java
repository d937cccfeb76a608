/*
 * Shows the LED-check step of adding a camera, using the device type from the extras to choose a
 * picture, tip text and button label. It can play a voice prompt, and it animates the picture for
 * every type except y1 and c1. Tapping OK passes type on to the next step, and also name and pass
 * for y1 and c1. The next screen depends on the type and on the locale's country. Tapping the
 * underlined tip opens a web page. The prompt started in initViewsAndEvents is stopped in onPause
 * and onDestroy.
 */
package com.solrinor.activity.camera;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.activity.WebViewActivity;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.ConfigInfo;

public class CheckLedActivity extends BaseActivity {
    @Bind(R.id.img)
    ImageView img;
    @Bind(R.id.tip03)
    TextView tipTv_03;
    @Bind(R.id.tip01)
    TextView tipTv_01;
    @Bind(R.id.okBtn)
    Button okBtn;
    /**
     * type must be non-null, because initViewsAndEvents and onClick call equals on it to choose
     * images, texts and the next screen.
     */
    private String type;
    /**
     * name and pass are only forwarded when type is y1 or c1.
     */
    private String name, pass;

    private MediaPlayer mediaPlayer;

    @Override
    protected void getBundleExtras(Bundle extras) {
        type = extras.getString("type");
        name = extras.getString("name");
        pass = extras.getString("pass");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_check_led;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        BaseAppManager.getInstance().addActivity(CheckLedActivity.this);
        // y1 and c1 get their own prompt, and every other type, including unknown ones, plays the
        // generic LED prompt.
        if (ConfigInfo.isPlayTipVoice) {
            if (type.equals("y1") || type.equals("c1")) {
                mediaPlayer = MediaPlayer.create(mContext, R.raw.audio_check_led_cy);
                mediaPlayer.start();
            } else {
                mediaPlayer = MediaPlayer.create(mContext, R.raw.audio_check_led);
                mediaPlayer.start();
            }

        }
        setTitleString(getString(R.string.setp_2) + " " + getString(R.string.add_device_led_check_title));
        //设置按钮点击的事件监听，该类要实现OnClickListener接口，并实现onClick（）方法，实现跳转
        okBtn.setOnClickListener(this);
        tipTv_03.setOnClickListener(this);
        // The <u> tags make the link text render underlined.
        Spanned sp = Html.fromHtml("<u>" + getString(R.string.add_device_led_off) + "</u>");
        tipTv_03.setText(sp);
        // This is the default tip, and it is replaced below for y1 and c1.
        tipTv_01.setText(Html.fromHtml(getString(R.string.add_device_led_tip)));

        // i1, i2, q1 and q2 each set their own LED drawable, which is then started as an animation
        // below. y1 and c1 use static preview images, relabel the button Next and hide the link.
        if (type.equals("i1")) {
            img.setImageResource(R.drawable.led_i1);
        } else if (type.equals("i2")) {
            img.setImageResource(R.drawable.led_i2);
        } else if (type.equals("q1")) {
            img.setImageResource(R.drawable.led_q1);
        } else if (type.equals("q2")) {
            img.setImageResource(R.drawable.led_q2);
        } else if (type.equals("y1")) {
            img.setImageResource(R.mipmap.y1_preview_check);
            tipTv_01.setText(Html.fromHtml(getString(R.string.add_device_y1_tip)));
            okBtn.setText(getString(R.string.next));
            tipTv_03.setVisibility(View.INVISIBLE);
        } else if (type.equals("c1")) {
            img.setImageResource(R.mipmap.c1_preview_check);
            tipTv_01.setText(Html.fromHtml(getString(R.string.add_device_c1_tip)));
            okBtn.setText(getString(R.string.next));
            tipTv_03.setVisibility(View.INVISIBLE);
        }

        // Every type except y1 and c1 reaches this cast, so the ImageView's drawable must be an
        // AnimationDrawable. A type outside the four LED types keeps the layout's own drawable,
        // which must then be one too.
        if (!type.equals("y1") && !type.equals("c1")) {
            AnimationDrawable anim = (AnimationDrawable) img.getDrawable();
            anim.start();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == okBtn) {
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            if (type.equals("y1") || type.equals("c1")) {
                bundle.putString("name", name);
                bundle.putString("pass", pass);
                // The country test ignores case. For example, TW goes to BindDeviceNewActivity and
                // US goes to TimeZoneActivity.
                String contry = getResources().getConfiguration().locale.getCountry();
                if (contry.equalsIgnoreCase("CN") || contry.equalsIgnoreCase("TW") || contry.equalsIgnoreCase("HK")) {
                    readyGoForResult(BindDeviceNewActivity.class, 0, bundle);
                } else {
                    readyGoForResult(TimeZoneActivity.class, 0, bundle);
                }
            } else {
                // Every other type goes to Wi-Fi entry with only type in the bundle.
                readyGoForResult(InputWifiInfoActivity.class, 0, bundle);
            }

        }
        if (v == tipTv_03) {
            Bundle bundle = new Bundle();
            // The web page reuses the link's own text as its title.
            bundle.putString("title", tipTv_03.getText().toString());
            bundle.putString("url", getString(R.string.led_web));
            readyGo(WebViewActivity.class, bundle);
        }
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mediaPlayer is null when tip voices are off, so it is stopped only if a prompt was
        // created.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

}
