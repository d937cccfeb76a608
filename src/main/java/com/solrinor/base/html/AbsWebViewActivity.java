/*
 * Hosts a WebView screen for subclasses that supply the address through getLoadUrl. onCreate loads
 * that address, attaches a script bridge and two inner clients, and adds a thin horizontal
 * progress bar. The chrome client drives the bar and the title, while the view client records the
 * first page started and the last page finished. backByUrl uses those two recorded addresses to
 * choose between stepping back in the WebView's history and closing the screen, and the Back key
 * is routed through it.
 */
package com.solrinor.base.html;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.solrinor.base.BaseActivity;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.EcswViewDataUtils;
import com.vordon.cam.R;

public abstract class AbsWebViewActivity extends BaseActivity {

    @Bind(R.id.baseweb_webview)
    protected WebView mWebView;
    @Bind(R.id.llPbWrapper)
    LinearLayout llProgressbar;

    private ProgressBar progressbar;

    /**
     * 子类用来返回URL
     */
    protected abstract String getLoadUrl();

    // 记录首次进入的页面url
    private String mFirstPage;

    // 记录最后跳转的页面url
    private String mCurrentPage;

    private boolean isFirstVisit = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化webView 参数
        mWebView.loadUrl(TextUtils.isEmpty(getLoadUrl()) ? "" : getLoadUrl());
        mWebView.addJavascriptInterface(new JsInteractor(this), "ECEJ_JSWB");
        mWebView.setWebChromeClient(new InnerWebViewChromeClient());
        mWebView.setWebViewClient(new InnerWebViewClient());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false); //不支持缩放
        webSettings.setDomStorageEnabled(true);//启用DOM Storage
        webSettings.setAllowFileAccess(false);//不允许访问本地文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false);//不启用缩放

        progressbar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The bar spans the full width and is 8 pixels tall.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 8, 0, 0));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.progress_bar_states);
        progressbar.setProgressDrawable(drawable);
        llProgressbar.addView(progressbar);

    }

    /***
     * webView 需要进度和title
     */
    class InnerWebViewChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setTitleString(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value shows it again if it was hidden and sets
            // its level, so a new load after a finished one brings it back, e.g. 40 makes it
            // visible at 40 percent.
            if (newProgress == 100) {
                progressbar.setVisibility(View.GONE);
            } else {
                if (progressbar.getVisibility() == View.GONE)
                    progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }

    class InnerWebViewClient extends WebViewClient {
        /** Only pages of the host this screen opened get the script bridge; a link elsewhere opens outside the app. */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getLoadUrl()).getHost())) {
                return false;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only the first page to start is recorded, so later page starts never replace
            // mFirstPage.
            if (isFirstVisit) {
                mFirstPage = url;
                isFirstVisit = false;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Updated only when a page finishes, so a page that is still loading is not yet
            // counted by backByUrl.
            mCurrentPage = url;
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_baseweb;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    /**
     * 作用：系统监听到Back Key事件时，如果能返回上一个网页， 则返回上一个网页；如果不能，则结束当前Activity。
     */
    protected void backByUrl() {
        // Going back needs both addresses to be set and different from each other, and the WebView
        // must have history. Starting at A and finishing B gives B ≠ A, so goBack runs; once A
        // finishes loading again the two match, and the next back press closes the screen.
        if (!TextUtils.isEmpty(mFirstPage) && !mFirstPage.equals(mCurrentPage) && !TextUtils.isEmpty(mCurrentPage)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();// 返回上一页面
                return;
            }
        }
        // Called before finish whenever the screen closes instead of stepping back.
        EcswViewDataUtils.getInstance().isPresenceMain(this);

        finish();
    }

    @Override
    public void onBackPressed() {
        // Routing Back through backByUrl makes the system key and the on-screen back button in
        // subclasses behave the same.
        backByUrl();
    }

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

}
