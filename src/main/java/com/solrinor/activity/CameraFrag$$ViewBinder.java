/*
 * Connects CameraFrag's view fields to the views of a layout and disconnects them again. bind
 * looks up each id in source through the Finder, which requires every view to exist. Where a field
 * is more specific than View, bind casts the found view to the field type. unbind sets the same
 * nine fields back to null.
 */
package com.solrinor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class CameraFrag$$ViewBinder<T extends CameraFrag> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field, so a missing view or a wrong type is reported
        // against that field.
        view = finder.findRequiredView(source, R.id.imgBtnLeft, "field 'imgBtnLeft'");
        target.imgBtnLeft = finder.castView(view, R.id.imgBtnLeft, "field 'imgBtnLeft'");
        view = finder.findRequiredView(source, R.id.imgBtnRight, "field 'imgBtnRight'");
        target.imgBtnRight = finder.castView(view, R.id.imgBtnRight, "field 'imgBtnRight'");
        view = finder.findRequiredView(source, R.id.pro_refresh, "field 'pro_refresh'");
        target.pro_refresh = finder.castView(view, R.id.pro_refresh, "field 'pro_refresh'");
        view = finder.findRequiredView(source, R.id.llCaermaList, "field 'llCaermaList'");
        // llCaermaList, add_layout and home_add_device_btn are declared as plain View, so the
        // found view is assigned without a cast.
        target.llCaermaList = view;
        view = finder.findRequiredView(source, R.id.loadmoreList, "field 'loadmoreList'");
        target.loadmoreList = finder.castView(view, R.id.loadmoreList, "field 'loadmoreList'");
        view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout,"field 'ptrClassicFrameLayout'");
        target.ptrClassicFrameLayout = finder.castView(view,R.id.ptrClassicFrameLayout,"field 'ptrClassicFrameLayout'");
        view = finder.findRequiredView(source, R.id.add_layout,"field 'add_layout'");
        target.add_layout = view;
        view = finder.findRequiredView(source, R.id.home_add_device_btn,"field 'home_add_device_btn'");
        target.home_add_device_btn = view;
        view = finder.findRequiredView(source, R.id.home_buy_device_tv,"field 'home_buy_device_tv'");
        target.home_buy_device_tv = finder.castView(view,R.id.home_buy_device_tv,"field 'home_buy_device_tv'");
    }

    @Override
    public void unbind(T target) {
        // Must clear exactly the fields that bind sets; any field added to bind needs a matching
        // null here.
        target.imgBtnLeft = null;
        target.imgBtnRight = null;
        target.pro_refresh = null;
        target.llCaermaList = null;
        target.loadmoreList = null;
        target.ptrClassicFrameLayout = null;
        target.add_layout = null;
        target.home_add_device_btn = null;
        target.home_buy_device_tv = null;
    }

}
