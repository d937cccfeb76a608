/*
 * Prepares and sends encrypted HTTP posts. On a new thread, httpRequest picks a random 16-char AES
 * key and AES-encrypts the caller's parameters plus device data into biz (getBiz). It then
 * RSA-encrypts that key with the server public key stored in shared preferences (publicParameter)
 * and flattens the result with mapToString. Finally it encodes the text with Dec_Enc, keyed by the
 * user's key plus a random 4-digit prefix that is also put in front of the data field.
 * decrypJsonChar handles the reverse direction and needs the private key set by initRSA first.
 */
package com.solrinor.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.constants.SpConstants;
import com.solrinor.log.Log;
import com.solrinor.volley.RequestListener;
import com.solrinor.volley.RequestManager;
import com.solrinor.volley.RequestParams;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class HttpRequestHelper {

	private static  final String TAG = HttpRequestHelper.class.getSimpleName();

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built object.
	 */
	private static volatile HttpRequestHelper instance = null;

	public static final RSAUtil rsa = new RSAUtil();
	
	private RequestParams requestParams ;

	public static  RSAPublicKey pubKey;

	public static  RSAPrivateKey priKey;


	public static HttpRequestHelper getInstance() {
		if (instance == null) {
			synchronized (HttpRequestHelper.class) {
				if (instance == null) {
					instance = new HttpRequestHelper();
				}
			}
		}
		return instance;
	}
	
	
	/**
	 * sk is a Base64 RSA-encrypted AES key; it is decrypted with priKey, then used to AES-decrypt
	 * biz, which fastjson parses. Any failure, including priKey still being null, returns null.
	 */
	public static SolrinorJsonBean decrypJsonChar(String biz,String sk){
		SolrinorJsonBean loginBean = null;
		try {
			String s_aesKey = new String(rsa.decrypt(priKey,  Base64.decode(sk,Base64.DEFAULT)));
			String LoginJson = AES.Decrypt(biz,s_aesKey);
			loginBean = JSON.parseObject(LoginJson, SolrinorJsonBean.class);
			Log.e(TAG, "LoginJson->" + LoginJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginBean;
	}

	/**
	 * On failure, the static keys keep their earlier values, possibly null.
	 */
	public void initRSA() {
		try {
			pubKey = rsa.getRSAPublicKey();
			priKey = rsa.getRSAPrivateKey();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends data as it is under "data", without the encryption that httpRequest applies.
	 */
	public void getKey(final Activity activity, final String cancelTag,
			final String url, String data, RequestListener listener) {

		RequestParams params = new RequestParams();
		params.put("data",data);

		RequestManager.getInstance().post(activity, cancelTag, url, params,
				listener);

	}

	public void httpRequest(final Activity activity, final String cancelTag,
			final Map<String, String> map, final String url,
			final RequestListener listener) {

		// Work moves off the calling thread. The listener is handed to RequestManager, so the
		// thread its callback runs on depends on that class.
		new Thread(new Runnable() {
			@Override
			public void run() {

				String tempAesKey = RandomChar.getRandomString(16);
				String biz = getBiz(activity, map, tempAesKey);
				Map<String, String> map2 = publicParameter(activity, biz,
						tempAesKey);
				String temp = mapToString(map2);
				Log.e(TAG, "参数temp->" + temp);
				String sendKey = RandomNum.genRandomNum(4);
				String sk = UserInfoBean.getInfoBean().getKey();
				Dec_Enc dec_Enc = new Dec_Enc();
				// The result looks like "1234" plus the encoded text. The same 4 digits are part
				// of the encoding key, so the prefix must travel with the data.
				String data = sendKey+ (dec_Enc.Encode(temp, sk + sendKey));

				RequestParams params = new RequestParams();
				params.put("data",data);
				RequestManager.getInstance().post(activity, cancelTag, url, params, listener);
			}
		}).start();

	}
	
	
	/**
	 * Same as the other overload, but also passes postion through to RequestManager.post.
	 */
	public void httpRequest(final Activity activity, final String cancelTag,
			final Map<String, String> map, final String url,final int postion,
			final RequestListener listener) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				String tempAesKey = RandomChar.getRandomString(16);
				String biz = getBiz(activity, map, tempAesKey);
				Map<String, String> map2 = publicParameter(activity, biz,
						tempAesKey);
				String temp = mapToString(map2);
				Log.e(TAG, "参数temp->" + temp);
				String sendKey = RandomNum.genRandomNum(4);
				String sk = UserInfoBean.getInfoBean().getKey();
				Dec_Enc dec_Enc = new Dec_Enc();
				String data = sendKey+ (dec_Enc.Encode(temp, sk + sendKey));

				RequestParams params = new RequestParams();
				params.put("data",data);
				RequestManager.getInstance().post(activity, cancelTag, url, params,postion, listener);
			}
		}).start();

	}

	/**
	 * 生成公共参数
	 * 
	 * @param activity
	 * @param biz
	 * @param tempAesKey
	 * @return
	 */
	private Map<String, String> publicParameter(Activity activity, String biz,
			String tempAesKey) {

		Map<String, String> map = new HashMap<String, String>();

		String cl = "android";
		String pv = "2.0";
		String sk = "";
		String tm = SpUtil.getShareData("key_time");

		String modServerPubStr = SpUtil.getShareData("modServerPub");
		String expServerPubStr = SpUtil.getShareData("expServerPub");
		// If either stored value is missing or not hex, or encryption fails, the exception is
		// swallowed and sk stays empty.
		try {

			RSAUtil rsa = new RSAUtil();
			BigInteger modPub = new BigInteger(modServerPubStr, 16);
			BigInteger expPub = new BigInteger(expServerPubStr, 16);

			RSAPublicKey pubKey = rsa.getRSAPublicKey(modPub, expPub);

			sk = Base64.encodeToString(
					rsa.encrypt(pubKey, tempAesKey.getBytes()),
					Base64.DEFAULT);
		} catch (Exception e) {
		}
		// This value is kept if the package lookup fails.
		String cv = "???";
		try {
			PackageManager manager = activity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
			cv = info.versionName;
		} catch (NameNotFoundException e) {
		}
		map.put("biz", biz);
		map.put("cl", cl);
		map.put("cv", cv);
		map.put("pv", pv);
		map.put("sk", sk);
		map.put("tm", tm);
		return map;
	}

	/**
	 * 生成biz
	 * 
	 * @param activity
	 * @param map
	 * @param tempAesKey
	 * @return
	 */
	@SuppressWarnings("null")
	private static String getBiz(Activity activity, Map<String, String> map,
			String tempAesKey) {

		String biz = "";
		String temp = "";
		// Pairs follow the map's iteration order, so a HashMap gives no fixed order. {a=1} gives
		// "a:1&mac:...", and an empty map starts with "&mac:".
		Set<Entry<String, String>> set = map.entrySet();
		
		int i = 0;
		for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext();) {
			Entry<String, String> entry = (Entry<String, String>) it.next();
			if (i == 0) {
				temp = entry.getKey() + ":" + entry.getValue();
			} else {
				temp = temp + "&" + entry.getKey() + ":" + entry.getValue();
			}
			i++;
		}
		temp = temp + "&mac:" + WLANUtil.getMacAddress();
		
		String exp = SpUtil.getShareData(SpConstants.expLocalPub);
		String mod = SpUtil.getShareData("modLocalPub");
		temp = temp + "&exp:" + exp;
		temp = temp + "&mod:" + mod;
		
		// 连接测试网络时附加测试标记
		if(WLANUtil.getInfoName(activity).equals("sample_Network")){
			
			temp = temp + "&test:android";
		}
		
		TLog.i("biz加密前=" + temp);
		try {
			// On failure the empty string is returned, and the request goes out with an empty biz.
			biz = AES.Encrypt(temp, tempAesKey);
			Log.i(TAG, "biz加密后=" + biz);
		} catch (Exception e) {
		}
		return biz;
	}

	/**
	 * Joins entries as key:value separated by &: {cl=android, pv=2.0} gives "cl:android&pv:2.0" in
	 * iteration order. An empty map gives "".
	 */
	public static String mapToString(Map<String, String> map) {
		
		String temp = "";

		Set<Entry<String, String>> set = map.entrySet();
		int i = 0;
		for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext();) {
			Entry<String, String> entry = (Entry<String, String>) it.next();
			if (i == 0) {
				temp = entry.getKey() + ":" + entry.getValue();
			} else {
				temp = temp + "&" + entry.getKey() + ":" + entry.getValue();
			}
			i++;
		}
		return temp;
	}



}
