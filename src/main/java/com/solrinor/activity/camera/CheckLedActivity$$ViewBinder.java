/*
 * Looks up the four views that CheckLedActivity marks with @Bind in the inflated layout and
 * assigns them to its fields, then sets those fields back to null on unbind.
 */
package com.solrinor.activity.camera;

import android.view.View;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class CheckLedActivity$$ViewBinder<T extends CheckLedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description if the id is not in the layout, so
    // each of these views must be present.
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = finder.castView(view, R.id.img, "field 'img'");
    view = finder.findRequiredView(source, R.id.tip03, "field 'tipTv_03'");
    target.tipTv_03 = finder.castView(view, R.id.tip03, "field 'tipTv_03'");
    view = finder.findRequiredView(source, R.id.tip01, "field 'tipTv_01'");
    target.tipTv_01 = finder.castView(view, R.id.tip01, "field 'tipTv_01'");
    view = finder.findRequiredView(source, R.id.okBtn, "field 'okBtn'");
    target.okBtn = finder.castView(view, R.id.okBtn, "field 'okBtn'");
  }

  /**
   * Clearing the fields leaves the activity with no references to the unbound views.
   */
  @Override public void unbind(T target) {
    target.img = null;
    target.tipTv_03 = null;
    target.tipTv_01 = null;
    target.okBtn = null;
  }
}
