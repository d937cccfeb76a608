/*
 * Parent, index and layout params are looked up on the first showLayout call, not at construction,
 * so the host may be attached later. Each swap removes whatever sits at the host's index and adds
 * the new view there with the host's params; restoreView swaps the host back the same way.
 */
package com.solrinor.lib.loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps the host view with another view at the same place in its parent, with the host's layout
 * params, and puts the host back on restore.
 */
public class VaryViewHelper implements IVaryViewHelper {

    private View view;
    private ViewGroup parentView;
    /**
     * Stays 0 if the host is not found among the parent's children.
     */
    private int viewIndex;
    private ViewGroup.LayoutParams params;
    private View currentView;

    public VaryViewHelper(View view) {
        this.view = view;
    }

    private void init() {
        params = view.getLayoutParams();
        if (view.getParent() != null) {
            parentView = (ViewGroup) view.getParent();
        } else {
            // A detached host falls back to the content frame of its root view.
            parentView = (ViewGroup) view.getRootView().findViewById(android.R.id.content);
        }
        int count = parentView.getChildCount();
        for (int index = 0; index < count; index++) {
            if (view == parentView.getChildAt(index)) {
                viewIndex = index;
                break;
            }
        }
        currentView = view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public Context getContext() {
        return view.getContext();
    }

    @Override
    public void restoreView() {
        showLayout(view);
    }

    @Override
    public void showLayout(View view) {
        if (parentView == null) {
            init();
        }
        this.currentView = view;
        // Nothing happens when the view is already in place, for example restoreView while the
        // host is shown.
        if (parentView.getChildAt(viewIndex) != view) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                // addView throws for a child that already has a parent, so the view is detached
                // first.
                parent.removeView(view);
            }
            parentView.removeViewAt(viewIndex);
            parentView.addView(view, viewIndex, params);
        }
    }

    @Override
    public View getCurrentLayout() {
        return currentView;
    }

    @Override
    public View inflate(int layoutId) {
        // A null root applies no parent params; showLayout supplies the host's params instead.
        return LayoutInflater.from(view.getContext()).inflate(layoutId, null);
    }
}
