/*
 * Connects the six view fields of a TerminalSetActivity to the views with the same ids in its
 * layout, and releases them again. bind looks up each id as required, so a missing view fails at
 * bind time instead of leaving a null field. tv_name and btn_delete are also cast to TextView and
 * Button.
 */
package com.solrinor.activity.gateway;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class TerminalSetActivity$$ViewBinder<T extends TerminalSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rlName, "field 'rlName'");
    target.rlName = view;
    view = finder.findRequiredView(source, R.id.rlTerminalRel, "field 'rlTerminalRel'");
    target.rlTerminalRel = view;
    view = finder.findRequiredView(source, R.id.rlBind, "field 'rlBind'");
    target.rlBind = view;
    view = finder.findRequiredView(source, R.id.rlControl, "field 'rlControl'");
    target.rlControl = view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
    target.btn_delete = (Button) finder.castView(view, R.id.btn_delete, "field 'btn_delete'");
  }

  /**
   * Clears the same six fields bind set, so the activity no longer holds its views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.rlName = null;
    target.rlTerminalRel = null;
    target.rlBind = null;
    target.rlControl = null;
    target.tv_name = null;
    target.btn_delete = null;
  }
}
