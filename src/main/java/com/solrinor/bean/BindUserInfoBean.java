/*
 * Serializable pair of an account uid and an int admin flag, with plain accessors only.
 */
package com.solrinor.bean;

import java.io.Serializable;

/** An account that shares a camera. */
public class BindUserInfoBean implements Serializable {

    private String uid;
    /**
     * Reads 0 until set.
     */
    private int isAdmin;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }
}
