/*
 * Shows a web page whose address comes from the launching intent's extras, optionally with a share
 * button that sends that address as plain text. getBundleExtras fills the three fields, and
 * initViewsAndEvents reads showShare to set up the right-hand button. onClick sends back presses
 * to the parent's history-aware backByUrl and share presses to a send intent.
 */
package com.solrinor.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Bind;

import com.solrinor.base.html.AbsWebViewActivity;
import com.solrinor.utils.TLog;
import com.solrinor.volley.RequestListener;
import com.vordon.cam.R;

/***
 * 基本的 webView 的
 */
public class BaseWebActivity extends AbsWebViewActivity implements RequestListener {
    @Bind(R.id.imgbtnRight)
    ImageButton imgbtnRight;
    private String isShowShare;
    private String newsNo;
    private String url;


    @Override
    protected String getLoadUrl() {
        return url;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {


        isShowShare = extras.getString("showShare");
        newsNo = extras.getString("newsNo");
        url = extras.getString("url");


            // Each missing extra becomes an empty string, so getLoadUrl and the string comparisons
            // below never see null.
            if (isShowShare == null) {
                isShowShare = "";
            }
            if (newsNo == null) {
                newsNo = "";
            }
            if (url == null) {
                url = "";
            }


        if (isShowShare == null) {
            isShowShare = "";
        }
        if (newsNo == null) {
            newsNo = "";
        }
        if (url == null) {
            url = "";
        }
    }

    @Override
    protected void initViewsAndEvents() {

        TLog.i("url--" + url + "   isShowShare---" + isShowShare);


        // Only the exact string "1" shows the button; an empty or any other value hides it and
        // leaves no click listener on it.
        if ("1".equals(isShowShare)) {
            imgbtnRight.setImageResource(R.mipmap.share);
            imgbtnRight.setVisibility(View.VISIBLE);
            imgbtnRight.setOnClickListener(this);
        } else {
            imgbtnRight.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtnBack:
                this.backByUrl();
                break;
            case R.id.imgbtnRight:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the launch URL, not whatever page the WebView has navigated
                // to since.
                shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(shareIntent);
                break;
        }
    }

    @Override
    public void requestSuccess(String url, String json, String msg, int postion) {

    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {

    }
}
