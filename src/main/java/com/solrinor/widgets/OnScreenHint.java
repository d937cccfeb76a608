/*
 * Builds a small translucent window holding an optional spinner or icon and a line of text. show
 * adds it through the window manager and a timed task removes it later. Every add and remove runs
 * as a task on a main-looper handler, so show and cancel1 act in the order they were called. One
 * shared runnable does the hiding: show re-arms it with the current delay, and cancel1 runs it at
 * once.
 */
package com.solrinor.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 屏幕提示：类似Toast，但可以设置显示时长（setDelayed），也可以随时取消（cancel1）。
 * It is a window of the activity that shows it: an optional icon or spinner and a line of text.
 */
public class OnScreenHint {

    /**
     * Applied only when show adds the hint to a window, so a change while the hint is up takes
     * effect the next time it is added.
     */
    public int mGravity = Gravity.CENTER;
    private int mDelayed = 2000;
    private final View mView;
    private final WindowManager mWM;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    /**
     * Because the handler uses the main looper, window adds and removes happen on the UI thread
     * whatever thread calls show or cancel1.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            // The parent check makes a hide harmless when the view is not in a window, such as
            // after cancel1 or before any show.
            if (mView.getParent() != null) {
                mWM.removeView(mView);
            }
        }
    };

    private OnScreenHint(Context context, CharSequence text, int iconId, boolean progress) {
        mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(0xCC000000);
        layout.setPadding(24, 16, 24, 16);
        // A spinner takes precedence over an icon; with neither, the row holds only the text.
        if (progress) {
            layout.addView(new ProgressBar(context));
        } else if (iconId != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconId);
            layout.addView(icon);
        }
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(12, 0, 0, 0);
        tv.setText(text);
        layout.addView(tv);
        mView = layout;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so keys and touches go to the window beneath.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mParams.setTitle("OnScreenHint");
    }

    public static OnScreenHint makeText(Context context, int resId) {
        return new OnScreenHint(context, context.getText(resId), 0, false);
    }

    public static OnScreenHint makeText(Context context, String text) {
        return new OnScreenHint(context, text, 0, false);
    }

    public static OnScreenHint makeText(Context context, int resId, int iconId) {
        return new OnScreenHint(context, context.getText(resId), iconId, false);
    }

    public static OnScreenHint makeText(Context context, String text, int iconId) {
        return new OnScreenHint(context, text, iconId, false);
    }

    /** A hint with a spinner, for work in progress. */
    public static OnScreenHint makeProgressText(Context context, String text) {
        return new OnScreenHint(context, text, 0, true);
    }

    /** How long show() keeps the hint, in ms (2000 unless set). */
    public void setDelayed(int delayed) {
        mDelayed = delayed;
    }

    public void show() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // If the hint is already up, only its timer restarts, so repeated show calls keep
                // it visible until mDelayed ms after the last one.
                if (mView.getParent() == null) {
                    mParams.gravity = mGravity;
                    mWM.addView(mView, mParams);
                }
                mHandler.removeCallbacks(mHide);
                mHandler.postDelayed(mHide, mDelayed);
            }
        });
    }

    /** Hides the hint now. */
    public void cancel1() {
        // The pending timed hide is dropped, and the hide is posted rather than run directly so it
        // comes after any show already queued on the handler.
        mHandler.removeCallbacks(mHide);
        mHandler.post(mHide);
    }
}
