package com.solrinor.capture.video;

/**
 * 存储文件为Mp4文件
 */
public class RECLibC { 
	
	/**
	 * Each instance calls loadLibrary again; loading a library that is already loaded in the same
	 * class loader is ignored.
	 */
	public RECLibC(){
		init();
	}
	
	private void init() {
		load();
	  
	}
	
	/**
	 * A load failure is only printed, so construction still succeeds and the first native call
	 * then throws UnsatisfiedLinkError.
	 */
	private void load() {
        try {
            System.loadLibrary("CameraShooting");
            

        } catch (Throwable e) {
            e.printStackTrace();
        }    
	}
 
	/**
	 * 
	 * @param filename 文件路径
	 * @param audio 音频的格式1：aac格式0：其他
	 * @param videofps 视频每秒帧数
	 * @param width 视频的宽度
	 * @param height 视频的长度
	 * @param sps H264流的SPS数据
	 * @param pps H264流的PPS数据
	 * @param spsLength SPS 的长度
	 * @param ppsLength PPS 的长度
	 * @param aacConfig 音频的头数据
	 * @param aacConfigLength 音频头数据长度
	 */
	public native boolean mp4InitN(String filename, int audio,int videofps,
			 int width, int height,byte[] sps,byte[] pps,int spsLength,
			 int ppsLength,byte[] aacConfig,int aacConfigLength, int key);
	
	/**
	 *  写入视频帧数据到文件，自动写入
	 * @param VideoData 视频数据
	 * @param VideoLength 视频长度
	 * @param IFrame 1是关键帧，0不是
	 * @param timeStamp 写入时间：时间为0表示自动写入
	 */
	public native void mp4packVideoN(byte[] VideoData,int VideoLength,
			int IFrame,long timeStamp, int key);
	
	public native void mp4packAudioN (byte[] AudioData, int AudioLength, int key);
	
	/**
	 *  关闭喂给文件句柄
	 */
	public native void mp4closeN(int key);
 
		
}
