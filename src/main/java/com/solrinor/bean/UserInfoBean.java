/*
 * Keeps the user's session data, device lists, server endpoints and video parameters in one shared
 * object reached through getInstance. Properties come in two kinds: most get/set pairs read and
 * write plain fields, while the token, DES key, password, user id, time, relWeixin and public-key
 * values go through SpUtil.getShareData and putShareData under fixed keys instead of instance
 * fields. getPhoneNumber and getUMac also check the static ConfigInfo login flags, and
 * getMacAddress fetches the address from WLANUtil and caches it. Because the SpUtil-backed getters
 * use no instance state, a replacement object set through setUserInfoBean or setInfoBean still
 * reads the same values for those keys.
 */
package com.solrinor.bean;

import com.solrinor.constants.SpConstants;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.SpUtil;
import com.solrinor.utils.WLANUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The static infoBean is not written by Java serialization. The private constructor means outside
 * code gets instances through getInstance or deserialization, not through new.
 */
public class UserInfoBean implements Serializable {
	/**
	 * 单例 用户信息数据实体类
	 */
	
	private static final long serialVersionUID = 1L;
	private static final String TAG = UserInfoBean.class.getSimpleName();
	private static UserInfoBean  infoBean = null;
	private int videoWidth;
	private int videoHeight;
	private int frame;
//	0 初始化 1走内网 2走UDP打洞  3走TCP打洞  4走TCP中转 7走UDP中转
	private int tcpType;
	private int natType;
	private String mode;
	private String time;

	private UserInfoBean() {}

	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public String getMode() {
		return mode;
	}
	public String getShowIndex() {
		return showIndex;
	}
	public void setShowIndex(String showIndex) {
		this.showIndex = showIndex;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	private String relWeixin;
	public String getRelWeixin() {
		// Reads through SpUtil under "relWeixin"; the result does not depend on this object's
		// state, so every instance sees the same value.
		return SpUtil.getShareData("relWeixin");
	}

	public void setRelWeixin(String relWeixin) {
		SpUtil.putShareData("relWeixin", relWeixin);
	}
	private String cid;
	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	private String showIndex;//是否显示以前的老界面  1表示显示
	public String getTime() {
		return SpUtil.getShareData("key_time");
	}

	/**
	 * Private, so outside code cannot write "key_time" through this class; getTime only reads back
	 * what SpUtil returns for that key.
	 */
	private void setTime(String time) {
		SpUtil.putShareData("key_time", time);
	}
	
	private String showGateway;//是否显示网关的按钮  1表示显示

	private String token;
	private String mail; 
	public String getToken() {
		// The token is held under the SpUtil key "token", so it stays readable after the shared
		// instance is replaced.
		return SpUtil.getShareData("token");
	}

	public void setToken(String token) {
		SpUtil.putShareData("token", token);
	}
	private String expServerPub;
	public String getExpServerPub() {
		return SpUtil.getShareData("expServerPub");
	}

	public void setExpServerPub(String expServerPub) {
		SpUtil.putShareData("expServerPub", expServerPub);
	}

	private String modServerPub;
	public String getModServerPub() {
		return SpUtil.getShareData("modServerPub");
	}

	public void setModServerPub(String modServerPub) {
		SpUtil.putShareData("modServerPub", modServerPub);
	}
	/**
	 * 是否有新的未读通知
	 */
	private boolean isHave_UnRead_sysMessage;
	
	public boolean isHave_UnRead_sysMessage() {
		return isHave_UnRead_sysMessage;
	}
	public void setHave_UnRead_sysMessage(boolean isHave_UnRead_sysMessage) {
		this.isHave_UnRead_sysMessage = isHave_UnRead_sysMessage;
	}
	
	private boolean isHave_new_alarmMessage;
	
	public boolean isHave_new_alarmMessage() {
		return isHave_new_alarmMessage;
	}
	public void setHave_new_alarmMessage(boolean isHave_new_alarmMessage) {
		this.isHave_new_alarmMessage = isHave_new_alarmMessage;
	}
	
	private boolean isHave_I2_1_Device;
	public boolean isHave_I2_1_Device() {
		return isHave_I2_1_Device;
	}
	public void setHave_I2_1_Device(boolean isHave_I2_1_Device) {
		this.isHave_I2_1_Device = isHave_I2_1_Device;
	}
	
	private List<AlarmBean> alarmBeanList;
	/**
	 * List getters in this class return the stored reference; they are null until set, and no
	 * empty list is put in their place.
	 */
	public List<AlarmBean> getAlarmBeanList() {
		return alarmBeanList;
	}
	public void setAlarmBeanList(List<AlarmBean> alarmBeanList) {
		this.alarmBeanList = alarmBeanList;
	}

	public String getExpLocalPub() {
		// Uses the SpConstants.expLocalPub key, while the matching modLocalPub pair uses a string
		// literal key.
		return SpUtil.getShareData(SpConstants.expLocalPub);
	}

	public void setExpLocalPub(String expLocalPub) {
		SpUtil.putShareData(SpConstants.expLocalPub, expLocalPub);
	}

	public String getModLocalPub() {
		return SpUtil.getShareData("modLocalPub");
	}

	public void setModLocalPub(String modLocalPub) {
		SpUtil.putShareData("modLocalPub", modLocalPub);
	}
	private String expLocalPub;
	private String modLocalPub;
	/**
	 * Returns "" rather than null before setCL_server_ip is called, and the matching TCP port is 0
	 * in that state.
	 */
	public String getCL_server_ip() {
		return CL_server_ip;
	}
	public List<BindUserInfoBean> getUserInfoBeanList() {
		return userInfoBeanList;
	}
	public void setUserInfoBeanList(List<BindUserInfoBean> userInfoBeanList) {
		this.userInfoBeanList = userInfoBeanList;
	}
	public void setCL_server_ip(String cL_server_ip) {
		CL_server_ip = cL_server_ip;
	}
	public int getCL_server_tcp_port() {
		return CL_server_tcp_port;
	}
	public void setCL_server_tcp_port(int cL_server_tcp_port) {
		CL_server_tcp_port = cL_server_tcp_port;
	}
	private List<BindUserInfoBean> userInfoBeanList;
	private List<DeviceInfoBean> gatewayInfoBeanList;

	public List<DeviceInfoBean> getGatewayInfoBeanList() {
		return gatewayInfoBeanList;
	}
	public void setGatewayInfoBeanList(List<DeviceInfoBean> gatewayInfoBeanList) {
		this.gatewayInfoBeanList = gatewayInfoBeanList;
	}
	private List<TerminalInfoBean> terminalInfoBeanList;
	public List<TerminalInfoBean> getTerminalInfoBeanList() {
		return terminalInfoBeanList;
	}
	public void setTerminalInfoBeanList(
			List<TerminalInfoBean> terminalInfoBeanList) {
		this.terminalInfoBeanList = terminalInfoBeanList;
	}
	/**
	 * The arrays are stored and returned as the same objects, so changes made by any holder show
	 * through the getters.
	 */
	private byte[] pps;
	private byte[] sps;
	public byte[] getPps() {
		return pps;
	}
	public void setPps(byte[] pps) {
		this.pps = pps;
	}
	public byte[] getSps() {
		return sps;
	}
	public void setSps(byte[] sps) {
		this.sps = sps;
	}
	public int getVideoWidth() {
		return videoWidth;
	}
	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}
	public int getVideoHeight() {
		return videoHeight;
	}
	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}
	public int getFrame() {
		return frame;
	}
	public void setFrame(int frame) {
		this.frame = frame;
	}
	// 网络是否正常的判断
	private boolean isNetCheckFinish;

	public boolean isNetCheckFinish() {
		return isNetCheckFinish;
	}
	public void setNetCheckFinish(boolean isNetCheckFinish) {
		this.isNetCheckFinish = isNetCheckFinish;
	}

	// 中心服务器的 tcp ip
	private String CL_server_ip = "";
	// 中心服务器的 tcp port
	private int CL_server_tcp_port = 0;
	// 集中服务器的 ip
	private String ZZ_server_ip = "";
	// 集中服务器的 tcp port
	private int ZZ_server_tcp_port = 0;
	// 集中服务器的 udp port
	private int ZZ_server_udp_port = 0;
	// 各种错误次数都存在这成map里面
	private Map<String, Integer> lockErrorCountMap = new HashMap<String, Integer>();

	/**
	 * Returns the live map, which is created with the object and so is never null. Callers change
	 * counts in it directly; every key starts absent, so get returns null before the first put for
	 * that key.
	 */
	public Map<String, Integer> getLockErrorCountMap() {
		return lockErrorCountMap;
	}

	private VerifyJsonBean verify;

	public VerifyJsonBean getVerify() {
		return verify;
	}
	public void setVerify(VerifyJsonBean verify) {
		this.verify = verify;
	}
	private List<SecurityQuestion> securityQuestionBeanList;

	public List<SecurityQuestion> getSecurityQuestionBeanList() {
		return securityQuestionBeanList;
	}
	public void setSecurityQuestionBeanList(List<SecurityQuestion> securityQuestionBeanList) {
		this.securityQuestionBeanList = securityQuestionBeanList;
	}
	
	private List<NoticeBean> noticeBeanList;
	
	public List<NoticeBean> getNoticeBeanList() {
		return noticeBeanList;
	}
	public void setNoticeBeanList(List<NoticeBean> noticeBeanList) {
		this.noticeBeanList = noticeBeanList;
	}
	private String devName;
	public String getDevName() {
		return devName;
	}
	public void setDevName(String devName) {
		this.devName = devName;
	}

	// DES 密钥
	private String key;
	/**
	 * Reads the DES key from SpUtil under "des_key", independent of this instance.
	 */
	public String getKey() {
		return SpUtil.getShareData("des_key");
	}

	public void setKey(String key) {
		SpUtil.putShareData("des_key", key);
	}
	private String videoStatus;
	public String getVideoStatus() {
		return videoStatus;
	}

	public void setVideoStatus(String videoStatus) {
		this.videoStatus = videoStatus;
	}
	private String playBackDate;
	public String getPlayBackDate() {
		return playBackDate;
	}

	public void setPlayBackDate(String playBackDate) {
		this.playBackDate = playBackDate;
	}

	/**
	 * Starts as "" with both ZZ ports at 0 until set.
	 */
	public String getZZ_server_ip() {
		return ZZ_server_ip;
	}

	public void setZZ_server_ip(String zZ_server_ip) {
		ZZ_server_ip = zZ_server_ip;
	}

	public int getZZ_server_tcp_port() {
		return ZZ_server_tcp_port;
	}

	public void setZZ_server_tcp_port(int zZ_server_tcp_port) {
		ZZ_server_tcp_port = zZ_server_tcp_port;
	}

	public int getZZ_server_udp_port() {
		return ZZ_server_udp_port;
	}

	public void setZZ_server_udp_port(int zZ_server_udp_port) {
		ZZ_server_udp_port = zZ_server_udp_port;
	}

	/**
	 * Returns the current shared object without creating one, so it can return null where
	 * getInstance would build a new object.
	 */
	public static UserInfoBean getInfoBean() {
		return infoBean;
	}

	public static void setInfoBean(UserInfoBean infoBean) {
		UserInfoBean.infoBean = infoBean;
	}

	/**
	 * Always 1, the value of serialVersionUID.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	private String currentWifiName;
	public String getCurrentWifiName() {
		return currentWifiName;
	}

	public void setCurrentWifiName(String currentWifiName) {
		this.currentWifiName = currentWifiName;
	}

	/**
	 * Joins the phone number and the MAC with a comma, and both branches give the same result as
	 * getPhoneNumber() + "," + getMacAddress(). With isLogin true, isPublicAccount false and a
	 * stored id "A", the result is "A,<mac>"; otherwise the fixed literal takes the id's place. If
	 * WLANUtil returns null, the text "null" appears after the comma.
	 */
	public String getUMac() {
		if (ConfigInfo.isLogin && !ConfigInfo.isPublicAccount) {
			return getPhoneNumber() + "," + getMacAddress();
		}
			return "13800138000," + getMacAddress();
	}

	public int getTcpType() {
		return tcpType;
	}

	public void setTcpType(int tcpType) {
		this.tcpType = tcpType;
	}

	public int getNatType() {
		return natType;
	}

	public void setNatType(int natType) {
		this.natType = natType;
	}

	public List<DeviceInfoBean> getDemoVideoInfoBeanList() {
		return demoVideoInfoBeanList;
	}

	public void setDemoVideoInfoBeanList(
			List<DeviceInfoBean> demoVideoInfoBeanList) {
		this.demoVideoInfoBeanList = demoVideoInfoBeanList;
	}

	private List<DeviceInfoBean> demoVideoInfoBeanList;
	public List<DeviceInfoBean> getDeviceInfoBeanList() {
		return deviceInfoBeanList;
	}

	public void setDeviceInfoBeanList(List<DeviceInfoBean> deviceInfoBeanList) {
		this.deviceInfoBeanList = deviceInfoBeanList;
	}

	private List<DeviceInfoBean> deviceInfoBeanList;
	private String macAddress = null;
	/**
	 * Caches the first non-empty address. While the cache is null or "", each call asks WLANUtil
	 * again, so an empty result leads to a fresh lookup on every call.
	 */
	public String getMacAddress() {
		if (macAddress == null || macAddress.equals("")) {
			setMacAddress(WLANUtil.getMacAddress());
		}
		return macAddress;
	}

	/**
	 * Private, so the cached address can only come from WLANUtil through getMacAddress.
	 */
	private void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Creates the shared object only while the static field is null, for example on first use or
	 * after setUserInfoBean(null); otherwise it returns the stored one.
	 */
	public static UserInfoBean getInstance() {
		if (infoBean == null)
			infoBean = new UserInfoBean();
		return infoBean;
	}

	/**
	 * Same effect as setInfoBean: replaces the shared object without copying any in-memory field
	 * from the old one.
	 */
	public static void setUserInfoBean(UserInfoBean userInfoBean) {
		infoBean = userInfoBean;
	}

	// wifi配置界面的 连接控件参数设置和调用

	private String netName;

	public String getNetName() {
		return netName;
	}

	public void setNetName(String netName) {
		this.netName = netName;
	}

	private String netPassWord;

	public String getNetPassWord() {
		return netPassWord;
	}

	public void setNetPassWord(String netPassWord) {
		this.netPassWord = netPassWord;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	private String netType;

	/**
	 * 手机号码
	 */
	private String phoneNumber;
	/**
	 * 登录密码
	 */
	private String userPass;

	public String getPhoneNumber() {
		// Login state decides the source. Only when ConfigInfo.isLogin is true and isPublicAccount
		// is false does it return the SpUtil "USER_id" value; in every other case it returns the
		// fixed literal.
		if (ConfigInfo.isLogin && !ConfigInfo.isPublicAccount) {
			return SpUtil.getShareData("USER_id");
		}
		return "13800138000";
	}

	/**
	 * Unlike getPhoneNumber, this ignores the login flags and always returns whatever SpUtil holds
	 * under "USER_id".
	 */
	public String getUserID() {
		return SpUtil.getShareData("USER_id");
	}

	public void setUserPass(String userPass) {
		// Stores the password through SpUtil under "user_pass", where getUserPass reads it back.
		SpUtil.putShareData("user_pass", userPass);
	}

	public String getUserPass() {
		return SpUtil.getShareData("user_pass");
	}

	// 管理者Id
	private String adminPhoneNumber;

	public String getAdminPhoneNumber() {
		return adminPhoneNumber;
	}


	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setAmdinPhoneNumber(String amdinPhoneNumber) {
		this.adminPhoneNumber = amdinPhoneNumber;
	}

	// 验证码
	private String provingNumber;
	public String getProvingNumber() {
		return provingNumber;
	}

	public void setProvingNumber(String provingNumber) {
		this.provingNumber = provingNumber;
	}

	// 昵称
	private String nickName;
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	private String devSid;
	public String getDevSid() {
		return devSid;
	}

	public void setDevSid(String devSid) {
		this.devSid = devSid;
	}

	private int adminStatus;
	public int getAdminStatus() {
		return adminStatus;
	}

	public void setAdminStatus(int adminStatus) {
		this.adminStatus = adminStatus;
	}
	public String getShowGateway() {
		return showGateway;
	}
	public void setShowGateway(String showGateway) {
		this.showGateway = showGateway;
	}
	private String showSecureEmail;//是否显示密保邮箱  1表示显示
	
	public String getShowSecureEmail() {
		return showSecureEmail;
	}
	public void setShowSecureEmail(String showSecureEmail) {
		this.showSecureEmail = showSecureEmail;
	}
}
