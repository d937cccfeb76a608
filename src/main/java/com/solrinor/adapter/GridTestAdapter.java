/*
 * Builds grid cells from the item_gv_test layout for a list of BaseEntity items, reusing recycled
 * cells through a ViewHolder stored as the view's tag.
 */
package com.solrinor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.solrinor.base.MyBaseAdapter;
import com.solrinor.bean.BaseEntity;
import com.vordon.cam.R;

public class GridTestAdapter extends MyBaseAdapter<BaseEntity> {

    public GridTestAdapter(Context context) {
        super(context);

    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_test, null);
            holder = new ViewHolder();
            holder.itemAll = (RelativeLayout) ButterKnife.findById(convertView, R.id.itemAll);
            holder.img = (ImageView) ButterKnife.findById(convertView, R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is read straight from the list, so position must lie within its bounds; no
        // field of the cell is filled from it.
        BaseEntity bean = getList().get(position);

        return convertView;
    }

    /**
     * Holds the cell's root layout and image so recycled cells skip view lookups.
     */
    public class ViewHolder{
        RelativeLayout itemAll;
        ImageView img;
    }

}
