/*
 * Binds the device list screen's required loadmoreList view from the given source to the target
 * activity's field; ButterKnife fails the bind if the layout lacks that id, and unbind sets the
 * field back to null.
 */
package com.solrinor.activity.home;

import android.view.View;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

import in.srain.cube.views.ptr.loadingview.LoadMoreListView;

public class HomeListActivity$$ViewBinder<T extends HomeListActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.loadmoreList, "field 'loadmoreList'");
        target.loadmoreList = finder.castView(view, R.id.loadmoreList, "field 'loadmoreList'");
    }

    @Override public void unbind(T target) {
        target.loadmoreList = null;
    }
}
