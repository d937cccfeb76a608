/*
 * Shows the strings from setData as a full-screen list popup over an anchor view and reports the
 * tapped index through OnPopClickListener. The popup is built on first show from the anchor's
 * context; a background touch or item tap dismisses it and sets it to null, so the next show
 * rebuilds it with the remembered finalIndex and selected flag. setData and noSelected therefore
 * only affect builds that happen after them.
 */
package com.solrinor.widgets;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solrinor.adapter.DialogAdapter;
import com.vordon.cam.R;

import java.util.List;

public class MyPopuwindow {
	List<String> list;
	OnPopClickListener clickListener;
	ListView listView;
	private PopupWindow popupWindow;
	private View view;
	private DialogAdapter dialogAdapter;
	boolean selected = true;
	int finalIndex = 0;

	private void getPopupWindow() {
		// An existing popup is dismissed but kept, and setLocation then shows that same instance
		// again.
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			this.initPopuptWindow(list);
		}
	}

	public boolean isShow() {
		if (popupWindow != null) {
			if (listView != null) {
				listView.setSelection(finalIndex);
			}
			return popupWindow.isShowing();
		}
		return false;
	}

	public void setData(List<String> list) {
		this.list = list;
	}

	public void setOnPopClickListener(OnPopClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setLocation(View view) {
		// A null or empty list shows nothing; the four-argument overload has no such check.
		if (list != null && list.size() != 0) {
			this.setLocation(view, Gravity.CENTER, 0, 0);
		}
	}

	public void setLocation(View view, int gravity, int x, int y) {
		this.view = view;
		this.getPopupWindow();
		popupWindow.showAtLocation(view, gravity, x, y);
	}

	public void noSelected() {
		selected = false;
	}

	public void setSelected(int index) {
		// Ignored before the first build because dialogAdapter is still null, so finalIndex is not
		// remembered then.
		if (dialogAdapter != null) {
			finalIndex = index;
			if (listView != null) {
				listView.setSelection(finalIndex);
			}
			dialogAdapter.setIndex(index);
		}
	}

	protected void initPopuptWindow(List<String> list) {
		View popupWindow_view = View.inflate(view.getContext(), R.layout.dialog_capacity, null);
		// Focusable and MATCH_PARENT in both directions, so it covers the window and takes
		// touches.
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				// Returning false does not consume the touch.
				return false;
			}
		});
		/** 自定义布局 **/
		listView = (ListView) popupWindow_view.findViewById(R.id.lv);
		dialogAdapter = new DialogAdapter(view.getContext());
		dialogAdapter.addListBottom(list);
		// Restores the last chosen index on each rebuild.
		listView.setSelection(finalIndex);
		dialogAdapter.setIndex(finalIndex);
		if (!selected) {
			dialogAdapter.setNoSelcted();
		}
		listView.setAdapter(dialogAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				finalIndex = position;
				dialogAdapter.setIndex(position);

				// clickListener must be set before an item is tapped, or this throws.
				clickListener.onClick(position);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
	}

	public interface OnPopClickListener {
		void onClick(int index);
	}

}
