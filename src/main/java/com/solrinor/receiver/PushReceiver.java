/*
 * Receives cloud push callbacks and turns data messages into user alerts, while the other
 * notification callbacks only log. onMessage runs only while the user is logged in; it stores the
 * context and the lock-popup setting in fields and posts the message to a Handler. The handler
 * then runs pushNotice, which parses the JSON content into a title and text. If the device is
 * locked and the setting is on, pushNotice opens a lock-screen dialog activity; in every case it
 * posts a system notification that opens MainActivity. Because pushNotice reads the fields that
 * onMessage set, onMessage must run before the handler does.
 */
package com.solrinor.receiver;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.solrinor.activity.LockScreenDialogActivity;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.SpUtil;
import com.vordon.cam.R;

import java.util.Map;
import java.util.Random;

public class PushReceiver extends MessageReceiver {

    public static final String REC_TAG = "receiver";
    private final String TAG = PushReceiver.class.getSimpleName();
    private Context context;
    /**
     * Reloaded on every onMessage from saved preferences, defaulting to true when unset, and read
     * later by pushNotice.
     */
    private boolean isShowPopup = false;//是否显示锁屏弹窗

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * receiver. What 0 carries a CPushMessage; any exception from parsing or display is printed
     * and the message is dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        CPushMessage cpMsg = (CPushMessage) msg.obj;
                        pushNotice(cpMsg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        if (extraMap != null) {// 获取自定义推送消息
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                Log.i(REC_TAG, "@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
        } else {
            Log.i(REC_TAG, "@收到通知 && 自定义消息为空");
        }
        Log.i(REC_TAG, "收到一条推送通知 ： " + title);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i(REC_TAG, "onNotificationReceivedInApp ： "
                + " : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {// 推送消息
        // Kept in a field because pushNotice runs later from the handler and has no context
        // parameter of its own.
        this.context = context;
        //这里返回的是true or false
        isShowPopup = SpUtil.getBooleanShareData(ConfigInfo.showLockPopup, true);
        try {
            Log.i(REC_TAG, "收到一条推送消息Vine ： " + cPushMessage.getTitle());

            // Messages that arrive while not logged in are dropped, with neither a dialog nor a
            // notification.
            if (ConfigInfo.isLogin) {
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = cPushMessage;
                handler.sendMessage(msg);
            }

        } catch (Exception e) {
            Log.i(REC_TAG, e.toString());
        }
    }

    private void pushNotice(CPushMessage cpMsg) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

        Log.i(TAG, "cpMsg.getContent()->" + cpMsg.getContent());
        // The message content must be JSON that maps to SolrinorJsonBean with a push bean; otherwise
        // the exception ends up in the handler's catch.
        final SolrinorJsonBean solrinorBean = JSON.parseObject(cpMsg.getContent(), SolrinorJsonBean.class);

        String title = solrinorBean.getPushBean().getTitle();
        String content = solrinorBean.getPushBean().getText();

        // 若锁屏显示推送信息开关打开，且手机锁屏状态，以dialog形式显示推送信息
        if (km.inKeyguardRestrictedInputMode() && isShowPopup) {

            // Reached only when the keyguard restricts input and the popup setting is on; title
            // and content go under the extra keys "title" and "content".
            final Intent alarmIntent = new Intent(context, LockScreenDialogActivity.class);
            //新建Bundle
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("content", content);
            alarmIntent.putExtras(bundle);

            // NEW_TASK is needed because the activity is started from a receiver context rather
            // than an activity.
            alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(alarmIntent);

        }

        // The notification is posted whether or not the lock-screen dialog was shown.
        sendNotic(title, content);
    }

    /**
     * Builds a notification whose tap opens MainActivity with the extra isAlarm set to true; title
     * and content come straight from the parsed push bean.
     */
    private void sendNotic(String title, String content) {
        ComponentName componentName = new ComponentName(ConfigInfo.packageName(context),
                "com.solrinor.activity.MainActivity");

        Intent appIntent = new Intent();
        appIntent.setAction("android.intent.category.LAUNCHER");
        appIntent.setComponent(componentName);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isAlarm", true);
        appIntent.putExtras(bundle);

        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with no flags returns an existing matching PendingIntent unchanged; this
        // works here because the extras are the same on every call.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, appIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // The sound set on the builder is replaced below when a custom ring path is saved.
        builder.setContentTitle(title).setContentText(content)
                .setContentIntent(contentIntent)
                .setSound(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "5"))
                .setSmallIcon(R.mipmap.login_logo);
        Notification notification = builder.getNotification();

        // The ring path is stored per user, under the config key plus the current user id; null or
        // empty falls back to the default sound.
        String ringPath = SpUtil.getShareData(ConfigInfo.pushNotificationRingPath + UserInfoBean.getInstance().getUserID());
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (ringPath != null && !ringPath.equals("")) {
            //自定义声音
            notification.sound = Uri.parse(ringPath);
        } else {//默认声音
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        // Green LED blinking 1000 ms on and 1000 ms off, used together with FLAG_SHOW_LIGHTS set
        // above.
        notification.ledARGB = Color.GREEN;
        notification.ledOffMS = 1000;
        notification.ledOnMS = 1000;
        notification.defaults |= Notification.DEFAULT_VIBRATE; //默认震动
        notification.priority = Notification.PRIORITY_MAX;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // nextInt(99) yields 0 to 98, so ids run 1 to 99; when two pushes draw the same id, the
        // later notification replaces the earlier one.
        int id = new Random().nextInt(99) + 1;
        manager.notify(id, notification);
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        PushServiceFactory.getCloudPushService();
        Log.i(REC_TAG, "onNotificationOpened ： "
                + " : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i(REC_TAG, "onNotificationRemoved ： " + messageId);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotificationClickedWithNoAction ： "
                + " : " + title + " : " + summary + " : " + extraMap);
    }


}
