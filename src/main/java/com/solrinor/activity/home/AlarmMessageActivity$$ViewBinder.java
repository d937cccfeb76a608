/*
 * Binds the alarm screen's views to its activity: bind looks up the load-more list and the
 * pull-to-refresh frame in the given source by id, casts each one and stores it in the target's
 * field. Because both lookups are required, ButterKnife fails the bind if the layout lacks either
 * id. unbind sets both fields back to null.
 */
package com.solrinor.activity.home;

import android.view.View;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.loadingview.LoadMoreListView;

public class AlarmMessageActivity$$ViewBinder<T extends AlarmMessageActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is found and then cast under the same id and field description, so an error
        // message names the field that failed.
        view = finder.findRequiredView(source, R.id.loadmoreList, "field 'loadmoreList'");
        target.loadmoreList = finder.castView(view, R.id.loadmoreList, "field 'loadmoreList'");
        view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'");
        target.ptrClassicFrameLayout = finder.castView(view, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'");
    }

    @Override public void unbind(T target) {
        target.loadmoreList = null;
        target.ptrClassicFrameLayout = null;
    }
}
