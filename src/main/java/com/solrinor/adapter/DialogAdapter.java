/*
 * Renders each string in a recycled row whose text is blue at the chosen index and black
 * elsewhere. setIndex moves the highlight, setNoSelcted turns it off, and both redraw the list.
 */
package com.solrinor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrinor.base.MyBaseAdapter;
import com.vordon.cam.R;

/**
 * Rows of the choice popup; the row at the selected index is highlighted unless selection is off.
 */
public class DialogAdapter extends MyBaseAdapter<String> {

    private int index = 0;
    /**
     * Only setNoSelcted changes this flag, and only to false, so once highlighting is off it stays
     * off for this adapter.
     */
    private boolean selected = true;

    public DialogAdapter(Context context) {
        super(context);
    }

    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    public void setNoSelcted() {
        selected = false;
        notifyDataSetChanged();
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_list, parent, false);
        }
        TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
        tvContent.setText(getItem(position));
        // Example: with index 2 and selection on, only row 2 is blue. With selection off, every
        // row is black.
        boolean isSelected = selected && position == index;
        tvContent.setTextColor(mContext.getResources().getColor(isSelected ? R.color.new_blue : R.color.black));
        return convertView;
    }
}
