/*
 * Shows the user's paged alarm list, loads it from the server, and lets the user open, delete or
 * mark alarms. getAlarm requests page alarmPage, and requestSuccess routes every reply by its URL.
 * For alarms it either rebuilds the row maps and adapter on page 1 (getDataAlarm) or appends rows
 * (addDataAlarm), then advances alarmPage so the next load-more asks for the following page. Each
 * build step starts a background thread that downloads device thumbnails and hands them back
 * through handler. Pull-to-refresh, delete-all and mark-all reset alarmPage to 1 before fetching
 * again, while a single delete only drops the row at deleteIndex.
 */
package com.solrinor.activity;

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
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.camera.PlayBackVideoActivity;
import com.solrinor.adapter.AlarmListSimpleAdapter;
import com.solrinor.base.BaseFragment;
import com.solrinor.bean.AlarmBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants.Paths;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.utils.AnimUtil;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.loadingview.LoadMoreListView;
import in.srain.cube.views.ptr.loadingview.LoadMoreMode;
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
 * Acts as its own listener for server replies, button clicks and load-more, so every request made
 * here comes back through requestSuccess or requestFail.
 */
public class MessageFrag extends BaseFragment implements RequestListener, View.OnClickListener, OnLoadMoreListener {
    private final String TAG = MessageFrag.class.getSimpleName();
    /**
     * Accumulates every alarm bean loaded since the last page-1 reply; the item click handler
     * reads it by list position.
     */
    public List<AlarmBean> alarmBeanList;
    private View fail_alarm_tip_ll;
    private Button tryAlarmBtn;

    /**
     * Chooses how a successful deleteAlarm reply is handled: true reloads from page 1, false
     * removes one row.
     */
    private boolean isAllDelete = false;

    /**
     * Row maps shown by adapterAlarm; replaced by getDataAlarm and appended to by addDataAlarm.
     * Values mix types: img holds a drawable id or a Bitmap, alarmStatus an int or the string "0".
     */
    private List<Map<String, Object>> alarmListMap;
    private AlarmListSimpleAdapter adapterAlarm;

    /**
     * Beans from the most recent getAlarm reply only; addDataAlarm builds rows from it, and after
     * the first load alarmBeanList may refer to this same list.
     */
    private List<AlarmBean> alarmBeanListTemp;

    /**
     * Row to remove when a single-delete reply succeeds; set on long press, before the request is
     * sent.
     */
    private int deleteIndex = -1;

    /**
     * Next page to request, counted from 1; advanced only after a successful alarm reply.
     */
    private int alarmPage = 1;
    private int pageSize = 10;

    /**
     * Scroll state saved when opening playback: the first visible position and the top offset of
     * its view, passed on as extras.
     */
    private int itemIndex;
    private int itemTop;

    @Bind(R.id.btn_delete)
    Button btn_delete;
    @Bind(R.id.btn_mark)
    Button btn_mark;
    @Bind(R.id.ll_btn)
    View ll_btn;
    @Bind(R.id.tv_none_message)
    TextView tv_none_message;
    @Bind(R.id.loadmoreList)
    public LoadMoreListView loadmoreList;
    @Bind(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrClassicFrameLayout;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_message;
    }

    @Override
    protected void onFirstUserVisible() {
        // The progress dialog stays open until requestSuccess or requestFail closes it.
        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        getAlarm();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {

        loadmoreList.setLayoutAnimation(AnimUtil.getFromLeftAnimationController());
        loadmoreList.setHasLoadMore(true);
        loadmoreList.setOnLoadMoreListener(this);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                loadmoreList.setHasLoadMore(true);
                alarmPage = 1;
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAlarm();
                    }
                }, 1000);
            }
        });
        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrClassicFrameLayout.setEnabledNextPtrAtOnce(true);
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);

        loadmoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String strSid = null;

                // Each key read below was put into the row map by getDataAlarm or addDataAlarm.
                HashMap<String, String> listItem = (HashMap<String, String>) loadmoreList
                        .getItemAtPosition(position);

                if (listItem != null) {
                    String sid = listItem.get("seriaNumber");
                    String name = listItem.get("deviceName");
                    String s = listItem.get("deviceStatus");
                    String tvAlarmTime = listItem.get("tvAlarmTime");
                    // Turns the alarm time into a hyphen-separated form: for a value shaped A-B-C
                    // D:E:F, hyphens are removed, then the space and the colons become hyphens,
                    // giving ABC-D-E-F.
                    String alarmTimer = tvAlarmTime.replace("-", "").
                            replace(" ", "-").replace(":", "-");
                    String init = listItem.get("init");
                    String lock = listItem.get("lock");
                    String lockPsd = listItem.get("lockPsd");
                    String isTerminal = listItem.get("isTerminal");
                    String alarmID = listItem.get("alarmID").toString();

                    // Terminal alarms open no video: the server is told the alarm was handled, and
                    // the row is marked read locally so it redraws at once.
                    if (isTerminal.equals("1")) {
                        updateAlarmStatus(sid, alarmID);
                        alarmListMap.get(position).put("alarmStatus", "0");
                        adapterAlarm.notifyDataSetChanged();
                    } else {
                        //判断是否已经下载完毕
                        String downloaded = listItem.get("downloaded"); //"1":下载完毕
                        if (downloaded.equals("1")) {
                            // Drops the remaining hyphens, so ABC-D-E-F becomes ABCDEF, which
                            // follows the user-id folder and the serial number to form the saved
                            // .mp4 path.
                            String timer = alarmTimer.replace("-", "");
                            String mPathPre = ConfigInfo.ScreenShotPath
                                    + UserInfoBean.getInstance().getUserID()
                                    + File.separator + sid
                                    + timer + ".mp4";
                            // Hands the local file to any app that can view video.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("oneshot", 0);
                            intent.putExtra("configchange", 0);
                            File file = new File(mPathPre);
                            Uri uri = Uri.fromFile(file);
                            intent.setDataAndType(uri, "video/*");
                            startActivity(intent);
                        } else {
                            // A locked device with init "0" gets a toast instead of playback.
                            if (init.equals("0") && lock.equals("1")) {
                                ToastAlone.showBigToast(((Activity) mContext), getString(R.string.dev_list_live_limit));
                            } else {
                                // Marks the bean read in memory; the row map is updated separately
                                // below.
                                alarmBeanList.get(position).setIsRead(0);

                                strSid = sid;
                                Log.i(TAG, "strSid================" + strSid);

                                // Device details go to the shared UserInfoBean singleton, and some
                                // of them also go into the intent extras below.
                                String devVer = listItem.get("devVer");
                                UserInfoBean.getInstance().setVersion(devVer);
                                UserInfoBean.getInstance().setDevSid(strSid);
                                UserInfoBean.getInstance().setDevName(name);
                                UserInfoBean.getInstance().setVideoStatus("2");
                                Intent intent = new Intent();
                                intent.setClass(mContext, PlayBackVideoActivity.class);
                                // getChildAt(0) is null when no row is laid out, so the top offset
                                // falls back to 0.
                                itemIndex = loadmoreList.getFirstVisiblePosition();
                                View v = loadmoreList.getChildAt(0);
                                itemTop = (v == null) ? 0 : v.getTop();
                                Bundle bundle = new Bundle();
                                UserInfoBean.getInstance().setPlayBackDate(alarmTimer);
                                bundle.putInt("position", position);
                                bundle.putInt("itemIndex", itemIndex);
                                bundle.putInt("itemTop", itemTop);
                                bundle.putString("alarm", "alarm"); //点击进入摄像头画面时传入此文字
                                bundle.putString("lock", lock);
                                bundle.putString("lockPsd", lockPsd);
                                bundle.putString("sid", sid);
                                bundle.putString("name", name);
                                intent.putExtras(bundle);
                                startActivity(intent); //界面跳转至回放界面

                                //点击之后alarmStatus设为0
                                listItem.put("alarmStatus", "0");

                                // Redraws so the row shows as read.
                                adapterAlarm.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });

        loadmoreList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // deleteIndex is recorded before the dialog opens; the reply handler later removes
                // that row from alarmListMap.
                HashMap<String, String> itemAtPosition = (HashMap<String, String>) loadmoreList.getItemAtPosition(position);
                final String alarmID = (String) itemAtPosition.get("alarmID");
                deleteIndex = position;
                MyDialog.dialog2Btn(mContext, getString(R.string.alarm_delete),
                        getString(R.string.cancel), getString(R.string.delete), new MyDialog.Dialog2Listener() {
                    @Override
                    public void leftOnclick() {

                    }

                    @Override
                    public void rightOnclick() {
                        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                        // Cleared so the shared deleteAlarm reply path removes just this row
                        // instead of reloading.
                        isAllDelete = false;
                        String uid = BaseApplication.getInstance().getUserId_2();
                        String token = BaseApplication.getInstance().getToken();
                        Map<String, String> parameter = new HashMap<String, String>();
                        parameter.put("uid", uid);
                        parameter.put("id", alarmID);
                        parameter.put("type", "one");
                        parameter.put("token", token);
                        HttpRequestHelper.getInstance().httpRequest((Activity) mContext,
                                TAG, parameter, Paths.deleteAlarm, MessageFrag.this);
                    }

                    @Override
                    public void dismiss() {

                    }
                });
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        btn_delete.setOnClickListener(this);

        btn_mark.setOnClickListener(this);
    }

    /**
     * Reports the alarm with this id on device sid as handled. requestSuccess has no branch for
     * this URL, so the reply only closes the progress and refresh indicators.
     */
    private void updateAlarmStatus(String sid, String aid) {
        String uid = BaseApplication.getInstance().getUserId_2();
        String token = BaseApplication.getInstance().getToken();
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("uid", uid);
        parameter.put("sid", sid);
        parameter.put("id", aid);
        parameter.put("token", token);
        HttpRequestHelper.getInstance().httpRequest(((Activity) mContext), TAG,
                parameter, Paths.updateAlarmStatus, this);
    }

    /**
     * Requests page alarmPage with pageSize rows for the current user; requestSuccess advances
     * alarmPage. Callers that restart paging set alarmPage to 1 first.
     */
    private void getAlarm() {
        Map<String, String> parameter = new HashMap<String, String>();
        String uid = BaseApplication.getInstance().getUserId_2();
        String token = BaseApplication.getInstance().getToken();
        parameter.put("uid", uid);
        parameter.put("page", "" + alarmPage);
        parameter.put("size", "" + pageSize);
        parameter.put("token", token);
        HttpRequestHelper.getInstance().httpRequest(
                (Activity) mContext, TAG, parameter, Paths.getAlarm, this);

    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == btn_delete) {
            // In this dialog the left button confirms; delete-all is flagged so the reply reloads
            // the list instead of removing one row.
            MyDialog.dialog2BtnV(mContext, getString(R.string.all_delete_message),
                    getString(R.string.cancel), new MyDialog.Dialog2Listener() {
                        @Override
                        public void leftOnclick() {
                            isAllDelete = true;
                            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                            String uid = BaseApplication.getInstance().getUserId_2();
                            String token = BaseApplication.getInstance().getToken();
                            Map<String, String> parameter = new HashMap<String, String>();
                            parameter.put("uid", uid);
                            parameter.put("id", "***");
                            parameter.put("type", "all");
                            parameter.put("token", token);
                            HttpRequestHelper.getInstance().httpRequest((Activity) mContext,
                                    TAG, parameter, Paths.deleteAlarm, MessageFrag.this);
                        }

                        @Override
                        public void rightOnclick() {
                        }

                        @Override
                        public void dismiss() {

                        }
                    });
        }

        if (v == btn_mark) {
            // Marking all as read only sends the request; the list is fetched again from page 1
            // when the reply succeeds.
            MyDialog.dialog2BtnV(mContext, getString(R.string.all_mark_readed), getString(R.string.cancel),
                    new MyDialog.Dialog2Listener() {
                        @Override
                        public void leftOnclick() {
                            CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                            String uid = BaseApplication.getInstance().getUserId_2();
                            String token = BaseApplication.getInstance().getToken();
                            Map<String, String> parameter = new HashMap<String, String>();
                            parameter.put("uid", uid);
                            parameter.put("token", token);
                            HttpRequestHelper.getInstance().httpRequest((Activity) mContext,
                                    TAG, parameter, Paths.markAllMessage, MessageFrag.this);
                        }

                        @Override
                        public void rightOnclick() {
                        }

                        @Override
                        public void dismiss() {

                        }
                    });
        }
    }

    @Override
    public void requestSuccess(String url, String json, String status, int position) {
        CustomProgress.closeprogress();
        if (ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.refreshComplete();
        }
        if (loadmoreList != null) {
            loadmoreList.onLoadMoreComplete();
        }

        // Example: page 1 returns 10 rows, so the list is rebuilt, alarmPage becomes 2 and
        // load-more stays on because 10 equals pageSize. Page 2 then returns 4 rows: they are
        // appended, alarmPage becomes 3 and load-more turns off because 4 is below 10.
        if (url.equals(Paths.getAlarm)) {
            if (status.equals("OK")) {
                SolrinorJsonBean solrinorBean;
                solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
                alarmBeanListTemp = solrinorBean.getAlarmList();
                // A page-1 reply replaces the accumulated beans and later pages append; if nothing
                // was loaded yet, the reply's own list is adopted as is.
                if (alarmPage == 1 && alarmBeanList != null) {
                    alarmBeanList.clear();
                }
                if (alarmBeanList != null && alarmBeanListTemp != null) {
                    alarmBeanList.addAll(alarmBeanListTemp);
                } else if (alarmBeanListTemp != null) {
                    alarmBeanList = alarmBeanListTemp;
                }

                // A reply without alarmList counts as an empty array: size 0 shows the
                // empty-state text on page 1.
                int size = alarmBeanListTemp == null ? 0 : alarmBeanListTemp.size();
                if (alarmPage == 1 && size > 0) {
                    tv_none_message.setVisibility(View.GONE);
                    ll_btn.setVisibility(View.VISIBLE);
                    loadmoreList.setVisibility(View.VISIBLE);
                } else if (alarmPage == 1 && size <= 0) {
                    tv_none_message.setVisibility(View.VISIBLE);
                    ll_btn.setVisibility(View.GONE);
                    loadmoreList.setVisibility(View.GONE);
                }
                // addDataAlarm returns null for an empty page, so alarmPage is not advanced past
                // it.
                if (alarmPage > 1) {
                    if (addDataAlarm() != null) {
                        alarmPage++;
                    }
                } else {
                    // Page 1 always rebuilds the rows and a new adapter, then moves on to page 2.
                    getDataAlarm();
                    alarmPage++;
                }
                // A page shorter than pageSize means there is nothing more to fetch, so load-more
                // is switched off.
                if (size < pageSize) {
                    loadmoreList.setNoLoadMoreHideView(true);
                    loadmoreList.setHasLoadMore(false);
                } else {
                    loadmoreList.setNoLoadMoreHideView(true);
                    loadmoreList.setHasLoadMore(true);
                }
                loadmoreList.setLoadMoreMode(LoadMoreMode.SCROLL);

            } else if (status.equals("ERROR")) {
                ToastAlone.showBigToast(((Activity) mContext),
                        getString(R.string.net_error));
            }
        } else if (Paths.deleteAlarm.equals(url)) {
            if (status.equals("OK")) {

                // Delete-all resets paging, empties both bean lists and the adapter, then fetches
                // page 1 again.
                if (isAllDelete) {
                    alarmPage = 1;
                    alarmBeanList.clear();
                    alarmBeanListTemp.clear();
                    adapterAlarm.clearList();
                    getAlarm();
                } else {
                    // Removes the row chosen by the long press and redraws.
                    alarmListMap.remove(deleteIndex);
                    adapterAlarm.notifyDataSetChanged();
                }
            } else {
                ToastAlone.showBigToast(((Activity) mContext),
                        getString(R.string.net_error));
            }
        } else if (Paths.markAllMessage.equals(url)) {
            // Mark-all fetches page 1 again and reopens the progress dialog, which was closed at
            // the top of this method.
            if (status.equals("OK")) {
                alarmPage = 1;
                CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                getAlarm();

            } else {
                ToastAlone.showBigToast(((Activity) mContext),
                        getString(R.string.net_error));
            }
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        if (ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.refreshComplete();
        }
        if (loadmoreList != null) {
            loadmoreList.onLoadMoreComplete();
        }
        CustomProgress.closeprogress();
        ToastAlone.showBigToast((Activity) mContext, "" + msg);
    }

    /**
     * CAMERA_OFFLINE shows a toast. The value 5 sent by the image threads redraws the list so
     * downloaded thumbnails are shown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created without a looper argument, so it runs on the thread that
            // builds the fragment. The image threads queue a runnable and then message 5, in that
            // order, so each bitmap is stored before the redraw.
            switch (msg.what) {
                case R.id.CAMERA_OFFLINE:
                    ToastAlone.showBigToast(((Activity) mContext), getString(R.string.camera_offline));
                    break;
                case 5:
                    if (adapterAlarm != null) {
                        adapterAlarm.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Appends rows for the latest page to alarmListMap and starts thumbnail downloads for only
     * those rows. It returns alarmListMap, or null when the page was empty so the caller keeps
     * alarmPage. It relies on getDataAlarm having created alarmListMap and adapterAlarm.
     */
    private List<Map<String, Object>> addDataAlarm() {
        List<Map<String, Object>> list = null;
        if (alarmBeanListTemp == null || alarmBeanListTemp.size() == 0) {
            list = null;
            return list;
        }
        for (int i = 0; i < alarmBeanListTemp.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            int status = alarmBeanListTemp.get(i).getDevInfo().getStatus();
            int alarmStatus = alarmBeanListTemp.get(i).getIsRead();
            String lockStatus = alarmBeanListTemp.get(i).getDevInfo().getLock();

            int isDownload = alarmBeanListTemp.get(i).getIsDownload();
            int isTerminal = alarmBeanListTemp.get(i).getIsTerminalAlarm();

            String imgServer = alarmBeanListTemp.get(i).getDevInfo().getImgServer();

            // Locked devices get the lock icon and others the camera icon; a downloaded thumbnail
            // later replaces only the camera icon.
            if (lockStatus.equals("1")) {
                // 锁
                map.put("img", R.mipmap.video_lock);
            } else {
                // 摄像头图片
                map.put("img", R.mipmap.video_icon);
            }
            map.put("deviceName", alarmBeanListTemp.get(i).getDevInfo().getName());
            map.put("tvAlarmTime", alarmBeanListTemp.get(i).getAlarmTime());
            map.put("seriaNumber", alarmBeanListTemp.get(i).getDevInfo().getSid());
            map.put("deviceStatus", "" + status);
            // Stored as the raw int; a click later overwrites it with the string "0".
            map.put("alarmStatus", alarmStatus);
            map.put("alarmID", alarmBeanListTemp.get(i).getAlarmID());
            map.put("devVer", alarmBeanListTemp.get(i).getDevInfo().getVersion());
            map.put("isAdmin", alarmBeanListTemp.get(i).getDevInfo().getInit());
            map.put("url", alarmBeanListTemp.get(i).getDevInfo().getImg());
            map.put("lock", lockStatus);
            map.put("lockPsd", alarmBeanListTemp.get(i).getDevInfo().getLockPsd());
            // isAdmin keeps the raw init value, while init holds its string form, which the click
            // handler compares with "0".
            map.put("init", "" + alarmBeanListTemp.get(i).getDevInfo().getInit());
            map.put("isDownload", "" + isDownload);
            map.put("isTerminal", "" + isTerminal);
            // The download fields all start at "0"; the click handler opens the local video only
            // when downloaded is "1".
            map.put("progress", "" + 0);
            map.put("progressIsShow", "" + 0);
            map.put("downloaded", "" + 0);
            map.put("downloadStatus", "" + 0);
            map.put("path", "" + 0);
            map.put("imgServer", imgServer);
            // Any row whose isRead value is 1 raises the shared new-alarm flag, and nothing in
            // this class clears it.
            if (alarmStatus == 1) {
                UserInfoBean.getInfoBean().setHave_new_alarmMessage(true);
            }
            alarmListMap.add(map);
        }
        adapterAlarm.notifyDataSetChanged();
        list = alarmListMap;
        // First index of the rows just added. For example, 25 rows with 5 new starts at 20. The
        // new rows are copied here so the image thread does not read lists changed on the UI
        // thread.
        final int index = alarmListMap.size() - alarmBeanListTemp.size();
        final List<Map<String, Object>> newRows = new ArrayList<Map<String, Object>>(
                alarmListMap.subList(index, alarmListMap.size()));

        // 开启线程去下载图片
        new Thread() {
            @Override
            public void run() {
                System.out.println("index->" + index);
                System.out.println("newRows.size()->" + newRows.size());
                for (int i = 0; i < newRows.size(); i++) {
                    final HashMap<String, Object> m = (HashMap<String, Object>) newRows.get(i);
                    URL uri;
                    String lockStatus = (String) m.get("lock");
                    String getUrl = (String) m.get("url");
                    String getImgServer = (String) m.get("imgServer");
                    if (getUrl != null && !getUrl.equals("")) {
                        if (getImgServer != null && !getImgServer.equals("")) {
                            getUrl = "http://" + getImgServer + "/" + getUrl;
                        } else {
                            getUrl = ConfigInfo.TP_prefix + getUrl;
                        }
                        try {
                            Log.i(TAG, "设备实时图片获取地址:" + getUrl);
                            uri = new URL(getUrl);
                            URLConnection conn = uri.openConnection();
                            conn.connect();
                            InputStream is = conn.getInputStream();
                            BitmapFactory.Options o = new BitmapFactory.Options();
                            o.inJustDecodeBounds = false;
                            // Subsampling shrinks the decoded thumbnail to save memory.
                            o.inSampleSize = 3;
                            final Bitmap bmp = BitmapFactory.decodeStream(is, null, o);
                            is.close();
                            // Locked rows keep the lock icon even when a bitmap was decoded.
                            if (bmp != null && !lockStatus.equals("1")) {

                                // The map is changed on the handler's thread, where the adapter
                                // reads it; message 5 then redraws the list.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        m.put("img", bmp);
                                    }
                                });
                                handler.sendEmptyMessage(5);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();

        return list;
    }

    /**
     * Rebuilds alarmListMap from every accumulated bean, attaches a new adapter and starts
     * thumbnail downloads for all rows. On a null or empty bean list it returns null after
     * emptying alarmListMap and leaves the adapter alone; requestSuccess hides the list in that
     * case.
     */
    private List<Map<String, Object>> getDataAlarm() {
        List<Map<String, Object>> list = null;
        alarmListMap = new ArrayList<Map<String, Object>>();
        if (alarmBeanList == null || alarmBeanList.size() == 0) {
            list = null;
            return list;
        }
        for (int i = 0; i < alarmBeanList.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            int status = alarmBeanList.get(i).getDevInfo().getStatus();
            int alarmStatus = alarmBeanList.get(i).getIsRead();
            String lockStatus = alarmBeanList.get(i).getDevInfo().getLock();

            int isDownload = alarmBeanList.get(i).getIsDownload();
            int isTerminal = alarmBeanList.get(i).getIsTerminalAlarm();

            String imgServer = alarmBeanList.get(i).getDevInfo().getImgServer();

            if (lockStatus.equals("1")) {
                // 锁
                map.put("img", R.mipmap.video_lock);
            } else {
                // 摄像头图片
                map.put("img", R.mipmap.video_icon);
            }
            map.put("deviceName", alarmBeanList.get(i).getDevInfo().getName());
            map.put("tvAlarmTime", alarmBeanList.get(i).getAlarmTime());
            map.put("seriaNumber", alarmBeanList.get(i).getDevInfo().getSid());
            map.put("deviceStatus", "" + status);
            map.put("alarmStatus", alarmStatus);
            map.put("alarmID", alarmBeanList.get(i).getAlarmID());
            map.put("devVer", alarmBeanList.get(i).getDevInfo().getVersion());
            map.put("isAdmin", alarmBeanList.get(i).getDevInfo().getInit());
            map.put("url", alarmBeanList.get(i).getDevInfo().getImg());
            map.put("lock", lockStatus);
            map.put("lockPsd", alarmBeanList.get(i).getDevInfo().getLockPsd());
            map.put("init", "" + alarmBeanList.get(i).getDevInfo().getInit());
            map.put("init", "" + alarmBeanList.get(i).getDevInfo().getInit());
            map.put("isDownload", "" + isDownload);
            map.put("isTerminal", "" + isTerminal);
            map.put("progress", "" + 0);
            map.put("progressIsShow", "" + 0);
            map.put("downloaded", "" + 0);
            map.put("downloadStatus", "" + 0);
            map.put("path", "" + 0);
            map.put("imgServer", imgServer);
            if (alarmStatus == 1) {
                UserInfoBean.getInfoBean().setHave_new_alarmMessage(true);
            }
            alarmListMap.add(map);
        }
        // The adapter binds four keys to four row views and also receives handler, the same one
        // used for thumbnail redraws.
        adapterAlarm = new AlarmListSimpleAdapter(mContext, alarmListMap,
                R.layout.activity_alarm_list, new String[]{
                "deviceName", "deviceStatus", "img", "tvAlarmTime"}, new int[]{
                R.id.deviceName, R.id.deviceStatus, R.id.img, R.id.tvAlarmTime}, handler);
        loadmoreList.setAdapter(adapterAlarm);
        // The thread loops over a copy of the list, so appends or deletes on the UI thread do not
        // change which rows it visits; the row maps themselves are shared.
        final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(alarmListMap);

        // 开启线程去下载图片
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < rows.size(); i++) {
                    final HashMap<String, Object> m = (HashMap<String, Object>) rows.get(i);
                    URL uri;
                    String getUrl = (String) m.get("url");
                    String getImgServer = (String) m.get("imgServer");
                    String lockStatus = (String) m.get("lock");
                    if (getUrl != null && !getUrl.equals("")) {
                        if (getImgServer != null && !getImgServer.equals("")) {
                            getUrl = "http://" + getImgServer + "/" + getUrl;
                        } else {
                            getUrl = ConfigInfo.TP_prefix + getUrl;
                        }
                        try {
                            Log.i(TAG, "设备实时图片获取地址:" + getUrl);
                            uri = new URL(getUrl);
                            URLConnection conn = uri.openConnection();
                            conn.connect();
                            InputStream is = conn.getInputStream();
                            BitmapFactory.Options o = new BitmapFactory.Options();
                            o.inJustDecodeBounds = false;
                            o.inSampleSize = 3;
                            final Bitmap bmp = BitmapFactory.decodeStream(is, null, o);
                            is.close();
                            if (bmp != null && !lockStatus.equals("1")) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        m.put("img", bmp);
                                    }
                                });
                                handler.sendEmptyMessage(5);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();

        list = alarmListMap;
        return list;
    }

    @Override
    public void loadMore() {
        getAlarm();
    }
}
