package com.solrinor.mediaAudio.aac;

/**
 * JNI wrapper for the AAC decoder (ADTS input, PCM16 output; mono is given out as stereo).
 */
public class DecodeAACLib {

    static {
        // Loaded once when the class is first used, before any decoder method can run.
        System.loadLibrary("aacdecoder");
    }

    /** Opens the decoder and configures it from the first frame. */
    public native int faadInit(byte[] in, int len);

    /** Returns the PCM byte count written to pcmOut, 0 or less when nothing was decoded. */
    public native int faadDecode(byte[] in, int len, byte[] pcmOut);

    public native void faadClose();
}
