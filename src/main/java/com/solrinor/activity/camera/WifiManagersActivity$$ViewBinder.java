/*
 * Butter Knife binder for WifiManagersActivity: bind finds the wifiResult list and tvRight views
 * in the source and stores them in the activity's fields, and unbind sets both back to null.
 */
package com.solrinor.activity.camera;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class WifiManagersActivity$$ViewBinder<T extends WifiManagersActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is missing from the
    // source.
    view = finder.findRequiredView(source, R.id.wifiResult, "field 'listView'");
    target.listView = finder.castView(view, R.id.wifiResult, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tvRight, "field 'tvRight'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
    target.tvRight = null;
  }
}
