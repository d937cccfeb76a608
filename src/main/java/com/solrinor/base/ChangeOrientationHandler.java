/*
 * Handles messages whose what is 888, reading an orientation angle in degrees from arg1. It asks
 * the held activity to switch to the fixed screen orientation for that angle's range, while other
 * messages only reach the base Handler.
 */
package com.solrinor.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

import com.solrinor.log.Log;

public class ChangeOrientationHandler extends Handler {


	private String TAG = ChangeOrientationHandler.class.getSimpleName();
	private Activity activity;
	
	
	public ChangeOrientationHandler(Activity ac)
	{
		activity = ac;
	}
	
	
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 888)
		{
			int orientation = msg.arg1;
			Log.e(TAG, "orientation->" + orientation);
			// The ranges are open, so the exact angles 0, 45, 135, 225 and 315, and values outside
			// 0 to 360, match no branch and leave the orientation unchanged. For example, 90 gives
			// reverse landscape, 180 reverse portrait, 270 landscape and 10 portrait.
			if(orientation > 45 && orientation <135)
			{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE );
			}
			else if(orientation > 135 && orientation < 225)
			{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT );
			}
			else if(orientation > 225 && orientation < 315)
			{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
);
			}
			else if((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45))
			{
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
			}
		}
		super.handleMessage(msg);
	}

}
