package com.solrinor.mediaAudio;

/**
 * JNI wrapper for the Speex narrow-band codec: 160 samples (8 kHz, 20 ms) to a 20-byte frame and
 * back.
 */
public class AudioLibC {

    static {
        // Loaded once, when the class is first used; a missing library throws
        // UnsatisfiedLinkError.
        System.loadLibrary("speexcodec");
    }

    public native void init();

    /** Encodes sampleCount samples from pcm[offset]; returns the encoded byte count. */
    public native int encode(short[] pcm, int offset, byte[] out, int sampleCount);

    /** Decodes one frame from in[0]; returns the sample count. */
    public native int decode(byte[] in, short[] out, int maxSamples);
}
