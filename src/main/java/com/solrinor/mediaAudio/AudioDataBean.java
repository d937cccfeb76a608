/*
 * Plain holder with no checks; setData keeps the given array reference rather than a copy, so
 * writing into that array later changes this packet's payload.
 */
package com.solrinor.mediaAudio;

/**
 * One received audio packet: its payload, sequence number and timestamp (ms).
 */
public class AudioDataBean {

    private byte[] data;
    private int sequenceNumber;
    private long timeStamp;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
