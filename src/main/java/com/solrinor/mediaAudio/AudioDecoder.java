/*
 * Wraps one AudioLibC codec instance, initialised in the constructor, and copies each encode or
 * decode result into an array sized to the count the codec returns. Both directions share the
 * 1024-byte processedData buffer.
 */
package com.solrinor.mediaAudio;

import com.solrinor.log.Log;

public class AudioDecoder {
	private String TAG;
	private AudioLibC speex;
	private byte[] processedData;
	public static int encoder_packagesize = 1024;

	public AudioDecoder() {
		TAG = getClass().getSimpleName();
		speex = new AudioLibC();
		processedData = new byte[encoder_packagesize];
		speex.init();

	}

	/**
	 * Returns null when the codec reports zero or fewer bytes; otherwise returns exactly getSize
	 * bytes.
	 */
	public byte[] encoder(short[] original) {
		byte[] buf = null;
		int getSize = speex.encode(original, 0, processedData, original.length);
		if (getSize > 0) {
			buf = new byte[getSize];
			System.arraycopy(processedData, 0, buf, 0, getSize);
		}
		return buf;
	}

	/**
	 * Inputs over 1024 bytes are rejected with null. Decoded output is capped at 160 samples and
	 * trimmed to the count the codec returns.
	 */
	public short[] decoder(byte[] original) {
		short[] buf = null;
		if (original.length > encoder_packagesize) {
			Log.e(TAG, "音频数据太长了！");
			return null;
		}
		short[] decoded = new short[160];
		System.arraycopy(original, 0, processedData, 0, original.length);
		int decsize = speex.decode(processedData, decoded, 160);
		if (decsize > 0) {
			buf = new short[decsize];
			System.arraycopy(decoded, 0, buf, 0, decsize);
		}
		return buf;

	}

}
