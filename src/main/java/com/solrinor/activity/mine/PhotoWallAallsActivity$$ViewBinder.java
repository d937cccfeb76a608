/*
 * Generated ButterKnife binder: bind looks up the list view and the title-bar right text view in
 * the source and assigns them to the activity's package-visible fields, and unbind clears both
 * fields.
 */
package com.solrinor.activity.mine;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.R;

public class PhotoWallAallsActivity$$ViewBinder<T extends PhotoWallAallsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name is only used in the error ButterKnife raises when a required view
        // is absent from the layout.
        view = finder.findRequiredView(source, R.id.datalist, "field 'mGroupListView'");
        target.mGroupListView = finder.castView(view, R.id.datalist, "field 'mGroupListView'");
        view = finder.findRequiredView(source, R.id.tvRight, "field 'titleRightTv'");
        target.titleRightTv = finder.castView(view, R.id.tvRight, "field 'titleRightTv'");
    }

    @Override
    public void unbind(T target) {
        // Nulling both fields after unbind means any later access to these views fails fast
        // instead of touching a detached view.
        target.mGroupListView = null;
        target.titleRightTv = null;
    }
}
