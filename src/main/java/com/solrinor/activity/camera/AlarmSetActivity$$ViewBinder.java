/*
 * Binds the alarm settings screen's views to the matching fields of the activity, then clears them
 * again. bind looks up each view by resource id in the source, and casts it when the field is a
 * CheckBox or TextView. unbind sets every field back to null. The fields are only usable between
 * these two calls.
 */
package com.solrinor.activity.camera;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class AlarmSetActivity$$ViewBinder<T extends AlarmSetActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each lookup uses ButterKnife's required-view form, so a layout missing any of these ids
     * fails here. The failure names the field given in the description string instead of leaving
     * the field null.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.cb_alarm, "field 'cb_alarm'");
        target.cb_alarm = finder.castView(view, R.id.cb_alarm, "field 'cb_alarm'");
        view = finder.findRequiredView(source, R.id.cb_alarmVoice, "field 'cb_alarmVoice'");
        target.cb_alarmVoice = finder.castView(view, R.id.cb_alarmVoice, "field 'cb_alarmVoice'");
        // The row fields are declared as plain View, so the found view is assigned without the
        // castView step.
        view = finder.findRequiredView(source, R.id.rlAlarmVicoe, "field 'rlAlarmVicoe'");
        target.rlAlarmVicoe = view;
        view = finder.findRequiredView(source, R.id.rlAlarmRing, "field 'rlAlarmRing'");
        target.rlAlarmRing = view;
        view = finder.findRequiredView(source, R.id.tv_AlarmRing, "field 'tv_AlarmRing'");
        target.tv_AlarmRing = finder.castView(view, R.id.tv_AlarmRing, "field 'tv_AlarmRing'");
        view = finder.findRequiredView(source, R.id.rlAlarmGrade, "field 'rlAlarmGrade'");
        target.rlAlarmGrade = view;
        view = finder.findRequiredView(source, R.id.tv_AlarmGrade, "field 'tv_AlarmGrade'");
        target.tv_AlarmGrade = finder.castView(view, R.id.tv_AlarmGrade, "field 'tv_AlarmGrade'");
        view = finder.findRequiredView(source, R.id.rlAlarmTime, "field 'rlAlarmTime'");
        target.rlAlarmTime = view;
        view = finder.findRequiredView(source, R.id.tv_AlarmTime, "field 'tv_AlarmTime'");
        target.tv_AlarmTime = finder.castView(view, R.id.tv_AlarmTime, "field 'tv_AlarmTime'");
    }

    /**
     * Clears the same nine fields that bind sets, so the activity keeps no references to the views
     * after it is unbound.
     */
    @Override public void unbind(T target) {
        target.cb_alarm = null;
        target.cb_alarmVoice = null;
        target.rlAlarmVicoe = null;
        target.rlAlarmRing = null;
        target.tv_AlarmRing = null;
        target.rlAlarmGrade = null;
        target.tv_AlarmGrade = null;
        target.rlAlarmTime = null;
        target.tv_AlarmTime = null;
    }
}
