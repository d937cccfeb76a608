/*
 * Process-wide queue of up to three decoded VideoFrames between a producer calling putViedoFrame
 * and DrawImage's render loop, which polls with getViedoFrame. Each put wakes one thread waiting
 * on the activity's render_Lock. stop drops the singleton and empties its queue, so the next
 * getInstance builds a fresh one.
 */
package com.solrinor.mediaVideo;

import android.util.Log;

import com.solrinor.activity.camera.MediaActivity;

import java.util.concurrent.ArrayBlockingQueue;

public class PixelQueue implements MyQueue {

    private String TAG = "PixelQueue";

    private ArrayBlockingQueue<VideoFrame> myQueue = null;
    private static PixelQueue instance;

    private final Object lock = new Object();

    /**
     * A capacity of 3 keeps latency bounded: a producer blocks in put once three frames are
     * waiting.
     */
    private final int QUEUE_MAXLEN = 3, PLAYE_MINLEN = 0;
    private boolean isFirstPlay = true;

    private PixelQueue() {
        myQueue = new ArrayBlockingQueue<VideoFrame>(QUEUE_MAXLEN);
    }

    @Override
    public Object getLock() {
        return lock;
    }

    @Override
    public boolean checkAvaliableFrame(MediaActivity activity) {
        return false;
    }

    @Override
    public boolean putData(byte[] dataPixel, MediaActivity activity) {
        return false;
    }

    @Override
    public void clearCache() {
        if (myQueue != null)
            myQueue.clear();
    }

    public static PixelQueue getInstance() {
        if (instance == null) {
            instance = new PixelQueue();
        }
        return instance;
    }

    public boolean isEmpty() {
        return myQueue.isEmpty();
    }

    public void stop() {
        instance = null;
        if (myQueue != null)
            myQueue.clear();
    }

    /**
     * Returns null when the queue is empty.
     */
    public VideoFrame getViedoFrame() {
        return myQueue.poll();
    }

    /**
     * put blocks until there is space, and the notify comes after the frame is queued, so a woken
     * consumer finds it. Exceptions are logged and the frame is not queued.
     */
    public void putViedoFrame(VideoFrame vFrame, MediaActivity activity) {
        try {
            if (myQueue != null) {
                myQueue.put(vFrame);
                synchronized (activity.render_Lock) {
                    activity.render_Lock.notify();
                }
            } else
                Log.e(TAG, "myQueue为空！！");
        } catch (Exception e) {
            Log.e(TAG, "PixelQueue队列满了！！！！");
        }
    }

    public int size() {
        return myQueue.size();
    }
}
