/*
 * Sends Volley requests through one shared static RequestQueue behind a lazily created singleton,
 * so init must run before any request is queued. get, post and postJson build a byte-array or JSON
 * request, wrap the caller's RequestListener in responseListener and responseError, then hand it
 * to addRequest, which sets the tag and a DefaultRetryPolicy. On success the bytes are read as
 * UTF-8 and unwrapped in one of two ways. For HttpConstants.Paths.security the reply carries its
 * own Dec_Enc key and yields a new key and server public key, stored via SpUtil and UserInfoBean.
 * Other URLs use that stored key to decode.
 */
package com.solrinor.volley;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.solrinor.BaseApplication;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.HttpConstants;
import com.solrinor.log.Log;
import com.solrinor.utils.AES;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.HttpRequestHelper;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.TLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * 网络请求管理器, 使用单例模式.
 */
public class RequestManager {
	/**
	 * Null until init runs; addRequest calls add on it directly, so queuing before init throws a
	 * NullPointerException.
	 */
	public static RequestQueue mRequestQueue;
	/**
	 * volatile lets the double-checked locking in getInstance see a fully constructed object.
	 */
	private static volatile RequestManager instance = null;

	private static final String TAG = RequestManager.class.getSimpleName();

	private RequestManager() {
	}

	/**
	 * 获取单例
	 */
	public static RequestManager getInstance() {
		if (instance == null) {
			synchronized (RequestManager.class) {
				// The second check inside the lock stops two threads that both passed the first
				// check from each creating an instance.
				if (instance == null) {
					instance = new RequestManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Calling init again replaces the queue, and a later cancelAll only reaches requests on
		// the new one.
		mRequestQueue = Volley.newRequestQueue(context);
	}

	/**
	 * get请求
	 * 
	 * @param activity
	 * @param url
	 * @param postion
	 * @param requestListener
	 */
	public void get(Activity activity, Object tag, String url, int postion, RequestListener requestListener) {
		ByteArrayRequest request = new ByteArrayRequest(Request.Method.GET, url, null, responseListener(activity,
				requestListener, url, tag, postion), responseError(url, requestListener));
		addRequest(request, tag);
	}

	public void postJson(Activity activity, Object tag, String url, Object requestObj, int postion,
			final RequestListener requestListener) {
		JsonRequest request = new JsonRequest(Request.Method.POST, url, requestObj, responseListener(activity,
				requestListener, url, tag, postion), responseError(url, requestListener));
		addRequest(request, tag);
	}

	public void post(Activity activity, Object tag, String url, RequestParams params, final RequestListener l) {
		// Same as the overload below with position 0.
		ByteArrayRequest request = new ByteArrayRequest(Request.Method.POST, url, params, responseListener(activity, l,
				url, tag, 0), responseError(url, l));
		addRequest(request, tag);
	}

	public void post(Activity activity, Object tag, String url, RequestParams params, int postion,
			final RequestListener l) {
		ByteArrayRequest request = new ByteArrayRequest(Request.Method.POST, url, params, responseListener(activity, l,
				url, tag, postion), responseError(url, l));
		addRequest(request, tag);
	}

	/**
	 * postion is never used in decoding; it is only passed back to requestSuccess.
	 */
	protected Response.Listener<byte[]> responseListener(final Activity activity, final RequestListener l,
			final String url, final Object tag, final int postion) {
		return new Response.Listener<byte[]>() {
			@Override
			public void onResponse(byte[] response) {
				try {
					// Stays empty when decoding fails or no status field is found, and is still
					// passed to requestSuccess.
					String status = "";
					String d = new String(response, "UTF-8");

					TLog.json(d);
					if (!url.equals(HttpConstants.Paths.security)) {
						String key = UserInfoBean.getInfoBean().getKey();
						String str = d;
						Log.e("网络请求", "网络请求-->" + d);
						// The first four characters are appended to the stored user key to form
						// the Dec_Enc key for the rest, e.g. body "ab12XYZ" decodes "XYZ" with key
						// + "ab12".
						String returnKey = str.substring(0, 4);
						str = new Dec_Enc().Decode(str.substring(4), key + returnKey);
						
						// Logs in 1000-character slices: 2500 characters log 0-1000, 1000-2000 and
						// 2000-2500; the loop runs to length/1000 inclusive, so 2000 characters
						// end with an empty slice.
						int maxLogSize = 1000;
						for (int x = 0; x <= str.length() / maxLogSize; x++) {
							int start = x * maxLogSize;
							int end = (x + 1) * maxLogSize;
							end = end > str.length() ? str.length() : end;
							Log.i("解密后服务器返回数据", str.substring(start, end));
						}
						d = str;
						// 兼容有些接口仍然返回加密数据，有些接口返回非加密数据
						try {
							// If this text is not JSON or sk cannot be RSA-decrypted, the empty
							// catch keeps d as the Dec_Enc output, which lets unencrypted replies
							// through.
							JSONObject results = new JSONObject(d);
							status = results.optString("status");
							String biz = results.optString("biz");
							String sk = results.optString("sk");
							// The Base64 sk, RSA-decrypted with HttpRequestHelper.priKey, gives
							// the AES key for biz.
							String s_aesKey = new String(HttpRequestHelper.rsa.decrypt(HttpRequestHelper.priKey,
									Base64.decode(sk, Base64.DEFAULT)));
							// Only OK or BINDED replies have biz decrypted; any other status
							// passes the Dec_Enc-decoded JSON unchanged.
							if (status.equals("OK") || status.equals("BINDED")) {
								d = AES.Decrypt(biz, s_aesKey);
								TLog.e("解密后的返回数据->" + d);
							}
						} catch (Exception e) {
						}
					} else {
						try {
							// Here the first eight characters are the whole Dec_Enc key, not
							// combined with any stored key.
							String returnKey = d.substring(0, 8);
							d = new Dec_Enc().Decode(d.substring(8), returnKey);
							
							Log.e(TAG, "解密后的JSON->" + d);
							JSONObject results = new JSONObject(d);
							status = results.optString("status");
							String biz = results.optString("biz");
							String sk = results.optString("sk");
							// 服务器返回的RSA key
							String s_aesKey = new String(HttpRequestHelper.rsa.decrypt(HttpRequestHelper.priKey,
									Base64.decode(sk, Base64.DEFAULT)));
							d = AES.Decrypt(biz, s_aesKey);
							SolrinorJsonBean keyJsonBean = JSON.parseObject(d, SolrinorJsonBean.class);
							// This value becomes the key that the other branch reads from
							// UserInfoBean on later responses.
							returnKey = keyJsonBean.getServerBean().getKeyValue();
							String pubKeyCT = keyJsonBean.getServerBean().getPubKey();
							String pubKey = AES.Decrypt(pubKeyCT, s_aesKey);
							// pubKey is expected as "exp:mod"; only the first two colon-separated
							// parts are stored.
							if (pubKey != null && pubKey.contains(":")) {
								String expPub = pubKey.split(":")[0];
								String modPub = pubKey.split(":")[1];
								SpUtil.putShareData("expServerPub", expPub);
								SpUtil.putShareData("modServerPub", modPub);
							}
							Log.e(TAG, "pubKey->" + pubKey);
							// Stored only after every earlier step succeeds; an exception anywhere
							// above skips storing and leaves the old key in place.
							SpUtil.putShareData("des_key", returnKey);
							UserInfoBean.getInstance().setKey(returnKey);
						} catch (Exception e) {
							// d may then be only partly decoded when it reaches requestSuccess.
							Log.e(TAG, "业务服务器返回数据解码报错！！！！！！！！！");
						}
					}

					// Reached after swallowed decoding errors too, so success here only means
					// bytes arrived and were read as UTF-8.
					l.requestSuccess(url, d, status, postion);
				} catch (UnsupportedEncodingException e) {
					l.requestFail(url, "", -2, "编码异常");
				}
			}
		};
	}

	protected Response.ErrorListener responseError(final String url, final RequestListener l) {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError e) {
				String error = VolleyErrorHelper.getMessage(e, BaseApplication.getInstance());
				// Transport errors report code -1 with an empty response, the message coming from
				// VolleyErrorHelper with the application context.
				l.requestFail(url, "", -1, error);
			}
		};
	}

	/**
	 * 添加到请求队列
	 * 
	 * @param request
	 *            请求
	 * @param tag
	 *            TAG标签
	 */
	public static void addRequest(Request<?> request, Object tag) {
		// Default policy: 8000 ms initial timeout and up to 3 retries.
		addRequest(request, tag, 8000, 3);
	}

	/**
	 * 请求一次
	 * 
	 * @param request
	 *            请求
	 * @param tag
	 *            TAG标签
	 */
	public static void addOnceRequest(Request<?> request, Object tag) {
		// maxNumRetries 1 means Volley may still retry once after a timeout.
		addRequest(request, tag, 9000, 1);
	}

	/**
	 * 改变请求时间和请求次数
	 * 
	 * @param request
	 *            请求
	 * @param tag
	 *            TAG标签
	 */
	public static void addOnceRequest(Request<?> request, Object tag, int initialTimeoutMs) {
		addRequest(request, tag, initialTimeoutMs, 1);
	}

	/**
	 * 添加到请求队列
	 * 
	 * @param initialTimeoutMs
	 *            超时时间
	 * @param maxNumRetries
	 *            超时后重新请求的次数
	 */
	public static void addRequest(Request<?> request, Object tag, int initialTimeoutMs, int maxNumRetries) {
		// A null tag leaves the request untagged, so cancelAll(tag) cannot reach it.
		if (tag != null) {
			request.setTag(tag);
		}
		// Each retry's timeout grows by DEFAULT_BACKOFF_MULT.
		request.setRetryPolicy(new DefaultRetryPolicy(initialTimeoutMs, maxNumRetries,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mRequestQueue.add(request);
	}

	// 取消请求
	public void cancelAll(Object tag) {
		mRequestQueue.cancelAll(tag);
	}

}
