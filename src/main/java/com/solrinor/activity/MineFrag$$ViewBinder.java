/*
 * Copies the views of a MineFrag layout into the fragment's fields and later clears them. bind
 * looks up each id in the source through the finder, casting the ones stored in typed fields.
 * unbind nulls the same nine fields, so the fragment stops referencing those views.
 */
package com.solrinor.activity;

import android.view.View;

import butterknife.ButterKnife;

public class MineFrag$$ViewBinder<T extends com.solrinor.activity.MineFrag> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, so each listed id must exist in the bound
    // layout; the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.cb_wechat, "field 'cb_wechat'");
    target.cb_wechat = finder.castView(view, R.id.cb_wechat, "field 'cb_wechat'");
    view = finder.findRequiredView(source, R.id.rlSafety, "field 'rlSafety'");
    // Plain View fields take the found view without a cast.
    target.rlSafety = view;
    view = finder.findRequiredView(source, R.id.rlAlbum, "field 'rlAlbum'");
    target.rlAlbum = view;
    view = finder.findRequiredView(source, R.id.rlAbout, "field 'rlAbout'");
    target.rlAbout = view;
    view = finder.findRequiredView(source, R.id.btn_exit, "field 'btn_exit'");
    target.btn_exit = finder.castView(view, R.id.btn_exit, "field 'btn_exit'");
    view = finder.findRequiredView(source, R.id.tv_userId, "field 'tv_userId'");
    target.tv_userId = finder.castView(view, R.id.tv_userId, "field 'tv_userId'");
    view = finder.findRequiredView(source, R.id.rlLink, "field 'rlLink'");
    target.rlLink = view;
    view = finder.findRequiredView(source, R.id.v_line, "field 'v_line'");
    target.v_line = view;
    view = finder.findRequiredView(source, R.id.v_line_album, "field 'v_line_album'");
    target.v_line_album = view;
  }

  /**
   * Sets to null only the fields that bind assigned.
   */
  @Override public void unbind(T target) {
    target.cb_wechat = null;
    target.rlSafety = null;
    target.rlAlbum = null;
    target.rlAbout = null;
    target.btn_exit = null;
    target.tv_userId = null;
    target.rlLink = null;
    target.v_line = null;
    target.v_line_album = null;
  }
}
