/*
 * Hosts the main screen: a pager of fragments with a bottom radio-group tab bar kept in step with
 * it. initViewsAndEvents chooses the pages, tab icons and tab visibility from the showIndex and
 * showGateway values of UserInfoBean. A checked tab sets currentIndex and moves the pager through
 * selectPager, and a page change sets currentIndex and checks the matching tab through
 * refreshBottomBarViews. Pressing back twice within two seconds leaves the app.
 */
package com.solrinor.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;

import com.solrinor.BaseApplication;
import com.solrinor.adapter.VPFragmentAdapter;
import com.solrinor.base.BaseActivity;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.lib.base.BaseLazyFragment;
import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.utils.CustomProgress;
import com.solrinor.utils.ToastAlone;
import com.solrinor.widgets.XViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
    @Bind(R.id.rgTabbar)
    RadioGroup rgTabbar;
    @Bind(R.id.xvpContainer)
    XViewPager mViewPager;
    @Bind(R.id.rb_02)
    RadioButton rb_02;
    @Bind(R.id.rb_03)
    RadioButton rb_03;
    @Bind(R.id.rb_01)
    RadioButton rb_01;
    @Bind(R.id.rb_04)
    RadioButton rb_04;
    @Bind(R.id.rb_05)
    RadioButton rb_05;
    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * show it.
     */
    private long DOUBLE_CLICK_TIME = 0;
    /**
     * Page index shared by the tab and pager listeners; tab rb_0N maps to page N-1.
     */
    private int currentIndex = 0;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents() {
        setTitleString("标题");
        // Pages in tab order; the position of each fragment here is the index its tab selects.
        List<BaseLazyFragment> fragments = new ArrayList<>();
        String Country = getResources().getConfiguration().locale.getCountry();
        String showIndex = UserInfoBean.getInstance().getShowIndex();
        String showGateway = UserInfoBean.getInstance().getShowGateway();


        if ("vordon".equals("hkm")) {
            rb_01.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_cashback_business), null, null);
            rb_02.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_message), null, null);
            rb_03.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_album), null, null);
            rb_05.setVisibility(View.GONE);
            fragments.add(new CameraFrag());
            fragments.add(new MessageFrag());
            fragments.add(new AlbumFrag());
            fragments.add(new MineFrag());

        } else if ("vordon".equals("linkjapan")) {
            rb_01.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_cashback_business), null, null);
            rb_02.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_message), null, null);
            rb_03.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_mine), null, null);
            rb_04.setVisibility(View.GONE);
            rb_05.setVisibility(View.GONE);
            fragments.add(new CameraFrag());
            fragments.add(new MessageFrag());
            fragments.add(new MineFrag());

        } else {
            // showIndex "0" leaves out HomeFrag, so rb_01 starts with the cashback icon and rb_05
            // is hidden; any other value, null or empty included, puts HomeFrag first and shows
            // rb_05.
            if (!TextUtils.isEmpty(showIndex) && showIndex.equals("0")) {
                rb_01.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_cashback_business), null, null);
                rb_02.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_customer_remind), null, null);
                rb_03.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_message), null, null);
                rb_05.setVisibility(View.GONE);
            } else {
                fragments.add(new HomeFrag());
                rb_01.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_home), null, null);
                rb_02.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_cashback_business), null, null);
                rb_03.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_customer_remind), null, null);
                rb_04.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_message), null, null);
                rb_05.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_mine), null, null);
                rb_05.setVisibility(View.VISIBLE);
            }
            // Pages by flag: neither "0" gives Home, Camera, GateWay, Message, Mine; only
            // showGateway "0" gives four without GateWay; only showIndex "0" gives four without
            // Home; both "0" leave Camera, Message and Mine.
            fragments.add(new CameraFrag());
            // With showGateway "0" no GateWayFrag is added, so the tabs are cut to match the
            // remaining pages.
            if (!TextUtils.isEmpty(showGateway) && showGateway.equals("0")) {
                // Icons are set again because dropping GateWayFrag shifts Message and Mine one tab
                // to the left.
                if (TextUtils.isEmpty(showIndex) || !showIndex.equals("0")) {
                    rb_02.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_cashback_business), null, null);
                    rb_03.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_message), null, null);
                    rb_04.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_mine), null, null);
                    rb_04.setVisibility(View.VISIBLE);
                    rb_05.setVisibility(View.GONE);
                } else {
                    rb_01.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_cashback_business), null, null);
                    rb_02.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_message), null, null);
                    rb_03.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(R.drawable.selector_tab_mine), null, null);
                    rb_04.setVisibility(View.GONE);
                    rb_05.setVisibility(View.GONE);
                }
            } else {
                fragments.add(new GateWayFrag());
            }
            fragments.add(new MessageFrag());
            fragments.add(new MineFrag());
        }
        // Checked before the listener is attached, so this first check does not reach
        // onCheckedChanged; page 0 is also the pager's starting page.
        rgTabbar.check(R.id.rb_01);
        rgTabbar.setOnCheckedChangeListener(this);
        mViewPager.setEnableScroll(false);
        // A limit equal to the page count keeps every fragment alive off screen.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(new VPFragmentAdapter(getSupportFragmentManager(), fragments));
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvRight:
                CustomProgress.openprogress(mContext, "");
                break;
        }
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    /**
     * Ignores indexes below 0 or above the adapter's count, then shows currentIndex without a
     * scroll animation; each caller passes currentIndex itself, so both values agree.
     */
    private void selectPager(int pager) {
        if (pager < 0 || pager > mViewPager.getAdapter().getCount()) {
            return;
        }
        mViewPager.setCurrentItem(currentIndex, false);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tabs rb_01 to rb_05 set currentIndex 0 to 4; other ids leave it unchanged.
        switch (checkedId) {
            case R.id.rb_01:
                currentIndex = 0;
                selectPager(currentIndex);
                break;
            case R.id.rb_02:
                currentIndex = 1;
                selectPager(currentIndex);
                break;
            case R.id.rb_03:
                currentIndex = 2;
                selectPager(currentIndex);
                break;
            case R.id.rb_04:
                currentIndex = 3;
                selectPager(currentIndex);
                break;
            case R.id.rb_05:
                currentIndex = 4;
                selectPager(currentIndex);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps currentIndex in step when the pager moves, then checks the matching tab; RadioGroup
     * ignores a check of the id already checked, so a tab click that led here does not loop back
     * through onCheckedChanged.
     */
    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        refreshBottomBarViews();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void refreshBottomBarViews() {
        // Indexes outside 0 to 4 leave the tab bar unchanged.
        switch (currentIndex) {
            case 0:
                rgTabbar.check(R.id.rb_01);
                break;
            case 1:
                rgTabbar.check(R.id.rb_02);
                break;
            case 2:
                rgTabbar.check(R.id.rb_03);
                break;
            case 3:
                rgTabbar.check(R.id.rb_04);
                break;
            case 4:
                rgTabbar.check(R.id.rb_05);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at time t shows the toast and stores t; a second press at t+1500
        // ms finishes and exits, while one at t+2500 ms shows the toast again and restarts the
        // window.
        if (System.currentTimeMillis() - DOUBLE_CLICK_TIME > 2000) {
            ToastAlone.showToast(this, getString(R.string.double_click_exit), Toast.LENGTH_SHORT);
            DOUBLE_CLICK_TIME = System.currentTimeMillis();
        } else {
            finish();
            BaseApplication.getInstance().exitApp();
        }
    }
}
