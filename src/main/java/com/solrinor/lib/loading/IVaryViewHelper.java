/*
 * Contract for a helper that swaps what a view displays for other layouts, inflates layouts by
 * resource id, reports the current layout and can restore the original view.
 */
package com.solrinor.lib.loading;

import android.content.Context;
import android.view.View;

public interface IVaryViewHelper {

	//获得view
	public View getView();
	
	//获得上下文
	public Context getContext();
	
	//恢复视图显示
	public void restoreView();
	
	//显示指定视图layout
	public void showLayout(View view);
	
	//获取当前显示的视图
	public View getCurrentLayout();
	
	//从xml加载视图
	public View inflate(int layoutId);	
}
