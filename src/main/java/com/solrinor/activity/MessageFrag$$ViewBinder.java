/*
 * Copies the fragment's view references in from its inflated layout and clears them again. bind
 * looks up each of six ids through the finder, casts the view to the field's type where needed and
 * assigns it. unbind sets the same six fields back to null, which is why the fragment null-checks
 * some of them before use.
 */
package com.solrinor.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.loadingview.LoadMoreListView;

public class MessageFrag$$ViewBinder<T extends MessageFrag> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when a required id is missing
    // from the layout.
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
    target.btn_delete = finder.castView(view, R.id.btn_delete, "field 'btn_delete'");
    view = finder.findRequiredView(source, R.id.btn_mark, "field 'btn_mark'");
    target.btn_mark = finder.castView(view, R.id.btn_mark, "field 'btn_mark'");
    view = finder.findRequiredView(source, R.id.ll_btn, "field 'll_btn'");
    // ll_btn is declared as a plain View, so it is assigned without a cast.
    target.ll_btn = view;
    view = finder.findRequiredView(source, R.id.tv_none_message, "field 'tv_none_message'");
    target.tv_none_message = finder.castView(view, R.id.tv_none_message, "field 'tv_none_message'");
    view = finder.findRequiredView(source, R.id.loadmoreList, "field 'loadmoreList'");
    target.loadmoreList = finder.castView(view, R.id.loadmoreList, "field 'loadmoreList'");
    view = finder.findRequiredView(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'");
    target.ptrClassicFrameLayout = finder.castView(view, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'");
  }

  @Override public void unbind(T target) {
    target.btn_delete = null;
    target.btn_mark = null;
    target.ll_btn = null;
    target.tv_none_message = null;
    target.loadmoreList = null;
    target.ptrClassicFrameLayout = null;
  }
}
