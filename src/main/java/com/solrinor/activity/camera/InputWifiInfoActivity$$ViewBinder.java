/*
 * Connects InputWifiInfoActivity's annotated view fields to its layout through Butter Knife: bind
 * looks up each of the five views by resource id in the given source and casts it to the field's
 * type, and unbind clears the same fields. The string passed with each lookup names the field, so
 * a missing or mistyped view is reported against that field.
 */
package com.solrinor.activity.camera;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.solrinor.activity.R;
import com.solrinor.widgets.ClearEditText;

public class InputWifiInfoActivity$$ViewBinder<T extends InputWifiInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent, so every field set
    // below is non-null once bind returns.
    view = (View) finder.findRequiredView(source, R.id.selectWIFI_button, "field 'selectWIFI_button'");
    target.selectWIFI_button = (Button) finder.castView(view, R.id.selectWIFI_button, "field 'selectWIFI_button'");
    view = (View) finder.findRequiredView(source, R.id.btnNext, "field 'btnNext'");
    target.btnNext = (Button) finder.castView(view, R.id.btnNext, "field 'btnNext'");
    view = (View) finder.findRequiredView(source, R.id.edtNetName, "field 'edtNetName'");
    target.edtNetName = (ClearEditText) finder.castView(view, R.id.edtNetName, "field 'edtNetName'");
    view = (View) finder.findRequiredView(source, R.id.edtNetPass, "field 'edtNetPass'");
    target.edtNetPass = (ClearEditText) finder.castView(view, R.id.edtNetPass, "field 'edtNetPass'");
    view = (View) finder.findRequiredView(source, R.id.ckPublicWIFI, "field 'ckPublicWIFI'");
    target.ckPublicWIFI = (CheckBox) finder.castView(view, R.id.ckPublicWIFI, "field 'ckPublicWIFI'");
  }

  /**
   * Nulls every field that bind set, so the activity holds no view references after unbinding;
   * keep both field lists in step.
   */
  @Override public void unbind(T target) {
    target.selectWIFI_button = null;
    target.btnNext = null;
    target.edtNetName = null;
    target.edtNetPass = null;
    target.ckPublicWIFI = null;
  }
}
