/*
 * Shows the devices held by the shared UserInfoBean as a list. initViewsAndEvents gives the list a
 * HomeListAdapter, turns load-more off, then has initDatas append the stored device beans to the
 * adapter. No request is sent, so the request callbacks and the event hook do nothing.
 */
package com.solrinor.activity.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.adapter.HomeListAdapter;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.BaseEntity;
import com.solrinor.bean.DeviceInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.AnimUtil;
import com.solrinor.volley.RequestListener;

import in.srain.cube.views.ptr.loadingview.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class HomeListActivity extends BaseActivity implements RequestListener{

    private final String TAG = HomeListActivity.class.getSimpleName();
    @Bind(R.id.loadmoreList)
    LoadMoreListView loadmoreList;

    private HomeListAdapter homeListAdapter;

    /**
     * Starts empty and is replaced by the singleton's list in initDatas.
     */
    private List<DeviceInfoBean> deviceInfoBeanList = new ArrayList<>();
    @Override
    protected void getBundleExtras(Bundle extras) {
        
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home_list;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString("Deivce list");

        homeListAdapter = new HomeListAdapter(mContext);
        loadmoreList.setAdapter(homeListAdapter);
        loadmoreList.setLayoutAnimation(AnimUtil.getFromLeftAnimationController());
        // Load-more stays off because the whole list comes from memory in one step.
        loadmoreList.setHasLoadMore(false);
        initDatas();
    }

    @Override
    public void onClick(View view){
        super.onClick(view);
    }

    private void initDatas() {
        // The field now refers to the singleton's list, and addListBottom appends its entries
        // after any rows the adapter already has.
        deviceInfoBeanList = UserInfoBean.getInstance().getDeviceInfoBeanList();
        homeListAdapter.addListBottom(deviceInfoBeanList);
    }



    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @NonNull
    private List<BaseEntity> getBaseEntities() {
        List<BaseEntity> baseEntities = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            BaseEntity baseEntity = new BaseEntity("" + i, "我的" + i);
            baseEntities.add(baseEntity);
        }
        return baseEntities;
    }


    /**
     * No request is made from this screen, so neither callback has a reply to handle.
     */
    @Override
    public void requestSuccess(String url, String res, String status, int requestId) {
    }

    @Override
    public void requestFail(String url, String res, int type, String error_msg) {

    }
}
