/*
 * Connects the fifteen annotated view fields of CameraInfoActivity to views in its layout. bind
 * finds each view by id through findRequiredView, which fails if the view is absent, and unbind
 * sets every field back to null. The row containers rlName, rlRemark, rlIP, rlMac and rlWifi are
 * declared as plain View and are stored directly. The text views, image views and progress bar go
 * through castView to reach their declared types.
 */
package com.solrinor.activity.camera;

import android.view.View;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class CameraInfoActivity$$ViewBinder<T extends CameraInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlName, "field 'rlName'");
    // No castView is needed here, because the field's type is View, which findRequiredView already
    // returns.
    target.rlName = view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.imgNmaeRight, "field 'imgNmaeRight'");
    target.imgNmaeRight = finder.castView(view, R.id.imgNmaeRight, "field 'imgNmaeRight'");
    view = finder.findRequiredView(source, R.id.imgRemarkRight, "field 'imgRemarkRight'");
    target.imgRemarkRight = finder.castView(view, R.id.imgRemarkRight, "field 'imgRemarkRight'");
    view = finder.findRequiredView(source, R.id.rlRemark, "field 'rlRemark'");
    target.rlRemark = view;
    view = finder.findRequiredView(source, R.id.rlIP, "field 'rlIP'");
    target.rlIP = view;
    view = finder.findRequiredView(source, R.id.rlMac, "field 'rlMac'");
    target.rlMac = view;
    view = finder.findRequiredView(source, R.id.tv_remark, "field 'tv_remark'");
    target.tv_remark = finder.castView(view, R.id.tv_remark, "field 'tv_remark'");
    view = finder.findRequiredView(source, R.id.tv_ip, "field 'tv_ip'");
    target.tv_ip = finder.castView(view, R.id.tv_ip, "field 'tv_ip'");
    view = finder.findRequiredView(source, R.id.tv_mac, "field 'tv_mac'");
    target.tv_mac = finder.castView(view, R.id.tv_mac, "field 'tv_mac'");
    view = finder.findRequiredView(source, R.id.rlWifi, "field 'rlWifi'");
    target.rlWifi = view;
    view = finder.findRequiredView(source, R.id.tv_wifi, "field 'tv_wifi'");
    target.tv_wifi = finder.castView(view, R.id.tv_wifi, "field 'tv_wifi'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tv_version'");
    target.tv_version = finder.castView(view, R.id.tv_version, "field 'tv_version'");
    view = finder.findRequiredView(source, R.id.tv_sdStatus, "field 'tv_sdStatus'");
    target.tv_sdStatus = finder.castView(view, R.id.tv_sdStatus, "field 'tv_sdStatus'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  /**
   * Clears every reference set in bind, so the activity keeps none of its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.rlName = null;
    target.tv_name = null;
    target.imgNmaeRight = null;
    target.imgRemarkRight = null;
    target.rlRemark = null;
    target.rlIP = null;
    target.rlMac = null;
    target.tv_remark = null;
    target.tv_ip = null;
    target.tv_mac = null;
    target.rlWifi = null;
    target.tv_wifi = null;
    target.tv_version = null;
    target.tv_sdStatus = null;
    target.progress = null;
  }
}
