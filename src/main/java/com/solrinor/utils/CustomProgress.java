/*
 * Keeps at most one progress dialog in the static customProgress field. A call made off the main
 * thread re-posts itself through MAIN and returns, so the field is read and written only on the
 * main thread. Because openprogress calls closeprogress first, a second open replaces the dialog
 * instead of stacking a new one on top.
 */
package com.solrinor.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vordon.cam.R;

/**
 * The app's single progress dialog: openprogress shows it (closing the one before), closeprogress
 * closes it. Both may be called from any thread; the dialog itself is handled on the main thread.
 */
public class CustomProgress extends Dialog {

    /**
     * The dialog now open, or null; it holds its context until the dialog is closed.
     */
    private static CustomProgress customProgress;

    public CustomProgress(Context context, int theme) {
        super(context, theme);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void openprogress(final Context context, final String message) {
        // Off the main thread the same call is posted to the main looper, so the caller returns
        // before the dialog appears.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    openprogress(context, message);
                }
            });
            return;
        }
        closeprogress();
        customProgress = new CustomProgress(context, R.style.MyDialog);
        customProgress.setContentView(R.layout.custom_progress);
        TextView tvMsg = (TextView) customProgress.findViewById(R.id.tvMsg);
        // A null or empty message hides the text view and leaves the rest of the layout.
        if (TextUtils.isEmpty(message)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(message);
        }
        // The back key may cancel the dialog but an outside touch may not; a dialog cancelled this
        // way stays in the field until the next closeprogress.
        customProgress.setCancelable(true);
        customProgress.setCanceledOnTouchOutside(false);
        customProgress.show();
    }

    public static void closeprogress() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    closeprogress();
                }
            });
            return;
        }
        // Dismisses only a dialog that is still showing, so a dialog the user has already
        // cancelled is not dismissed twice.
        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
        // Cleared in every case, so the next openprogress starts from null.
        customProgress = null;
    }
}
