/*
 * Binds UserAccountActivity's tv_name and tvRight fields to the views with those ids in the given
 * source, and sets both back to null on unbind.
 */
package com.solrinor.activity.camera;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class UserAccountActivity$$ViewBinder<T extends com.solrinor.activity.camera.UserAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing either id fails at bind time.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tvRight, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tvRight, "field 'tvRight'");
  }

  @Override public void unbind(T target) {
    target.tv_name = null;
    target.tvRight = null;
  }
}
