/*
 * Dialog with a given theme whose content is the layout resource passed at construction.
 */
package com.solrinor.widgets;

import android.app.Dialog;
import android.content.Context;

/**
 *  自定义dialog
 * 
 * 
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme, int resLayout) {
		super(context, theme);
		// context:上下文对象  theme:样式（style) resLayout:自定义dialog布局文件
		setContentView(resLayout);
	}

}
