/*
 * Binds the four views of the safety center screen into the activity's fields and clears them
 * again. bind looks each id up in source, where findRequiredView fails if a view is absent, and
 * casts tv_mail to TextView; unbind nulls the same four fields so the activity no longer holds the
 * views.
 */
package com.solrinor.activity.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class SafetyCenterActivity$$ViewBinder<T extends SafetyCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlChangePass, "field 'rlChangePass'");
    target.rlChangePass = view;
    view = finder.findRequiredView(source, R.id.rlQuestion, "field 'rlQuestion'");
    target.rlQuestion = view;
    view = finder.findRequiredView(source, R.id.rlEmail, "field 'rlEmail'");
    target.rlEmail = view;
    view = finder.findRequiredView(source, R.id.tv_mail, "field 'tv_mail'");
    target.tv_mail = (TextView) finder.castView(view, R.id.tv_mail, "field 'tv_mail'");
  }

  @Override public void unbind(T target) {
    target.rlChangePass = null;
    target.rlQuestion = null;
    target.rlEmail = null;
    target.tv_mail = null;
  }
}
