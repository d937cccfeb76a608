/*
 * Connects LoginActivity's six annotated view fields to the inflated layout. bind looks each view
 * up by its resource id and casts it to the field's declared type, and unbind clears the same
 * fields. bind must run after the layout exists and before any of these fields are used.
 */
package com.solrinor.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;
import com.solrinor.widgets.ClearEditText;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so a
    // layout missing any of these views stops binding at that view.
    view = (View) finder.findRequiredView(source, R.id.tvForgotPsd, "field 'tvForgotPsd'");
    target.tvForgotPsd = (TextView) finder.castView(view, R.id.tvForgotPsd, "field 'tvForgotPsd'");
    view = (View) finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin'");
    target.btnLogin = (Button) finder.castView(view, R.id.btnLogin, "field 'btnLogin'");
    view = (View) finder.findRequiredView(source, R.id.edUserName, "field 'edUserName'");
    target.edUserName = (ClearEditText) finder.castView(view, R.id.edUserName, "field 'edUserName'");
    view = (View) finder.findRequiredView(source, R.id.edPassword, "field 'edPassword'");
    target.edPassword = (ClearEditText) finder.castView(view, R.id.edPassword, "field 'edPassword'");
    view = (View) finder.findRequiredView(source, R.id.img_more, "field 'img_more'");
    target.img_more = (ImageView) finder.castView(view, R.id.img_more, "field 'img_more'");
    view = (View) finder.findRequiredView(source, R.id.img_visible, "field 'img_visible'");
    target.img_visible = (ImageView) finder.castView(view, R.id.img_visible, "field 'img_visible'");
  }

  /**
   * Nulling the fields drops the activity's references to the views; any later use of them needs a
   * new bind.
   */
  @Override public void unbind(T target) {
    target.tvForgotPsd = null;
    target.btnLogin = null;
    target.edUserName = null;
    target.edPassword = null;
    target.img_more = null;
    target.img_visible = null;
  }
}
