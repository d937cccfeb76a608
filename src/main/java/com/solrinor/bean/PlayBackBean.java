/*
 * Serializable wrapper around a single string listing recording days; the class neither splits nor
 * parses it.
 */
package com.solrinor.bean;

import java.io.Serializable;

/** Days that have recordings. */
public class PlayBackBean implements Serializable {

    private String videoDaylist;

    public String getVideoDaylist() {
        return videoDaylist;
    }

    public void setVideoDaylist(String videoDaylist) {
        this.videoDaylist = videoDaylist;
    }
}
