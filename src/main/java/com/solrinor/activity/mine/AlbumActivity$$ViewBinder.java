/*
 * Looks up the two views that AlbumActivity binds by their ids in the source, casts the title view
 * to TextView, and assigns both fields; a missing view makes findRequiredView fail. unbind nulls
 * the same two fields.
 */
package com.solrinor.activity.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class AlbumActivity$$ViewBinder<T extends AlbumActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvRight, "field 'titleRightTv'");
    target.titleRightTv = finder.castView(view, R.id.tvRight, "field 'titleRightTv'");
    view = finder.findRequiredView(source, R.id.view_bootom, "field 'view_bootom'");
    target.view_bootom = view;
  }

  @Override public void unbind(T target) {
    target.titleRightTv = null;
    target.view_bootom = null;
  }
}
