/*
 * Shows each BaseEntity's name in a list row built from item_lv_test, reusing recycled rows
 * through a ViewHolder kept in the view tag. Tapping anywhere in a row opens LoginActivity and
 * shows a short toast with the row position.
 */
package com.solrinor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solrinor.activity.login.LoginActivity;
import com.solrinor.base.MyBaseAdapter;
import com.solrinor.bean.BaseEntity;
import com.solrinor.utils.ActivityIntentUtil;
import com.solrinor.utils.ToastAlone;
import com.vordon.cam.R;

public class ListTestAdapter extends MyBaseAdapter<BaseEntity> {

    public ListTestAdapter(Context context) {
        super(context);
    }

    @Override
    public View createView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_test, null);
            holder = new ViewHolder();
            holder.itemAll = (RelativeLayout) ButterKnife.findById(convertView, R.id.itemAll);
            holder.tvContent = (TextView) ButterKnife.findById(convertView, R.id.tvContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BaseEntity bean = getList().get(position);
        holder.tvContent.setText(bean.getName());
        // The listener is replaced on each bind, so it reports the position currently shown. The
        // position is zero-based, so the first row toasts "第0行". mContext must be an Activity for
        // the toast cast to succeed.
        holder.itemAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityIntentUtil.readyGo(mContext, LoginActivity.class);
                ToastAlone.showToastShort((Activity) mContext, "第" + position + "行");
            }
        });

        return convertView;
    }

    public class ViewHolder {
        RelativeLayout itemAll;
        TextView tvContent;
    }
}
