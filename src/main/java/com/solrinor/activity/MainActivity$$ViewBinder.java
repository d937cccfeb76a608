/*
 * Copies the four views MainActivity declares into its fields and clears them in unbind. btnLogin
 * and btnRegister pass through castView into their Button fields. ll_video_demo and rl_root are
 * declared as View and assigned without a cast. A missing id fails in findRequiredView.
 */
package com.solrinor.activity;

import android.view.View;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btnLogin, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btnLogin, "field 'btnLogin'");
    view = finder.findRequiredView(source, R.id.btnRegister, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btnRegister, "field 'btnRegister'");
    view = finder.findRequiredView(source, R.id.ll_video_demo, "field 'll_video_demo'");
    target.ll_video_demo = view;
    view = finder.findRequiredView(source, R.id.rl_root, "field 'rl_root'");
    target.rl_root = view;
  }

  @Override public void unbind(T target) {
    target.btnLogin = null;
    target.btnRegister = null;
    target.ll_video_demo = null;
    target.rl_root = null;
  }
}
