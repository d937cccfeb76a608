/*
 * Java face of a native decoder loaded from the vedio library when the class initializes. Each
 * instance draws a random key, and every wrapper passes it to the matching native method while
 * synchronized on the instance, so calls through one object never overlap.
 */
package com.solrinor.mediaVideo;

import android.util.Log;

public class VideoLib {

    private String TAG = VideoLib.class.getSimpleName();
    static {
        System.loadLibrary("vedio");
    }

    private Object lock = new Object();

    public VideoLib() {
        // The key ranges from 10000000 to 99999998, so it always has eight digits.
        key = (int) (Math.random() * 89999999) + 10000000;
        Log.w(TAG, "key=" + key);
    }

    private int key;

    public int getKey() {
        return key;
    }

    /**
     * DrawImage calls this in its constructor with the source size.
     */
    public int InitDecoder(int width, int height) {
        synchronized (this) {
            return InitDecoder(width, height, key);
        }
    }

    public int UninitDecoder() {
        synchronized (this) {
            return UninitDecoder(key);
        }
    }

    public int DisplayYUV(byte[] out, byte[] y_data, byte[] u_data, byte[] v_data) {
        synchronized (this) {
            return DisplayYUV(out, y_data, u_data, v_data, key);
        }
    }

    public int DecoderNal(byte[] in, int insize, byte[] out) {
        synchronized (this) {
            return DecoderNal(in, insize, out, key);
        }
    }

    public int DecoderNalYUV(byte[] in, int insize, byte[] y_out, byte[] u_out, byte[] v_out) {
        synchronized (this) {
            return DecoderNalYUV(in, insize, y_out, u_out, v_out, key);
        }
    }

    public native int InitDecoder(int width, int height, int key);

    public native int UninitDecoder(int key);

    public native int DisplayYUV(byte[] out, byte[] y_data, byte[] u_data, byte[] v_data, int key);

    public native int DecoderNal(byte[] in, int insize, byte[] out, int key);

    public native int DecoderNalYUV(byte[] in, int insize, byte[] y_out, byte[] u_out, byte[] v_out, int key);

}
