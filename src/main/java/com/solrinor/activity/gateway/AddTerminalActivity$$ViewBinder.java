/*
 * Fills AddTerminalActivity's three text fields and its add button from the views with matching
 * IDs in the layout, and unbind sets those four references back to null.
 */
package com.solrinor.activity.gateway;

import android.view.View;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

// Generated code from Butter Knife. Do not modify!
public class AddTerminalActivity$$ViewBinder<T extends com.solrinor.activity.gateway.AddTerminalActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView looks the ID up in the source, and the quoted field description goes into
    // the error raised when the layout lacks that ID; castView then casts the view to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.edt_code, "field 'edt_code'");
    target.edt_code = finder.castView(view, R.id.edt_code, "field 'edt_code'");
    view = finder.findRequiredView(source, R.id.edt_sn, "field 'edt_sn'");
    target.edt_sn = finder.castView(view, R.id.edt_sn, "field 'edt_sn'");
    view = finder.findRequiredView(source, R.id.edt_mCode, "field 'edt_mCode'");
    target.edt_mCode = finder.castView(view, R.id.edt_mCode, "field 'edt_mCode'");
    view = finder.findRequiredView(source, R.id.btn_add, "field 'btn_add'");
    target.btn_add = finder.castView(view, R.id.btn_add, "field 'btn_add'");
  }

  /**
   * Dropping the references means the activity no longer holds its views after it is unbound.
   */
  @Override public void unbind(T target) {
    target.edt_code = null;
    target.edt_sn = null;
    target.edt_mCode = null;
    target.btn_add = null;
  }
}
