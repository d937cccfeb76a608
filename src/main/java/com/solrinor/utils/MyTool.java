/*
 * Reports screen size from the default display of the Activity stored in context, which is set
 * elsewhere. If context is null or the lookup throws, as for a non-Activity context, fallbacks of
 * 480 and 850 are returned.
 */
package com.solrinor.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Display;

public class MyTool {
	
	private static Display display;
	public static Context context=null;


	public static int getWidth() {
		if(context == null){
			return 480;
		}
		try {
			display = ((Activity)context).getWindowManager().getDefaultDisplay();
			return display.getWidth();
		} catch (Exception e) {
		}

		return 480;
	}

	public static int getHight() {

		if(context == null){
			return 850;
		}
		try {
			display = ((Activity)context).getWindowManager().getDefaultDisplay();
			return display.getHeight();
		} catch (Exception e) {
		}

		return 850;
	}

}
