/*
 * Shared tuning values for tone encoding: 16 data tones spaced by space from 3000 Hz, three marker
 * frequencies above that range, and each tone's length, sample rate and peak amplitude.
 */
package com.solrinor.voice;

public class AudioRegCommon{
	
	static final int BEGIN_DECODE = 17;
	
	static final int END_DECODE = 18;
	
	static final int GAP_DECODE = 20; 

	static final float FC_THREADSHOLD = 2.0f;
	
	static final float FLY_Y_THREADSHOLD = 10.0f;
	
	static final int BLOCK_SIZE = 256;
	
	//每个频率时延
	public static int mDuration = 100;
	
	//开始，结束，空 三个特殊的频率数据，power = 32767
	public static int FREQ_BEGIN = 6400;
	
	public static int FREQ_END = 6600;
	
	/**
	 * OutAudio inserts this tone between two adjacent equal data tones so they stay
	 * distinguishable.
	 */
	public static int FREQ_GAP = 7000;

	//频点采样率
	public static int SAMPLE_FREQ = 22050;
	
	//频点间隔
	public static int space = 200;
	
	//水位， 转换成按Short的power计算
	public static int FLY_Y_BITS = 32767; 
	
}
