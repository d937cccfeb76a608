/*
 * Shows a paged list of alarm messages fetched over HTTP, with pull-to-refresh, load-more and taps
 * that open the playback screen. getAlarm asks for page alarmPage. requestSuccess then clears the
 * beans for page 1 or appends them for later pages, and getDataAlarm rebuilds the row maps and the
 * adapter or addDataAlarm appends new rows to them. Each of those starts a background thread that
 * downloads preview images and hands them to the main thread through handler. The click listener
 * reads the row maps, records playback details in the UserInfoBean singleton, and either reports
 * the alarm as handled or starts PlayBackVideoActivity.
 */
package com.solrinor.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.R;
import com.solrinor.activity.camera.PlayBackVideoActivity;
import com.solrinor.adapter.AlarmListSimpleAdapter;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.AlarmBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.utils.AnimUtil;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.loadingview.LoadMoreListView;
import in.srain.cube.views.ptr.loadingview.OnLoadMoreListener;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is the listener for its own HTTP requests and for the list's load-more callback, so
 * every reply and every load-more request comes back into this class.
 */
public class AlarmMessageActivity extends BaseActivity implements RequestListener, OnLoadMoreListener{

private final String TAG = AlarmMessageActivity.class.getSimpleName();
	
	/**
	 * Holds one row map per alarm, in the same order as alarmBeanList. The adapter draws these
	 * rows, the click listener reads them, and the image threads replace their img entries.
	 */
	private List<Map<String, Object>> alarmListMap;

    /**
     * Holds all alarm beans loaded so far across pages. It is cleared when page 1 arrives and
     * extended for later pages, and the click listener indexes it by list position.
     */
    public List<AlarmBean> alarmBeanList;

    /**
     * Together with itemTop, records the list's scroll position when an item is clicked; both are
     * passed to the playback screen in the bundle.
     */
    private int itemIndex = 0;// 选中位置的索引

    private int itemTop = 0;// 选中位置的头部相对于ListView的y坐标
    
    private AlarmListSimpleAdapter adapterAlarm;
    
    /**
     * The page number the next getAlarm request asks for. Pull-to-refresh resets it to 1, and
     * requestSuccess moves it forward after a page that holds data.
     */
    private int alarmPage = 1;
    /**
     * The number of rows asked for per page; a reply with fewer rows than this turns load-more
     * off.
     */
    private int pageSize = 10;
    
    /**
     * Holds only the latest reply's beans, which addDataAlarm and its image thread use to tell the
     * new rows from the old ones.
     */
    private List<AlarmBean> alarmBeanListTemp; // 告警数据临时列表
    private View fail_alarm_tip_ll; // 告警界面获取告警数据失败提示布局
    private Button tryAlarmBtn; // 重新获取告警数据

    @Bind(R.id.loadmoreList)
    public LoadMoreListView loadmoreList;

    @Bind(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrClassicFrameLayout;
    
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_alarm;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString(R.string.alarm_message);
        loadmoreList.setLayoutAnimation(AnimUtil.getFromLeftAnimationController());
        // Load-more starts switched on; requestSuccess turns it off once a short page arrives.
        loadmoreList.setHasLoadMore(true);
        loadmoreList.setOnLoadMoreListener(this);

        // Pull-to-refresh starts again from page 1, so the reply takes the page-1 path in
        // requestSuccess, which clears the beans and rebuilds the adapter.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // 下拉刷新：从第一页重新获取告警数据
                loadmoreList.setHasLoadMore(true);
                alarmPage=1;
                // The fetch runs one second after the refresh begins; refreshComplete in either
                // request callback then closes the header.
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAlarm();
                    }
                }, 1000);

            }
        });
        // The pull-to-refresh library keys the last-update time in the header to this object.
        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrClassicFrameLayout.setEnabledNextPtrAtOnce(true);
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);

        loadmoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The row is taken from the list by position and read as string values under the
                // keys that getDataAlarm and addDataAlarm write.
                HashMap<String, String> map = (HashMap<String, String>) loadmoreList.getItemAtPosition(position);// 获取每个位置的item数据

                // 设备序列号 设备名称 alarmID
                String sid = map.get("seriaNumber");
                String name = map.get("deviceName");
                String deviceStatus = map.get("deviceStatus");
                // Turns the alarm time into a file-name-like form, so a value shaped A-B-C D:E:F
                // becomes ABC-D-E-F. That form is stored as the playback date, and with every dash
                // removed it becomes part of the local video file name.
                String alarmTimer = map.get("tvAlarmTime").replace("-", "")
                        .replace(" ", "-").replace(":", "-");

                String init = map.get("init");
                String lock = map.get("lock");
                String lockPsd = map.get("lockPsd");
                String isTerminal = map.get("isTerminal");
                String alarmID = map.get("alarmID").toString();

                // Alarms marked as terminal do not open playback; the server is told that the
                // alarm was handled, and the row is shown as read.
                if (isTerminal.equals("1")) {
                    updateAlarmStatus(sid, alarmID);

                    // 将当前位置点击过的item告警状态改变
                    alarmListMap.get(position).put("alarmStatus", "0");
                    adapterAlarm.notifyDataSetChanged();
                } else {

                    String downloaded = map.get("downloaded");
                    if (downloaded.equals("1")) {
                        String time = alarmTimer.replace("-", "");
                        // Builds the local file path as ScreenShotPath + user id + separator +
                        // serial number + time + .mp4, then asks any installed app to show it as
                        // video.
                        String path = ConfigInfo.ScreenShotPath
                                + UserInfoBean.getInstance().getUserID()
                                + File.separator + sid + time + ".mp4";

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("oneshot", 0);
                        intent.putExtra("configchange", 0);
                        File file = new File(path);
                        Uri uri = Uri.fromFile(file);
                        intent.setDataAndType(uri, "video/*");
                        startActivity(intent);
                    } else {
                        // 点击之后跳转到回放
                        // 设备有锁且未初始化时，提示受限
                        if (init.equals("0") && lock.equals("1")) {
                            ToastAlone
                                    .showBigToast(
                                            (Activity) mContext,
                                            getString(R.string.dev_list_live_limit));
                        } else {
                            // For this alarm, the bean's isRead value is set to 0 (by position)
                            // before its details are copied to the shared UserInfoBean singleton
                            // that the playback screen is started after.
                            alarmBeanList.get(position).setIsRead(0);
                            Log.i(TAG, "strSid================" + sid);
                            String devVer = map.get("devVer");
                            // These singleton values are set before startActivity so that they are
                            // already in place when the playback screen starts.
                            UserInfoBean.getInstance().setVersion(devVer);
                            UserInfoBean.getInstance().setDevSid(sid);
                            UserInfoBean.getInstance().setDevName(name);
                            UserInfoBean.getInstance()
                                    .setVideoStatus("2");
                            Intent intent = new Intent();
                            intent.setClass(mContext,
                                    PlayBackVideoActivity.class);

                            // Records the scroll position: the index of the first visible row and
                            // the top offset of its view, which is 0 if no child view exists yet.
                            itemIndex = loadmoreList
                                    .getFirstVisiblePosition(); // 获取当前滚入的第一个item的索引
                            View v = loadmoreList.getChildAt(0);
                            itemTop = (v == null) ? 0 : v.getTop(); // 获取第一个item相对于listview的top坐标

                            Bundle bundle = new Bundle();
                            UserInfoBean.getInstance().setPlayBackDate(
                                    alarmTimer);
                            // The bundle carries the clicked position, the scroll position, the
                            // lock details and the device's serial number and name; the alarm key
                            // tells the playback screen that it was opened from an alarm.
                            bundle.putInt("position", position);
                            bundle.putInt("itemIndex", itemIndex);
                            bundle.putInt("itemTop", itemTop);
                            bundle.putString("alarm", "alarm");
                            bundle.putString("lock", lock);
                            bundle.putString("lockPsd", lockPsd);
                            bundle.putString("sid", sid);
                            bundle.putString("name", name);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // The row is marked read after the playback screen has been started,
                            // and the adapter redraws the list.
                            map.put("alarmStatus", "0"); // 可读
                            adapterAlarm.notifyDataSetChanged();
                        }
                    }
                }

            }
        });

        // The progress dialog opened here is closed in requestSuccess or requestFail, whichever
        // one the first fetch ends in.
        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        getAlarm();
    }

    /**
     * 客户端点击告警消息item后告警消息状态的改变
     */
    private void updateAlarmStatus(String sid, String aid) {
        // Sends the user id, token, device serial number and alarm id to the update-status path.
        // The reply reaches requestSuccess, which only closes the progress dialog and the refresh
        // header for this path.
        String uid = BaseApplication.getInstance().getUserId_2();
        String token = BaseApplication.getInstance().getToken();
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("sid", sid);
        map.put("id", aid);
        map.put("token", token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map,
                HttpConstants.Paths.updateAlarmStatus, this);
    }
    
    /**
     * Requests one page of alarms for the user, with the page number and size sent as strings; the
     * reply comes back to requestSuccess or requestFail under this activity's tag.
     */
    private void getAlarm() {
        Map<String, String> map = new HashMap<String, String>();
        String uid = BaseApplication.getInstance().getUserId_2();
        String token = BaseApplication.getInstance().getToken();
        map.put("uid", uid);
        map.put("page", alarmPage + "");
        map.put("size", pageSize + "");
        map.put("token", token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.getAlarm, this);
    }

    /**
     * The activity reads no extras from its starting intent.
     */
    protected void getBundleExtras(Bundle extras) {}
    
    @Override
    public void requestSuccess(String url, String json, String status, int index) {
        // The progress dialog and the refresh header are closed for every reply, whatever its path
        // or status.
        CustomProgress.closeprogress();
        if (ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.refreshComplete();
        }
        // Only replies to the alarm path are handled; a reply to the status update stops here.
        if (url.equals(HttpConstants.Paths.getAlarm)) {
            if (status.equals("OK")) {
                // 获取json数据，以及告警json数据
                SolrinorJsonBean solrinorBean = JSON.parseObject(json,
                        SolrinorJsonBean.class);
                // fastjson parses the whole reply, and only its alarm list is kept.
                alarmBeanListTemp = solrinorBean.getAlarmList(); // 告警数据临时列表

                // For page 1, the beans loaded earlier are dropped so that a refresh replaces the
                // list instead of adding to it.
                if (alarmPage == 1 && alarmBeanList != null) {
                    alarmBeanList.clear();
                }
                // Appends the new beans when a list exists; otherwise it adopts the reply's list
                // as the list, and if the reply had none it keeps whatever list was there.
                if (alarmBeanList != null && alarmBeanListTemp != null) {
                    alarmBeanList.addAll(alarmBeanListTemp);
                } else {
                    if (alarmBeanListTemp != null) {
                        alarmBeanList = alarmBeanListTemp;
                    }
                }

                // size counts only the alarms of this page. Load-more turns off when the page is
                // shorter than a full page.
                int size = alarmBeanListTemp == null ? 0 : alarmBeanListTemp.size();
                if (size < pageSize) {
                    loadmoreList.setNoLoadMoreHideView(true);
                    loadmoreList.setHasLoadMore(false);
                } else {
                    loadmoreList.setNoLoadMoreHideView(false);
                    loadmoreList.setHasLoadMore(true);

                }
                
                // For later pages the number moves forward only when rows were appended; for
                // example, a page-2 reply with rows sets the next page to 3, while an empty reply
                // leaves it at 2 so the same page is asked for again.
                if(alarmPage > 1){
                    // 有新数据追加时页数加一
                    if (addDataAlarm() != null)
                        alarmPage++;
                }else{
                    // For page 1 the rows and the adapter are rebuilt, and the next page becomes 2
                    // even when there were no alarms.
                    getDataAlarm();
                    alarmPage++;
                }

            } else if (status.equals("ERROR")) {
                // An ERROR status shows a network error toast; any status other than OK or ERROR
                // gives no feedback.
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.net_error));
            }
        }
    }

    @Override
    public void requestFail(String url, String json, int type, String error_msg) {
        // On failure the dialog and the refresh header are closed just as on success, so neither
        // one stays open.
        CustomProgress.closeprogress();
        if (ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.refreshComplete();
        }
        // Joining the message to an empty string turns a null message into the text null instead
        // of throwing an exception.
        ToastAlone.showBigToast((Activity) mContext, ""+error_msg);
    }
    
    /**
     * Turns only the latest page's beans into row maps and appends them to alarmListMap and the
     * adapter's list. It returns null when the page is empty, and requestSuccess treats that as no
     * progress.
     */
    private List<Map<String, Object>> addDataAlarm() {
        if (alarmBeanListTemp == null || alarmBeanListTemp.size() == 0) {
            return null;
        }
        
        for (int i = 0; i < alarmBeanListTemp.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            int status = alarmBeanListTemp.get(i).getDevInfo().getStatus();
            int alarmStatus = alarmBeanListTemp.get(i).getIsRead();
            String lockStatus = alarmBeanListTemp.get(i).getDevInfo().getLock();
            int isDownload = alarmBeanListTemp.get(i).getIsDownload();
            int isTerminal = alarmBeanListTemp.get(i).getIsTerminalAlarm();
            String imgServer = alarmBeanListTemp.get(i).getDevInfo().getImgServer();
            // Locked devices get the lock icon and unlocked ones the video icon; the image thread
            // later replaces only the video icon with a downloaded preview.
            if (lockStatus.equals("1")) {
                map.put("img", R.mipmap.video_lock);
            } else {
                map.put("img", R.mipmap.video_icon);
            }
            map.put("deviceName", alarmBeanListTemp.get(i).getDevInfo().getName());
            map.put("tvAlarmTime", alarmBeanListTemp.get(i).getAlarmTime());

            map.put("seriaNumber", alarmBeanListTemp.get(i).getDevInfo().getSid());

            map.put("deviceStatus", "" + status);

            // 告警是否已读
            map.put("alarmStatus", alarmStatus);

            map.put("alarmID", alarmBeanListTemp.get(i).getAlarmID());

            map.put("devVer", alarmBeanListTemp.get(i).getDevInfo().getVersion());

            // 看是否是管理员
            map.put("isAdmin", alarmBeanListTemp.get(i).getDevInfo().getInit());
            map.put("url", alarmBeanListTemp.get(i).getDevInfo().getImg());
            // 增加lock 方便点击item的时候做判断使用
            map.put("lock", lockStatus);
            map.put("lockPsd", alarmBeanListTemp.get(i).getDevInfo().getLockPsd());
            // init is stored as a string because the click listener compares it with "0" in the
            // lock check.
            map.put("init", "" + alarmBeanListTemp.get(i).getDevInfo().getInit()); // 是否是管理员

            map.put("isDownload", "" + isDownload);
            map.put("isTerminal", "" + isTerminal);
            map.put("progress", "" + 0);
            map.put("progressIsShow", "" + 0);// 默认不显示

            // 设备是否已经下载过这个录像
            map.put("downloaded", "0");
            map.put("downloadStatus", "0");
            map.put("path", "0");

            map.put("imgServer", imgServer);

            // An isRead value of 1 raises the shared flag for new alarm messages; it is never
            // cleared here.
            if (alarmStatus == 1) {
                UserInfoBean.getInfoBean().setHave_new_alarmMessage(true);
            }
            alarmListMap.add(map);
        }
        
        // Existing rows keep their place; the adapter redraws with the appended rows at the end.
        adapterAlarm.notifyDataSetChanged();//刷新数据
        // Preview images are downloaded off the main thread. Each image is stored and the list
        // refreshed on the main thread.
        new Thread() {
            public void run() {
                // Starts at the first appended row: for example, with 20 beans after appending a
                // page of 10, the thread loads images for rows 10 to 19.
                int i = alarmBeanList.size()-alarmBeanListTemp.size();
                System.out.println("alarmBeanList.size()->"+alarmBeanList.size());
                System.out.println("alarmBeanListTemp.size()->"+alarmBeanListTemp.size());
                for (; i < alarmListMap.size(); i++) {

                    HashMap<String, Object> map = (HashMap<String, Object>) adapterAlarm
                            .getItem(i);// 获取到每一项list里的数据进行分析url是否空，如果为空则显示默认图片
                    String lockStatus = (String) map.get("lock");

                    String imgUrl = (String) map.get("url");

                    String imgServer = (String) map.get("imgServer");

                    // A row with no image path keeps its icon.
                    if (imgUrl == null || imgUrl.equals("")) {

                    } else {
                        if (imgServer != null && !imgServer.equals("")) {
                            imgUrl = "http://" + imgServer + "/" + imgUrl;
                        } else {
                            imgUrl = ConfigInfo.TP_prefix + imgUrl;
                        }

                        try {
                            Log.i(TAG, "设备实时图片获取地址:" + imgUrl);
                            URL url = new URL(imgUrl);
                            URLConnection conn = url
                                    .openConnection();
                            conn.connect();
                            InputStream is = null;
                            is = conn.getInputStream();
                            // The image is decoded straight from the connection's stream; a stream
                            // that is not an image gives a null bitmap, and the row keeps its
                            // icon.
                            Bitmap bmp = BitmapFactory.decodeStream(is);
                            is.close();
                            if (bmp != null) {
                                // Locked rows keep the lock icon even when a preview image was
                                // downloaded.
                                if (lockStatus.equals("1")) {

                                } else {
                                    // The row map and the adapter are changed only on the main
                                    // thread, through handler, because this loop runs in the
                                    // background.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            map.put("img", bmp);
                                            adapterAlarm.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            // A failed download is only logged, and the loop goes on with the next
                            // row.
                            e.printStackTrace();
                        }

                    }

                }
            };
        }.start();

        // A non-null return tells requestSuccess that rows were appended.
        return alarmListMap;
    }
    
    /**
     * Creates alarmListMap and the adapter from every bean. It is used for page 1. With no beans,
     * the list is emptied and the old adapter is removed from the view.
     */
    private List<Map<String, Object>> getDataAlarm() {
        // A new list replaces the old one, so rows from earlier pages are built again from
        // alarmBeanList rather than kept.
        alarmListMap = new ArrayList<Map<String, Object>>();
        if (alarmBeanList == null || alarmBeanList.size() == 0) {
            loadmoreList.setAdapter(null);
            return null;
        }
        // Builds each row with the same keys and defaults as addDataAlarm, but over every loaded
        // bean.
        for (int i = 0; i < alarmBeanList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            int status = alarmBeanList.get(i).getDevInfo().getStatus();
            int isRead = alarmBeanList.get(i).getIsRead();
            String lockStatus = alarmBeanList.get(i).getDevInfo().getLock();
            int isDownload = alarmBeanList.get(i).getIsDownload();
            int isTerminal = alarmBeanList.get(i).getIsTerminalAlarm();
            String imgServer = alarmBeanList.get(i).getDevInfo().getImgServer();
            // The lock status picks the first icon, just as in addDataAlarm.
            if (lockStatus.equals("1")) {
                map.put("img", R.mipmap.video_lock);
            } else {
                map.put("img", R.mipmap.video_icon);
            }

            map.put("deviceName", alarmBeanList.get(i).getDevInfo().getName());
            map.put("tvAlarmTime", alarmBeanList.get(i).getAlarmTime());

            map.put("seriaNumber", alarmBeanList.get(i).getDevInfo().getSid());

            map.put("deviceStatus", "" + status);

            // 告警是否已读
            map.put("alarmStatus", isRead);

            map.put("alarmID", alarmBeanList.get(i).getAlarmID());

            map.put("devVer", alarmBeanList.get(i).getDevInfo().getVersion());

            // 看是否是管理员
            map.put("isAdmin", alarmBeanList.get(i).getDevInfo().getInit());
            map.put("url", alarmBeanList.get(i).getDevInfo().getImg());
            // 增加lock 方便点击item的时候做判断使用
            map.put("lock", lockStatus);
            map.put("lockPsd", alarmBeanList.get(i).getDevInfo().getLockPsd());
            map.put("init", "" + alarmBeanList.get(i).getDevInfo().getInit()); // 是否是管理员

            map.put("init", "" + alarmBeanList.get(i).getDevInfo().getInit()); // 是否是管理员
            map.put("isDownload", "" + isDownload);
            map.put("isTerminal", "" + isTerminal);
            map.put("progress", "" + 0);
            map.put("progressIsShow", "" + 0);// 默认不显示

            // 设备是否已经下载过这个录像
            map.put("downloaded", "0");
            map.put("downloadStatus", "0");
            map.put("path", "0");

            map.put("imgServer", imgServer);

            // An isRead value of 1 on any loaded bean sets the shared new-alarm flag.
            if (isRead == 1) {
                UserInfoBean.getInfoBean().setHave_new_alarmMessage(true);
            }
            alarmListMap.add(map);

        }
        // The adapter maps the deviceName, deviceStatus, img and tvAlarmTime keys onto the views
        // with matching ids, and it is given handler so it can post messages back to this
        // activity.
        adapterAlarm = new AlarmListSimpleAdapter(this, alarmListMap,
                R.layout.activity_alarm_list, new String[] { "deviceName",
                        "deviceStatus", "img", "tvAlarmTime" }, new int[] {
                        R.id.deviceName, R.id.deviceStatus, R.id.img,
                        R.id.tvAlarmTime }, handler);
        loadmoreList.setAdapter(adapterAlarm);

        // Downloads previews for every row, using the same address rules, lock check and
        // main-thread update as the thread in addDataAlarm.
        new Thread() {
            public void run() {
                for (int i = 0; i < alarmListMap.size(); i++) {

                    HashMap<String, Object> map = (HashMap<String, Object>) adapterAlarm
                            .getItem(i);// 获取到每一项list里的数据进行分析url是否空，如果为空则显示默认图片
                    String imgUrl = (String) map.get("url");

                    String imgServer = (String) map.get("imgServer");
                    String lockStatus = (String) map.get("lock");

                    if (imgUrl == null || imgUrl.equals("")) {

                    } else {
                        if (imgServer != null && !imgServer.equals("")) {
                            imgUrl = "http://" + imgServer + "/" + imgUrl;
                        } else {
                            imgUrl = ConfigInfo.TP_prefix + imgUrl;
                        }

                        try {
                            Log.i(TAG, "设备实时图片获取地址:" + imgUrl);
                            URL url = new URL(imgUrl);
                            URLConnection conn = url.openConnection();
                            conn.connect();
                            InputStream is = null;
                            is = conn.getInputStream();
                            Bitmap bmp = BitmapFactory.decodeStream(is);
                            is.close();
                            if (bmp != null) {
                                if (lockStatus.equals("1")) {

                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            map.put("img", bmp);
                                            adapterAlarm.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
            };
        }.start();
        return alarmListMap;
    }
    
    @Override
    protected View getLoadingTargetView() {
        return null;
    }
    
    /**
     * Created in a field initializer, so it is tied to the main thread that builds the activity.
     * The image threads post row updates to it, and a message whose what is R.id.CAMERA_OFFLINE
     * shows the camera-offline toast.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            
            case R.id.CAMERA_OFFLINE:
                ToastAlone.showBigToast((Activity) mContext, getString(R.string.camera_offline));
                break;
            
            default:
                break;
            }
        };
    };

    /**
     * The activity does not register for events (isBindEventBusHere returns false), so this hook
     * has nothing to handle.
     */
    @Override
    protected void onEventComming(EventCenter eventCenter) {
        
    }

    @Override
    public void loadMore() {
        // Asks for page alarmPage, which already points past the last page that loaded
        // successfully.
        getAlarm();
    }
}
