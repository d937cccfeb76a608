/*
 * Builds encrypted GET requests to a business server and turns the decoded replies into
 * SolrinorJsonBean objects. httpYWRequest picks the wire format from ConfigInfo.cp_version.
 * Version 1 encodes the joined parameters with a stored session key plus a random prefix. Version
 * 2 AES-encrypts the parameters with a fresh per-request key, RSA-encrypts that key with the
 * server's public key, and wraps the fields the same way. Both paths need a session key in
 * UserInfoBean; while it is empty they first call security.do through getKey or getKey_2, and
 * getKey_2 also creates the local RSA pair and stores the server public key. The static rsa and
 * priKey fields are shared, so decrypJsonChar can only open biz/sk payloads after getKey_2 has
 * run.
 */
package com.solrinor.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.solrinor.bean.SolrinorJsonBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.Log;
import com.solrinor.utils.AES;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.JsonParse;
import com.solrinor.utils.RSAUtil;
import com.solrinor.utils.RandomChar;
import com.solrinor.utils.RandomNum;
import com.solrinor.utils.SHA1Util;
import com.solrinor.utils.UrlParseHelper;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class HttpRequest {
	private static final String TAG = HttpRequest.class.getSimpleName();
	
	/**
	 * Each constant is appended to ConfigInfo.YW_prefix to form the request path, and several are
	 * compared with the action argument to pick extra parameters or a reply parser.
	 */
	public final static String security = "security.do";//安全请求		
	public final static String checkName = "checkName.do";	//检查用户名是否存在
	public final static String regist = "regist.do";//注册
	public final static String login = "login.do";//登陆
	public final static String getGatewayList = "getGatewayList.do";//获取设备列表
	public final static String getCode = "getCode.do";	//获取验证码
	public final static String changePassword = "changePassword.do";	//修改密码接口
	public final static String playBack = "playBack.do";	//回放接口
	public final static String setLock = "setLock.do";
	public final static String setLed = "setLed.do";		//指示灯开关接口
	public final static String setLockPsd = "setLockPsd.do";	//解锁接口
	public final static String clearLock = "clearLock.do";	//重置解锁密码
	public final static String checkCode = "checkCode.do";	//验证手机验证码是否正确接口
	public final static String devName = "devName.do";	//修改设备名称接口
	public final static String devRemark = "devRemark.do";	//设置设备备注
	public final static String verifyBind = "verifyBind.do";	//验证绑定设备
	public final static String bindUserList = "bindUserList.do";	//绑定设备列表
	public final static String bindTerminal = "bindTerminal.do";	//绑定设备
	public final static String changeUserName = "changeUserName.do";
	public final static String deleteBindUser = "deleteBindUser.do";	//删除设备绑定
	public final static String checkQuestion ="checkQuestion.do";	//获取用户问题接口
	public final static String setQuestion = "setQuestion.do";	//设置用户问题接口
	public final static String updateQuestion = "updateQuestion.do";	//修改用户问题/答案
	public final static String reset = "reset.do";	//重置接口
	public final static String setOffLine = "setOffLine.do";	//设置离线图片接口
	public final static String downAlarmVideo = "downAlarmVideo.do";	//下载报警视频接口
	public final static String thirdPartyAccount = "thirdPartyAccount.do";	//绑定第三方账号
	public final static String setLocalStore = "setLocalStore.do";	//设置本地存储
	public final static String setLocalStoreQuality = "setLocalStoreQuality.do";	//设置本地视频分辨率
	public final static String deleteGateway = "deleteGateway.do";	//解除摄像头绑定接口
	public final static String setCloud = "setCloud.do";	//设置是否开启云存储接口
	public final static String setStoreDynamic = "setStoreDynamic.do";	//设置动态移动侦测接口
	public final static String setAlarmGrade = "setAlarmGrade.do";	//设置报警灵敏度接口
	public final static String setFlip = "setFlip.do";	//设置图像翻转接口
	public final static String devList ="devList.do";	//设备盒子列表
	public final static String checkBind="checkBind.do";	//鉴权接口
	public final static String current = "current.do";	//获取云服务器时间
	public final static String setVoice = "setVoice.do";	//设置语音提示接口
	public final static String changeGatewayName = "changeGatewayName.do";	//摄像头设置昵称接口
	public final static String getNotice = "getNotice.do";	//获取系统消息
	public final static String markAllMessage ="markAllMessage.do";	//全部设置已读
	public final static String checkAdmin ="checkAdmin.do";	//验证管理员身份
	public final static String partnerCommitApn ="partnerCommitApn.do";	//推送信息上传
	public final static String commitApn ="commitApn.do";	//推送信息上传
	
	public final static String checkBindVoice = "checkBindVoice.do";
	public final static String checkGateway = "checkGateway.do";
	
	public final static String checkGatewayBind = "checkGatewayBind.do";
	public final static String setAlarm = "setAlarm.do";	//手动设置报警接口
	public final static String getAlarm = "getAlarm.do";	//获取报警接口
	public final static String updateAlarmStatus = "updateAlarmStatus.do";
	public final static String setAlarmTime = "setAlarmTime.do";
	public final static String setAlarmSound = "setAlarmSound.do";
	public final static String setGatewayAlarm = "setGatewayAlarm.do";
	public final static String setGatewayAlarmTime = "setGatewayAlarmTime.do";
	public final static String getTerminalList ="getTerminalList.do";
	public final static String wxRelUser ="wxRelUser.do";
	public final static String deleteAlarm = "deleteAlarm.do";
	public final static String getLast = "getLast";
	
	public final static String addTerminal ="addTerminal.do";
	public final static String deleteTerminal ="deleteTerminal.do";
	public final static String setTerminalName ="setTerminalName.do";
	public final static String controlTerminal ="controlTerminal.do";
	public final static String checkBindSmartLink ="checkBindSmartLink.do";
	
	public final static String addTerminalRel ="addTerminalRel.do";
	public final static String delTerminalRel ="delTerminalRel.do";
	
	/**
	 * Read once, when the class is initialised; getKey_2 puts this value into both its token and
	 * its tm field.
	 */
	private static String time = UserInfoBean.getInstance().getTime();//时间戳
	/**
	 * Set only by getKey_2 and null before that; both decrypJsonChar overloads decrypt sk with it.
	 */
	public static RSAPrivateKey priKey;//自己的私钥
	/**
	 * Shared instance: getKey_2 takes the local key pair from it, and decrypJsonChar decrypts with
	 * it.
	 */
	public static final RSAUtil rsa = new RSAUtil();
	
	/**
	 * Local public key set by getKey_2; its exponent and modulus are stored in UserInfoBean as hex
	 * and sent to the server.
	 */
	private static RSAPublicKey pubKey;
	
	public static final String initPassword = "initPassword.do";	//初始化密码接口
	public static final String addUser = "addUser.do";	//添加用户接口
	public static final String deleteDev = "deleteDev.do";
	public static final String updateDev = "updateDev.do";
	public static final String saveAdvise = "saveAdvise.do";
	
	public static final String publicCamer = "public.do";
	
	/**
	 * Only the exact string "2.0" selects version 2; any other value uses version 1. Both return
	 * null when no session key can be obtained or the server returns an empty string.
	 */
	public static SolrinorJsonBean httpYWRequest(Context context,String action,Map<String, String> map){
		
		//按协议版本选择加密方式
		return ConfigInfo.cp_version.equals("2.0")?httpYWRequest_2(context, action, map):httpYWRequest_1(context,action,map);
		
	}
	/**
	 * key为：data--》RandomNum+AES_KEY
	 * @param context
	 * @param action
	 * @param map
	 * @return
	 */
	public static SolrinorJsonBean httpYWRequest_1(Context context,String action,Map<String, String> map) {
		// Stays null on every early-return path, so callers must check for null.
		SolrinorJsonBean solrinorResopnse = null;
		// 获取aes密钥
		String aesKey = UserInfoBean.getInstance().getKey();
		// The key is fetched lazily. getKey returns "" only when its exchange threw. Its non-empty
		// result is just the reply's prefix, so the real key is read back from UserInfoBean, where
		// getKey stored it.
		if (aesKey == null || aesKey.equals("")) {
			if (getKey(context).equals("")) {
				return solrinorResopnse;
			}
			aesKey = UserInfoBean.getInstance().getKey();
		}
		String temp = "";
		//1.组装数据，约定key为：data--》RandomNum+AES_KEY
		Set<Entry<String, String>> sets = map.entrySet();
		int p = 0;
		// Joins entries as key:value pairs separated by "&", in the map's iteration order, e.g.
		// {a=1, b=2} gives "a:1&b:2". An empty map leaves temp as "".
		for (Iterator<Entry<String, String>> iterator = sets.iterator(); iterator.hasNext();) {
			Entry<String, String> entry = iterator.next();
			if (p==0) {
				temp = entry.getKey()+":"+entry.getValue();
			}else{
				temp += "&"+entry.getKey()+":"+entry.getValue();
			}
			p++;
			Log.i(TAG, "" + entry.getKey() + "-->"
					+ entry.getValue());
		}
		// Only login and partnerCommitApn carry the configured pcode.
		if (action.equals(HttpRequest.partnerCommitApn) || action.equals(HttpRequest.login)) {
			temp += "&" + "pcode" + ":"
					+ ConfigInfo.pcode;
		}
		Log.i(TAG, "temp="+temp);
		// The same random value is both the visible prefix of data and the suffix of the encoding
		// key, so the key in use is aesKey+randomNum.
		String randomNum = RandomNum.genRandomNum(4);
		String requestUrl = ConfigInfo.YW_prefix + action + "?data=" + randomNum
				+ new Dec_Enc().Encode(temp, aesKey+randomNum);
		Log.i(TAG, "加密的请求Url=" + requestUrl);
		String returnJson = UrlParseHelper.parseUrlForGzip(context,requestUrl);
		Log.i(TAG, "服务器返回的数据=" + returnJson);
		if (returnJson.equals("")) {
			// 返回空字符串
			return solrinorResopnse;
		} else {
			// 获取返回的key
			String returnKey = returnJson.substring(0,4);
			returnJson = new Dec_Enc().Decode(returnJson.substring(4), aesKey+returnKey);
			// Logs the decoded reply in 1000-character slices. The loop runs length/1000+1 times;
			// e.g. 2500 characters gives slices [0,1000), [1000,2000) and [2000,2500).
			int step = 1000;
			for (int i = 0; i <= returnJson.length()/step; i++) {
				int start = i * step;
				int end = (i+1)*step;
				if(end>returnJson.length()){
					end = returnJson.length();
				}
				Log.i(TAG, returnJson.substring(start, end));
			}
			// Replies to these nine actions go through JsonParse.parseObject. All other actions
			// are mapped straight onto SolrinorJsonBean by fastjson. The list must match the one
			// in httpYWRequest_2.
			if(action.equals(HttpRequest.devList)||action.equals(HttpRequest.login)||action.equals(HttpRequest.publicCamer)
					||action.equals(HttpRequest.initPassword)||action.equals(HttpRequest.getNotice)||action.equals(HttpRequest.bindUserList)
					||action.equals(HttpRequest.addUser)||action.equals(HttpRequest.getAlarm)
					||action.equals(HttpRequest.getTerminalList)){
				solrinorResopnse = JsonParse.parseObject(returnJson);
			}else{
				solrinorResopnse = JSON.parseObject(returnJson,SolrinorJsonBean.class);
			}
			return solrinorResopnse;
		}
		
	}
	
	/**
	 * Masking with 0xFF maps each signed byte to 0–255, and single digits get a leading zero, e.g.
	 * -1 gives "ff" and 5 gives "05". Null or empty input returns null, not "".
	 */
	public static String bytesToHexString(byte[] src){
	    StringBuilder stringBuilder = new StringBuilder("");
	    if (null == src || src.length <= 0) {
	        return null;
	    }
	    for (int i = 0; i < src.length; i++) {
	        int v = src[i] & 0xFF;
	        String hv = Integer.toHexString(v);
	        if (hv.length() < 2) {
	            stringBuilder.append(0);
	        }
	        stringBuilder.append(hv);
	    }
	    return stringBuilder.toString();
	}
	/**
	 * data的生成规则-->
	 * 		RandomNum(4)+Encode(biz/cl/cv/pv/sk/tm, key+RandomNum(4))
	 * 		biz为AES加密的业务参数，sk为用服务器RSA公钥加密的AES密钥
	 * @param context
	 * @param action
	 * @param map
	 * @return
	 */
	public static SolrinorJsonBean httpYWRequest_2(Context context,String action,Map<String, String> map) {
		
		// cl, cv, pv and tm go into the outer envelope; cv stays "???" if the package lookup
		// fails.
		String cl = "android";
		String cv = "???";
		String pv = "2.0";
		String sk = "";
		String tm = UserInfoBean.getInstance().getTime();
		// A new 16-character key is made for each request. It encrypts biz and travels
		// RSA-encrypted as sk.
		String aesKey = RandomChar.getRandomString(16);	//随机生成
		// 获取aes密钥
		String key = UserInfoBean.getInstance().getKey();
		// getKey_2 stores the session key in UserInfoBean and returns "" on failure, so after a
		// successful call the key is read back from there.
		if (key == null || key.equals("")) {
			if (getKey_2(context).equals("")) {
				return null;
			}
			key = UserInfoBean.getInstance().getKey();
		}
		//1.生成biz
		String biz = getBiz(action, map,aesKey);
		//2.生成sk
		try {
			RSAUtil rsa = new RSAUtil();
			
			// The hex modulus and exponent were saved by getKey_2 from the security.do reply. If
			// parsing or encryption throws, sk stays "" and the request is still sent.
			String modString = UserInfoBean.getInstance().getModServerPub();
			BigInteger modPub =new BigInteger(modString, 16);
			String expString = UserInfoBean.getInstance().getExpServerPub();
			BigInteger expPub = new BigInteger(expString, 16);
			RSAPublicKey pubKey = rsa.getRSAPublicKey(modPub,expPub);
			byte[] skByte = rsa.encrypt(pubKey, aesKey.getBytes());
			String keyStr = Base64.encodeToString(skByte,  0);
			sk = keyStr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			cv = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException eee) {
			// 版本号保持为"???"
		}
		//组装数据，约定key为：data--》RandomNum+AES_KEY
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("biz", biz);
		map2.put("cl", cl);
		map2.put("cv", cv);
		map2.put("pv", pv);
		map2.put("sk", sk);
		map2.put("tm", tm+"");
		Set<Entry<String, String>> sets = map2.entrySet();
		String temp = "";
		int p = 0;
		for (Iterator<Entry<String, String>> iterator = sets.iterator(); iterator.hasNext();) {
			Entry<String, String> entry = iterator.next();
			if (p==0) {
				temp = entry.getKey()+":"+entry.getValue();
			}else{
				temp += "&"+entry.getKey()+":"+entry.getValue();
			}
			p++;
			Log.i(TAG, "" + entry.getKey() + "-->"
					+ entry.getValue());
		}
		// Same wrapping as version 1: a 4-character random value prefixes data and extends the
		// session key.
		String randomNum = RandomNum.genRandomNum(4);
		String requestUrl = ConfigInfo.YW_prefix + action + "?data=" + randomNum
				+ new Dec_Enc().Encode(temp, key+randomNum);
		Log.i(TAG, "加密的请求Url=" + requestUrl);
		String returnJson = UrlParseHelper.parseUrlForGzip(context,requestUrl);
		Log.i(TAG, "http服务器返回的数据=" + returnJson);
		
		SolrinorJsonBean solrinorResopnse = null;
		if(returnJson.equals("")){
			// 返回空字符串
			return solrinorResopnse;
		}else{
			 //获取返回的key
			String returnKey = returnJson.substring(0,4);
			// The reply's first four characters extend the session key to form the decoding key.
			returnJson = new Dec_Enc().Decode(returnJson.substring(4), key+returnKey);
			int step = 1000;
			for (int i = 0; i <= returnJson.length()/step; i++) {
				int start = i * step;
				int end = (i+1)*step;
				if(end>returnJson.length()){
					end = returnJson.length();
				}
				Log.i(TAG, returnJson.substring(start, end));
			}
			if(action.equals(HttpRequest.devList)||action.equals(HttpRequest.login)||action.equals(HttpRequest.publicCamer)||
					action.equals(HttpRequest.initPassword)||action.equals(HttpRequest.getNotice)||action.equals(HttpRequest.bindUserList)||
					action.equals(HttpRequest.addUser)||action.equals(HttpRequest.getAlarm)||action.equals(HttpRequest.getTerminalList)){
				solrinorResopnse = JsonParse.parseObject(returnJson);
			}else{
				
				solrinorResopnse = JSON.parseObject(returnJson,SolrinorJsonBean.class);
			}
			return solrinorResopnse;
		}
		
	}
	
	/**
	 * sk is Base64 text of the RSA-encrypted AES key. It is opened with priKey, and that key then
	 * AES-decrypts biz, which is parsed by JsonParse. Any exception, including a null priKey,
	 * yields null.
	 */
	public static SolrinorJsonBean decrypJsonChar(String biz,String sk){
		SolrinorJsonBean json = null;
		try {
			String aesKey = new String(rsa.decrypt(priKey,Base64.decode(sk, 0)));
			String JsonStr = AES.Decrypt(biz,aesKey);
			json = JsonParse.parseObject(JsonStr);
			logI(TAG, "LoginJson->"+JsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	/**
	 * 按2000字符分段打印长日志
	 * @param TAG
	 * @param str
	 */
	public static void logI(String TAG,String str){
		// Splitting applies only above 2000 characters, because the condition amounts to length >
		// 2000. For example, 4500 characters normally print as 2000, 2000 and 500. Shorter strings
		// print in one call.
		int length = 2000;
		long str_Length = str.length();
		if(str_Length>=length&&str_Length!=length){
			while(str.length()>length){
				String strs = str.substring(0, length);
				str = str.replace(strs, "");
				Log.i(TAG, strs);
			}
			Log.i(TAG, str);
		}else{
			Log.i(TAG, str);
		}
	}
	
	/**
	 * Same decryption as the two-argument overload, but the JSON is mapped by fastjson instead of
	 * JsonParse and logged with a single Log.i call.
	 */
	public static SolrinorJsonBean decrypJsonChar(String biz,String sk,String action){
		SolrinorJsonBean json = null;
		try {
			String aesKey = new String(rsa.decrypt(priKey,Base64.decode(sk, 0)));
			String JsonStr = AES.Decrypt(biz,aesKey);
			json = JSON.parseObject(JsonStr, SolrinorJsonBean.class);
			Log.i(TAG, "LoginJson->"+JsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Builds the plain business string and AES-encrypts it with the per-request key. It returns ""
	 * if encryption throws. Callers must have run getKey_2 first so the local exp/mod values exist
	 * in UserInfoBean.
	 */
	private static String getBiz(String action,Map<String, String> map,String aesKey){
		String temp = "",biz = "";
		//1.组装数据，约定key为：data--》RandomNum+AES_KEY
		Set<Entry<String, String>> sets = map.entrySet();
		int p = 0;
		for (Iterator<Entry<String, String>> iterator = sets.iterator(); iterator.hasNext();) {
			Entry<String, String> entry = iterator.next();
			if (p==0) {
				// For checkName, regist, initPassword, publicCamer and current, the caller's token
				// is sent as given. For every other action it is replaced by the token held in
				// UserInfoBean. The first-entry and later-entry branches differ only in the
				// leading "&".
				if (entry.getKey().equals("token")) {
					if (action.equals(HttpRequest.checkName) || action.equals(HttpRequest.regist)||action.equals(HttpRequest.initPassword)||action.equals(HttpRequest.publicCamer)||action.equals(HttpRequest.current)) {
						temp = entry.getKey() + ":" + entry.getValue();
					} else {
						temp = entry.getKey() + ":" + UserInfoBean.getInstance().getToken();
					}
				} else {
					temp = entry.getKey() + ":" + entry.getValue();
				}
			}else{
				if (entry.getKey().equals("token")) {
					if (action.equals(HttpRequest.checkName) || action.equals(HttpRequest.regist)||action.equals(HttpRequest.initPassword)||action.equals(HttpRequest.publicCamer)||action.equals(HttpRequest.current)) {
						temp += "&" + entry.getKey() + ":" + entry.getValue();
					} else {
						temp += "&" + entry.getKey() + ":" + UserInfoBean.getInstance().getToken();
					}
				} else {
					temp += "&" + entry.getKey() + ":" + entry.getValue();
				}
			}
			p++;
			Log.i(TAG, "" + entry.getKey() + "-->" + entry.getValue());
		}
		final String expLocalPub = UserInfoBean.getInstance().getExpLocalPub();
		final String modLocalPub = UserInfoBean.getInstance().getModLocalPub();
		// Every version 2 request carries the local public exponent and modulus hex saved by
		// getKey_2.
		temp += "&exp:" + expLocalPub;
		temp += "&mod:" + modLocalPub;
		// Login alone adds isnew:1 and the device MAC. Login and partnerCommitApn add pcode.
		if (action.equals(HttpRequest.login)) {
			temp += "&isnew:1";
			temp += "&mac:" + UserInfoBean.getInstance().getMacAddress();
		}
		if (action.equals(HttpRequest.partnerCommitApn)||action.equals(HttpRequest.login)) {
			temp += "&" + "pcode:"+ ConfigInfo.pcode;
		}
		Log.i(TAG, "bizYemp=" + temp);
		// AES加密biz
		try {
			biz = AES.Encrypt(temp, aesKey);
			Log.i(TAG, "biz="+biz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return biz;
	}

	/**
	 * Performs the version 2 handshake with security.do. It sends the local public key encrypted
	 * under a key derived from version strings, and decrypts the server's reply with priKey. From
	 * the reply it stores the session key and the server public key in UserInfoBean. It returns
	 * the session key, or "" on a non-OK status or any exception.
	 */
	private static String getKey_2(Context context){
		String key = "";
		String cl = "android";
		String cv = "???";
		try {
			cv = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e2) {
			// 版本号保持为"???"
		}
		String pv = "2.0";
		// The first 16 hex characters of an HMAC-SHA1 over cl, cv and pv. The key therefore
		// changes whenever the app's versionName changes.
		String aesKey = SHA1Util.hex_hmac_sha1("SIGN_KEY_PLACEHOLDER",cl+"solrinor"+cv+pv).substring(0, 16);
		String pk = "";
		try {
			// Creates or takes the local pair from the shared rsa instance. Assigning priKey here
			// is what later biz/sk decryption depends on.
			pubKey = rsa.getRSAPublicKey();
			priKey = rsa.getRSAPrivateKey();
			// BigInteger.toByteArray may start with a 0x00 sign byte, which bytesToHexString keeps
			// as "00".
			String expLocalPub = bytesToHexString(pubKey.getPublicExponent().toByteArray());
			
			String modLocalPub = bytesToHexString(pubKey.getModulus().toByteArray());
			String expPubmodPub = expLocalPub+":"+modLocalPub;
			UserInfoBean.getInstance().setExpLocalPub(expLocalPub);
			UserInfoBean.getInstance().setModLocalPub(modLocalPub);
			Log.i(TAG, "expPubmodPub->"+expPubmodPub);
			pk = AES.Encrypt(expPubmodPub, aesKey);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			
			// No session key exists yet, so the 8-character random prefix is the entire encoding
			// key for this request.
			String randomNum = RandomNum.genRandomNum(8);
			String token = SHA1Util.hex_hmac_sha1("SIGN_KEY_PLACEHOLDER"
					,cv+time+pv+cl);
			
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("cl", cl);
			map2.put("cv", cv);
			map2.put("pv", pv);
			map2.put("pk", pk);
			map2.put("tm", time+"");
			map2.put("token", token);
			//组装数据，约定key为：data--》RandomNum+AES/RSA_KEY
			Set<Entry<String, String>> sets = map2.entrySet();
			String temp = "";
			int p = 0;
			for (Iterator<Entry<String, String>> iterator = sets.iterator(); iterator.hasNext();) {
				Entry<String, String> entry = iterator.next();
				if (p==0) {
					temp = entry.getKey() + ":" + entry.getValue();
				} else {
					temp += "&" + entry.getKey() + ":" + entry.getValue();
				}
				p++;
				Log.i(TAG,"" + entry.getKey() + "-->" + entry.getValue());
			}
			Log.i(TAG,"temp-->"+temp);
			String tempUrl = ConfigInfo.YW_prefix + HttpRequest.security + "?data="  + randomNum
					+ new Dec_Enc().Encode(temp, randomNum);
			Log.i(TAG,"tempUrl->"+tempUrl);
			String tempstr = UrlParseHelper.parseUrlForGzip(context,tempUrl);
			// A decoding failure is only logged. The undecoded text is then parsed, and a parse
			// failure falls to the outer catch, which returns "".
			try{
				key= tempstr.substring(0, 8);
				tempstr = tempstr.substring(8);
				tempstr = new Dec_Enc().Decode(tempstr,key);
				Log.e(TAG,"security.do返回数据->"+tempstr);
			}catch(Exception ee){
				Log.e(TAG,"业务服务器返回数据解码报错！！！！！！！！！");
			}
		
			SolrinorJsonBean itbeen = JSON.parseObject(tempstr.trim(),SolrinorJsonBean.class);
			
			
			// Any status other than "OK" returns "", which makes httpYWRequest_2 return null.
			if(itbeen.getStatus().equals("OK")){
				String sk = itbeen.getSk();
				String biz = itbeen.getBiz();
				
				// The reply uses the same biz/sk scheme as decrypJsonChar: an RSA-wrapped AES key
				// that opens biz.
				String aesKey1 = new String(rsa.decrypt(priKey,Base64.decode(sk, 0)));
				String JsonStr = AES.Decrypt(biz,aesKey1);
				Log.i(TAG, "Json->"+JsonStr);
				itbeen = JSON.parseObject(JsonStr.trim(),SolrinorJsonBean.class);
				key= itbeen.getServerBean().getKeyValue();
				String pubKeyCT = itbeen.getServerBean().getPubKey();
				String pubKey = AES.Decrypt(pubKeyCT, aesKey1);
				// The server key string is split as exponent then modulus, the same order as the
				// local "exp:mod" string. httpYWRequest_2 reads both back as base-16 values.
				if(pubKey!=null&&pubKey.contains(":")){
					String expPub = pubKey.split(":")[0];
					String modPub = pubKey.split(":")[1];
					
					UserInfoBean.getInstance().setExpServerPub(expPub);
					UserInfoBean.getInstance().setModServerPub(modPub);
					
				}
				Log.e(TAG,"pubKey->"+pubKey);
				// The stored key is what httpYWRequest_2 reads back after this call succeeds.
				UserInfoBean.getInstance().setKey(key);
			}else{
				key="";
				return key;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,"从业务获得key的时候出错！！！！");
			return "";
		}
		return key;
	}
	
	
	/**
	 * Performs the version 1 handshake. It sends the client id and an HMAC token wrapped with an
	 * 8-character random prefix. The reply's first eight characters are its decoding key, and the
	 * decoded JSON carries the session key. The return value is that 8-character prefix, not the
	 * session key, or "" on any exception; callers only test for "".
	 */
	private static String getKey(Context context) {
		String key = "";
		try {
			String randomNum = RandomNum.genRandomNum(8);
			String cl = "android";
			String token = SHA1Util.hex_hmac_sha1("SIGN_KEY_PLACEHOLDER",cl);
			String temp = "id:"+cl + "&" + "token" + ":" + token;
			String tempUrl = ConfigInfo.YW_prefix + security + "?data="  + randomNum
					+ new Dec_Enc().Encode(temp, randomNum);
			Log.i(TAG,"tempUrl->"+tempUrl);
			String tempstr = UrlParseHelper.parseUrlForGzip(context,tempUrl);
			try{
				key= tempstr.substring(0, 8);
				tempstr = tempstr.substring(8);
				tempstr = new Dec_Enc().Decode(tempstr,key);
			}catch(Exception ee){
				Log.e(TAG,"业务服务器返回数据解码报错！！！！！！！！！");
			}
			Log.e(TAG,"tempstr->"+tempstr);
			SolrinorJsonBean itbeen = JSON.parseObject(tempstr.trim(),SolrinorJsonBean.class);
			// The session key is trimmed before storage. A missing server bean throws here and
			// returns "".
			UserInfoBean.getInstance().setKey(itbeen.getServerBean().getKeyValue().trim());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG,"从业务获得key的时候出错！！！！");
			return "";
		}
		return key;
	}
}
