/*
 * Finds the tab radio group, the page container and the five tab radio buttons by id on the given
 * source, casts each view and stores it in the matching field of a HomeActivity; unbind sets all
 * seven fields back to null.
 */
package com.solrinor.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.solrinor.widgets.XViewPager;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * findRequiredView is used for every id, so a layout that lacks any of these seven views fails
   * while binding.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rgTabbar, "field 'rgTabbar'");
    target.rgTabbar = finder.castView(view, R.id.rgTabbar, "field 'rgTabbar'");
    view = finder.findRequiredView(source, R.id.xvpContainer, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.xvpContainer, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.rb_01, "field 'rb_01'");
    target.rb_01 = finder.castView(view, R.id.rb_01, "field 'rb_01'");
    view = finder.findRequiredView(source, R.id.rb_02, "field 'rb_02'");
    target.rb_02 = finder.castView(view, R.id.rb_02, "field 'rb_02'");
    view = finder.findRequiredView(source, R.id.rb_03, "field 'rb_03'");
    target.rb_03 = finder.castView(view, R.id.rb_03, "field 'rb_03'");
    view = finder.findRequiredView(source, R.id.rb_04, "field 'rb_04'");
    target.rb_04 = finder.castView(view, R.id.rb_04, "field 'rb_04'");
    view = finder.findRequiredView(source, R.id.rb_05, "field 'rb_05'");
    target.rb_05 = finder.castView(view, R.id.rb_05, "field 'rb_05'");
  }

  @Override public void unbind(T target) {
    target.rgTabbar = null;
    target.mViewPager = null;
    target.rb_01 = null;
    target.rb_02 = null;
    target.rb_03 = null;
    target.rb_04 = null;
    target.rb_05 = null;
  }
}
