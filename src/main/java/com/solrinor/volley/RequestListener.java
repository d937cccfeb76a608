package com.solrinor.volley;

/**
 * 请求回调
 */
public interface RequestListener {
	/** 请求成功 */
	void requestSuccess(String url, String responseString, String status, int position);

	/** 请求失败 */
	void requestFail(String url, String responseString, int errorCode, String errorMessage);
}
