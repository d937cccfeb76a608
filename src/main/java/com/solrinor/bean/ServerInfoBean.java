/*
 * Carries server addresses, ports and keys for the forwarding, detection and proxy paths as plain
 * get/set properties, plus one process-wide shared instance. getInstance creates that shared
 * instance on its first call and returns the same object afterwards. setServerInfoBean swaps it
 * for any given object, including null, in which case the next getInstance builds a fresh empty
 * one. Ints default to 0 and strings to null until set, except keyValue, whose getter turns null
 * into an empty string.
 */
package com.solrinor.bean;

import java.io.Serializable;

public class ServerInfoBean implements Serializable {
	/**
	 * Fixed explicitly, so the serialization identifier does not change when members are added or
	 * removed.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so Java serialization of an instance never writes or restores it; it exists only in
	 * the running process.
	 */
	private static ServerInfoBean serverInfoBean = null;
	private String defTranIP; // 默认转发服务器的ip
	private int defTranPortTcp; // 默认转发服务器的tcp端口
	private int defTranPortUdp; // 默认转发服务器的udp端口

	private String penetrateIP; // 在走代理时，可以替换 defTranIP

	private int penetratePort; // 在走代理时，可以替换defTranPortTcp

	private String keyValue;

	private String pubKey;

	private String firstDetectionIP;// 第一检测服务器的ip

	private int firstDetectionPortTcp;// 第一检测服务器的tcp端口号

	private int firstDetectionPortUdp;// 第一检测服务器的udp端口号

	private String secondDetectionIP;// 第二检测服务器的ip

	private int secondDetectionPortTcp;// 第二检测服务器的tcp端口号

	private int secondDetectionPortUdp;// 第二检测服务器的udp端口号

	private int transVideoLong; // 判断是否转发视频的时间间隔 单位秒

	private String linkIP; // 服务器检测代理
	private String tranIP; // 服务器转发代理
	/**
	 * TCP and UDP ports that go with tranIP; both are 0 until set.
	 */
	private int tranPortTcp;
	private int tranPortUdp;
	private int linkPort;// 返回的检测代理
	/**
	 * Free-form string, stored without parsing or validation.
	 */
	private String videoStatus;

	public String getVideoStatus() {
		return videoStatus;
	}

	public void setVideoStatus(String videoStatus) {
		this.videoStatus = videoStatus;
	}

	public String getPubKey() {
		return pubKey;
	}

	public void setPubKey(String pubKey) {
		this.pubKey = pubKey;
	}

	/**
	 * Replaces a null value with "" and writes that back to the field, so after one call the field
	 * itself is non-null; a later setKeyValue(null) makes the next call do this again.
	 */
	public String getKeyValue() {
		if (keyValue == null)
			keyValue = "";
		return keyValue;
	}

	public void setKeyValue(String keyValue) {
		this.keyValue = keyValue;
	}

	private int dowhat;

	public int getDowhat() {
		return dowhat;
	}

	public void setDowhat(int dowhat) {
		this.dowhat = dowhat;
	}

	public int getTransVideoLong() {
		return transVideoLong;
	}

	public void setTransVideoLong(int transVideoLong) {
		this.transVideoLong = transVideoLong;
	}

	private String devConholeser;

	public String getDevConholeser() {
		return devConholeser;
	}

	public void setDevConholeser(String devConholeser) {
		this.devConholeser = devConholeser;
	}

	/**
	 * Creates the shared object only while the static field is null, for example on the first call
	 * or after setServerInfoBean(null); otherwise it returns the stored object unchanged.
	 */
	public static ServerInfoBean getInstance() {
		if (serverInfoBean == null)
			serverInfoBean = new ServerInfoBean();
		return serverInfoBean;
	}

	/**
	 * Replaces the shared object outright without copying fields from the old one, so later
	 * getInstance callers see only the new object's values.
	 */
	public static void setServerInfoBean(ServerInfoBean serverBean) {
		serverInfoBean = serverBean;
	}

	/**
	 * Returns null until set; this getter does no fallback to penetrateIP.
	 */
	public String getDefTranIP() {
		return defTranIP;
	}

	public void setDefTranIP(String defTranIP) {
		this.defTranIP = defTranIP;
	}

	public int getDefTranPortTcp() {
		return defTranPortTcp;
	}

	public void setDefTranPortTcp(int defTranPortTcp) {
		this.defTranPortTcp = defTranPortTcp;
	}

	public int getDefTranPortUdp() {
		return defTranPortUdp;
	}

	public void setDefTranPortUdp(int defTranPortUdp) {
		this.defTranPortUdp = defTranPortUdp;
	}

	public String getPenetrateIP() {
		return penetrateIP;
	}

	public void setPenetrateIP(String penetrateIP) {
		this.penetrateIP = penetrateIP;
	}

	public int getPenetratePort() {
		return penetratePort;
	}

	public void setPenetratePort(int penetratePort) {
		this.penetratePort = penetratePort;
	}

	public String getFirstDetectionIP() {
		return firstDetectionIP;
	}

	public void setFirstDetectionIP(String firstDetectionIP) {
		this.firstDetectionIP = firstDetectionIP;
	}

	public int getFirstDetectionPortTcp() {
		return firstDetectionPortTcp;
	}

	public void setFirstDetectionPortTcp(int firstDetectionPortTcp) {
		this.firstDetectionPortTcp = firstDetectionPortTcp;
	}

	public int getFirstDetectionPortUdp() {
		return firstDetectionPortUdp;
	}

	public void setFirstDetectionPortUdp(int firstDetectionPortUdp) {
		this.firstDetectionPortUdp = firstDetectionPortUdp;
	}

	public String getSecondDetectionIP() {
		return secondDetectionIP;
	}

	public void setSecondDetectionIP(String secondDetectionIP) {
		this.secondDetectionIP = secondDetectionIP;
	}

	public int getSecondDetectionPortTcp() {
		return secondDetectionPortTcp;
	}

	public void setSecondDetectionPortTcp(int secondDetectionPortTcp) {
		this.secondDetectionPortTcp = secondDetectionPortTcp;
	}

	public int getSecondDetectionPortUdp() {
		return secondDetectionPortUdp;
	}

	public void setSecondDetectionPortUdp(int secondDetectionPortUdp) {
		this.secondDetectionPortUdp = secondDetectionPortUdp;
	}

	public String getLinkIP() {
		return linkIP;
	}

	public void setLinkIP(String linkIP) {
		this.linkIP = linkIP;
	}

	public String getTranIP() {
		return tranIP;
	}

	public void setTranIP(String tranIP) {
		this.tranIP = tranIP;
	}

	public int getTranPortTcp() {
		return tranPortTcp;
	}

	public void setTranPortTcp(int tranPortTcp) {
		this.tranPortTcp = tranPortTcp;
	}

	public int getTranPortUdp() {
		return tranPortUdp;
	}

	public void setTranPortUdp(int tranPortUdp) {
		this.tranPortUdp = tranPortUdp;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDevOuter() {
		return devOuter;
	}

	public void setDevOuter(String devOuter) {
		this.devOuter = devOuter;
	}

	public String getDevInner() {
		return devInner;
	}

	public void setDevInner(String devInner) {
		this.devInner = devInner;
	}

	public int getDevPortUdp() {
		return devPortUdp;
	}

	public void setDevPortUdp(int devPortUdp) {
		this.devPortUdp = devPortUdp;
	}

	public int getDevPortTcp() {
		return devPortTcp;
	}

	public void setDevPortTcp(int devPortTcp) {
		this.devPortTcp = devPortTcp;
	}

	public int getLinkPort() {
		return linkPort;
	}

	public void setLinkPort(int linkPort) {
		this.linkPort = linkPort;
	}

	private int status;// 网关解析服务器 0 每隔 60s发送心跳包 1 马上走P2p
	private String devOuter;// 网关解析服务器检测到的 公网ip
	private String devInner;// 网关解析服务器检测到的 内网ip
	private int devPortUdp;// 网关解析服务器检测到的 UDP 端口
	private int devPortTcp;// 网关解析服务器检测到的 TCP 端口

}
