/*
 * Each show call inflates a fresh layout and hands it to the helper, which puts it in the target's
 * place; restore puts the target back. showError and showEmpty share one message layout and differ
 * only in their default text and icon.
 */
package com.solrinor.lib.loading;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinor.lib.R;

/**
 * Shows a loading, empty or error view in place of a target view, and restores the target.
 */
public class VaryViewHelperController {

    private IVaryViewHelper helper;

    public VaryViewHelperController(View view) {
        this(new VaryViewHelper(view));
    }

    public VaryViewHelperController(IVaryViewHelper helper) {
        this.helper = helper;
    }

    public void showError(String errorMsg, View.OnClickListener onClickListener) {
        showMessage(errorMsg, R.string.net_error, R.mipmap.error, onClickListener);
    }

    public void showEmpty(String emptyMsg, View.OnClickListener onClickListener) {
        showMessage(emptyMsg, R.string.vary_empty_msg, R.mipmap.info, onClickListener);
    }

    public void showLoading(String msg) {
        View layout = helper.inflate(R.layout.vary_loading);
        // TextUtils.isEmpty is true for null as well, so a null or empty msg keeps the layout's
        // own loading text.
        if (!TextUtils.isEmpty(msg)) {
            TextView textView = (TextView) layout.findViewById(R.id.vary_loading_msg);
            textView.setText(msg);
        }
        helper.showLayout(layout);
    }

    public void restore() {
        helper.restoreView();
    }

    private void showMessage(String msg, int defaultMsg, int icon, View.OnClickListener onClickListener) {
        View layout = helper.inflate(R.layout.vary_message);
        TextView textView = (TextView) layout.findViewById(R.id.vary_message_info);
        if (!TextUtils.isEmpty(msg)) {
            textView.setText(msg);
        } else {
            // The int overload resolves defaultMsg as a string resource.
            textView.setText(defaultMsg);
        }
        ImageView imageView = (ImageView) layout.findViewById(R.id.vary_message_icon);
        imageView.setImageResource(icon);
        if (null != onClickListener) {
            // Set on the whole layout, so a tap anywhere on it runs the listener; a null listener
            // sets none.
            layout.setOnClickListener(onClickListener);
        }
        helper.showLayout(layout);
    }
}
