/*
 * Lists alarm pushes above the lock screen and wakes the display for them. Each launch or new
 * intent must carry extras with "title" and "content". Each entry is stamped with the current time
 * as HH:mm and appended to listMap, which NoticeInfoAdapter reads by reference. A later intent to
 * the running instance comes through onNewIntent, which turns the screen on for ten seconds when
 * it is off, using a wake lock that handler releases on message 0. Tapping an entry opens
 * MainActivity, and the delete button just closes the dialog.
 */
package com.solrinor.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinor.utils.ConfigInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockScreenDialogActivity extends Activity {

    private final String TAG = LockScreenDialogActivity.class.getSimpleName();

    private Context context;
    private ListView notice_listview;
    private ImageButton delete_imgbtn;

    /**
     * The list is static, yet initData replaces it on every onCreate, so a freshly created dialog
     * starts with one entry.
     */
    private static List<Map<String, Object>> listMap; // 推送内容数据列表
    private NoticeInfoAdapter adapter;                // 适配器

    /**
     * Set only in onNewIntent while the screen is off, and released by handler message 0.
     */
    private PowerManager.WakeLock wl;
    /**
     * Kept so the item click can add FLAG_DISMISS_KEYGUARD to this same window.
     */
    private Window win;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_dialog);

        context = this;
        // getExtras() must not be null here, since initData reads from the bundle without a check.
        Bundle bundle = getIntent().getExtras();
        // initView must run first, because initData sets the adapter on notice_listview.
        initView();
        initData(bundle);
        initEvent();

        win = getWindow();
        // 放在锁屏界面之上并点亮屏幕
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    }

    private void initView() {
        notice_listview = (ListView) findViewById(R.id.notice_listview);
        delete_imgbtn = (ImageButton) findViewById(R.id.delete_imgbtn);
    }

    private void initEvent() {
        delete_imgbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        notice_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyguard flag is added before MainActivity starts, so a non-secure keyguard
                // is dismissed as the app comes forward.
                win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                // The target is named by a class-name string under the package from ConfigInfo,
                // and the extras mark the launch with isAlarm set to true.
                ComponentName com = new ComponentName(ConfigInfo.packageName(context), "com.solrinor.activity.MainActivity");
                Intent intent = new Intent();
                intent.setAction(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(com);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isAlarm",true);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Message 0 releases the wake lock if one exists; other what values are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (wl != null) {
                        wl.release();
                    }
                    break;

                default:
                    break;
            }
        }

    };

    private void initData(Bundle bundle) {

        listMap = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        String title = bundle.getString("title");
        String content = bundle.getString("content");
        Time now = new Time();
        now.setToNow();
        // The colon is part of the hour string, so hour 9 and minute 5 give "09:05", and hour 14
        // and minute 30 give "14:30".
        String hour = now.hour < 10 ? "0" + now.hour + ":" : "" + now.hour + ":";
        String minute = (now.minute < 10 ? "0" + now.minute + "" : "" + now.minute + "");
        map.put("title", title);
        map.put("content", content);
        map.put("time", hour + minute);

        listMap.add(map);
        adapter = new NoticeInfoAdapter(context, listMap, R.layout.alarm_notice_layout);
        notice_listview.setAdapter(adapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        String title = bundle.getString("title");
        String content = bundle.getString("content");
        // Appends only when a list exists, then notifies the adapter and scrolls to the newest row
        // at getCount() - 1.
        if (listMap != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("title", title);
            map.put("content", content);
            Time now = new Time();
            now.setToNow();
            String hour = now.hour < 10 ? "0" + now.hour + ":" : "" + now.hour + ":";
            String minute = (now.minute < 10 ? "0" + now.minute + "" : "" + now.minute + "");
            map.put("time", hour + minute);
            listMap.add(map);
            // 刷新数据，并且跳到最后一条
            adapter.notifyDataSetChanged();
            notice_listview.setSelection(adapter.getCount() - 1);
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The display is woken only when it is off. Removing any pending message 0 first restarts
        // the 10000 ms release timer from the latest alarm.
        if (!pm.isScreenOn()) {
            wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wl.acquire();
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 10000);
        }
    }

    // 数据适配器
    public class NoticeInfoAdapter extends BaseAdapter {
        int div = 0;
        /**
         * mData is the caller's list itself, so entries added to listMap appear after
         * notifyDataSetChanged.
         */
        private List<? extends Map<String, ?>> mData;
        private int mResource;
        protected LayoutInflater mInflater;
        private Context context;

        public NoticeInfoAdapter(Context context, List<? extends Map<String, ?>> data, int resource) {
            mData = data;
            mResource = resource;
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new layout only affects rows inflated afterwards; recycled rows keep the layout they
         * were built with.
         */
        public void setLayoutResource(int layoutResource) {
            this.mResource = layoutResource;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated and searched once, then reused through the tag that holds its
            // ViewHolder.
            if (convertView == null) {
                convertView = mInflater.inflate(mResource, null);
                holder = new ViewHolder();
                holder.mImageView = (ImageView) convertView.findViewById(R.id.mLogoImageView);
                holder.mTitleView = (TextView) convertView.findViewById(R.id.mTitleView);
                holder.mContentView = (TextView) convertView.findViewById(R.id.mContentView);
                holder.mTimeView = (TextView) convertView.findViewById(R.id.mTimeView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every entry needs non-null "title", "content" and "time" values, since toString is
            // called on each.
            String title = mData.get(position).get("title").toString();
            String content = mData.get(position).get("content").toString();
            String time = mData.get(position).get("time").toString();
            holder.mTitleView.setText(title);
            holder.mContentView.setText(content);
            holder.mTimeView.setText(time);
            return convertView;
        }

        public class ViewHolder {
            private ImageView mImageView;
            private TextView mTitleView;
            private TextView mContentView;
            private TextView mTimeView;
        }
    }
}
