/*
 * Copies the seven views HomeFrag declares into its fields, then clears them again. bind looks up
 * each id in source with findRequiredView, which fails when the view is absent. castView then
 * converts the view to the field's declared type, and the quoted text names the field in that
 * failure message. unbind sets the same seven fields to null so the fragment no longer holds its
 * views.
 */
package com.solrinor.activity;

import android.view.View;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class HomeFrag$$ViewBinder<T extends HomeFrag> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The img_mode view goes into mHotView, so a rename of either the field or the id must be made
    // in both places.
    view = finder.findRequiredView(source, R.id.img_mode, "field 'mHotView'");
    target.mHotView = finder.castView(view, R.id.img_mode, "field 'mHotView'");
    view = finder.findRequiredView(source, R.id.img_home_state_home, "field 'img_home_state_home'");
    target.img_home_state_home = finder.castView(view, R.id.img_home_state_home, "field 'img_home_state_home'");
    view = finder.findRequiredView(source, R.id.tv_out, "field 'tv_out'");
    target.tv_out = finder.castView(view, R.id.tv_out, "field 'tv_out'");
    view = finder.findRequiredView(source, R.id.tv_home, "field 'tv_home'");
    target.tv_home = finder.castView(view, R.id.tv_home, "field 'tv_home'");
    view = finder.findRequiredView(source, R.id.tv_off, "field 'tv_off'");
    target.tv_off = finder.castView(view, R.id.tv_off, "field 'tv_off'");
    view = finder.findRequiredView(source, R.id.img_setup, "field 'img_setup'");
    target.img_setup = finder.castView(view, R.id.img_setup, "field 'img_setup'");
    view = finder.findRequiredView(source, R.id.img_alarm, "field 'img_alarm'");
    target.img_alarm = finder.castView(view, R.id.img_alarm, "field 'img_alarm'");
  }

  @Override public void unbind(T target) {
    target.mHotView = null;
    target.img_home_state_home = null;
    target.tv_out = null;
    target.tv_home = null;
    target.tv_off = null;
    target.img_setup = null;
    target.img_alarm = null;
  }
}
