package com.solrinor;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.log.ConfigureLog4J;
import com.solrinor.volley.RequestManager;

/**
 * The application: sets up logging, the request queue and the push channel, and hands out the
 * logged-in user's account values.
 */
public class BaseApplication extends Application {

    private static final String TAG = BaseApplication.class.getSimpleName();
    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before logging, requests and push are set up, so anything they reach through
        // getInstance already sees this object.
        instance = this;
        ConfigureLog4J.configure();
        RequestManager.getInstance().init(this);
        initCloudChannel(this);
    }

    /**
     * Registers with the push service; once registered its device id is what CameraFrag commits.
     */
    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration finishes asynchronously and both callbacks only log, so a failure leaves
        // the app running without a device id.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "init cloudchannel success, deviceId: " + pushService.getDeviceId());
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.e(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    /** The login name (SP USER_id). */
    public String getUserId_2() {
        return UserInfoBean.getInstance().getUserID();
    }

    /** The session token from login. */
    public String getToken() {
        return UserInfoBean.getInstance().getToken();
    }

    public String getMac() {
        return UserInfoBean.getInstance().getMacAddress();
    }

    /** "uid,mac" as UserInfoBean builds it. */
    public String getUMac() {
        return UserInfoBean.getInstance().getUMac();
    }

    /** Closes the tracked screens and ends the process. */
    public void exitApp() {
        BaseAppManager.getInstance().exit();
        // Ends the current process right after the tracked screens are closed; no code after this
        // call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
