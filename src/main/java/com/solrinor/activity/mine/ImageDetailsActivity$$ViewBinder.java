/*
 * Fills the activity's two view fields, the right title button and the share button, by looking up
 * their layout ids in bind and casting the found views to the field types; a missing view fails
 * the bind, and unbind sets both fields back to null.
 */
package com.solrinor.activity.mine;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class ImageDetailsActivity$$ViewBinder<T extends ImageDetailsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgbtnRight, "field 'imgbtnRight'");
    target.imgbtnRight = finder.castView(view, R.id.imgbtnRight, "field 'imgbtnRight'");
    view = finder.findRequiredView(source, R.id.shareImg_btn, "field 'shareImg_btn'");
    target.shareImg_btn = finder.castView(view, R.id.shareImg_btn, "field 'shareImg_btn'");
  }

  @Override public void unbind(T target) {
    target.imgbtnRight = null;
    target.shareImg_btn = null;
  }
}
