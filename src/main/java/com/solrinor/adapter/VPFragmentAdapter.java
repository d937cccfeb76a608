/*
 * Feeds a ViewPager from a list handed in by the caller. The list reference is stored as given, so
 * later changes to it show through on the next getCount or getItem.
 */
package com.solrinor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.solrinor.lib.base.BaseLazyFragment;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments; page n is fragments.get(n).
 */
public class VPFragmentAdapter extends FragmentPagerAdapter {

    private List<BaseLazyFragment> fragments;

    public VPFragmentAdapter(FragmentManager fm, List<BaseLazyFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager never calls getItem.
        return fragments == null ? 0 : fragments.size();
    }
}
