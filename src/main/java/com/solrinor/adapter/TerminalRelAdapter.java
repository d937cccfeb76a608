/*
 * Lists terminals from maps, showing each "name" value and a checkbox whose state comes from
 * "isaomrel". A click on the checkbox reports its new state, the "sn" value, the row position and
 * the integer stored under "position" to an optional OnCheckChangedListener. The adapter itself
 * writes nothing back to the maps.
 */
package com.solrinor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.vordon.cam.R;

import java.util.List;
import java.util.Map;

public class TerminalRelAdapter extends BaseAdapter {
	
	OnCheckChangedListener checkChangedListener;
	private Context mContext;
	private List<? extends Map<String, ?>> mData;
	private int delCount;
	private String strUid;

	public TerminalRelAdapter(Context context,List<? extends Map<String, ?>> data) {
		mContext = context;
		mData = data;
	}
	
	public void setOnChangedListener(OnCheckChangedListener listener){
		checkChangedListener = listener;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View view;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_terminal_rel, null);
		}else{
			view = convertView;
		}
		// Every map must hold non-null "name", "isaomrel", "sn" and "position" values, or toString
		// throws; "position" must also parse as an int.
		final String name = mData.get(position).get("name").toString();
		final String isaomrel = mData.get(position).get("isaomrel").toString();
		final String sn = mData.get(position).get("sn").toString();
		final int index = Integer.parseInt(mData.get(position).get("position").toString());
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setText(name);
		final CheckBox cb_bind = (CheckBox) view.findViewById(R.id.cb_bind);
		// Only the string "0" means unchecked; any other value, such as "1" or "2", shows the box
		// checked.
		if(isaomrel.equals("0")){
			cb_bind.setChecked(false);
		}else{
			cb_bind.setChecked(true);
		}
		// By the time the click is handled the box has already toggled, so isChecked reports the
		// new state; rebinding redraws the box from the map's isaomrel value.
		cb_bind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkChangedListener!=null)
					checkChangedListener.onChange(cb_bind.isChecked(), sn, position, index);
			}
		});
		return view;
	}
	
	public interface OnCheckChangedListener{
		public void onChange(boolean isChecked , String sn , int position, int index);
	}
}
