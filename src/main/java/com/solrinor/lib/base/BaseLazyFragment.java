/*
 * Three flags drive the visibility callbacks. initPrepare is reached from onActivityCreated and
 * from the first setUserVisibleHint(true); whichever of the two comes second fires
 * onFirstUserVisible, so that call waits for both a created view and a first showing, in either
 * order. The first onResume and the first hidden hint are swallowed: first display is handled by
 * initPrepare, and a page not yet shown has nothing to hide. EventBus registration spans onCreate
 * to onDestroy, while view binding spans onViewCreated to onDestroyView.
 */
package com.solrinor.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.lib.loading.VaryViewHelperController;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

/**
 * Base of the pager fragments. Besides the layout, binding and loading views of the activity base,
 * it reports visibility lazily: onFirstUserVisible once the view exists and the page is first
 * shown, then onUserVisible / onUserInvisible as the page is shown, hidden, resumed and paused.
 */
public abstract class BaseLazyFragment extends Fragment {

    /** Tag of this fragment's volley requests (the class's simple name). */
    protected final String TAG_VELLOY = getClass().getSimpleName();

    /**
     * The host activity, set in onAttach; null before attach.
     */
    protected Context mContext = null;

    protected VaryViewHelperController mVaryViewHelperController = null;

    /**
     * Makes the first onResume silent so it does not repeat the first-visible call.
     */
    private boolean isFirstResume = true;
    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;
    /**
     * false until the first initPrepare call, and never reset afterwards.
     */
    private boolean isPrepared;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getContentViewLayoutID() != 0) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(getContentViewLayoutID(), container, false);
        } else {
            // Fragment's default returns null, so a layout id of 0 leaves the fragment with no
            // view.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds against the inflated view; undone in onDestroyView so the bound fields do not keep
        // a torn-down view.
        ButterKnife.bind(this, view);
        if (null != getLoadingTargetView()) {
            mVaryViewHelperController = new VaryViewHelperController(getLoadingTargetView());
        }
        // Runs after binding and controller setup, so both are ready.
        initViewsAndEvents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPrepare();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
            return;
        }
        // Later resumes report visibility only for the page currently shown; onPause below reports
        // the matching hide.
        if (getUserVisibleHint()) {
            onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike onResume, the first pause is not skipped.
        if (getUserVisibleHint()) {
            onUserInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBindEventBusHere()) {
            // Registered from onCreate until here, so events can arrive between onDestroyView and
            // the next onCreateView, while no views are bound.
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Example: a hint of true before the view exists only sets isPrepared, and
            // onActivityCreated then fires onFirstUserVisible; with the view created first, the
            // first hint of true fires it instead.
            if (isFirstVisible) {
                isFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else {
            if (isFirstInvisible) {
                // A first hide comes before any show, so no onUserInvisible is sent.
                isFirstInvisible = false;
            } else {
                onUserInvisible();
            }
        }
    }

    // The first visible call comes once both the view is ready and the page has been shown.
    private synchronized void initPrepare() {
        // isPrepared is never cleared, so every call after the first fires onFirstUserVisible.
        if (isPrepared) {
            onFirstUserVisible();
        } else {
            isPrepared = true;
        }
    }

    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();

    /** The view that the loading/empty/error views replace, or null. */
    protected abstract View getLoadingTargetView();

    protected abstract void initViewsAndEvents();

    protected abstract int getContentViewLayoutID();

    protected abstract void onEventComming(EventCenter eventCenter);

    protected abstract boolean isBindEventBusHere();

    public void onEventMainThread(EventCenter eventCenter) {
        if (null != eventCenter) {
            onEventComming(eventCenter);
        }
    }

    protected void readyGo(Class<?> clazz) {
        // getActivity() supplies the host, so call these only while attached.
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Same rules as the activity's version: throws when no target view was given, true shows
     * loading and false restores the target.
     */
    protected void toggleShowLoading(boolean toggle, String msg) {
        if (null == mVaryViewHelperController) {
            throw new IllegalArgumentException("You must return a right target view for loading");
        }
        if (toggle) {
            mVaryViewHelperController.showLoading(msg);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    protected void toggleShowEmpty(boolean toggle, String msg, View.OnClickListener onClickListener) {
        if (null == mVaryViewHelperController) {
            throw new IllegalArgumentException("You must return a right target view for loading");
        }
        if (toggle) {
            mVaryViewHelperController.showEmpty(msg, onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }

    protected void toggleShowError(boolean toggle, String msg, View.OnClickListener onClickListener) {
        if (null == mVaryViewHelperController) {
            throw new IllegalArgumentException("You must return a right target view for loading");
        }
        if (toggle) {
            mVaryViewHelperController.showError(msg, onClickListener);
        } else {
            mVaryViewHelperController.restore();
        }
    }
}
