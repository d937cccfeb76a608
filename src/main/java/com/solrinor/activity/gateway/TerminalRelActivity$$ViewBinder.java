/*
 * Binds the activity's list view field to the layout view with id terminal_rel_listview, failing
 * if that view is missing. Unbind clears the field so the activity no longer holds the view.
 */
package com.solrinor.activity.gateway;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class TerminalRelActivity$$ViewBinder<T extends com.solrinor.activity.gateway.TerminalRelActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.terminal_rel_listview, "field 'terminalRel_listView'");
    target.terminalRel_listView = (ListView) finder.castView(view, R.id.terminal_rel_listview, "field 'terminalRel_listView'");
  }

  @Override public void unbind(T target) {
    target.terminalRel_listView = null;
  }
}
