/*
 * Sets the activity's right-hand title image button from the layout, and unbind sets it back to
 * null.
 */
package com.solrinor.activity.gateway;

import android.view.View;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

// Generated code from Butter Knife. Do not modify!
public class AddTerminalToQrActivity$$ViewBinder<T extends com.solrinor.activity.gateway.AddTerminalToQrActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description is used in the error raised when the layout has no imgbtnRight view.
    view = finder.findRequiredView(source, R.id.imgbtnRight, "field 'imgbtnRight'");
    target.imgbtnRight = finder.castView(view, R.id.imgbtnRight, "field 'imgbtnRight'");
  }

  @Override public void unbind(T target) {
    target.imgbtnRight = null;
  }
}
