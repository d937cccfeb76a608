/*
 * Defines the calls presenters use to show or clear loading, error and empty-result states on a
 * screen.
 */
package com.solrinor.base;

/**
 * View接口
 */
public interface BaseView {

    void showError(String msg);

    void showNoSearchInfo(String msg);

    void showLoading(String msg);

    void showLoading(String msg, boolean isNewLoadingView);

    void hideLoading();

    void hideError();
}
