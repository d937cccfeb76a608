/*
 * Binds each view field of a CameraSettingsActivity to its widget and later releases those fields.
 * bind looks up every id in the source through the Finder's findRequiredView. It casts the result
 * with castView when the field is narrower than View, and assigns it directly when the field is a
 * plain View. unbind sets the same fields back to null. bind has to run before the activity
 * touches any of these fields, and both methods must cover exactly the fields the activity
 * declares with @Bind.
 */
package com.solrinor.activity.camera;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

/**
 * Generic over T, so the same binder serves the activity or any subclass. It writes the activity's
 * fields directly, so those fields must stay visible within this package; making one private would
 * stop this class from compiling.
 */
public class CameraSettingsActivity$$ViewBinder<T extends com.solrinor.activity.camera.CameraSettingsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The view local is reused as a scratch reference for each lookup. Every lookup is independent
   * of the others, so their order does not change the outcome.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The message string names the field, so an error raised for an absent id or a wrong widget
    // type points at the field concerned.
    view = finder.findRequiredView(source, R.id.rlCamera, "field 'rlCamera'");
    // castView takes its target type from the field being assigned, so rlCamera must be a
    // RelativeLayout in the layout.
    target.rlCamera = finder.castView(view, R.id.rlCamera, "field 'rlCamera'");
    view = finder.findRequiredView(source, R.id.img_camera, "field 'img_camera'");
    target.img_camera = finder.castView(view, R.id.img_camera, "field 'img_camera'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.rlLed, "field 'rlLed'");
    // Every rl row except rlCamera is declared as a plain View, so these rows are stored without
    // castView and any widget type is accepted for them.
    target.rlLed = view;
    view = finder.findRequiredView(source, R.id.cb_led, "field 'cb_led'");
    target.cb_led = finder.castView(view, R.id.cb_led, "field 'cb_led'");
    view = finder.findRequiredView(source, R.id.rlVoice, "field 'rlVoice'");
    target.rlVoice = view;
    view = finder.findRequiredView(source, R.id.cb_vocie, "field 'cb_vocie'");
    target.cb_vocie = finder.castView(view, R.id.cb_vocie, "field 'cb_vocie'");
    view = finder.findRequiredView(source, R.id.rlOrientation, "field 'rlOrientation'");
    target.rlOrientation = view;
    view = finder.findRequiredView(source, R.id.tv_orientation, "field 'tv_orientation'");
    target.tv_orientation = finder.castView(view, R.id.tv_orientation, "field 'tv_orientation'");
    view = finder.findRequiredView(source, R.id.rlAlarm, "field 'rlAlarm'");
    target.rlAlarm = view;
    view = finder.findRequiredView(source, R.id.tv_alarm, "field 'tv_alarm'");
    target.tv_alarm = finder.castView(view, R.id.tv_alarm, "field 'tv_alarm'");
    view = finder.findRequiredView(source, R.id.rlVideo, "field 'rlVideo'");
    target.rlVideo = view;
    view = finder.findRequiredView(source, R.id.tv_video, "field 'tv_video'");
    target.tv_video = finder.castView(view, R.id.tv_video, "field 'tv_video'");
    view = finder.findRequiredView(source, R.id.rlLock, "field 'rlLock'");
    target.rlLock = view;
    view = finder.findRequiredView(source, R.id.tv_lock, "field 'tv_lock'");
    target.tv_lock = finder.castView(view, R.id.tv_lock, "field 'tv_lock'");
    view = finder.findRequiredView(source, R.id.rlAccount, "field 'rlAccount'");
    target.rlAccount = view;
    view = finder.findRequiredView(source, R.id.tv_account, "field 'tv_account'");
    target.tv_account = finder.castView(view, R.id.tv_account, "field 'tv_account'");
    view = finder.findRequiredView(source, R.id.rlChangeWifi, "field 'rlChangeWifi'");
    target.rlChangeWifi = view;
    view = finder.findRequiredView(source, R.id.tv_changWifi, "field 'tv_changWifi'");
    target.tv_changWifi = finder.castView(view, R.id.tv_changWifi, "field 'tv_changWifi'");
    view = finder.findRequiredView(source, R.id.rlWordMode, "field 'rlWordMode'");
    target.rlWordMode = view;
    view = finder.findRequiredView(source, R.id.tv_wordMode, "field 'tv_wordMode'");
    target.tv_wordMode = finder.castView(view, R.id.tv_wordMode, "field 'tv_wordMode'");
    view = finder.findRequiredView(source, R.id.btn_delete, "field 'btn_delete'");
    target.btn_delete = finder.castView(view, R.id.btn_delete, "field 'btn_delete'");
  }

  /**
   * Clears the fields in the same order bind filled them. After this, any listener or setText call
   * in the activity that reaches one of these fields would hit null.
   */
  @Override public void unbind(T target) {
    target.rlCamera = null;
    target.img_camera = null;
    target.tv_name = null;
    target.rlLed = null;
    target.cb_led = null;
    target.rlVoice = null;
    target.cb_vocie = null;
    target.rlOrientation = null;
    target.tv_orientation = null;
    target.rlAlarm = null;
    target.tv_alarm = null;
    target.rlVideo = null;
    target.tv_video = null;
    target.rlLock = null;
    target.tv_lock = null;
    target.rlAccount = null;
    target.tv_account = null;
    target.rlChangeWifi = null;
    target.tv_changWifi = null;
    target.rlWordMode = null;
    target.tv_wordMode = null;
    target.btn_delete = null;
  }
}
