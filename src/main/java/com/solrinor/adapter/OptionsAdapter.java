/*
 * Lists the given strings in the platform's one-line row and reports taps through the owner's
 * Handler instead of an item-click listener. A tap posts a message with what = 4 and the row
 * position under "selIndex". The list is held by reference and read directly, so the caller's
 * changes show up only after notifyDataSetChanged.
 */
package com.solrinor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 登录界面记住的帐号下拉列表。点击一项时向 handler 发送消息 4，data 中 "selIndex" 为所选位置。
 */
public class OptionsAdapter extends BaseAdapter {

    private Context mContext;
    private Handler handler;
    private ArrayList<String> list;

    public OptionsAdapter(Context context, Handler handler, ArrayList<String> list) {
        this.mContext = context;
        this.handler = handler;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(list.get(position));
        // A new listener is set on every bind, including recycled rows, so the position sent
        // always matches the row's current binding. The parameter is final so the inner class can
        // read it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putInt("selIndex", position);
                msg.setData(data);
                // The receiving handler must match what == 4 and read "selIndex" from getData(),
                // not from arg1 or obj.
                msg.what = 4;
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }
}
