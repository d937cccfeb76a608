/*
 * Binds the required imgbtnRight button onto a BaseWebActivity and clears the reference again on
 * unbind. This runs after the parent binder has set the web view and progress wrapper.
 * findRequiredView fails when the id is missing from the layout.
 */
package com.solrinor.base;

import android.view.View;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.solrinor.base.html.AbsWebViewActivity$$ViewBinder;
import com.vordon.cam.R;

public class BaseWebActivity$$ViewBinder<T extends BaseWebActivity> extends AbsWebViewActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Parent binding runs first so the inherited fields are set before this subclass's own
        // field.
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.imgbtnRight, "field 'imgbtnRight'");
        target.imgbtnRight = finder.castView(view, R.id.imgbtnRight, "field 'imgbtnRight'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        // Unbind also delegates to the parent first, which clears the inherited fields.
        target.imgbtnRight = null;
    }
}
