package com.solrinor.capture.audio;

/**
 * JNI wrapper for the AAC encoder: PCM16 blocks of 1024 samples per channel to ADTS frames.
 */
public class ConversionLib {

    static {
        // Runs once when the class is first used; a missing library throws UnsatisfiedLinkError
        // then.
        System.loadLibrary("aacencoder");
    }

    /** Opens the encoder; out[0] gets the input samples per call, out[1] the largest output. */
    public native int AACEncoderOpen1(int sampleRate, int channels, long[] out);

    /** Returns the encoded byte count, 0 while the encoder is priming. */
    public native int AACEncoderstart(byte[] pcm, int pcmLen, byte[] out);

    public native void AACEncoderClose1();
}
