// Stands in for the Umeng share SDK's com.umeng.socialize.UMShareAPI (platform sign-in), which no registry serves.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Plain stand-in for the platform sign-in: no platform can be reached, so doOauthVerify reports
 * success at once with a unionid made from the app's package name and the platform.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("unionid", "local-" + platform.name().toLowerCase(Locale.US) + "-"
                + Integer.toHexString(activity.getPackageName().hashCode()));
        // The listener is called before doOauthVerify returns. The SDK calls back only after the
        // platform's sign-in screen answers.
        listener.onComplete(platform, 0, data);
    }
}
