/*
 * Looks up the web view and the progress-bar wrapper in the given source and assigns them to the
 * target's mWebView and llProgressbar fields. Binding fails if either id is missing. Unbind sets
 * both fields to null so the activity no longer holds the views, and subclass binders call these
 * methods before their own.
 */
package com.solrinor.base.html;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.vordon.cam.R;

public class AbsWebViewActivity$$ViewBinder<T extends AbsWebViewActivity> implements ButterKnife.ViewBinder<T> {



    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.baseweb_webview, "field 'mWebView'");
        // castView converts the found view to the field's declared type, such as WebView for
        // mWebView.
        target.mWebView = finder.castView(view, R.id.baseweb_webview, "field 'mWebView'");

        view = finder.findRequiredView(source, R.id.llPbWrapper, "field 'llProgressbar'");
        target.llProgressbar = finder.castView(view, R.id.llPbWrapper, "field 'llProgressbar'");

    }

    @Override
    public void unbind(T target) {
        target.mWebView=null;
        target.llProgressbar=null;
    }
}
