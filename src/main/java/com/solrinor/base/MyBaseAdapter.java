/*
 * Keeps row data in an internal ArrayList and answers the BaseAdapter queries from it, leaving row
 * construction to createView in subclasses. Items enter through addListBottom and leave through
 * clearList, and both notify the attached view afterwards.
 */
package com.solrinor.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over its own copy of the items; subclasses build the rows in createView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Never null. getList hands out this same list, so edits made through it skip
     * notifyDataSetChanged until the next add or clear.
     */
    private List<T> mList = new ArrayList<T>();

    public MyBaseAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent);
    }

    public abstract View createView(int position, View convertView, ViewGroup parent);

    public List<T> getList() {
        return mList;
    }

    /** Appends the items and refreshes the list. */
    public void addListBottom(List<T> list) {
        // A null argument adds nothing but still triggers a refresh.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearList() {
        mList.clear();
        notifyDataSetChanged();
    }
}
