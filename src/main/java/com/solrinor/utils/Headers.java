/*
 * Builds outgoing packet headers from state held in one shared instance: a one-byte TCP message
 * type, an 8-char flag, a 20-char session id and a 20-char extra field. getBytes produces the
 * 16-byte header plus JSON layout that HeadParses.getHeadContent reads. getBytesUDP builds a
 * 32-byte UDP header, and its overload patches length, sequence and timestamp into a given buffer.
 * The instance must be created and initialised through getInstance(Object) before getInstance()
 * works. Multi-byte values are written low byte first.
 */
package com.solrinor.utils;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class Headers {

	/**
	 * Static, so once set it stays true for the process and getInstance() stops throwing.
	 */
	private static boolean isInit=false;
	
	private String TAG = this.getClass().getSimpleName();
	char[] other = new char[20];
	char[] flag = new char[8];
	byte tcpflag=0;
	/** SessionID */
	char[] sid = new char[20];

	private static Headers instance = null;

	private Headers() {
	}

	/**
	 * Writes into the static instance, so that instance must already exist; getInstance(Object)
	 * creates it before calling this.
	 */
	public static void initHeaderInfo(){
		isInit=true;
		instance.setFlag("device");
		instance.setTcpFlag((byte) Integer
				.parseInt("00000010", 2));
		instance.setOther("extend");
		instance.setSid("2342355443443");
	}
	
	public static Headers getInstance() {
		if (instance == null) {
			if (!isInit) {
				throw new RuntimeException("header is not init!!!!");
			}
			instance = new Headers();
		}
		return instance;
	}

	/**
	 * The argument is unused; it only selects this overload, which creates and initialises lazily
	 * instead of throwing.
	 */
	public static Headers getInstance(Object o) {
		if (instance == null) {
			instance = new Headers();
			if (!isInit){
				initHeaderInfo();
			}
		}
		return instance;
	}

	public byte[] getBytes(Map<String, String> body) {

		JSONObject jso = new JSONObject(body);
		// The buffer holds 16 header bytes followed by the JSON bytes in the platform default
		// charset; bytes 1–3 and 8–15 stay zero.
		byte[] buf = new byte[jso.toString().getBytes().length + 16];
		
		// 获得包头数据
		buf[0] =tcpflag;// 报文类型
		int jsonLen = jso.toString().getBytes().length;
		byte[] len = toByte4(jsonLen);
		Log.e(TAG, "jsonLen==" + jsonLen);
		System.arraycopy(len, 0, buf, 4, 4);
		System.arraycopy(jso.toString().getBytes(), 0, buf, 16, jso.toString()
				.getBytes().length);
		Log.e(TAG, "TCP包内容：" + new String(buf));
		return buf;
	}

	/**
	 * 生成UDP包头
	 * 
	 * @return
	 */
	public byte[] getBytesUDP(int udp_length) {
		// Layout: flag at 0–7, body length at 8–11, session id at 12–31. Chars are encoded with
		// the default charset, and unset chars stay as zero.
		byte[] buf = new byte[8 + 4 + 20];

		// 获得包头数据
		System.arraycopy(new String(flag).getBytes(), 0, buf, 0,
				new String(flag).getBytes().length);
		// body_length 包体长度
		byte[] body_len = toByte4(udp_length);
		System.arraycopy(toByte4(udp_length), 0, buf, 8, 4);
		System.arraycopy(new String(sid).getBytes(), 0, buf, 12,
				new String(sid).getBytes().length);

		System.out.println("flag=" + new String(flag) + ",sid="
				+ new String(sid));
		return buf;
	}

	/**
	 * 仅仅更新包长度，序列号，时间戳的信息
	 * 
	 * @return
	 */
	public boolean getBytesUDP(byte[] buf, int udp_length,
			int Sequence_Number, long timeStamp) {

		// 重新设置包体的长度
		// body_length 包体长度
		byte[] body_len = toByte2(udp_length);
		// Writes into a caller-supplied buffer of at least 24 bytes: length at 16–17, sequence at
		// 18–19 and timestamp at 20–23, each truncated to its width.
		System.arraycopy(body_len, 0, buf, 16, 2);

		// 设置序列号
		byte[] sequence = toByte2(Sequence_Number);
		System.arraycopy(sequence, 0, buf, 18, 2);
		// 设置时间戳
		byte[] timestamp = toByte4(timeStamp);
		System.arraycopy(timestamp, 0, buf, 20, 4);

		System.out.println("flag=" + new String(flag) + ",sid="
				+ new String(sid));
		return true;
	}

	public static void intToBytes(byte[] desByte, long n, int offset) {
		desByte[offset + 0] = (byte) (0xFF & (n >> 0));
		desByte[offset + 1] = (byte) (0xFF & (n >> 8));
		desByte[offset + 2] = (byte) (0xFF & (n >> 16));
		desByte[offset + 3] = (byte) (0xFF & (n >> 24));

	}

	/**
	 * 表示2个字节
	 * 
	 * @param n
	 */
	public static void shortToBytes(byte[] desByte, int n, int offset) {

		desByte[offset + 0] = (byte) (0xFF & (n >> 0));
		desByte[offset + 1] = (byte) (0xFF & (n >> 8));
	}

	/**
	 * 表示4个字节
	 * 
	 * @param value
	 * @return
	 */
	private static byte[] toByte4(long value) {
		byte[] b = new byte[4];

		b[0] = (byte) (0xFF & (value >> 0));
		b[1] = (byte) (0xFF & (value >> 8));
		b[2] = (byte) (0xFF & (value >> 16));
		b[3] = (byte) (0xFF & (value >> 24));

		return b;
	}

	/**
	 * 表示2个字节
	 * 
	 * @param value
	 * @return
	 */
	private static byte[] toByte2(int value) {
		byte[] b = new byte[2];

		b[0] = (byte) (0xFF & (value >> 0));
		b[1] = (byte) (0xFF & (value >> 8));

		return b;
	}

	public void setOther(String extendStr) {
		System.arraycopy(extendStr.toCharArray(), 0, other, 0, extendStr
				.toCharArray().length);
	}

	/**
	 * Copies into the fixed array. A longer string makes arraycopy throw, and a shorter one leaves
	 * the trailing chars as they were.
	 */
	public void setFlag(String flagStr) {
		System.arraycopy(flagStr.toCharArray(), 0, flag, 0, flagStr
				.toCharArray().length);
	}

	public void setTcpFlag(byte flagStr) {
		this.tcpflag =flagStr;
	}
	
	public void setSid(String sidStr) {
		System.arraycopy(sidStr.toCharArray(), 0, sid, 0, sidStr.toCharArray().length);
	}

	/**
	 * Each byte becomes a comma followed by unpadded lowercase hex, so bytes 0x0A,0xFF give
	 * ",a,ff". Indices from 1500 up are skipped.
	 */
	public static String printBuffer(byte[] buffer, int start,
			int end) {
		String str = "";
		for (int i = start; i < end; i++) {

			if (i < 1500)
				str = str + "," + (Integer.toHexString(buffer[i] & 0xFF));
		}
		return str;
	}
}
