/*
 * Copies four views from a ResetPassActivity layout into its tip text, its two password fields and
 * its submit button, and clears them again. bind looks up each id and casts the view to the
 * field's declared type; unbind sets the same four fields to null so the activity no longer holds
 * the views.
 */
package com.solrinor.activity.login;

import android.view.View;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class ResetPassActivity$$ViewBinder<T extends com.solrinor.activity.login.ResetPassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name only describes the view in the error reported when the id cannot be
    // found or cast.
    view = finder.findRequiredView(source, R.id.tv_register_tip, "field 'tv_register_tip'");
    target.tv_register_tip = finder.castView(view, R.id.tv_register_tip, "field 'tv_register_tip'");
    view = finder.findRequiredView(source, R.id.edPassword, "field 'edPassword'");
    target.edPassword = finder.castView(view, R.id.edPassword, "field 'edPassword'");
    view = finder.findRequiredView(source, R.id.edPassword_02, "field 'edPassword_02'");
    target.edPassword_02 = finder.castView(view, R.id.edPassword_02, "field 'edPassword_02'");
    view = finder.findRequiredView(source, R.id.btnRegister, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btnRegister, "field 'btnRegister'");
  }

  @Override public void unbind(T target) {
    target.tv_register_tip = null;
    target.edPassword = null;
    target.edPassword_02 = null;
    target.btnRegister = null;
  }
}
