/*
 * Gathers the status, error message and many optional payloads of one reply into a single
 * serializable object. No field has an initializer, so every payload, list and string is null
 * until its setter runs, and callers must check each one they read. Each property is a plain field
 * with a matching get/set pair, with no validation, copying or logic across fields.
 */
package com.solrinor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also needs every non-null nested payload and list element to
 * be serializable, or it fails with NotSerializableException.
 */
public class SolrinorJsonBean implements Serializable {
	private String biz;
	public String getShowIndex() {
		return showIndex;
	}
	public void setShowIndex(String showIndex) {
		this.showIndex = showIndex;
	}
	private String showIndex;//是否显示以前的老界面  1表示显示
	private String sk;// 系统密钥，每次都变化 biz:deskey
	private List<TerminalInfoBean> terminal;
	public PushNoticBean getPushBean() {
		return pushBean;
	}
	public void setPushBean(PushNoticBean pushBean) {
		this.pushBean = pushBean;
	}
	private PushNoticBean pushBean;
	public String getBiz() {
		return biz;
	}
	public void setBiz(String biz) {
		this.biz = biz;
	}
	public String getSk() {
		return sk;
	}
	public void setSk(String sk) {
		this.sk = sk;
	}
	/**
	 * List getters return the stored list itself, so any changes a caller makes to it show through
	 * this object.
	 */
	public List<TerminalInfoBean> getTerminal() {
		return terminal;
	}
	public void setTerminal(List<TerminalInfoBean> terminal) {
		this.terminal = terminal;
	}
	public ThirdPartyAccountBean getThirdPartyAccount() {
		return thirdPartyAccount;
	}
	public void setThirdPartyAccount(ThirdPartyAccountBean thirdPartyAccount) {
		this.thirdPartyAccount = thirdPartyAccount;
	}
	private ThirdPartyAccountBean thirdPartyAccount;
	// 1为开启报警，0关闭，http，opr==0时
	private String alarmStatus;
	public String getAlarmStatus() {
		return alarmStatus;
	}
	public void setAlarmStatus(String alarmStatus) {
		this.alarmStatus = alarmStatus;
	}
	public List<AlarmBean> getAlarmList() {
		return alarmList;
	}
	public void setAlarmList(List<AlarmBean> alarmList) {
		this.alarmList = alarmList;
	}
	private List<AlarmBean> alarmList;
	private VerifyJsonBean verify;
	public VerifyJsonBean getVerify() {
		return verify;
	}
	public void setVerify(VerifyJsonBean verify) {
		this.verify = verify;
	}
	private List<NoticeBean> notice;
	public List<NoticeBean> getNotice() {
		return notice;
	}
	public void setNotice(List<NoticeBean> notice) {
		this.notice = notice;
	}
	private UserJsonBean userBean;
	public UserJsonBean getUserBean() {
		return userBean;
	}
	public void setUserBean(UserJsonBean userBean) {
		this.userBean = userBean;
	}
	private PlayBackBean playBack;
	public PlayBackBean getPlayBack() {
		return playBack;
	}
	public void setPlayBack(PlayBackBean playBack) {
		this.playBack = playBack;
	}
	private VersionBean version;
	public VersionBean getVersion() {
		return version;
	}
	public void setVersion(VersionBean version) {
		this.version = version;
	}
	private List<BindUserInfoBean> userList;
	public List<BindUserInfoBean> getUserList() {
		return userList;
	}
	public void setUserList(List<BindUserInfoBean> userList) {
		this.userList = userList;
	}
	private ReturnInfoBean info;

	public ReturnInfoBean getInfo() {
		return info;
	}
	
	/**
	 * A ServerInfoBean that belongs to this reply only; setting it does not replace the shared
	 * ServerInfoBean.getInstance object.
	 */
	private ServerInfoBean serverBean;
	
	public ServerInfoBean getServerBean() {
		return serverBean;
	}
	public void setServerBean(ServerInfoBean serverBean) {
		this.serverBean = serverBean;
	}
	public void setInfo(ReturnInfoBean info) {
		this.info = info;
	}

	/**
	 * The status is kept as a String, so checks against its codes must use string equality, not
	 * numeric comparison.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	// 状态码（成功：0， 失败： -1）
	private String status;
	private String errorMsg;

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * Device list payload; a null here is different from an empty list, and nothing in this class
	 * turns one into the other.
	 */
	private List<DeviceInfoBean> result;

	public List<DeviceInfoBean> getResult() {
		return result;
	}

	public void setResult(List<DeviceInfoBean> result) {
		this.result = result;
	}
	public String getShowGateway() {
		return showGateway;
	}
	public void setShowGateway(String showGateway) {
		this.showGateway = showGateway;
	}
	private String showGateway;//是否显示网关的按钮  1表示显示
}
