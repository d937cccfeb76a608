/*
 * Holds two separate boolean mode flags, home and out, each false until set; nothing here keeps
 * them mutually exclusive.
 */
package com.solrinor.bean;

import java.io.Serializable;

public class DeviceModeBean implements Serializable {

	private boolean homeMode;
	public boolean isHomeMode() {
		return homeMode;
	}
	public void setHomeMode(boolean homeMode) {
		this.homeMode = homeMode;
	}
	public boolean isOutMode() {
		return outMode;
	}
	public void setOutMode(boolean outMode) {
		this.outMode = outMode;
	}
	private boolean outMode;
	 	
}
