// Stands in for the Umeng share SDK's com.umeng.weixin.callback.WXCallbackActivity (WeChat callback screen), which no registry serves.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

/**
 * Receives WeChat's answer to a share or sign-in; with no WeChat here there is nothing to hand on,
 * so it closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
