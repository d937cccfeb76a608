/*
 * Starts device setup. The back view closes the screen, and the connect button opens the next
 * setup step for a result. Both views are bound in the layout and share one click handler.
 */
package com.solrinor.activity.camera;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.solrinor.activity.R;
import com.solrinor.base.BaseActivity;
import com.solrinor.lib.base.BaseAppManager;
import com.solrinor.lib.eventbus.EventCenter;

public class ConnectSolrinorActivity extends BaseActivity {
    @Bind(R.id.connectBtn)
    Button connectBtn;
    @Bind(R.id.backBtn)
    View backBtn;
    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_connect_solrinor;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        BaseAppManager.getInstance().addActivity(ConnectSolrinorActivity.this);
        connectBtn.setOnClickListener(this);
        // Both listeners route to onClick, which tells the two views apart by reference.
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back view finishes the screen without setting a result.
        if (v == backBtn) {
            finish();
        }
        if (v == connectBtn) {
            if ("vordon".equals("linkjapan") || "vordon".equals("NetSee-Pub") || "vordon".equals("vordon")) {
                Bundle bundle = new Bundle();
                // The Wi-Fi step receives a type extra, as it does when CheckLedActivity hands
                // over a type.
                bundle.putString("type", "c1");
                readyGoForResult(InputWifiInfoActivity.class, 0, bundle);
            } else {
                readyGoForResult(SelectDeviceActivity.class, 0);
            }

        }
    }


    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }
}
