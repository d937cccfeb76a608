/*
 * Attaches GatewaySetActivity's widget fields to the views in its layout and detaches them again.
 * bind looks up each view id through the Finder, casts typed widgets with castView, and stores
 * each result in the matching field on the target. unbind sets the same thirteen fields back to
 * null. The two methods must cover the same fields so that no view reference is left on the
 * activity after unbind.
 */
package com.solrinor.activity.gateway;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

/**
 * The type bound is GatewaySetActivity, so the fields written here must stay non-private on that
 * class.
 */
public class GatewaySetActivity$$ViewBinder<T extends GatewaySetActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each string argument is the description ButterKnife puts in its error when a required view is
   * absent or has the wrong type, so binding fails at once instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlName, "field 'rlName'");
    // rlName, rlRemark and rlAlarm are declared as plain View, so they are assigned without a
    // castView step.
    target.rlName = view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.rlRemark, "field 'rlRemark'");
    target.rlRemark = view;
    view = finder.findRequiredView(source, R.id.tv_remark, "field 'tv_remark'");
    target.tv_remark = (TextView) finder.castView(view, R.id.tv_remark, "field 'tv_remark'");
    view = finder.findRequiredView(source, R.id.tv_ip, "field 'tv_ip'");
    target.tv_ip = (TextView) finder.castView(view, R.id.tv_ip, "field 'tv_ip'");
    view = finder.findRequiredView(source, R.id.tv_mac, "field 'tv_mac'");
    target.tv_mac = (TextView) finder.castView(view, R.id.tv_mac, "field 'tv_mac'");
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tv_version'");
    target.tv_version = (TextView) finder.castView(view, R.id.tv_version, "field 'tv_version'");
    view = finder.findRequiredView(source, R.id.rlAlarm, "field 'rlAlarm'");
    target.rlAlarm = view;
    view = finder.findRequiredView(source, R.id.tv_alarm, "field 'tv_alarm'");
    target.tv_alarm = (TextView) finder.castView(view, R.id.tv_alarm, "field 'tv_alarm'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
    target.btn_delete = (Button) finder.castView(view, R.id.btn_delete, "field 'btn_delete'");
    view = finder.findRequiredView(source, R.id.imgbtnRight, "field 'imgbtnRight'");
    target.imgbtnRight = (ImageButton) finder.castView(view, R.id.imgbtnRight, "field 'imgbtnRight'");
    view = finder.findRequiredView(source, R.id.imgNmaeRight, "field 'imgNmaeRight'");
    target.imgNmaeRight = (ImageView) finder.castView(view, R.id.imgNmaeRight, "field 'imgNmaeRight'");
    view = finder.findRequiredView(source, R.id.imgRemarkRight, "field 'imgRemarkRight'");
    target.imgRemarkRight = (ImageView) finder.castView(view, R.id.imgRemarkRight, "field 'imgRemarkRight'");
  }

  /**
   * Nulls every field that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.rlName = null;
    target.tv_name = null;
    target.rlRemark = null;
    target.tv_remark = null;
    target.tv_ip = null;
    target.tv_mac = null;
    target.tv_version = null;
    target.rlAlarm = null;
    target.tv_alarm = null;
    target.btn_delete = null;
    target.imgbtnRight = null;
    target.imgNmaeRight = null;
    target.imgRemarkRight = null;
  }
}
