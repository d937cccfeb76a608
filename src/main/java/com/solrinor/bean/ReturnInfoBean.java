package com.solrinor.bean;

import java.io.Serializable;

/** Extra reply data: the admin account of a bound device, a sign code. */
public class ReturnInfoBean implements Serializable {

    /**
     * Each field stays null when the reply does not carry it.
     */
    private String initUser;
    private String code;

    public String getInitUser() {
        return initUser;
    }

    public void setInitUser(String initUser) {
        this.initUser = initUser;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
