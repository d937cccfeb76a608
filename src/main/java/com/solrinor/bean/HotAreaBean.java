package com.solrinor.bean;

import java.io.Serializable;

/** A tappable area of the home plan. */
public class HotAreaBean implements Serializable {

    private String code;  // "off", "out" or "home"

    public String getCode() {
        return code;
    }

    /**
     * Any string is stored as given; nothing here checks for the three codes.
     */
    public void setCode(String code) {
        this.code = code;
    }
}
