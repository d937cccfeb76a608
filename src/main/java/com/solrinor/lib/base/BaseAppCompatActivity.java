/*
 * Each subclass screen joins the shared BaseAppManager list in onCreate and leaves it in
 * onDestroy. When isBindEventBusHere returns true, it is also registered with the default EventBus
 * over the same span, and bus events reach onEventComming through onEventMainThread. The readyGo
 * helpers start other screens with optional extras or for a result, and the status bar helpers
 * change translucency, tint and MIUI dark text.
 */
package com.solrinor.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solrinor.lib.eventbus.EventCenter;
import com.solrinor.lib.loading.VaryViewHelperController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.solrinor.base.SystemBarTintManager;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

/**
 * Base of the screens: reads the extras, sets the layout from getContentViewLayoutID, binds the
 * views, then calls initViewsAndEvents. Screens with a loading target view get the
 * loading/empty/error views through the toggleShow* methods.
 */
public abstract class BaseAppCompatActivity extends FragmentActivity {

    /** Tag of this screen's volley requests (the class's simple name). */
    protected final String TAG_VELLOY = getClass().getSimpleName();

    protected Context mContext = null;

    /**
     * Built in setContentView only when getLoadingTargetView is not null; while this is null,
     * every toggleShow* call throws.
     */
    protected VaryViewHelperController mVaryViewHelperController = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // addActivity drops any earlier entry for this screen and appends it, so it counts as
        // newest when BaseAppManager.exit finishes screens newest first.
        BaseAppManager.getInstance().addActivity(this);
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            // Runs before the layout is set, so overrides can read extras but must not touch
            // views.
            getBundleExtras(extras);
        }
        if (isBindEventBusHere()) {
            // The bus delivers to the public onEventMainThread below; onDestroy asks
            // isBindEventBusHere again to unregister, so it must give the same answer both times.
            EventBus.getDefault().register(this);
        }
        if (isApplyStatusBarTranslucency()) {
            setTranslucentStatus(true);
        }
        // A layout id of 0 throws IllegalArgumentException, so onCreate stops before
        // initViewsAndEvents.
        if (getContentViewLayoutID() != 0) {
            setContentView(getContentViewLayoutID());
        } else {
            throw new IllegalArgumentException("You must return a right contentView layout resource Id");
        }
        initViewsAndEvents();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding here rather than in onCreate means any later setContentView call also rebinds
        // the views and rebuilds the loading controller for the new layout.
        ButterKnife.bind(this);
        // Called after binding, so it may return a bound view; it is called twice here and should
        // return the same view both times.
        if (null != getLoadingTargetView()) {
            mVaryViewHelperController = new VaryViewHelperController(getLoadingTargetView());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
        // Drops the manager's reference so a destroyed screen is neither kept nor finished later.
        BaseAppManager.getInstance().removeActivity(this);
    }

    /** Gets the extras of the starting intent; called only when there are extras. */
    protected abstract void getBundleExtras(Bundle extras);

    protected abstract int getContentViewLayoutID();

    /** The view that the loading/empty/error views replace, or null. */
    protected abstract View getLoadingTargetView();

    protected abstract void initViewsAndEvents();

    protected abstract boolean isBindEventBusHere();

    protected abstract void onEventComming(EventCenter eventCenter);

    /**
     * Default false; returning true makes onCreate set the translucent status flag before the
     * layout is set.
     */
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    /**
     * Called by EventBus on the main thread for each posted EventCenter while registered; null
     * events are ignored.
     */
    public void onEventMainThread(EventCenter eventCenter) {
        if (null != eventCenter) {
            onEventComming(eventCenter);
        }
    }

    protected void readyGo(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // A null bundle adds no extras, and the target's onCreate then skips getBundleExtras,
        // which it calls only when extras exist.
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(this, clazz);
        startActivityForResult(intent, requestCode);
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * true shows the loading layout in place of the target view, using msg only when it is not
     * empty; false puts the target back. Throws when no target view was given.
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

    /**
     * The listener, when not null, is set on the whole message layout; an empty msg shows the
     * default empty text.
     */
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

    protected void setSystemBarTintDrawable(Drawable tintDrawable) {
        // A new tint manager is made on each call; a null drawable turns the status bar tint off.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(tintDrawable != null);
        tintManager.setStatusBarTintDrawable(tintDrawable);
    }

    protected void setTranslucentStatus(boolean on) {
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat, so older systems are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                // OR sets only this bit and AND with its complement clears only it, so the
                // window's other flags are kept.
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

    /**
     * Dark status bar text on MIUI through its window flag; other systems lack the flag and are
     * left as they are.
     */
    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            // not MIUI
        }
    }
}
