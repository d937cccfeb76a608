/*
 * Every read and write goes to one private SharedPreferences file, named by
 * SpConstants.deviceConfigName and opened through the application instance, so every screen sees
 * the same values.
 */
package com.solrinor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrinor.BaseApplication;
import com.solrinor.constants.SpConstants;

/** The app's key/value store (session keys, account, settings). */
public class SpUtil {

    private static SharedPreferences sp() {
        return BaseApplication.getInstance().getSharedPreferences(SpConstants.deviceConfigName, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "" here and as 0 in getIntShareData.
     */
    public static String getShareData(String key) {
        return sp().getString(key, "");
    }

    public static void putShareData(String key, String value) {
        // apply writes to disk in the background, but a read straight afterwards already sees the
        // new value in memory.
        sp().edit().putString(key, value).apply();
    }

    public static int getIntShareData(String key) {
        return sp().getInt(key, 0);
    }

    public static void putIntShareData(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static boolean getBooleanShareData(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }
}
