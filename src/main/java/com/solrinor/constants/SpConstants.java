/*
 * Names for stored settings: preference file names plus keys for account data, the token, display
 * mode, Wi-Fi details, session and key material, a bound account and push options. Writers and
 * readers must use the same constant for a value to round-trip. Every field is final except
 * expLocalPub, which can be reassigned at run time.
 */
package com.solrinor.constants;

public class SpConstants {
	//偏好设置表名（thinking）
	public static final String serverAdressSharedName = "serverAdress";
	
	// xml文件名
	public static final String deviceConfigName = "DeviceConfig";
	// accountnames 
	public static final String USER_ID = "USER_id";
	/**
	 * The password key and PREF_USERINFO are separate names from USER_ID.
	 */
	public static final String USER_PASS = "user_pass";
	public static final String PREF_USERINFO = "userName_userpass";
	// 用户令牌
	public static final String TOKEN = "token";
 
	// 监控图标显示模式
	public static final String PREF_DISPLAY_MODE = "list_mode";
	
	// wifi名称
	public static final String WIFI_NAME = "wifiName";
	//wifi密码
	public static final String WIFI_PASS = "wifiPass";
	
	//ssl交互,登录session
	public static final String des_key = "des_key";
	/**
	 * The only non-final constant here, so code can reassign which key it names.
	 */
	public static String expLocalPub = "expLocalPub";
	/**
	 * Server and local exponent and modulus keys come in matching pairs, with des_key, login_data
	 * and key_time for the session.
	 */
	public static final String expServerPub = "expServerPub";
	public static final String modServerPub = "modServerPub";
	public static final String modLocalPub = "modLocalPub";
	public static final String login_data = "login_data";
	public static final String key_time = "key_time";
	
	//绑定的微信账号信息
	public static final String relWeixin = "relWeixin";
	
	/**
	 * Push options: no-disturb, ring path and whether the lock popup is shown.
	 */
	public static final String pushMessageNoDisturbing = "pushMessageNoDisturbing";
	public static final String pushNotificationRingPath = "pushNotificationRingPath";
	public static final String showLockPopup = "showLockPopup";
}
