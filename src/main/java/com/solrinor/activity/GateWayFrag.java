/*
 * Shows the signed-in user's gateways and the terminals of one selected gateway, and lets the user
 * switch gateways, toggle the gateway alarm and edit its alarm hours. Every server call goes
 * through HttpRequestHelper with this fragment as listener, and requestSuccess dispatches on the
 * request path to update state. gatewayInfoBeanList holds the fetched gateways, list holds their
 * names in the same order, and selectIndex points into both. selectGateWay and the popup's onClick
 * redraw the header and terminal grid from the entry at selectIndex. Screens started for a result
 * hand back changed gateways or terminals through onActivityResult, which patches the lists in
 * place.
 */
package com.solrinor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.solrinor.BaseApplication;
import com.solrinor.activity.camera.InputWifiInfoActivity;
import com.solrinor.activity.gateway.AddTerminalToQrActivity;
import com.solrinor.activity.gateway.GatewaySetActivity;
import com.solrinor.activity.gateway.TerminalSetActivity;
import com.solrinor.adapter.GateWayDeviceListAdapter;
import com.solrinor.base.BaseFragment;
import com.solrinor.bean.BaseEntity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.TerminalInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.MyDialog;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestListener;
import com.solrinor.widgets.MyGridView;
import com.solrinor.widgets.MyPopuwindow;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GateWayFrag extends BaseFragment implements RequestListener, View
        .OnClickListener,
        MyPopuwindow.OnPopClickListener {

    private final String TAG = GateWayFrag.class.getSimpleName();
    /**
     * uid, mac and token are read once, when the fragment object is created. umac joins uid and
     * mac with a comma and is sent only with the two alarm requests.
     */
    private String uid = BaseApplication.getInstance().getUserId_2();
    private String mac = BaseApplication.getInstance().getMac();
    private String token = BaseApplication.getInstance().getToken();
    private String umac = uid + "," + mac;
    /**
     * Index of the shown gateway in both gatewayInfoBeanList and list; requestSuccess resets it to
     * 0 when a reloaded list is too short for it.
     */
    private int selectIndex = 0;
    /**
     * Gateway names in the same order as gatewayInfoBeanList, rebuilt by selectGateWay and handed
     * to the popup when the popup is created.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Stays null until the first OK gateway-list response assigns it; every handler that indexes
     * it reads the entry at selectIndex or at a passed position.
     */
    private List<DeviceInfoBean> gatewayInfoBeanList;
    @Bind(R.id.gateway_device_listview_grid)
    MyGridView myGridView;
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.imgMore)
    ImageView imgMore;
    /**
     * These views live in the grid header and are found by id in addLvHeader rather than bound by
     * ButterKnife.
     */
    View rlGataWayAlarmTime;
    CheckBox cbGateWayAlarm;
    TextView tvGateWayAlarmTime;
    View llAllGateway, llGateWay;
    @Bind(R.id.add_layout)
    View add_layout;
    @Bind(R.id.home_add_device_btn)
    View home_add_device_btn;
    @Bind(R.id.home_buy_device_tv)
    TextView home_buy_device_tv;
    @Bind(R.id.add_tip_tv)
    TextView add_tip_tv;
    @Bind(R.id.add_tv)
    TextView add_tv;
    @Bind(R.id.pro_refresh)
    ProgressBar pro_refresh;
    @Bind(R.id.imgBtnRight)
    ImageButton imgBtnRight;
    @Bind(R.id.imgBtnLeft)
    ImageButton imgBtnLeft;
    private MyPopuwindow myPopuwindow;
    private GateWayDeviceListAdapter terminalListAdapter;
    /**
     * Hours chosen in the alarm-time dialog, kept until the server confirms them in
     * requestSuccess.
     */
    private int newAlarmStartTime;
    private int newAlarmEndTime;
    TextView tv_gateway_status, tv_status;
    /*
        判断是否添加了新设备，如添加则需要刷新下列表
     */
    public static boolean isAddDevice = false;
    @Bind(R.id.ptrClassicFrameLayout)
    PtrClassicFrameLayout ptrClassicFrameLayout;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_gate_way;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onFirstUserVisible() {
        // The progress dialog opened here is closed by requestSuccess or requestFail, whichever
        // answers the list request.
        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
        loadGateWayList();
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
        // addLvHeader must run before the click listeners below, because rlGataWayAlarmTime and
        // llGateWay come from the header it inflates and are null until then.
        imgBtnLeft.setVisibility(View.GONE);
        terminalListAdapter = new GateWayDeviceListAdapter(mContext);
        addLvHeader();
        myGridView.setAdapter(terminalListAdapter);
        rlGataWayAlarmTime.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        llGateWay.setOnClickListener(this);
        imgBtnLeft.setOnClickListener(this);
        home_add_device_btn.setOnClickListener(this);
        home_buy_device_tv.setOnClickListener(this);
        // The two literals differ, so this branch hides the buy-device entry.
        if ("vordon".equals("solrinor")) {
            home_buy_device_tv.setVisibility(View.VISIBLE);
        } else {
            home_buy_device_tv.setVisibility(View.GONE);
        }
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions below 2 are ignored; the rest are shifted by 2 to index the selected
                // gateway's terminals, so position 5 opens terminal 3. That index travels in the
                // bundle and comes back in onActivityResult, where it picks the terminal to
                // replace.
                if (position >= 2) {
                    position = position - 2;
                    TerminalInfoBean terminalInfoBean = gatewayInfoBeanList.get(selectIndex)
                            .getTerminal().get(position);
                    String sid = gatewayInfoBeanList.get(selectIndex).getSid();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("terminal", terminalInfoBean);
                    bundle.putString("sid", sid);
                    bundle.putInt("index", position);
                    readyGoForResult(TerminalSetActivity.class, 0, bundle);
                }
            }
        });

        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload starts one second after the pull. refreshComplete in requestSuccess
                // or requestFail ends the refresh animation.
                ptrClassicFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadGateWayList();
                    }
                }, 1000);

            }
        });
        ptrClassicFrameLayout.setLastUpdateTimeRelateObject(this);
        ptrClassicFrameLayout.setEnabledNextPtrAtOnce(true);
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        add_tip_tv.setText(getString(R.string.add_gateway_tip));
        add_tv.setText(getString(R.string.add_gateway));
    }

    private void setAlarmCBCheckEvent() {
        // Each user toggle shows a progress dialog and sends the new state. Code that sets the box
        // itself detaches this listener first, so it sends no request.
        cbGateWayAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CustomProgress.openprogress(mContext, getString(R.string.on) + " "
                            + getString(R.string.camera_alarm) + "…");
                    setAlarmStatus("on");

                } else {
                    CustomProgress.openprogress(mContext, getString(R.string.off) + " " +
                            getString(R.string.camera_alarm) + "…");
                    setAlarmStatus("off");
                }
            }
        });
    }

    private void setAlarmStatus(String alarmStatus) {
        // Targets the gateway at selectIndex. The reply is handled in requestSuccess, which either
        // stores the new state or flips the box back.
        String sid = gatewayInfoBeanList.get(selectIndex).getSid();
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("mac", mac);
        map.put("umac", umac);
        map.put("sid", sid);
        map.put("status", alarmStatus);
        map.put("token", token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map, HttpConstants
                .Paths.setGatewayAlarm, this);
    }

    private void addLvHeader() {
        View header = LayoutInflater.from(mContext).inflate(R.layout
                .gateway_device_listview_grid_header, null);
        myGridView.addHeaderView(header);
        // The header's child views are looked up inside the inflated header view, not in the
        // fragment layout.
        cbGateWayAlarm = (CheckBox) ButterKnife.findById(header, R.id.cbGateWayAlarm);
        tvGateWayAlarmTime = (TextView) ButterKnife.findById(header, R.id.tvGateWayAlarmTime);
        rlGataWayAlarmTime = ButterKnife.findById(header, R.id.rlGataWayAlarmTime);
        llGateWay = ButterKnife.findById(header, R.id.llGateWay);
        llAllGateway = ButterKnife.findById(header, R.id.llAllGateway);
        tv_status = (TextView) ButterKnife.findById(header, R.id.tv_status);
        tv_gateway_status = (TextView) ButterKnife.findById(header, R.id.tv_gateway_status);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares v by reference against one of the clickable views set up in
        // initViewsAndEvents.
        if (v == home_add_device_btn) {
            addGatewayIntent();
        }
        if (v == imgBtnLeft) {
            DeviceInfoBean gataWayBean = gatewayInfoBeanList.get(selectIndex);
            Bundle bundle = new Bundle();
            bundle.putString("sid", gataWayBean.getSid());
            readyGoForResult(AddTerminalToQrActivity.class, 0, bundle);
        }
        if (v == tvTitle) {
            // The popup is built lazily on the first title click, and only once at least one
            // gateway name exists. Later clicks reuse it, and setData is called only at creation.
            // Showing the popup is skipped while the activity is finishing.
            if (myPopuwindow == null) {
                if (list.size() == 0) {
                    return;
                }
                myPopuwindow = new MyPopuwindow();
                myPopuwindow.setOnPopClickListener(this);
                if (list != null) {
                    myPopuwindow.setData(list);
                }
                try {
                    if (!((Activity) mContext).isFinishing()) {
                        myPopuwindow.setLocation(tvTitle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    if (!((Activity) mContext).isFinishing()) {
                        myPopuwindow.setLocation(tvTitle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (v == rlGataWayAlarmTime) {
            // Opens the hour picker for the gateway currently shown.
            gateWayAlarmDialog(selectIndex);
        }
        if (v == llGateWay) {
            Bundle bundle = new Bundle();
            DeviceInfoBean gataWayBean = gatewayInfoBeanList.get(selectIndex);
            bundle.putSerializable("gateway", gataWayBean);
            readyGoForResult(GatewaySetActivity.class, 0, bundle);
        }
        if (v == home_buy_device_tv) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getString(R.string.add_not_device));
            bundle.putString("url", getString(R.string.dev_list_buy_links));
            readyGo(WebViewActivity.class, bundle);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every screen here is started with request code 0, so results are told apart by the
        // extras they carry rather than by requestCode.
        Activity mContext = (Activity) this.mContext;
        if (resultCode == mContext.RESULT_OK) {
            Bundle bundle = data.getExtras();
            // An add flag, sent back either as a string or as a boolean, reloads the whole gateway
            // list.
            if (bundle.getString("add") != null || bundle.getBoolean("add")) {
                CustomProgress.openprogress(this.mContext, getString(R.string.normal_wait));
                loadGateWayList();

            }
            // The edited gateway replaces the entry at selectIndex in both parallel lists. When
            // delete is also set, the gateway is removed, and selectIndex steps back only if it
            // now points past the end. With 3 gateways and index 2 deleted, the size becomes 2 and
            // the index becomes 1. selectGateWay then rebuilds the names and views.
            if (bundle.getSerializable("gateway") != null) {
                DeviceInfoBean deviceInfoBean = (DeviceInfoBean) bundle.getSerializable("gateway");
                String name = deviceInfoBean.getName();
                list.set(selectIndex, name);
                gatewayInfoBeanList.set(selectIndex, deviceInfoBean);
                tvTitle.setText(name);
                if (bundle.getBoolean("delete")) {
                    gatewayInfoBeanList.remove(selectIndex);
                    if (selectIndex == gatewayInfoBeanList.size() && selectIndex > 0)
                        selectIndex--;
                    selectGateWay();
                }
            }

            if (bundle.getSerializable("terminal") != null) {
                // index is the terminal position sent by the grid click. The terminal is replaced
                // there, or removed when delete is set, and the grid is refilled from the updated
                // list.
                int index = bundle.getInt("index");
                TerminalInfoBean terminalInfoBean = (TerminalInfoBean) bundle.getSerializable
                        ("terminal");
                gatewayInfoBeanList.get(selectIndex).getTerminal().set(index, terminalInfoBean);
                if (bundle.getBoolean("delete")) {
                    gatewayInfoBeanList.get(selectIndex).getTerminal().remove(index);
                }
                terminalListAdapter.clearList();
                terminalListAdapter.addListBottom(gatewayInfoBeanList.get(selectIndex).getTerminal());
            }
        }
    }

    private void addGatewayIntent() {
        /*
            清除所有打开了的activity
         */
        BaseAppManager.getInstance().clear();
        // The type g1 is passed to the Wi-Fi setup screen. isAddDevice is cleared before leaving,
        // so a stale flag from an earlier add does not trigger a refresh in onResume.
        Bundle bundle = new Bundle();
        bundle.putString("type", "g1");
        isAddDevice = false;
        readyGoForResult(InputWifiInfoActivity.class, 0, bundle);

    }

    private void gateWayAlarmDialog(final int position) {
        // Alarm hours are stored as strings on the bean and parsed to ints here to seed the
        // dialog's range.
        int startTime = Integer.parseInt(gatewayInfoBeanList.get(position).getAlarmStartTime());
        int endTime = Integer.parseInt(gatewayInfoBeanList.get(position).getAlarmEndTime());
        MyDialog.dialogAlarmTime(mContext, startTime, endTime, getString(R.string.ok),
                new MyDialog.DialogAlarmTimeListener() {
                    @Override
                    public void rightOnclick(int startTime, int endTime) {
                        String sid = gatewayInfoBeanList.get(position).getSid();
                        // The chosen hours go into fields, so requestSuccess can write them into
                        // the bean only after the server answers OK.
                        newAlarmStartTime = startTime;
                        newAlarmEndTime = endTime;
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("uid", uid);
                        map.put("mac", mac);
                        map.put("umac", umac);
                        map.put("sid", sid);
                        map.put("start", startTime + "");
                        map.put("end", endTime + "");
                        map.put("token", token);
                        CustomProgress.openprogress(mContext, getString(R.string.normal_wait));
                        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map,
                                HttpConstants.Paths.setGatewayAlarmTime, GateWayFrag.this);
                    }

                    @Override
                    public void dismiss() {

                    }
                });
    }

    private void loadGateWayList() {
        Map<String, String> map = new HashMap<String, String>();
        // Reads mac, uid and token fresh from BaseApplication instead of using the fields captured
        // at creation. It asks for the first page of up to 1000 gateways.
        String mac = BaseApplication.getInstance().getMac();
        String uid = BaseApplication.getInstance().getUserId_2();
        String token = BaseApplication.getInstance().getToken();
        map.put("mac", mac);
        map.put("uid", uid);
        map.put("page", "1");
        map.put("size", "1000");
        map.put("client", "android");
        map.put("token", token);
        HttpRequestHelper.getInstance().httpRequest((Activity) mContext, TAG, map,
                HttpConstants.Paths.getGatewayList, this);
    }

    @NonNull
    private List<BaseEntity> getBaseEntities() {
        List<BaseEntity> baseEntities = new ArrayList<>();
        // Builds 15 entities whose ids are the strings 0 through 14.
        for (int i = 0; i < 15; i++) {
            BaseEntity baseEntity = new BaseEntity("" + i, "我的" + i);
            baseEntities.add(baseEntity);
        }
        return baseEntities;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    public void onResume() {
        super.onResume();
        /*
            添加设备成功后，在这里刷新下列表
         */
        if (isAddDevice) {
            if(ptrClassicFrameLayout != null){
                ptrClassicFrameLayout.autoRefresh();
            }
            isAddDevice = false;
            ToastAlone.showBigToast((Activity) mContext, getString(R.string.bind_device_succeed));
        }
    }

    private void selectGateWay() {
        // Rebuilds the names first. It then draws either the gateway at selectIndex or, when the
        // list is empty, the add-device panel.
        list.clear();
        tv_status.setText("");
        if (gatewayInfoBeanList.size() > 0) {
            add_layout.setVisibility(View.GONE);
            imgBtnLeft.setVisibility(View.VISIBLE);
            for (int i = 0; i < gatewayInfoBeanList.size(); i++) {
                list.add(gatewayInfoBeanList.get(i).getName());
            }
            tv_status.setText(getString(R.string.gageway_rel_num, gatewayInfoBeanList.get
                    (selectIndex).getTerminal().size()));
            terminalListAdapter.clearList();
            terminalListAdapter.addListBottom(gatewayInfoBeanList.get(selectIndex).getTerminal());
            UserInfoBean.getInstance().setTerminalInfoBeanList(gatewayInfoBeanList.get
                    (selectIndex)
                    .getTerminal());
            imgMore.setVisibility(View.VISIBLE);

            // The alarm listener is detached before setChecked, so restoring the saved state sends
            // no request; setAlarmCBCheckEvent attaches it again afterwards.
            cbGateWayAlarm.setOnCheckedChangeListener(null);
            initAlarmTime(selectIndex);
            tvTitle.setText(list.get(selectIndex));
            String textTip;
            // Status 0 shows offline in grey and any other value shows online in orange, using an
            // HTML font tag rendered by Html.fromHtml.
            if (gatewayInfoBeanList.get(selectIndex).getStatus() == 0) {
                textTip = getString(R.string.gateway_status) + ": " + "<font color=\"#B7B7B7\">" +
                        getString(R.string
                                .off_line) + "</font>";
            } else {
                textTip = getString(R.string.gateway_status) + ": " + "<font color=\"#FD7922\">" +
                        getString(R.string
                                .on_line) + "</font>";
            }
            tv_gateway_status.setText(Html.fromHtml(textTip));
            // An alarm status of 0 means off, which unchecks the box and hides the time row. Any
            // other value checks the box and shows the row.
            if (gatewayInfoBeanList.get(selectIndex).getAlarmStatus().equals("0")) {
                cbGateWayAlarm.setChecked(false);
                rlGataWayAlarmTime.setVisibility(View.GONE);
            } else {
                cbGateWayAlarm.setChecked(true);
                rlGataWayAlarmTime.setVisibility(View.VISIBLE);
            }

            setAlarmCBCheckEvent();

            llAllGateway.setVisibility(View.VISIBLE);
            if (myPopuwindow != null) {
                myPopuwindow.setSelected(selectIndex);
            }
            if (terminalListAdapter != null) {
                terminalListAdapter.setSid(gatewayInfoBeanList.get(selectIndex).getSid());
            }
        } else {
            imgBtnLeft.setVisibility(View.GONE);
            tvTitle.setText(R.string.gateway);
            imgMore.setVisibility(View.GONE);
            llAllGateway.setVisibility(View.INVISIBLE);
            add_layout.setVisibility(View.VISIBLE);
            pro_refresh.setVisibility(View.GONE);
            imgBtnRight.setVisibility(View.VISIBLE);
            imgBtnRight.setImageDrawable(getResources().getDrawable(R.mipmap.refresh));
            // With no gateways, the right button becomes a manual refresh. It swaps itself for the
            // progress bar until a response restores it.
            imgBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pro_refresh.setVisibility(View.VISIBLE);
                    imgBtnRight.setVisibility(View.GONE);
                    loadGateWayList();
                }
            });
        }
    }

    @Override
    public void requestSuccess(String url, String json, String status, int position) {
        // Both callbacks first undo every loading indicator, whichever request finished.
        CustomProgress.closeprogress();
        if (pro_refresh != null)
            pro_refresh.setVisibility(View.GONE);
        if (imgBtnRight != null)
            imgBtnRight.setVisibility(View.VISIBLE);
        if (ptrClassicFrameLayout != null)
            ptrClassicFrameLayout.refreshComplete();
        // Responses are told apart by request path. A list reply that is not OK leaves the current
        // list and views unchanged.
        if (url.equals(HttpConstants.Paths.getGatewayList)) {
            if (status.equals("OK")) {
                SolrinorJsonBean solrinorBean = JSON.parseObject(json, SolrinorJsonBean.class);
                gatewayInfoBeanList = solrinorBean.getResult();
                // Sorts gateways by status in descending order, so online gateways, with a
                // non-zero status, come before offline ones, with status 0. selectIndex falls
                // back to 0 when it would point past the end of a shorter list.
                Collections.sort(gatewayInfoBeanList, new Comparator<DeviceInfoBean>() {
                    @Override
                    public int compare(DeviceInfoBean object1, DeviceInfoBean object2) {// 按status倒序排
                        Integer tmp1 = object1.getStatus();
                        Integer tmp2 = object2.getStatus();
                        return tmp2.compareTo(tmp1);
                    }
                });
                // For example, an index of 3 with a reloaded list of 2 falls back to 0 before
                // selectGateWay reads it.
                if (selectIndex >= gatewayInfoBeanList.size()) {
                    selectIndex = 0;
                }
                selectGateWay();
            }
        } else if (url.equals(HttpConstants.Paths.setGatewayAlarm)) {
            // On OK the bean's alarm status is made to match the box, as 1 or 0. Any other status
            // flips the box back without sending a new request.
            if (status.trim().equalsIgnoreCase("OK")) {
                if (cbGateWayAlarm.isChecked()) {
                    gatewayInfoBeanList.get(selectIndex).setAlarmStatus("1");
                    rlGataWayAlarmTime.setVisibility(View.VISIBLE);
                } else {
                    gatewayInfoBeanList.get(selectIndex).setAlarmStatus("0");
                    rlGataWayAlarmTime.setVisibility(View.GONE);
                }
            } else {
                alarmStatusRestore();
            }
        } else if (url.equals(HttpConstants.Paths.setGatewayAlarmTime)) {
            if (status.equals("OK")) {
                gatewayInfoBeanList.get(selectIndex).setAlarmStartTime(newAlarmStartTime + "");
                gatewayInfoBeanList.get(selectIndex).setAlarmEndTime(newAlarmEndTime + "");
                // Equal start and end hours mean all day. Here hours are written without padding,
                // so 7 and 22 display as 7:00~22:00.
                if (newAlarmStartTime == newAlarmEndTime) {
                    tvGateWayAlarmTime.setText(R.string.alarm_all_day);
                } else {
                    tvGateWayAlarmTime.setText(newAlarmStartTime + ":00~" + newAlarmEndTime +
                            ":00");
                }
            }
        }
        // These status toasts apply to every request path and come after the path-specific
        // handling.
        if (status.equalsIgnoreCase("ERROR")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string
                    .request_error));
        } else if (status.trim().equalsIgnoreCase("OFFLINE")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string
                    .gateway_offliine));
        } else if (status.trim().equalsIgnoreCase("NODEV")) {
            ToastAlone.showBigToast((Activity) mContext, mContext.getString(R.string
                    .gateway_nodev));
        }
    }

    private void alarmStatusRestore() {
        // Flips the box back to its previous state with the listener detached, so the revert sends
        // no request.
        cbGateWayAlarm.setOnCheckedChangeListener(null);
        if (cbGateWayAlarm.isChecked()) {
            cbGateWayAlarm.setChecked(false);
        } else {
            cbGateWayAlarm.setChecked(true);
        }
        setAlarmCBCheckEvent();
    }

    private void initAlarmTime(int position) {
        int oldStartTime = Integer.parseInt
                (gatewayInfoBeanList.get
                        (position).getAlarmStartTime());
        int oldEndTime = Integer.parseInt(gatewayInfoBeanList.get
                (position).getAlarmEndTime());
        // Hours below 10 get a leading zero, so 7 and 22 give 07:00~22:00. Comparing the padded
        // strings matches comparing the numbers, so equal hours show the all-day text.
        String start = (oldStartTime < 10 ? "0" + oldStartTime : oldStartTime) + "";
        String end = (oldEndTime < 10 ? "0" + oldEndTime : oldEndTime) + "";
        if (end.equals(start)) {
            tvGateWayAlarmTime.setText(R.string.alarm_all_day);
        } else {
            tvGateWayAlarmTime.setText(start + ":00~" + end + ":00");
        }
    }

    @Override
    public void requestFail(String url, String json, int typeCode, String msg) {
        CustomProgress.closeprogress();
        if (pro_refresh != null)
            pro_refresh.setVisibility(View.GONE);
        if (imgBtnRight != null)
            imgBtnRight.setVisibility(View.VISIBLE);
        if (ptrClassicFrameLayout != null)
            ptrClassicFrameLayout.refreshComplete();
        // Only a failed alarm toggle needs its checkbox reverted. The failure message is shown for
        // every path.
        if (url.equals(HttpConstants.Paths.setGatewayAlarm)) {
            alarmStatusRestore();
        }
        ToastAlone.showBigToast((Activity) mContext, msg);
    }


    @Override
    public void onClick(int position) {
        // Called by the popup with the chosen position, which indexes list and gatewayInfoBeanList
        // alike. It redraws the same header fields as selectGateWay but leaves the names list and
        // the add panel as they are.
        selectIndex = position;
        tvTitle.setText(list.get(position));
        initAlarmTime(position);
        terminalListAdapter.clearList();
        tv_status.setText(getString(R.string.gageway_rel_num, gatewayInfoBeanList.get(selectIndex)
                .getTerminal().size()));
        String textTip;
        if (gatewayInfoBeanList.get(selectIndex).getStatus() == 0) {
            textTip = getString(R.string.gateway_status) + ": " + "<font color=\"#B7B7B7\">" +
                    getString(R.string
                            .off_line) + "</font>";
        } else {
            textTip = getString(R.string.gateway_status) + ": " + "<font color=\"#FD7922\">" +
                    getString(R.string
                            .on_line) + "</font>";
        }
        tv_gateway_status.setText(Html.fromHtml(textTip));
        terminalListAdapter.addListBottom(gatewayInfoBeanList.get(position).getTerminal());
        UserInfoBean.getInstance().setTerminalInfoBeanList(gatewayInfoBeanList.get
                (position)
                .getTerminal());
        cbGateWayAlarm.setOnCheckedChangeListener(null);
        if (gatewayInfoBeanList.get(position).getAlarmStatus().equals("0")) {
            cbGateWayAlarm.setChecked(false);
            rlGataWayAlarmTime.setVisibility(View.GONE);
        } else {
            cbGateWayAlarm.setChecked(true);
            rlGataWayAlarmTime.setVisibility(View.VISIBLE);
        }

        setAlarmCBCheckEvent();

        if (terminalListAdapter != null) {
            terminalListAdapter.setSid(gatewayInfoBeanList.get(selectIndex).getSid());
        }

    }
}
