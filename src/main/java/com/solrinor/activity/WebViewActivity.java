package com.solrinor.activity;

import android.os.Bundle;

import com.solrinor.base.BaseWebActivity;

/**
 * Web page screen: BaseWebActivity loading the "url" extra, titled with the "title" extra until
 * the page reports its own title.
 */
public class WebViewActivity extends BaseWebActivity {
    private String title;

    @Override
    protected void getBundleExtras(Bundle extras) {
        super.getBundleExtras(extras);
        // A missing "title" extra leaves title null, and that null is what setTitleString
        // receives.
        title = extras.getString("title");
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        setTitleString(title);
    }
}
