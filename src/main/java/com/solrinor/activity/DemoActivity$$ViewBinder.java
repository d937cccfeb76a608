/*
 * Looks up the camera list view and the right-hand image button by id on the given source, casts
 * them and stores them in the matching fields of a DemoActivity; unbind clears both fields again.
 */
package com.solrinor.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.ButterKnife;

public class DemoActivity$$ViewBinder<T extends DemoActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.demoListView, "field 'myListView'");
    target.myListView = finder.castView(view, R.id.demoListView, "field 'myListView'");
    view = finder.findRequiredView(source, R.id.imgbtnRight, "field 'imgbtnRight'");
    target.imgbtnRight = finder.castView(view, R.id.imgbtnRight, "field 'imgbtnRight'");
  }

  @Override public void unbind(T target) {
    target.myListView = null;
    target.imgbtnRight = null;
  }
}
