/*
 * Binds SelectDeviceActivity's grid field to the view with id device_listview_grid, casting it to
 * MyGridView, and clears that field again in unbind so the activity drops its view reference.
 */
package com.solrinor.activity.camera;

import android.view.View;

import butterknife.ButterKnife;

import com.solrinor.activity.R;
import com.solrinor.widgets.MyGridView;

public class SelectDeviceActivity$$ViewBinder<T extends SelectDeviceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.device_listview_grid, "field 'myGridView'");
    target.myGridView = (MyGridView) finder.castView(view, R.id.device_listview_grid, "field 'myGridView'");
  }

  @Override public void unbind(T target) {
    target.myGridView = null;
  }
}
