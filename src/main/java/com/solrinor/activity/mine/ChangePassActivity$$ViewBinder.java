/*
 * Looks up a button and three text fields by id in a view source and assigns them to the target
 * activity's fields. bind must run before those fields are read, and unbind clears them again.
 */
package com.solrinor.activity.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class ChangePassActivity$$ViewBinder<T extends ChangePassActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails when the id is absent from the source, and the quoted field name
    // goes into that error message. castView then converts the found view to the field's declared
    // type.
    view = finder.findRequiredView(source, R.id.btn_initPassword, "field 'btn_initPassword'");
    target.btn_initPassword = finder.castView(view, R.id.btn_initPassword, "field 'btn_initPassword'");
    view = finder.findRequiredView(source, R.id.edPassword_old, "field 'edPassword_old'");
    target.edPassword_old = finder.castView(view, R.id.edPassword_old, "field 'edPassword_old'");
    view = finder.findRequiredView(source, R.id.edPassword_new_01, "field 'edPassword_new_01'");
    target.edPassword_new_01 = finder.castView(view, R.id.edPassword_new_01, "field 'edPassword_new_01'");
    view = finder.findRequiredView(source, R.id.edPassword_new_02, "field 'edPassword_new_02'");
    target.edPassword_new_02 = finder.castView(view, R.id.edPassword_new_02, "field 'edPassword_new_02'");
  }

  @Override public void unbind(T target) {
    // Nulling every bound field stops the target from holding views after unbinding.
    target.btn_initPassword = null;
    target.edPassword_old = null;
    target.edPassword_new_01 = null;
    target.edPassword_new_02 = null;
  }
}
