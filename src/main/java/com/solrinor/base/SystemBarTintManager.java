/*
 * Creates a single plain view in the constructor, sized to the system status bar height, pinned to
 * the top of the window's decor view and hidden at first. The setters then show or hide it and
 * change its background. The activity must already have a window when the constructor runs,
 * because the decor view is read at once.
 */
package com.solrinor.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 沉浸式状态栏着色：在窗口顶部、状态栏后面放一个与状态栏等高的色块（状态栏需为半透明）。
 */
public class SystemBarTintManager {

    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int height = 0;
        // The height comes from the platform's status_bar_height dimension, looked up by name. If
        // the lookup returns 0, the height stays 0 and the view takes no space even when shown.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = activity.getResources().getDimensionPixelSize(resourceId);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        // The params are FrameLayout params added to the decor view, so gravity TOP places the
        // strip along the top edge.
        params.gravity = Gravity.TOP;
        mStatusBarTintView = new View(activity);
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setVisibility(View.GONE);
        // Added after the existing decor children, so in a FrameLayout it draws on top of them.
        decorView.addView(mStatusBarTintView);
    }

    /** Shows or hides the tint view. */
    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Colors the tint view with a drawable or color resource. */
    public void setStatusBarTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }

    /** Colors the tint view with a drawable. */
    public void setStatusBarTintDrawable(Drawable drawable) {
        mStatusBarTintView.setBackgroundDrawable(drawable);
    }
}
