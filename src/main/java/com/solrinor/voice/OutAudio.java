/*
 * Synthesizes sine-wave tone sequences and plays them through AudioTrack on its own thread. When
 * ssid is null, run builds one stream: two begin markers, two tones per character (low nibble
 * first), a CRC byte encoded the same way, then two end markers. Otherwise playVoice asks
 * VoiseStruct to fill frequency arrays for version1 and version2 and turns each into samples with
 * that version's rate, amplitude and tone length. Each mode collects all samples in a list, posts
 * the total duration in milliseconds to the handler, writes the samples, waits one second, then
 * calls stopPlay. setNumber takes effect only if it is called before the thread starts.
 */
package com.solrinor.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.vordon.cam.R;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;

public class OutAudio extends Thread {
	private String strInput;

	private VCodeTable vCodeTable;

	private AudioTrack trackplayer;

	private AudioTrack trackplayer2;

	private List<Short> myList = new ArrayList<Short>();

	private List<Short> myList2 = new ArrayList<Short>();

	private VoiseStruct voiseStruct;

	private String ssid = null;

	private String pass;

	private int isOpen;

	private int code, version1, version2;

	private Handler handler;

	/**
	 * How many times playVoice writes the samples, and the factor applied to its reported
	 * duration; defaults to 1.
	 */
	private int number = 1;

	private String type;

	public void setNumber(int number) {
		this.number = number;
	}

	public OutAudio(String strIn, Handler handler) {
		super();
		this.strInput = strIn;
		this.handler = handler;

		vCodeTable = new VCodeTable();
		voiseStruct = new VoiseStruct();
		// Priority 10 equals Thread.MAX_PRIORITY.
		this.setPriority(10);
	}

	public OutAudio(String ssid, String pass, int isOpen, int code, int version1, int version2, Handler handler) {
		this.handler = handler;
		this.ssid = ssid;
		this.pass = pass;
		this.isOpen = isOpen;
		this.code = code;
		this.version1 = version1;
		this.version2 = version2;
		voiseStruct = new VoiseStruct();
		vCodeTable = new VCodeTable();
		this.setPriority(10);
	}

	/**
	 * Holds the previous data tone across characters; it starts at -1, so the first tone never
	 * gets a gap, and marker tones do not update it.
	 */
	int lastPlayRate = -1;

	private void play1Char(AudioTrack trackplayer, char cInput) {
		// For 'A' (0x41), the low nibble 1 plays at 3200 Hz first, then the high nibble 4 at 3800
		// Hz.
		short play1Byte = (short) (cInput & 0x0F);
		short play2Byte = (short) (cInput & 0xF0);
		play2Byte >>= 4;
		for (int j = 0; j < 2; j++) {
			int mGenRate = 0;

			if (j == 0) {
				mGenRate = vCodeTable.getFreqFromNum(play1Byte);
			} else if (j == 1) {
				mGenRate = vCodeTable.getFreqFromNum(play2Byte);
			}
			// 相邻两个相同频率之间插入间隔频率
			if (lastPlayRate == mGenRate) {
				play1Atom(AudioRegCommon.FREQ_GAP, AudioRegCommon.SAMPLE_FREQ, AudioRegCommon.FLY_Y_BITS,
						AudioRegCommon.mDuration);
			}
			play1Atom(mGenRate, AudioRegCommon.SAMPLE_FREQ, AudioRegCommon.FLY_Y_BITS, AudioRegCommon.mDuration);
			lastPlayRate = mGenRate;
		}
	}

	private void play1Atom(int freqPlay, int mSampleRate, int mBits, int mDuration) {
		int mGenRate = freqPlay;
		double d = 0;
		int n = mBits;
		// Each call restarts the phase at 0; 100 ms at 22050 Hz gives 2205 samples, and per is the
		// phase step per sample.
		int totalCount = mDuration * mSampleRate / 1000;
		double per = mGenRate / (double) mSampleRate * 2 * Math.PI;
		for (int i = 0; i < totalCount; i++) {
			short tmep = (short) (n * Math.sin(d));
			d += per;
			myList.add(tmep);
		}
	}

	/**
	 * Same synthesis as play1Atom, but it appends to myList2 for the second track.
	 */
	private void play1Atom2(int freqPlay, int mSampleRate, int mBits, int mDuration) {
		int mGenRate = freqPlay;
		double d = 0;
		int n = mBits;
		int totalCount = mDuration * mSampleRate / 1000;
		double per = mGenRate / (double) mSampleRate * 2 * Math.PI;
		for (int i = 0; i < totalCount; i++) {
			short tmep = (short) (n * Math.sin(d));
			d += per;
			myList2.add(tmep);
		}
	}

	@Override
	public void run() {
		// ssid is null only after the single-string constructor.
		if (ssid == null) {
			int bufsize = AudioTrack.getMinBufferSize(AudioRegCommon.SAMPLE_FREQ, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);

			trackplayer = new AudioTrack(AudioManager.STREAM_MUSIC, AudioRegCommon.SAMPLE_FREQ,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufsize, AudioTrack.MODE_STREAM);
			trackplayer.play();
			play1Atom(AudioRegCommon.FREQ_BEGIN, AudioRegCommon.SAMPLE_FREQ, (int) AudioRegCommon.FLY_Y_BITS,
					AudioRegCommon.mDuration);
			play1Atom(AudioRegCommon.FREQ_BEGIN, AudioRegCommon.SAMPLE_FREQ, (int) AudioRegCommon.FLY_Y_BITS,
					AudioRegCommon.mDuration);

			for (int nVal = 0; nVal < strInput.length(); nVal++) {
				char cItem = strInput.charAt(nVal);
				play1Char(trackplayer, cItem);
			}

			// A negative CRC byte sign-extends in the char, but play1Char's masks keep only the
			// low 8 bits, so byte -1 plays nibbles 15 and 15.
			char crcVal = getCrcVal(strInput);
			play1Char(trackplayer, crcVal);
			Log.w("OutAudio", String.format("play crc = %d", (byte) crcVal));

			play1Atom(AudioRegCommon.FREQ_END, AudioRegCommon.SAMPLE_FREQ, (int) AudioRegCommon.FLY_Y_BITS,
					AudioRegCommon.mDuration);
			play1Atom(AudioRegCommon.FREQ_END, AudioRegCommon.SAMPLE_FREQ, (int) AudioRegCommon.FLY_Y_BITS,
					AudioRegCommon.mDuration);
			short[] mydata = new short[myList.size()];
			for (int i = 0; i < myList.size(); i++) {
				mydata[i] = (short) myList.get(i);
			}
			Log.e("OutAudio", "myList size==" + myList.size());

			// 播放总时长(毫秒)
			Message msg1 = handler.obtainMessage();
			// Sample count converted to milliseconds, e.g. 22050 samples gives 1000.
			msg1.arg2 = myList.size() * 1000 / AudioRegCommon.SAMPLE_FREQ;
			msg1.what = R.id.PLAYVOICE_PROGRESS;
			handler.sendMessage(msg1);
			try {
				trackplayer.write(mydata, 0, mydata.length);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				// The pause lets buffered audio finish, because stopPlay flushes, and flush
				// discards data not yet played.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();

			}

			stopPlay();

		} else {
			playVoice();
		}
	}

	private void playVoice() {
		// 创建第一种声波
		int bufsize = AudioTrack.getMinBufferSize(voiseStruct.getAudioSample(version1), AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		trackplayer = new AudioTrack(AudioManager.STREAM_MUSIC, voiseStruct.getAudioSample(version1),
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufsize, AudioTrack.MODE_STREAM);
		trackplayer.play();
		// Example: a 4-character ssid and 8-character password give (4+8+9)*4 = 84 slots; ret is
		// the number actually filled.
		int dataSize = (ssid.length() + pass.length() + 6 + 3) * 4;
		int[] data = new int[dataSize];
		int ret = 0;
		// goke 2种
		ret = voiseStruct.getVoiseStructGoke2(ssid.getBytes(), ssid.length(), pass.getBytes(), pass.length(),
				(short) code, isOpen, data, dataSize);
		for (int nVal = 0; nVal < ret; nVal++) {
			play1Atom(data[nVal], voiseStruct.getAudioSample(version1), voiseStruct.getAmplitude(version1),
					voiseStruct.getFreqDuration(version1));
		}
		short[] mydata = new short[myList.size()];
		for (int i = 0; i < myList.size(); i++) {
			mydata[i] = (short) myList.get(i);
		}
		Log.e("OutAudio", "myList size==" + myList.size());
		// Duration in milliseconds of one pass, multiplied by the repeat count.
		int time1 = (myList.size() * 1000 / voiseStruct.getAudioSample(version1)) * number;

		// 创建第二种声波
		int bufsize2 = AudioTrack.getMinBufferSize(voiseStruct.getAudioSample(version2), AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		trackplayer2 = new AudioTrack(AudioManager.STREAM_MUSIC, voiseStruct.getAudioSample(version2),
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufsize2, AudioTrack.MODE_STREAM);
		trackplayer2.play();
		int[] data2 = new int[dataSize];
		int ret2 = 0;
		// A version2 outside 0 to 2 leaves ret2 at 0, so myList2 and mydata2 stay empty.
		if (version2 == 0) {
			ret2 = voiseStruct.getVoiseStructV3s(ssid.getBytes(), ssid.length(), pass.getBytes(), pass.length(),
					(short) code, isOpen, data2, dataSize);
		} else if (version2 == 1) {
			ret2 = voiseStruct.getVoiseStructGoke1(ssid.getBytes(), ssid.length(), pass.getBytes(), pass.length(),
					(short) code, isOpen, data2, dataSize);
		} else if (version2 == 2) {
			ret2 = voiseStruct.getVoiseStructGoke2(ssid.getBytes(), ssid.length(), pass.getBytes(), pass.length(),
					(short) code, isOpen, data2, dataSize);
		}
		for (int nVal = 0; nVal < ret2; nVal++) {
			play1Atom2(data2[nVal], voiseStruct.getAudioSample(version2), voiseStruct.getAmplitude(version2),
					voiseStruct.getFreqDuration(version2));
		}
		short[] mydata2 = new short[myList2.size()];
		for (int i = 0; i < myList2.size(); i++) {
			mydata2[i] = (short) myList2.get(i);
		}
		Log.e("OutAudio", "myList size==" + myList2.size());
		int time2 = (myList2.size() * 1000 / voiseStruct.getAudioSample(version2)) * number;
		Message msg1 = handler.obtainMessage();
		// The first condition compares a literal with itself and is true, so arg2 is time1.
		if ("vordon".equals("hkm") || "vordon".equals("NetSee-Pub") || "vordon".equals("vordon")) {
			msg1.arg2 = time1;
		} else if ("vordon".equals("linkjapan")) {
			msg1.arg2 = time2;
		} else {
			msg1.arg2 = time1 + time2;
		}

		msg1.what = R.id.PLAYVOICE_PROGRESS;
		handler.sendMessage(msg1);

		try {
			for (int i = 0; i < number; i++) {
				// For the same reason, each repetition writes only mydata to trackplayer;
				// trackplayer2 is playing but is not written here.
				if ("vordon".equals("hkm") || "vordon".equals("NetSee-Pub") || "vordon".equals("vordon")) {
					trackplayer.write(mydata, 0, mydata.length);
				} else if ("vordon".equals("linkjapan")) {// 只有第二种
					trackplayer2.write(mydata2, 0, mydata2.length);
				} else {
					trackplayer.write(mydata, 0, mydata.length);
					trackplayer2.write(mydata2, 0, mydata2.length);
				}

			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		stopPlay();
	}

	/**
	 * Synchronized and null-checked, so a second call does nothing; stopPlay2 runs only while
	 * trackplayer is still set.
	 */
	public synchronized void stopPlay() {

		if (trackplayer != null) {
			trackplayer.flush();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();

			}
			trackplayer.stop();
			trackplayer.release();
			trackplayer = null;

			stopPlay2();

		}
	}

	public synchronized void stopPlay2() {
		if (trackplayer2 != null) {
			trackplayer2.flush();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();

			}
			trackplayer2.stop();
			trackplayer2.release();
			trackplayer2 = null;
		}
	}

	/**
	 * Each char is cut to its low 8 bits before hashing, and only the lowest byte of the CRC32 is
	 * returned.
	 */
	private char getCrcVal(String strInput) {
		CRC32 crc32 = new CRC32();

		byte[] data = new byte[strInput.length()];
		for (byte i = 0; i < data.length; i++) {
			char cItem = strInput.charAt(i);
			data[i] = (byte) cItem;
		}
		crc32.update(data);
		byte byRet = (byte) (crc32.getValue() & 0xFF);
		Log.w("Decode Audio", String.format("input = %s crc = %d", strInput, byRet));
		return (char) (byRet);
	}
}
