// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push.CloudPushService): no push server; a local device id, and messages handed to the app's receiver by deliverMessage.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * The device id exists as soon as the service does (getDeviceId never returns null); register
 * reports it to the callback. deliverMessage broadcasts a push message to this app, where the
 * manifest's MessageReceiver subclass (action MessageReceiver.ACTION_MESSAGE) passes it to
 * onMessage.
 */
public class CloudPushService {

    private final String deviceId = UUID.randomUUID().toString().replace("-", "");

    public String getDeviceId() {
        return deviceId;
    }

    public void register(Context context, CommonCallback callback) {
        if (callback != null) {
            callback.onSuccess(deviceId);
        }
    }

    public void deliverMessage(Context context, String title, String content) {
        Intent intent = new Intent(MessageReceiver.ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(MessageReceiver.EXTRA_TITLE, title);
        intent.putExtra(MessageReceiver.EXTRA_CONTENT, content);
        context.sendBroadcast(intent);
    }
}
