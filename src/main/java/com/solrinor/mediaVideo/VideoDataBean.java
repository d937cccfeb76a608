/*
 * Parses one received video packet into its header fields and payload. parseFromByte reads
 * little-endian fields at fixed offsets. It picks one of two header layouts from a version
 * comparison made once, when the class loads. It returns null for null, malformed or too-short
 * input.
 */
package com.solrinor.mediaVideo;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.Log;
import com.solrinor.utils.HeadParses;
import com.solrinor.utils.VersionComparison;

public class VideoDataBean {

	private static String TAG = "VideoDataBean";
	private byte[] data = null;
	static String version = UserInfoBean.getInstance().getVersion();
	/**
	 * Computed once at class load from the user's version, so a later version change does not
	 * affect parsing.
	 */
	static boolean isNewVersion = VersionComparison.checkVersion("1.1", version);

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public static VideoDataBean parseFromByte(byte[] dataIn) {
		VideoDataBean dataBean = null;
		if (dataIn == null) {
			return null;
		}
		try {
			// Layout read here: payload length at bytes 1-2, flag at 3, frame index at 5, data
			// index at 9, timestamp at 13, payload from 25. Lengths outside 0-1500 are rejected.
			int len = bytesToShort(dataIn, 1);
			if(len < 0 || len > 1500){
				Log.e(TAG,"错误包的Len=====");
				throw new RuntimeException("错误包！！！！！！！");
			}
			byte flag = dataIn[3];
			int frameIndex = bytesToInt(dataIn, 5);
			int dataIndex = bytesToInt(dataIn, 9);
			long timeS = bytesToInt(dataIn, 13);
			int nUserFlag = 0;
			int subIndex;
			// One layout takes the sub-index from byte 4. The other reads the package-size value
			// at 17 and the sub-index at 19, both as shorts.
			if(isNewVersion){
				subIndex = dataIn[4];
			}else{
				nUserFlag = HeadParses.bytesToShort(dataIn, 17);
				subIndex = HeadParses.bytesToShort(dataIn, 19);
			}
			dataBean = new VideoDataBean();
			dataBean.setFlag(flag,nUserFlag);
			dataBean.setDataIndex(dataIndex);
			dataBean.setFrameIndex(frameIndex);
			dataBean.setSubIndex(subIndex);
			dataBean.setTimeStamp(timeS);
			byte[] data2 = new byte[len];
			// Input shorter than 25 + len makes arraycopy throw, which the catch turns into null.
			System.arraycopy(dataIn, 25, data2, 0, len);
			dataBean.setData(data2);
		} catch (Exception e) {
			Log.e(TAG, "parseFromByte err-->" + e.toString());
			dataBean = null;
		}

		return dataBean;
	}

	public static short bytesToShort(byte[] b, int index) {
		// Little-endian; the high byte at index+1 keeps its sign. Bytes 0xDC, 0x05 give 1500.
		return (short) (((b[index + 1] << 8) | b[index + 0] & 0xff));
	}

	/**
	 * bytes转换成int
	 */
	public static int bytesToInt(byte[] b, int a) {
		// Little-endian, with all four bytes masked so none sign-extends. Bytes 01 00 00 00 give
		// 1.
		int i = b[a + 3] & 0xFF;
		i = i << 8;
		i |= b[a + 2] & 0xFF;
		i = i << 8;
		i |= b[a + 1] & 0xFF;
		i = i << 8;
		i |= b[a + 0] & 0xFF;
		return i;
	}

	private int dataIndex;

	public int getDataIndex() {
		return dataIndex;
	}

	public void setDataIndex(int dataIndex) {
		this.dataIndex = dataIndex;
	}

	private int frameIndex;

	public int getFrameIndex() {
		return frameIndex;
	}

	public void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}

	private int subIndex;

	public int getSubIndex() {
		return subIndex;
	}

	public void setSubIndex(int subIndex) {
		this.subIndex = subIndex;
	}

	private byte flag;

	private boolean bIFrame;

	public void setFlag(byte flag,int nUserFlag) {
		UserInfoBean userInfoBean = UserInfoBean.getInstance();
		userInfoBean.getVersion();
		
		if (isNewVersion) {

			// A clear bit 0 marks an I-frame; bIFrame is never reset to false here. In this layout
			// the package size is the flag's upper six bits, so flag 0x0C means an I-frame of size
			// 3.
			if ((flag & 1) == 0) {
				setbIFrame(true);
			}
			int nFlag = (flag & 0x000000ff);
			setPackageSize(nFlag >> 2);
		} else {
			if ((flag & 1) == 0) {
				setbIFrame(true);
			}
			setPackageSize(nUserFlag);
		}
	}

	private int packageSize;

	public int getPackageSize() {
		return packageSize;
	}

	public void setPackageSize(int packageSize) {
		this.packageSize = packageSize;
	}

	private long timeStamp;

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public boolean isbIFrame() {
		return bIFrame;
	}

	public void setbIFrame(boolean bIFrame) {
		this.bIFrame = bIFrame;
	}

}
