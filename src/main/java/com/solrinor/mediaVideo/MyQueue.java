/*
 * Contract for a frame queue: a lock object, an availability check, raw pixel insertion and cache
 * clearing.
 */
package com.solrinor.mediaVideo;

import com.solrinor.activity.camera.MediaActivity;

public interface MyQueue {
    Object getLock();

    boolean checkAvaliableFrame(MediaActivity activity);

    boolean putData(byte[] dataPixel, MediaActivity activity);

    void clearCache();
}
