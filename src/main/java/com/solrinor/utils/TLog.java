package com.solrinor.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/** Logcat shortcuts with one tag. */
public class TLog {

    private static final String TAG = "TLog";

    public static void i(String msg) {
        // The "" + msg form logs a null message as "null" instead of handing null to Log.
        Log.i(TAG, "" + msg);
    }

    public static void e(String msg) {
        Log.e(TAG, "" + msg);
    }

    /** Logs JSON text indented; other text as it is. */
    public static void json(String json) {
        String text = json;
        try {
            // A null json also ends in the catch and is logged as "null". Text that starts like
            // JSON but does not parse is logged raw.
            String t = json.trim();
            if (t.startsWith("{")) {
                // Indents by 2 spaces.
                text = new JSONObject(t).toString(2);
            } else if (t.startsWith("[")) {
                text = new JSONArray(t).toString(2);
            }
        } catch (Exception e) {
            // not JSON
        }
        Log.d(TAG, "" + text);
    }
}
