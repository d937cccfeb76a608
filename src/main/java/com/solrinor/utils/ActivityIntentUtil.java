package com.solrinor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts screens from places that are not activities themselves (adapters, helpers).
 */
public class ActivityIntentUtil {

    public static void readyGo(Context context, Class<?> clazz) {
        // No new-task flag is added, so the context should belong to an activity.
        context.startActivity(new Intent(context, clazz));
    }

    /**
     * The context must be an activity, which gets the result.
     */
    public static void readyGoForResult(Context context, Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        // A null bundle starts the screen without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
