/*
 * Decodes two little-endian binary formats: a stream message with a 16-byte header and a JSON
 * body, and a UDP audio packet turned into an AudioDataBean. getHeadContent calls readData to fill
 * the header and reads the body length from bytes 4–7. It then calls readBody to pull that many
 * bytes and parses them as JSON. The static converters read and write 2- and 4-byte values with
 * the low byte first.
 */
package com.solrinor.utils;

import android.util.Log;

import com.solrinor.mediaAudio.AudioDataBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.json.JSONObject;

public class HeadParses {

	private String TAG = HeadParses.class.getSimpleName();

	/**
	 * Returns null if any step throws, including on an empty or non-JSON body. Header byte 0 is
	 * read but not used afterwards.
	 */
	public JSONObject getHeadContent(InputStream in) {
		byte[] test = new byte[16];
		JSONObject jsonObject=null;

		try {
			readData(test, 16,in);
			byte acknowdge = test[0];// 报文类型
			int len = bytesToInt(test, 4);// 包体长度,存储时为低位在前，高位在后的顺序
			System.out.println("包体长度=" + len);
			byte[] body = readBody(len, in);
			System.out.println("包体=" + new String(body));
			jsonObject = new JSONObject(new String(body).trim());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObject;

	}

	/**
	 * 解析UDP流数据包，多字节数值按低位在前，高位在后的顺序存储。
	 * 
	 * @param udpData
	 * @return 解析失败时返回null
	 */
	public AudioDataBean getDataBean(byte[] udpData) {
		AudioDataBean dataBean = null;

		// 包的具体解析
		if (udpData == null) {
			return null;
		}
		try {
			// Bytes 1–2 give the payload length, the sequence number sits at 3–6, the timestamp at
			// 7–10 and the payload starts at byte 11. A packet shorter than 11 plus that length
			// makes arraycopy throw, so null is returned.
			int dataLength = bytesToShort(udpData, 1);// 包体长度

			if (dataLength < 0) {
				Log.e(TAG, "错误包的序列号====="
						+ bytesToInt(udpData, 3));
				Log.e(TAG, "错误包的时间戳====="
						+ bytesToInt(udpData, 7));
				throw new RuntimeException("错误包！！！！！！！");
			}

			dataBean = new AudioDataBean();
			byte[] data = new byte[dataLength];

			System.arraycopy(udpData, 11, data, 0, data.length);
			
			dataBean.setData(data);
			dataBean.setSequenceNumber(bytesToInt(udpData, 3));// 包序列号
			dataBean.setTimeStamp(bytesToInt(udpData, 7));// 时间戳

		} catch (Exception e) {
			dataBean = null;
		}

		return dataBean;
	}

	/**
	 * Reads two bytes from start with the most significant byte last: bytes 0x10,0x01 give 0x0110
	 * = 272. The result ranges from 0 to 65535.
	 */
	public static int bytesToShort(byte[] b, int start) {
		int i = 0;
		for (int j = 1; j >= 0; j--) {
			i <<= 8;
			i |= (b[start + j] & 0xff);
		}
		return i;
	}

	/**
	 * Same loop over four bytes; the top byte lands in the sign bit, so values above 0x7FFFFFFF
	 * come out negative.
	 */
	public static int bytesToInt(byte[] b, int start) {
		int i = 0;
		for (int j = 3; j >= 0; j--) {
			i <<= 8;
			i |= (b[start + j] & 0xff);
		}
		return i;
	}

	/**
	 * 表示4个字节
	 * 
	 * @param value
	 */
	public static void intTobytes(byte[] desbyte, long value, int pos) {

		// Keeps only the low 32 bits of value, low byte first: 0x12345678 becomes 78 56 34 12.
		desbyte[pos] = (byte) ((value) & 0xFF);
		desbyte[pos + 1] = (byte) ((value >> 8) & 0xFF);
		desbyte[pos + 2] = (byte) ((value >> 16) & 0xFF);
		desbyte[pos + 3] = (byte) ((value >> 24) & 0xFF);
	}

	/**
	 * 表示2个字节
	 * 
	 * @param value
	 */
	public static void shortTobytes(byte[] desbyte, int value, int pos) {
		desbyte[pos] = (byte) ((value) & 0xFF);
		desbyte[pos + 1] = (byte) ((value >> 8) & 0xFF);
	}

	/**
	 * Reads in chunks of at most 8192 bytes; if the stream ends early, the shorter array is
	 * returned. A length of 0 yields an empty array.
	 */
	private byte[] readBody(int length, InputStream is) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid body length: " + length);
		}
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			int n = is.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				break;
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private int readData(byte[] stores, int length, InputStream is)
			throws IOException {

		int sum = 0;
		// Loops because read may return fewer bytes than asked. End of stream throws, while a
		// socket timeout stops early and returns only the partial count.
		while (sum < length) {
			try {
				int len = is.read(stores, sum, length - sum);

				if (len < 0) {
					throw new IOException("End of stream");
				}

				sum += len;
			} catch (SocketTimeoutException e) {
				break;
			}
		}
		return sum;
	}
}
