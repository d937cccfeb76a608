/*
 * Gives fragments the same BaseView contract as BaseActivity. Unlike the activity, it always draws
 * error and empty states in the loading target view instead of falling back to a toast. Pending
 * TAG_VELLOY requests are cancelled in onDestroy, and loading state is tracked with
 * isShowingLoading exactly as in the activity.
 */
package com.solrinor.base;

import com.solrinor.lib.base.BaseLazyFragment;
import com.solrinor.lib.loading.VaryViewHelperController;
import com.solrinor.volley.RequestManager;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends BaseLazyFragment implements BaseView {

    boolean isShowingLoading = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the lazy fragment's own teardown, dropping any requests this fragment tagged.
        RequestManager.getInstance().cancelAll(TAG_VELLOY);
    }

    @Override
    public void showError(String msg) {
        toggleShowError(true, msg, null);
    }

    @Override
    public void showNoSearchInfo(String msg) {
        toggleShowEmpty(true, msg, null);
    }

    @Override
    public void showLoading(String msg) {
        showLoading(msg, false);
    }

    @Override
    public void showLoading(String msg, boolean isNewLoadingView) {
        isShowingLoading = true;
        if (isNewLoadingView) {
            // Hides the loading view on the old helper before replacing it, so that view is not
            // left showing.
            toggleShowLoading(false, msg);
            if (getLoadingTargetView() != null) {
                mVaryViewHelperController = new VaryViewHelperController(getLoadingTargetView());
            } else {
                mVaryViewHelperController = null;
            }
        }
        toggleShowLoading(true, msg);
    }

    @Override
    public void hideLoading() {
        if (isShowingLoading) {
            toggleShowLoading(false, null);
        }
        isShowingLoading = false;
    }

    @Override
    public void hideError() {
        toggleShowError(false, "", null);
    }

}
