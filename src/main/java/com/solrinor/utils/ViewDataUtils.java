/*
 * Switches a button between a clickable state with the pressed-selector background and an
 * unclickable state with the disabled-shape background.
 */
package com.solrinor.utils;

import android.content.Context;
import android.widget.Button;

import com.vordon.cam.R;

public class ViewDataUtils {

	/**
	 * 设置按钮的状态
	 * 
	 * @param b
	 *            true button可击 false button不可击
	 */
	public static void setButtonClickableStyle(Context context, Button button, boolean b) {

		// The context argument is not read, so only the flag chooses the state.
		if (b) {
			button.setClickable(true);
			button.setBackgroundResource(R.drawable.selector_pressed_btn);
		} else {
			button.setClickable(false);
			button.setBackgroundResource(R.drawable.shape_btn_noclick_bg);
		}
	}

}
