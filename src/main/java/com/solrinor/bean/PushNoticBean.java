/*
 * Serializable title and body text of one push message, set and read through plain accessors.
 */
package com.solrinor.bean;

import java.io.Serializable;

/** A push message. */
public class PushNoticBean implements Serializable {

    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
