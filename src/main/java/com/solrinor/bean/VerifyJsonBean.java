/*
 * Holds the two DevBindBean lists as given: each setter stores the list reference without copying,
 * and either list stays null until set, so readers must check for null before iterating.
 */
package com.solrinor.bean;

import java.io.Serializable;
import java.util.List;

/** Bind requests waiting for and done by verification. */
public class VerifyJsonBean implements Serializable {

    private List<DevBindBean> unVerifyList;
    private List<DevBindBean> verifyList;

    public List<DevBindBean> getUnVerifyList() {
        return unVerifyList;
    }

    public void setUnVerifyList(List<DevBindBean> unVerifyList) {
        this.unVerifyList = unVerifyList;
    }

    public List<DevBindBean> getVerifyList() {
        return verifyList;
    }

    public void setVerifyList(List<DevBindBean> verifyList) {
        this.verifyList = verifyList;
    }
}
