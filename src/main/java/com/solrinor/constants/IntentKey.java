/*
 * Key strings used to pass a title, a URL, share fields and a news number between components. The
 * key names are the literal values, so sender and reader must use these same constants.
 */
package com.solrinor.constants;

public class IntentKey {
	public static final String INTENT_TITLE = "title";
	public static final String INTENT_URL = "url";

	public static final String INTENT_SHOW_SHARE = "showShare";
	/**
	 * The share keys carry a title, a URL, an image URL and a message under four separate names.
	 */
	public static final String ZX_INTENT_Title = "shareTitle";
	public static final String ZX_INTENT_Url = "newsUrl";
	public static final String ZX_INTENT_ImageUrl = "shareImage";
	public static final String ZX_INTENT_Msg = "shareMsg";
	
	public static final String INTENT_NEW_NO = "newsNo";
}
