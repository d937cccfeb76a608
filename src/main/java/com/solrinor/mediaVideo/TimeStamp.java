/*
 * Maps media play times onto the elapsed-realtime clock to tell how long to wait before a frame is
 * due.
 */
package com.solrinor.mediaVideo;

import android.os.SystemClock;

import com.solrinor.log.Log;

/**
 * 时间戳 计算类
 */

public class TimeStamp {
    private static TimeStamp instance = null;
    private static String TAG = TimeStamp.class.getSimpleName();
    private static long timeBase = 0;

    private TimeStamp() {

    }

    public static TimeStamp getInstance() {
        if (instance == null) {
            instance = new TimeStamp();

        }
        return instance;
    }

    /**
     * A reset call anchors playTime to now and returns 0. Later calls return playTime minus the
     * play time elapsed since the anchor, which is negative when late; for example, a reset at
     * 5000 ms with playTime 1000, then playTime 1400 at 5300 ms, gives 100. Before any reset the
     * result is 0.
     */
    public long getWaitTime(long playTime, boolean isReset) {
        long waitTime = 0;
        if (isReset) {
            timeBase = SystemClock.elapsedRealtime() - playTime;
            Log.e(TAG, "timeBase = " + timeBase + ",playTime=" + playTime);
        } else {
            if (timeBase != 0) {
                long temp = SystemClock.elapsedRealtime() - timeBase;
                waitTime = playTime - temp;
            }
        }
        return waitTime;
    }
}
