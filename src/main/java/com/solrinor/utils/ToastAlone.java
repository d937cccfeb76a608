/*
 * Every public method goes through showToast, which moves to the activity's UI thread before show
 * touches the shared toast field. The first call creates the Toast from the application context,
 * so the kept Toast does not refer to an activity. Later calls only change its text and duration.
 */
package com.solrinor.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/** Toasts through one reused Toast, so a new message replaces the one on screen. */
public class ToastAlone {

    private static Toast toast;

    public static void showToast(final Activity activity, final String msg, final int duration) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(activity, msg, duration);
            }
        });
    }

    public static void showToastShort(Activity activity, String msg) {
        showToast(activity, msg, Toast.LENGTH_SHORT);
    }

    /** A message that stays on screen the long time. */
    public static void showBigToast(Activity activity, String msg) {
        showToast(activity, msg, Toast.LENGTH_LONG);
    }

    public static void showBigToast(Activity activity, int resId) {
        // resId is turned into text on the caller's thread before the toast is posted, so a
        // missing resource throws there.
        showBigToast(activity, activity.getString(resId));
    }

    private static void show(Context context, String msg, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
