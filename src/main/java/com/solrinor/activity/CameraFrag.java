/*
 * Shows the user's device list on the home screen and keeps it in step with the server and with
 * the screens it opens. Setup wires the buttons, the pull-to-refresh frame and the list, renders
 * the cached device list from the UserInfoBean singleton through initDatas, and starts the
 * push-registration loop in handler. Refreshes go through loadCameraList, whose reply lands in
 * requestSuccess or requestFail; a successful reply is sorted, cached and re-rendered. Results
 * from opened screens come back through onActivityResult, which patches, removes or reloads
 * entries, and SwitchLayout swaps the row layout while keeping the scroll position.
 */
package com.solrinor.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.solrinor.BaseApplication;
import com.solrinor.activity.camera.ConnectSolrinorActivity;
import com.solrinor.activity.camera.ControlActivity;
import com.solrinor.activity.login.LoginActivity;
import com.solrinor.adapter.CameraAdapter;
import com.solrinor.base.BaseFragment;
import com.solrinor.bean.BaseEntity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.log.Log;
import com.solrinor.network.HttpRequest;
import com.solrinor.utils.AnimUtil;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页
 */
public class CameraFrag extends BaseFragment implements View.OnClickListener, RequestListener {

    /**
     * Used both as the request tag passed to HttpRequestHelper and as the log tag.
     */
    private final String TAG = CameraFrag.class.getSimpleName();

    // 当前使用的推送渠道
    private static final String CURR_PUSH = "ALI";

    @Bind(R.id.imgBtnLeft)
    ImageButton imgBtnLeft;
    @Bind(R.id.imgBtnRight)
    ImageButton imgBtnRight;
    @Bind(R.id.pro_refresh)
    ProgressBar pro_refresh;
    @Bind(R.id.llCaermaList)
    View llCaermaList;
    @Bind(R.id.loadmoreList)
    public ListView loadmoreList;
    @Bind(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrClassicFrameLayout;
    @Bind(R.id.add_layout)
    View add_layout;
    @Bind(R.id.home_add_device_btn)
    View home_add_device_btn;
    @Bind(R.id.home_buy_device_tv)
    TextView home_buy_device_tv;


    /**
     * Filled from deviceInfoBeanList in the same order, so a row position indexes both lists.
     */
    private CameraAdapter cameraAdapter;
    /**
     * Handler message code that starts the push-id check and repeats it on each retry.
     */
    private final int COMMIT_APN = -3;
    /**
     * Device list in display order. Position i here is row i in the list view and in the adapter's
     * list, which the item click and onActivityResult both rely on.
     */
    private List<DeviceInfoBean> deviceInfoBeanList = new ArrayList<>();
    /**
     * Row mode toggled by imgBtnRight; true selects the small-row layout in SwitchLayout.
     */
    private boolean isShowLarge = false;
    /**
     * Scroll position captured in SwitchLayout: the first visible row and its top offset in
     * pixels. Both stay -1 until the first switch and are passed to ControlActivity.
     */
    private int itemIndex = -1;
    private int itemTop = -1;
    /**
     * Values stored under the "list_mode" preference. initDatas restores THUMBNAILS_MODE (2) as
     * the small-row layout and any other value as the big-row layout.
     */
    private final int LARGE_MODE = 1;
    private final int THUMBNAILS_MODE = 2;
    /**
     * Static flag read in onResume. When set, the list auto-refreshes and shows the bind-success
     * toast once, then the flag is cleared. onClick also clears it before opening the add-device
     * flow.
     */
    public static boolean isAddDevice = false;

    @Override
    protected void onFirstUserVisible() {

    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_camera;
    }


    @Override
    protected View getLoadingTargetView() {
        return llCaermaList;
    }

    @Override
    protected void initViewsAndEvents() {
        imgBtnLeft.setOnClickListener(this);
        imgBtnRight.setOnClickListener(this);
        home_add_device_btn.setOnClickListener(this);
        home_buy_device_tv.setOnClickListener(this);

        // Only the "solrinor" app name shows the buy-device link; every other name hides it.
        if (ConfigInfo.currAppName.equals("solrinor")) {
            home_buy_device_tv.setVisibility(View.VISIBLE);
        } else {
            home_buy_device_tv.setVisibility(View.GONE);
        }

        imgBtnRight.setImageDrawable(getResources().getDrawable(R.mipmap.home_device_list_thumbnails));
        loadmoreList.setLayoutAnimation(AnimUtil.getFromLeftAnimationController());
        // Pulling the list down calls loadCameraList. The frame stays in its refreshing state
        // until requestSuccess or requestFail calls refreshComplete.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadCameraList();
            }
        });
        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrClassicFrameLayout.setEnabledNextPtrAtOnce(true);
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);

        cameraAdapter = new CameraAdapter(mContext, this, loadmoreList);
        loadmoreList.setAdapter(cameraAdapter);
        loadmoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes deviceInfoBeanList directly, which holds because the adapter
                // was filled from that list in the same order.
                int status = deviceInfoBeanList.get(position).getStatus();
                int init = deviceInfoBeanList.get(position).getInit();
                String version = deviceInfoBeanList.get(position).getVersion();
                String lock = deviceInfoBeanList.get(position).getLock();
                String lockPsd = deviceInfoBeanList.get(position).getLockPsd();
                String publicStatus = "0";
                String type = deviceInfoBeanList.get(position).getType();
                String isShake = deviceInfoBeanList.get(position).getIsShake();
                String sid = deviceInfoBeanList.get(position).getSid();
                String name = deviceInfoBeanList.get(position).getName();

                // Checked in order. A device with status 2 only shows the updating toast. A device
                // with init 0 and lock "1" shows the live-limit dialog. Any other device opens
                // ControlActivity.
                if (status == 2) {
                    ToastAlone.showBigToast((Activity) mContext, R.string.dev_info_updating);
                } else if (init == 0 && lock.equals("1")) {
                    MyDialog.dialog1Btn(mContext, getString(R.string.dev_list_live_limit), getString(R.string.ok), new MyDialog.Dialog1Listener() {
                        @Override
                        public void centerOnclick() {
                            dismiss();
                        }

                        @Override
                        public void dismiss() {
                        }


                    });

                } else {
                    // publicStatus is always "0" here. The scroll position from the last
                    // SwitchLayout goes along, and request code 0 routes the reply into
                    // onActivityResult.
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putInt("itemIndex", itemIndex);
                    bundle.putInt("itemTop", itemTop);
                    bundle.putString("lock", lock);
                    bundle.putString("lockPsd", lockPsd);
                    bundle.putString("publicStatus", publicStatus);
                    bundle.putString("type", type);
                    bundle.putString("isShake", isShake);
                    bundle.putString("sid", sid);
                    bundle.putString("name", name);
                    Intent intent = new Intent();
                    intent.setClass(mContext, ControlActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }

            }
        });
        // Renders the cached list first; the push id is checked later, when the handler runs
        // COMMIT_APN.
        initDatas();

        handler.sendEmptyMessage(COMMIT_APN);
    }


    /**
     * Renders deviceInfoBeanList from the UserInfoBean singleton and sets what the right button
     * does. With no devices (null or empty), the add-device panel shows and the button becomes a
     * refresh trigger; otherwise the list shows and the button toggles the row layout. Each branch
     * replaces the click listener that initViewsAndEvents put on imgBtnRight.
     */
    private void initDatas() {


        deviceInfoBeanList = UserInfoBean.getInstance().getDeviceInfoBeanList();
        if (deviceInfoBeanList == null || deviceInfoBeanList.size() == 0) {
            llCaermaList.setVisibility(View.GONE);
            add_layout.setVisibility(View.VISIBLE);
            loadmoreList.setVisibility(View.GONE);
            pro_refresh.setVisibility(View.GONE);
            imgBtnRight.setVisibility(View.VISIBLE);
            imgBtnRight.setImageDrawable(getResources().getDrawable(R.mipmap.refresh));
            // Hides the button and shows the spinner while loading. requestFail restores both, and
            // a successful reply re-runs initDatas, which resets them.
            imgBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pro_refresh.setVisibility(View.VISIBLE);
                    imgBtnRight.setVisibility(View.GONE);
                    loadCameraList();
                }
            });

        } else {
            add_layout.setVisibility(View.GONE);
            pro_refresh.setVisibility(View.GONE);
            imgBtnRight.setVisibility(View.VISIBLE);
            loadmoreList.setVisibility(View.VISIBLE);
            llCaermaList.setVisibility(View.VISIBLE);
            if (isShowLarge) {
                imgBtnRight.setImageDrawable(getResources().getDrawable(R.mipmap.home_device_list_thumbnails));
            } else {
                imgBtnRight.setImageDrawable(getResources().getDrawable(R.mipmap.home_device_list_large));
            }
            imgBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShowLarge = !isShowLarge;
                    SwitchLayout(isShowLarge);
                }
            });

            // Restores the saved row layout. For example, a stored 2 calls SwitchLayout(true) for
            // small rows, while 1 or an unset value gives big rows. isShowLarge itself is not
            // changed here.
            int modeType = SpUtil.getIntShareData("list_mode");
            if (modeType == THUMBNAILS_MODE) {
                SwitchLayout(true);
            } else {
                SwitchLayout(false);
            }


        }


        // Clearing first stops each re-render from appending a second copy of the devices to the
        // adapter.
        cameraAdapter.clearList();
        cameraAdapter.addListBottom(deviceInfoBeanList);

    }


    /**
     * Requests the device list for the current user as one page of up to 1000 entries. The reply
     * comes back to this fragment's requestSuccess or requestFail with path devList.
     */
    private void loadCameraList() {
        Map<String, String> map = new HashMap<>();
        String uid = BaseApplication.getInstance().getUserId_2();
        String token = BaseApplication.getInstance().getToken();
        // Sent as the version when the package info lookup throws.
        String version = "???";
        try {
            version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        map.put("uid", uid);
        map.put("page", "1");
        map.put("size", "1000");
        map.put("version", version);
        map.put("client", "android");
        map.put("token", token);

        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants.Paths.devList, this);
    }


    @NonNull
    private List<BaseEntity> getBaseEntities() {
        List<BaseEntity> baseEntities = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            BaseEntity baseEntity = new BaseEntity(i + "", "我的" + i);
            baseEntities.add(baseEntity);
        }
        return baseEntities;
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

        // imgBtnLeft and the add-device button both call BaseAppManager.clear(), reset
        // isAddDevice, and open ConnectSolrinorActivity with request code 0.
        if (v == imgBtnLeft || v == home_add_device_btn) {
            BaseAppManager.getInstance().clear();
            isAddDevice = false;
            readyGoForResult(ConnectSolrinorActivity.class, 0);
        }

        if (v == imgBtnRight) {
            isShowLarge = !isShowLarge;
            SwitchLayout(isShowLarge);
        }

        // Opens the buy page in WebViewActivity, with the title and url taken from string
        // resources.
        if (v == home_buy_device_tv) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.add_not_device));
            bundle.putString("url", getString(R.string.dev_list_buy_links));
            readyGo(WebViewActivity.class, bundle);
        }

    }

    /**
     * Swaps the row layout and keeps the list where the user was. It reads the first visible row
     * and its pixel offset, sets the adapter again so the ListView drops rows built from the old
     * layout, then puts the same row back at the same offset with setSelectionFromTop. For
     * example, row 4 scrolled 30px above the top comes back as index 4, top -30. The choice is
     * saved under "list_mode".
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void SwitchLayout(boolean isShowLarge) {
        itemIndex = loadmoreList.getFirstVisiblePosition();
        View v = loadmoreList.getChildAt(0);
        // With no child views, as when the list is empty, the offset is 0.
        itemTop = (v == null) ? 0 : v.getTop();
        if (isShowLarge) {
            imgBtnRight.setImageDrawable(getResources().getDrawable(R.mipmap.home_device_list_thumbnails));
            cameraAdapter.setLayoutResource(R.layout.item_camera_list_small);
            SpUtil.putIntShareData("list_mode", THUMBNAILS_MODE);
        } else {
            imgBtnRight.setImageDrawable(getResources().getDrawable(R.mipmap.home_device_list_large));
            cameraAdapter.setLayoutResource(R.layout.item_camera_list_big);
            SpUtil.putIntShareData("list_mode", LARGE_MODE);
        }
        loadmoreList.setAdapter(cameraAdapter);
        cameraAdapter.notifyDataSetChanged();
        // Any exception while restoring the position is only printed, and the list keeps whatever
        // scroll it has after the adapter reset.
        try {
            loadmoreList.setSelectionFromTop(itemIndex, itemTop);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Thread commitApnThread;

    /**
     * 提交推送APN
     *
     * @param msg 推送设备ID
     */
    private void commitApn(final String msg) {

        // Registers the push device id with the server on a new thread. HttpRequest.httpYWRequest
        // is called synchronously here and its result is checked inline, and each outcome code is
        // posted to handler.
        commitApnThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String pid = msg;
                String lan;
                // The language code comes from the locale country: CN, TW and HK map to "cn", RU
                // to "ru", IT to "it", and anything else to "en". For example, country "HK" sends
                // lan=cn.
                String country = getResources().getConfiguration().locale.getCountry();
                String mac = UserInfoBean.getInstance().getMacAddress();
                if (country.equalsIgnoreCase("CN") || country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK")) {
                    lan = "cn";
                } else if (country.equalsIgnoreCase("RU")) {
                    lan = "ru";
                } else if (country.equalsIgnoreCase("IT")) {
                    lan = "it";
                } else {
                    lan = "en";
                }
                String uid = UserInfoBean.getInstance().getUserID();
                // token is the hex HMAC-SHA1 of the user id under a fixed key, so it depends only
                // on the user id.
                String token = SHA1Util.hex_hmac_sha1("YOUR_HMAC_KEY", uid);
                Map<String, String> map = new HashMap<>();

                // The "solrinor_Network" config name adds test=android to the request.
                if (ConfigInfo.getInfoName(mContext).equals("solrinor_Network")) {
                    map.put("test", "android");
                }
                map.put("mac", mac);
                map.put("uid", uid);
                map.put("action", "in");
                map.put("pid", pid);
                map.put("client", "android");
                map.put("ptype", "al");
                map.put("lan", lan);
                map.put("token", token);
                String module = "commitApn.do";
                // Builds other than "solrinor" call the partner endpoint and also send the partner
                // code.
                if (!ConfigInfo.currAppName.equals("solrinor")) {
                    module = "partnerCommitApn.do";
                    map.put("type", "key");
                    map.put("pcode", ConfigInfo.pcode);
                }

                // A null reply is treated as a network failure or a busy server. Otherwise the
                // trimmed status is matched case-insensitively, and any unrecognised status is
                // handled like ERROR.
                SolrinorJsonBean solrinorJsonBean = HttpRequest.httpYWRequest(mContext, module, map);
                //网络异常或服务器繁忙
                if (solrinorJsonBean == null) {
                    handler.sendEmptyMessage(-1);
                    Log.e(TAG, "提交友盟推送APN，网络异常或服务器繁忙");
                }
                //提交APN成功
                else if (solrinorJsonBean.getStatus().trim().equalsIgnoreCase("OK")) {
                    handler.sendEmptyMessage(R.id.COMMITAPN_OK);
                    Log.i(TAG, "提交APN成功");
                }
                //提交APN失败
                else if (solrinorJsonBean.getStatus().trim().equalsIgnoreCase("ERROR")) {
                    Log.e(TAG, "提交APN错误");
                    handler.sendEmptyMessage(R.id.COMMITAPN_ERROR);
                } else if (solrinorJsonBean.getStatus().trim().equalsIgnoreCase("NOUSR")) {
                    handler.sendEmptyMessage(R.id.COMMITAPN_NOUSR);
                    Log.e(TAG, "提交APN，用户不存在");
                } else {
                    handler.sendEmptyMessage(R.id.COMMITAPN_ERROR);
                    Log.e(TAG, "提交APN错误");
                }


            }
        });

        commitApnThread.start();
    }


    /**
     * Created with the fragment, so its messages run on the looper of the constructing thread.
     * COMMIT_APN is the only code its switch acts on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COMMIT_APN:
                    String pid = "";
                    // With CURR_PUSH set to "ALI", the id comes from the cloud push service; any
                    // other value leaves pid empty, so the message keeps rescheduling.
                    if (!CURR_PUSH.equals("UMENG") && CURR_PUSH.equals("ALI")) {
                        CloudPushService pushService = PushServiceFactory.getCloudPushService();
                        pid = pushService.getDeviceId();
                    }

                    // 推送ID未就绪时，3秒后重试
                    if (pid == null || pid.equals("")) {
                        // Retries every 3000 ms until the push service has a device id. The id is
                        // then stored as the user's cid, and commitApn runs once for it.
                        handler.sendEmptyMessageDelayed(COMMIT_APN, 3000);
                    } else {
                        UserInfoBean.getInstance().setCid(pid);
                        commitApn(pid);
                    }

                    break;
            }
        }
    };


    @Override
    public void showError(String params) {
        super.showError(params);

        hideLoading();
        // The retry click handler does nothing, so the error view stays until something else
        // reloads the list.
        toggleShowError(true, params, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // autoRefresh starts the pull-to-refresh handler, which calls loadCameraList.
        if(isAddDevice){
            if(ptrClassicFrameLayout != null) {
                ptrClassicFrameLayout.autoRefresh();
            }
            isAddDevice = false;
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.bind_device_succeed));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity activity = (Activity) mContext;
        // Only RESULT_OK replies are acted on, and such a reply must carry extras.
        switch (resultCode) {
            case Activity.RESULT_OK:

                Bundle bundle = data.getExtras();
                String lock = bundle.getString("lock");
                int index = bundle.getInt("item");
                // On logout from the opened screen, this closes the host activity and starts
                // LoginActivity; every other key is ignored in that case.
                if (bundle.getBoolean("isExitLogin")) {
                    getActivity().finish();
                    Intent intent = new Intent(mContext,LoginActivity.class);
                    startActivity(intent);

                } else {
                    if (bundle.getString("add") != null) {
                        ToastAlone.showBigToast((Activity) mContext, getString(R.string.bind_device_succeed));
                        if(ptrClassicFrameLayout != null) {
                            ptrClassicFrameLayout.autoRefresh();
                        }
                    }

                    // "index" locates the device. If "delete" is set, the entry is removed and the
                    // list re-renders through initDatas; otherwise the returned bean replaces the
                    // entry in both deviceInfoBeanList and the adapter's list. Both changes are
                    // written back to UserInfoBean.
                    if (bundle.getSerializable("camera") != null) {
                        int position = bundle.getInt("index");
                        if (bundle.getBoolean("delete")) {
                            deviceInfoBeanList.remove(position);
                            UserInfoBean.getInstance().setDeviceInfoBeanList(deviceInfoBeanList);
                            initDatas();
                        } else {
                            DeviceInfoBean deviceInfoBean = (DeviceInfoBean) bundle.getSerializable("camera");
                            deviceInfoBeanList.set(position, deviceInfoBean);
                            cameraAdapter.getList().set(position, deviceInfoBean);
                            cameraAdapter.notifyDataSetChanged();
                            UserInfoBean.getInstance().setDeviceInfoBeanList(deviceInfoBeanList);
                        }
                    }

                    // A returned lock value is applied to the entry at "item" (0 if absent) in
                    // both lists, so the row and the next item click agree.
                    if (lock != null) {
                        deviceInfoBeanList.get(index).setLock(lock);
                        DeviceInfoBean deviceInfoBean = (DeviceInfoBean) cameraAdapter.getList().get(index);
                        deviceInfoBean.setLock(lock);
                        cameraAdapter.getList().set(index, deviceInfoBean);
                        cameraAdapter.notifyDataSetChanged();
                    }


                }


                break;
            default:

                break;
        }


    }

    /**
     * Every reply ends the pull-to-refresh animation, but only an OK reply for devList replaces
     * the list.
     */
    @Override
    public void requestSuccess(String requestUrl, String result, String status, int whichFlag) {
        if(ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.refreshComplete();
        }

        if(requestUrl.equals(HttpConstants.Paths.devList) && status.equals("OK")) {
            SolrinorJsonBean solrinorJsonBean = JSON.parseObject(result, SolrinorJsonBean.class);
            deviceInfoBeanList = solrinorJsonBean.getResult();
            // Sorts by status, highest first. For example, statuses 0, 2, 1 come out as 2, 1, 0,
            // so status-2 devices, which only show the updating toast on click, lead the list.
            Collections.sort(deviceInfoBeanList, new Comparator<DeviceInfoBean>() {
                @Override
                public int compare(DeviceInfoBean t1, DeviceInfoBean t2) {
                    Integer tmp1 = t1.getStatus();
                    Integer tmp2 = t2.getStatus();
                    return tmp2.compareTo(tmp1);
                }
            });

            // Caches the list in the singleton before calling initDatas, which reads it back from
            // there.
            UserInfoBean.getInstance().setDeviceInfoBeanList(deviceInfoBeanList);
            initDatas();
        }
    }

    @Override
    public void requestFail(String requestUrl, String errMsg, int whichFlag,String error) {
        // Restores the refresh button that the empty-list refresh click hid; skipped when
        // ptrClassicFrameLayout is null.
        if(ptrClassicFrameLayout != null) {
            ptrClassicFrameLayout.refreshComplete();
            pro_refresh.setVisibility(View.GONE);
            imgBtnRight.setVisibility(View.VISIBLE);
        }
    }




}
