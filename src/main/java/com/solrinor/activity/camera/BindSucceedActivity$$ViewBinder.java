/*
 * Connects BindSucceedActivity's two annotated fields to its layout. bind finds each required view
 * by id and casts it to the field's type, and unbind sets both fields back to null.
 */
package com.solrinor.activity.camera;

import android.view.View;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class BindSucceedActivity$$ViewBinder<T extends BindSucceedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.countdownTxt, "field 'countDownTxt'");
    target.countDownTxt = finder.castView(view, R.id.countdownTxt, "field 'countDownTxt'");
    view = finder.findRequiredView(source, R.id.deviceImg, "field 'deviceImg'");
    target.deviceImg = finder.castView(view, R.id.deviceImg, "field 'deviceImg'");
  }

  @Override public void unbind(T target) {
    target.countDownTxt = null;
    target.deviceImg = null;
  }
}
