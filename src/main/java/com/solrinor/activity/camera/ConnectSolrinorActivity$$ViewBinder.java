/*
 * Binds ConnectSolrinorActivity's connect button and back view from the layout, and clears both
 * fields on unbind.
 */
package com.solrinor.activity.camera;

import android.view.View;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class ConnectSolrinorActivity$$ViewBinder<T extends ConnectSolrinorActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.connectBtn, "field 'connectBtn'");
    target.connectBtn = finder.castView(view, R.id.connectBtn, "field 'connectBtn'");
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    // backBtn is declared as a plain View, so the found view is assigned without castView.
    target.backBtn = view;
  }

  @Override public void unbind(T target) {
    target.connectBtn = null;
    target.backBtn = null;
  }
}
