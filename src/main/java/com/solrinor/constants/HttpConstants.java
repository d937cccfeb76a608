/*
 * Builds every request path by appending a fixed name to ConfigInfo.YW_prefix. Most names end in
 * ".do". The values are computed when the nested Paths class first initializes, so they capture
 * whatever YW_prefix holds at that moment. Nothing is inserted between prefix and name, so any
 * separator must already end YW_prefix; login, for example, is the prefix followed directly by
 * "login.do".
 */
package com.solrinor.constants;

import com.solrinor.utils.ConfigInfo;

public class HttpConstants {

	/**
	 * Evaluates to "HttpConstants"; no shown code reads it.
	 */
	private static final String TAG = HttpConstants.class.getSimpleName();
	
	/**
	 * All fields are final, so once Paths is initialized these strings cannot be reassigned.
	 */
	public static final class Paths {
		//注册登录
		public static final String security = 	ConfigInfo.YW_prefix +"security.do";
		/**
		 * security and login are separate paths built the same way from the prefix.
		 */
		public static final String login = 	ConfigInfo.YW_prefix +"login.do";
		//查询摄像机列表
		public static final String devList = ConfigInfo.YW_prefix +"devList.do";
		public static final String playBack = ConfigInfo.YW_prefix +"playBack.do";	//开启关闭云录播放
		public static final String deleteDev = ConfigInfo.YW_prefix +"deleteDev.do";
		public static final String getCode = ConfigInfo.YW_prefix +"getCode.do";
		public static final String addUser = ConfigInfo.YW_prefix +"addUser.do";
		public static final String checkBind = ConfigInfo.YW_prefix +"checkBind.do";
		public static final String setLed = ConfigInfo.YW_prefix +"setLed.do";
		public static final String setVoice = ConfigInfo.YW_prefix +"setVoice.do";
		public static final String setCloud = ConfigInfo.YW_prefix +"setCloud.do";
		public static final String setAlarm = ConfigInfo.YW_prefix +"setAlarm.do";
		
		/**
		 * Alarm-time and account-change paths follow the same prefix-plus-".do" rule as setAlarm
		 * above.
		 */
		public static final String setAlarmTime = ConfigInfo.YW_prefix +"setAlarmTime.do";
		public static final String changeUserName = ConfigInfo.YW_prefix +"changeUserName.do";
		public static final String changePassword = ConfigInfo.YW_prefix +"changePassword.do";
		
		/**
		 * 修改摄像机名称
		 */
		public static final String devName = ConfigInfo.YW_prefix +"devName.do";
		public static final String devRemark = ConfigInfo.YW_prefix +"devRemark.do";
		public static final String initPassword = ConfigInfo.YW_prefix +"initPassword.do";
		public static final String saveAdvise = ConfigInfo.YW_prefix +"saveAdvise.do";
		public static final String reset = ConfigInfo.YW_prefix +"reset.do";
		public static final String current = ConfigInfo.YW_prefix +"current.do";
		public static final String checkCode = ConfigInfo.YW_prefix +"checkCode.do";
		public static final String regist = ConfigInfo.YW_prefix +"regist.do";
		public static final String checkAdmin = ConfigInfo.YW_prefix +"checkAdmin.do";
		/**
		 * The only entry with no ".do" suffix; it is the prefix plus "getLast".
		 */
		public static final String getLast = ConfigInfo.YW_prefix +"getLast";
		public static final String bindUserList = ConfigInfo.YW_prefix +"bindUserList.do";
		public static final String deleteBindUser = ConfigInfo.YW_prefix +"deleteBindUser.do";
		/**
		 * The field name differs from its path, which is "public.do".
		 */
		public static final String publicCamer = ConfigInfo.YW_prefix +"public.do";
		public static final String checkName = ConfigInfo.YW_prefix +"checkName.do";
		public static final String setQuestion = ConfigInfo.YW_prefix +"setQuestion.do";
		public static final String checkQuestion = ConfigInfo.YW_prefix +"checkQuestion.do";
		public static final String updateQuestion = ConfigInfo.YW_prefix +"updateQuestion.do";
		public static final String verifyBind = ConfigInfo.YW_prefix +"verifyBind.do";
		public static final String checkBindVoice = ConfigInfo.YW_prefix +"checkBindVoice.do";
		public static final String checkBindSmartLink = ConfigInfo.YW_prefix +"checkBindSmartLink.do";
		public static final String getNotice = ConfigInfo.YW_prefix +"getNotice.do";
		public static final String setLock = ConfigInfo.YW_prefix +"setLock.do";
		public static final String setLockPsd = ConfigInfo.YW_prefix +"setLockPsd.do";
		public static final String clearLock = ConfigInfo.YW_prefix +"clearLock.do";
		public static final String commitApn = ConfigInfo.YW_prefix +"commitApn.do";
		public static final String partnerCommitApn = ConfigInfo.YW_prefix +"partnerCommitApn.do";
		public static final String getAlarm = ConfigInfo.YW_prefix +"getAlarm.do";
		public static final String deleteAlarm = ConfigInfo.YW_prefix +"deleteAlarm.do";
		
		/**
		 * Each name maps one-to-one onto a path of the same name plus ".do".
		 */
		public static final String setOffLine = ConfigInfo.YW_prefix +"setOffLine.do";
		/**
		 * 控网 解绑
		 */
		public static final String wxRelUser = ConfigInfo.YW_prefix +"wxRelUser.do";

		/**绑定第三方账号*/
		public static final String thirdPartyAccount = ConfigInfo.YW_prefix +"thirdPartyAccount.do";
		
		/**
		 * setAlarmSound follows the same naming rule.
		 */
		public static final String setAlarmSound = ConfigInfo.YW_prefix +"setAlarmSound.do";
		
		/**
		 * Message and local-store paths come first, then the five terminal paths from addTerminal
		 * to controlTerminal.
		 */
		public static final String markAllMessage = ConfigInfo.YW_prefix +"markAllMessage.do";
		public static final String setLocalStore = ConfigInfo.YW_prefix +"setLocalStore.do";
		public static final String setLocalStoreQuality = ConfigInfo.YW_prefix +"setLocalStoreQuality.do";
		public static final String downAlarmVideo  = ConfigInfo.YW_prefix +"downAlarmVideo.do";
		public static final String checkGatewayBind = ConfigInfo.YW_prefix +"checkGatewayBind.do";
		public static final String addTerminal = ConfigInfo.YW_prefix +"addTerminal.do";
		public static final String deleteTerminal = ConfigInfo.YW_prefix +"deleteTerminal.do";
		public static final String getTerminalList = ConfigInfo.YW_prefix +"getTerminalList.do";
		public static final String setTerminalName = ConfigInfo.YW_prefix +"setTerminalName.do";
		public static final String controlTerminal = ConfigInfo.YW_prefix +"controlTerminal.do";
		
		/**
		 * Gateway paths, followed by terminal-relation and binding paths, all under the same
		 * prefix.
		 */
		public static final String checkGateway = ConfigInfo.YW_prefix +"checkGateway.do";
		public static final String getGatewayList  = ConfigInfo.YW_prefix +"getGatewayList.do";
		public static final String changeGatewayName = ConfigInfo.YW_prefix +"changeGatewayName.do";
		public static final String deleteGateway = ConfigInfo.YW_prefix +"deleteGateway.do";
		public static final String setGatewayAlarm = ConfigInfo.YW_prefix +"setGatewayAlarm.do";
		public static final String setGatewayAlarmTime  = ConfigInfo.YW_prefix +"setGatewayAlarmTime.do";
		public static final String addTerminalRel  = ConfigInfo.YW_prefix +"addTerminalRel.do";
		public static final String delTerminalRel  = ConfigInfo.YW_prefix +"delTerminalRel.do";
		public static final String bindTerminal = ConfigInfo.YW_prefix +"bindTerminal.do";
		
		/**
		 * Alarm status uses the shared prefix.
		 */
		public static final String updateAlarmStatus = ConfigInfo.YW_prefix +"updateAlarmStatus.do";
		
		/**
		 * Device settings and mode paths; setDevMode and setMode are distinct entries.
		 */
		public static final String setAlarmGrade = ConfigInfo.YW_prefix +"setAlarmGrade.do";
		public static final String setFlip = ConfigInfo.YW_prefix +"setFlip.do";
		public static final String setStoreDynamic = ConfigInfo.YW_prefix +"setStoreDynamic.do";
		public static final String updateDev = ConfigInfo.YW_prefix +"updateDev.do";
		public static final String setDevMode = ConfigInfo.YW_prefix +"setDevMode.do";
		public static final String setMode = ConfigInfo.YW_prefix +"setMode.do";

		/**
		 * The two mail-related paths, with the same prefix-plus-".do" construction.
		 */
		public static final String sendEmailCode = ConfigInfo.YW_prefix +"sendEmailCode.do";
		public static final String setMail = ConfigInfo.YW_prefix +"setMail.do";

	}
}
