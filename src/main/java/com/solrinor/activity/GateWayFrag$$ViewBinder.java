/*
 * Connects the fragment's twelve annotated view fields to views in an inflated layout for
 * ButterKnife. bind runs first: it looks up each id in the source through the finder and casts the
 * view to the field's type. unbind later sets the same twelve fields back to null so the fragment
 * no longer holds the views. Both methods write the target's package-private fields directly, so
 * the field names and types here must match those in the fragment.
 */
package com.solrinor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.widgets.MyGridView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class GateWayFrag$$ViewBinder<T extends GateWayFrag> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.gateway_device_listview_grid, "field 'myGridView'");
        target.myGridView = (MyGridView) finder.castView(view, R.id.gateway_device_listview_grid, "field " +
                "'myGridView'");
        view = (View) finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
        view = (View) finder.findRequiredView(source, R.id.imgMore, "field 'imgMore'");
        target.imgMore = (ImageView) finder.castView(view, R.id.imgMore, "field 'imgMore'");
        // add_layout and home_add_device_btn are declared as plain View in the fragment, so these
        // two skip the cast step.
        target.add_layout = (View) finder.findRequiredView(source, R.id.add_layout, "field 'add_layout'");
        target.home_add_device_btn = (View) finder.findRequiredView(source, R.id.home_add_device_btn, "field 'home_add_device_btn'");
        view = (View) finder.findRequiredView(source, R.id.home_buy_device_tv, "field 'home_buy_device_tv'");
        target.home_buy_device_tv = (TextView) finder.castView(view, R.id.home_buy_device_tv, "field 'home_buy_device_tv'");
        view = (View) finder.findRequiredView(source, R.id.add_tip_tv, "field 'add_tip_tv'");
        target.add_tip_tv = (TextView) finder.castView(view, R.id.add_tip_tv, "field 'add_tip_tv'");
        view = (View) finder.findRequiredView(source, R.id.add_tv, "field 'add_tv'");
        target.add_tv = (TextView) finder.castView(view, R.id.add_tv, "field 'add_tv'");
        view = (View) finder.findRequiredView(source, R.id.pro_refresh, "field 'pro_refresh'");
        target.pro_refresh = (ProgressBar) finder.castView(view, R.id.pro_refresh, "field 'pro_refresh'");
        view = (View) finder.findRequiredView(source, R.id.imgBtnRight, "field 'imgBtnRight'");
        target.imgBtnRight = (ImageButton) finder.castView(view, R.id.imgBtnRight, "field 'imgBtnRight'");
        view = (View) finder.findRequiredView(source, R.id.imgBtnLeft, "field 'imgBtnLeft'");
        target.imgBtnLeft = (ImageButton) finder.castView(view, R.id.imgBtnLeft, "field 'imgBtnLeft'");
        view = (View) finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field " +
                "'ptrClassicFrameLayout'");
        target.ptrClassicFrameLayout = (PtrClassicFrameLayout) finder.castView(view, R.id.ptrClassicFrameLayout, "field " +
                "'ptrClassicFrameLayout'");
    }

    @Override
    public void unbind(T target) {
        target.myGridView = null;
        target.tvTitle = null;
        target.imgMore = null;
        target.add_layout = null;
        target.home_add_device_btn = null;
        target.home_buy_device_tv = null;
        target.add_tip_tv = null;
        target.add_tv = null;
        target.pro_refresh = null;
        target.imgBtnRight = null;
        target.imgBtnLeft = null;
        target.ptrClassicFrameLayout = null;
    }
}
