/*
 * Exposes methods marked @JavascriptInterface that page script can call once this object is added
 * to a WebView. Script can open the dialer with a number, show a short toast, or start an activity
 * named by its class, passing a string along. Every action runs through the context given at
 * construction.
 */
package com.solrinor.base.html;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class JsInteractor {
	/** Context used to start pages and show toasts */
    protected Context mContext;
    
    public JsInteractor(Context context) {
		mContext = context;
	}
    
    @JavascriptInterface
    public void finishCurPage(){
    	
    }
    
    @JavascriptInterface
    public void dial(String phoneNum){
    	// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
    	Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
    	mContext.startActivity(intent);
    }
    
    @JavascriptInterface
    public void showToast(String msg){
    	Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
    
    @JavascriptInterface
    public void openPage(String clsName, String data){
    	try
        {
    		Intent intent = new Intent();
    		// The page's string is handed over under the extra key "JS", where the started
    		// activity must read it.
    		intent.putExtra("JS", data);
    		// If the name does not resolve to a class, or the activity cannot be started, the
    		// exception is caught and printed, and no page opens.
    		intent.setClass(mContext, Class.forName(clsName));
    		mContext.startActivity(intent);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
    }
}
