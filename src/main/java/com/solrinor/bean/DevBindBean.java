/*
 * Serializable record of one device bind request. All six fields are strings, including the
 * status, and the class only stores and returns them.
 */
package com.solrinor.bean;

import java.io.Serializable;

/** A bind request of a device. */
public class DevBindBean implements Serializable {

    private String adminName;
    private String bindID;
    private String devName;
    private String imei;
    /**
     * The status is text, so checks on it must compare the exact string with equals.
     */
    private String status;
    private String userName;

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getBindID() {
        return bindID;
    }

    public void setBindID(String bindID) {
        this.bindID = bindID;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
