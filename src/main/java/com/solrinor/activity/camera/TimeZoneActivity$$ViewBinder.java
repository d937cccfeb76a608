/*
 * Binds TimeZoneActivity's myListView field to the view with id myListView in the given source,
 * and sets it back to null on unbind.
 */
package com.solrinor.activity.camera;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class TimeZoneActivity$$ViewBinder<T extends com.solrinor.activity.camera.TimeZoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks this id, rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.myListView, "field 'myListView'");
    target.myListView = finder.castView(view, R.id.myListView, "field 'myListView'");
  }

  @Override public void unbind(T target) {
    target.myListView = null;
  }
}
