/*
 * Maps a Volley failure to one of two string resources: a timeout or a missing connection gives
 * the network-error text, and every other error gives the general request-error text.
 */
package com.solrinor.volley;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.vordon.cam.R;

/** Turns a Volley error into a message for the user. */
public class VolleyErrorHelper {

    public static String getMessage(VolleyError error, Context context) {
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            return context.getString(R.string.net_error);
        }
        return context.getString(R.string.request_error);
    }
}
