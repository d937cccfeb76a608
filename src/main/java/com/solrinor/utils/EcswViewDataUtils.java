package com.solrinor.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Screen helpers shared by the web pages.
 */
public class EcswViewDataUtils {
    private static EcswViewDataUtils instance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized EcswViewDataUtils getInstance() {
        if (instance == null) {
            instance = new EcswViewDataUtils();
        }
        return instance;
    }

    /**
     * Makes sure the app's main screen is there when the given screen closes: if it is the last
     * one of its task (opened from outside, e.g. a notification), the launcher screen is started.
     */
    public void isPresenceMain(Activity activity) {
        // Only a screen that is the root of its task starts the launcher screen.
        if (activity.isTaskRoot()) {
            // This is null when the package has no launcher screen, and then nothing starts.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (intent != null) {
                activity.startActivity(intent);
            }
        }
    }
}
