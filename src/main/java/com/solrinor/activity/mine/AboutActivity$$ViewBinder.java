/*
 * Attaches sixteen views from the about-screen layout to the fields of an AboutActivity and
 * detaches them again. bind looks each id up in the source; rows held as plain View fields are
 * assigned directly, while text and image fields go through castView to get their declared types.
 * unbind nulls the same sixteen fields so the activity drops its references to the view tree.
 */
package com.solrinor.activity.mine;

import android.view.View;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class AboutActivity$$ViewBinder<T extends com.solrinor.activity.mine.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each quoted string names the field, so a missing or wrongly typed view is reported against
    // that field.
    view = finder.findRequiredView(source, R.id.versionTv, "field 'versionTv'");
    target.versionTv = finder.castView(view, R.id.versionTv, "field 'versionTv'");
    view = finder.findRequiredView(source, R.id.rlWeb, "field 'rlWeb'");
    // Row containers are declared as View, so they need no cast; the activity only sets their
    // visibility and click listeners.
    target.rlWeb = view;
    view = finder.findRequiredView(source, R.id.rlCall, "field 'rlCall'");
    target.rlCall = view;
    view = finder.findRequiredView(source, R.id.rlWeibo, "field 'rlWeibo'");
    target.rlWeibo = view;
    view = finder.findRequiredView(source, R.id.server_LL, "field 'server_LL'");
    target.server_LL = view;
    view = finder.findRequiredView(source, R.id.tv_copyright, "field 'tv_copyright'");
    target.tv_copyright = finder.castView(view, R.id.tv_copyright, "field 'tv_copyright'");
    view = finder.findRequiredView(source, R.id.image_1, "field 'image_1'");
    target.image_1 = finder.castView(view, R.id.image_1, "field 'image_1'");
    view = finder.findRequiredView(source, R.id.rlWechat, "field 'rlWechat'");
    target.rlWechat = view;
    // Each backup row is bound as four views: the row, a label, a value text and an icon, which
    // the activity fills per channel.
    view = finder.findRequiredView(source, R.id.rl_backup_1, "field 'rl_backup_1'");
    target.rl_backup_1 = view;
    view = finder.findRequiredView(source, R.id.tv_backup_1, "field 'tv_backup_1'");
    target.tv_backup_1 = finder.castView(view, R.id.tv_backup_1, "field 'tv_backup_1'");
    view = finder.findRequiredView(source, R.id.tv_backup_value_1, "field 'tv_backup_value_1'");
    target.tv_backup_value_1 = finder.castView(view, R.id.tv_backup_value_1, "field 'tv_backup_value_1'");
    view = finder.findRequiredView(source, R.id.img_backup_1, "field 'img_backup_1'");
    target.img_backup_1 = finder.castView(view, R.id.img_backup_1, "field 'img_backup_1'");
    view = finder.findRequiredView(source, R.id.rl_backup_2, "field 'rl_backup_2'");
    target.rl_backup_2 = view;
    view = finder.findRequiredView(source, R.id.tv_backup_2, "field 'tv_backup_2'");
    target.tv_backup_2 = finder.castView(view, R.id.tv_backup_2, "field 'tv_backup_2'");
    view = finder.findRequiredView(source, R.id.tv_backup_value_2, "field 'tv_backup_value_2'");
    target.tv_backup_value_2 = finder.castView(view, R.id.tv_backup_value_2, "field 'tv_backup_value_2'");
    view = finder.findRequiredView(source, R.id.img_backup_2, "field 'img_backup_2'");
    target.img_backup_2 = finder.castView(view, R.id.img_backup_2, "field 'img_backup_2'");
  }

  @Override public void unbind(T target) {
    // Every field set in bind is cleared here; the order of the assignments has no effect.
    target.versionTv = null;
    target.rlWeb = null;
    target.rlCall = null;
    target.rlWeibo = null;
    target.server_LL = null;
    target.tv_copyright = null;
    target.image_1 = null;
    target.rlWechat = null;
    target.rl_backup_1 = null;
    target.tv_backup_1 = null;
    target.tv_backup_value_1 = null;
    target.img_backup_1 = null;
    target.rl_backup_2 = null;
    target.tv_backup_2 = null;
    target.tv_backup_value_2 = null;
    target.img_backup_2 = null;
  }
}
