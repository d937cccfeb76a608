/*
 * Provides shared activity behaviour for the app's screens. After setContentView it wires up a
 * title bar's back button and title text, and it routes BaseView error, empty and loading calls
 * either to a short toast or to the parent class's loading-target view helper. It cancels tagged
 * Volley requests when the activity finishes, and it hides the soft keyboard when a touch lands
 * outside the focused EditText. isShowingLoading records whether a loading state was shown, so
 * hideLoading only turns one off when there is one to turn off.
 */
package com.solrinor.base;

import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrinor.lib.base.BaseAppCompatActivity;
import com.solrinor.lib.loading.VaryViewHelperController;
import com.solrinor.utils.ToastAlone;
import com.solrinor.volley.RequestManager;
import com.vordon.cam.R;

/**
 * Activity基类
 */
public abstract class BaseActivity extends BaseAppCompatActivity implements BaseView,
        View.OnClickListener {

    /**
     * Set by showLoading and cleared by hideLoading.
     */
    boolean isShowingLoading = false;

    /**
     * Both fields stay null when the layout lacks these ids, which is why every accessor below
     * checks them before use.
     */
    protected ImageButton imgbtnBack;
    protected TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸模式时设置状态栏深色模式
        if (isApplyKitKatTranslucency()) {
            // Runs by default, because isApplyKitKatTranslucency returns true unless a subclass
            // overrides it.
            setStatusBarDarkMode(true, this);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The lookups come after super.setContentView so the inflated views exist. A screen that
        // sets its content any other way gets no title bar wiring.
        imgbtnBack = (ImageButton) findViewById(R.id.imgbtnBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        if (imgbtnBack != null)
            imgbtnBack.setOnClickListener(this);
    }

    public void setTitleString(int res) {
        setTitleString(getString(res));
    }

    public void setTitleString(String titleString) {
        if (tvTitle != null) {
            tvTitle.setText(titleString);
        }
    }

    public void hideBackButton() {
        if (imgbtnBack != null)
            imgbtnBack.setVisibility(View.GONE);
    }

    public void showBackButton() {
        if (imgbtnBack != null)
            imgbtnBack.setVisibility(View.VISIBLE);
    }

    public void setBackBtnRes(int res) {
        if (imgbtnBack != null)
            imgbtnBack.setImageResource(res);
    }

    @Override
    public void finish() {
        super.finish();
        // Cancels queued requests tagged with TAG_VELLOY once the activity is finishing, so the
        // screen's pending network work is dropped with it.
        RequestManager.getInstance().cancelAll(TAG_VELLOY);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here. Subclasses that register other views should
        // override this and call super to keep back navigation working.
        switch (v.getId()) {
            case R.id.imgbtnBack:
                finish();
                break;
        }
    }

    @Override
    public void showError(String msg) {
        // With no loading target view there is nowhere to draw the error state, so the message
        // falls back to a short toast.
        if (getLoadingTargetView() == null) {
            ToastAlone.showToastShort(this, msg);
        } else {
            toggleShowError(true, msg, null);
        }
    }

    @Override
    public void showNoSearchInfo(String msg) {
        if (getLoadingTargetView() == null) {
            ToastAlone.showToastShort(this, msg);
        } else {
            toggleShowEmpty(true, msg, null);
        }
    }

    @Override
    public void showLoading(String msg) {
        showLoading(msg, false);
    }

    @Override
    public void showLoading(String msg, boolean isNewLoadingView) {
        // Set first so a later hideLoading knows there is something to undo.
        isShowingLoading = true;
        if (isNewLoadingView) {
            // For a new loading view, the current loading state is hidden first. The helper is
            // then rebuilt on the current target view, or dropped when there is none, before
            // loading is shown again.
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
        // Skips the toggle when nothing was shown, so repeated hideLoading calls do no extra work.
        if (isShowingLoading) {
            toggleShowLoading(false, null);
        }
        isShowingLoading = false;
    }

    @Override
    public void hideError() {
        toggleShowError(false, "", null);
    }

    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down checks focus, so moves and lifts never re-trigger hiding. Every event
        // is still passed on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 是否需要隐藏键盘
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            // The EditText's bounds are taken in window coordinates. For example, a field at
            // (20,100) sized 200x40 spans x 20 to 220 and y 100 to 140, so a touch at (230,120) is
            // outside and returns true. The comparisons are strict, so a touch exactly on an edge
            // counts as outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    // 隐藏键盘
    private void hideKeyboard(IBinder token) {
        // The token is null when the view is not attached to a window, and then nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves a keyboard that was shown with a forced request still
            // visible.
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
