/*
 * Builds the rows of a grid of device models on top of MyBaseAdapter. Each row view is inflated
 * once, and its two child views are cached in a ViewHolder stored as the view's tag. On every
 * call, the row's map supplies the picture and the label.
 */
package com.solrinor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.base.MyBaseAdapter;
import com.vordon.cam.R;

import java.util.Map;

/**
 * Grid of device models to add; each item map holds "img" (drawable id), "type" and "name".
 */
public class SelectDeviceAdapter extends MyBaseAdapter<Map<String, Object>> {

    public SelectDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means no parent applies the item layout's root layout
            // params; a recycled convertView skips this whole branch.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_device, null);
            holder = new ViewHolder();
            holder.img = (ImageView) ButterKnife.findById(convertView, R.id.magic_box_item_img);
            holder.name = (TextView) ButterKnife.findById(convertView, R.id.magic_box_name_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = getItem(position);
        // The "img" value is cast to Integer and unboxed, so a missing key throws
        // NullPointerException and a non-Integer value throws ClassCastException.
        holder.img.setImageResource((Integer) item.get("img"));
        // String.valueOf turns a missing "name" into the text "null" instead of failing.
        holder.name.setText(String.valueOf(item.get("name")));
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        TextView name;
    }
}
