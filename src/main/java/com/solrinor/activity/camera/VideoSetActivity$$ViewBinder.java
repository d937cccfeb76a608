/*
 * Copies eight views out of a layout into the matching fields of a VideoSetActivity, and later
 * clears those fields. bind must run before the activity reads any of these fields, and unbind
 * drops every reference again.
 */
package com.solrinor.activity.camera;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class VideoSetActivity$$ViewBinder<T extends com.solrinor.activity.camera.VideoSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView is given a description of the target field, which the finder can use in its
    // error when the id is absent from the layout; castView then converts the view to the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.cb_video, "field 'cb_video'");
    target.cb_video = finder.castView(view, R.id.cb_video, "field 'cb_video'");
    view = finder.findRequiredView(source, R.id.rlDynamic, "field 'rlDynamic'");
    // rlDynamic and radio_LL are declared as plain View, so no cast is needed.
    target.rlDynamic = view;
    view = finder.findRequiredView(source, R.id.cb_Dynamic, "field 'cb_Dynamic'");
    target.cb_Dynamic = finder.castView(view, R.id.cb_Dynamic, "field 'cb_Dynamic'");
    view = finder.findRequiredView(source, R.id.radio_LL, "field 'radio_LL'");
    target.radio_LL = view;
    // The id is qualityRadioGroup but the field it fills is named radioGroup, so the two names
    // differ here.
    view = finder.findRequiredView(source, R.id.qualityRadioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.qualityRadioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.smooth_Radio, "field 'smRB'");
    target.smRB = finder.castView(view, R.id.smooth_Radio, "field 'smRB'");
    view = finder.findRequiredView(source, R.id.sd_Radio, "field 'sdRB'");
    target.sdRB = finder.castView(view, R.id.sd_Radio, "field 'sdRB'");
    view = finder.findRequiredView(source, R.id.hd_Radio, "field 'hdRB'");
    target.hdRB = finder.castView(view, R.id.hd_Radio, "field 'hdRB'");
  }

  /**
   * Setting every bound field to null means the activity no longer holds on to the views it was
   * bound to.
   */
  @Override public void unbind(T target) {
    target.cb_video = null;
    target.rlDynamic = null;
    target.cb_Dynamic = null;
    target.radio_LL = null;
    target.radioGroup = null;
    target.smRB = null;
    target.sdRB = null;
    target.hdRB = null;
  }
}
