/*
 * Serializable holder for one alarm: an id, read, download and terminal flags kept as ints, a time
 * string and the DeviceInfoBean the alarm refers to. There is no logic; each getter returns what
 * its setter stored.
 */
package com.solrinor.bean;

import java.io.Serializable;

/** One alarm message. */
public class AlarmBean implements Serializable {

    private String alarmID;
    private int isRead;  // 1 new, 0 read
    /**
     * An int flag like isRead; it reads 0 until set.
     */
    private int isDownload;
    private int isTerminalAlarm;
    private String alarmTime;  // yyyy-MM-dd HH:mm:ss
    /**
     * The device travels with the alarm, so serializing an alarm also writes its DeviceInfoBean,
     * including the nested mode and terminal list.
     */
    private DeviceInfoBean devInfo;

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
        this.alarmID = alarmID;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getIsTerminalAlarm() {
        return isTerminalAlarm;
    }

    public void setIsTerminalAlarm(int isTerminalAlarm) {
        this.isTerminalAlarm = isTerminalAlarm;
    }

    public String getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public DeviceInfoBean getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(DeviceInfoBean devInfo) {
        this.devInfo = devInfo;
    }
}
