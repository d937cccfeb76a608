/*
 * Supplies a fragment whose layout holds one row that opens the album screen when tapped. Every
 * visibility callback and the event handler are empty, no loading target view is given to the base
 * class, and the event bus is not bound.
 */
package com.solrinor.activity;

import android.view.View;

import com.solrinor.activity.mine.AlbumActivity;
import com.solrinor.base.BaseFragment;
import com.solrinor.lib.eventbus.EventCenter;

/**
 * Album tab: the album itself is AlbumActivity; this page holds the entry that opens it.
 */
public class AlbumFrag extends BaseFragment {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_album;
    }

    @Override
    protected void initViewsAndEvents() {
        // The listener is attached to the row inside the fragment's inflated view, and readyGo
        // starts AlbumActivity with no extras.
        getView().findViewById(R.id.rlAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(AlbumActivity.class);
            }
        });
    }

    @Override
    protected void onFirstUserVisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }
}
