package com.solrinor.lib.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities (each screen is added when it is created) so that a flow's screens
 * can be closed together; clear() forgets the ones opened before a flow.
 */
public class BaseAppManager {

    private static BaseAppManager instance = null;
    private final List<Activity> mActivities = new ArrayList<Activity>();

    private BaseAppManager() {
    }

    public static synchronized BaseAppManager getInstance() {
        if (instance == null) {
            instance = new BaseAppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Removing first keeps each activity once and moves a re-added one to the end, the newest
        // place.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Forgets every tracked activity without closing it.
     */
    public synchronized void clear() {
        mActivities.clear();
    }

    /**
     * Finishes every tracked activity, newest first, and forgets them.
     */
    public synchronized void exit() {
        // Works on a copy, so removeActivity calls made while screens close cannot change the list
        // being walked.
        List<Activity> activities = new ArrayList<Activity>(mActivities);
        mActivities.clear();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // Screens already finishing are skipped.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
