/*
 * Runs two threads for two-way audio. The record thread reads the microphone and encodes either
 * AAC through ConversionLib, when ConfigInfo.AUDIO_FLAG is 0x5B, or ten 20-byte speex frames. It
 * then prefixes an 11-byte header and sends the packet through Communicat. The play thread waits
 * on the shared AudioQueue, decodes each packet to PCM for the AudioTrack, can pace AAC against
 * the video timestamp, and hands audio to the activity while it records video. Both loops run
 * while blnInstantPlay is true; stop clears it, wakes waiters and closes the shared AAC encoder.
 */
package com.solrinor.mediaAudio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.solrinor.activity.camera.MediaActivity;
import com.solrinor.capture.audio.ConversionLib;
import com.solrinor.log.Log;
import com.solrinor.mediaAudio.aac.DecodeAAC;
import com.solrinor.mediaVideo.DrawImage;
import com.solrinor.mediaVideo.TimeStamp;
import com.solrinor.network.Communicat;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.Headers;

import java.io.IOException;

public class Player_audio {
	// 报头11个字节：第0字节为音频格式（0x5A speex，0x5B AAC）；1~2字节为数据长度；3~6字节为序列号；7~10字节为时间戳。
	public static final int Audio_header_length = 11;
	/**
	 * Size of the reused outgoing buffer, so a payload can be at most 1489 bytes after the 11-byte
	 * header.
	 */
	public static final int MTU = 1500;

	private String TAG = getClass().getSimpleName();

	private AudioTrack audioTrack;
	private AudioRecord audioRecord;
	private int playBufSize = 0;
	private int recBufSize = 0;

	/**
	 * Loop condition for both threads; once stop clears it, neither loop continues.
	 */
	private boolean blnInstantPlay = true;

	private int encodingBitrate = AudioFormat.ENCODING_PCM_16BIT;
	private AudioQueue audioQueue = null;

	/**
	 * Used only by the play thread.
	 */
	AudioDecoder speexDecoder = new AudioDecoder();
	// The record thread's own codec: an AudioDecoder must not be used from two threads at once.
	AudioDecoder speexEncoder = new AudioDecoder();
	DecodeAAC decodeAAC = new DecodeAAC();
	/**
	 * Receives the PCM from AAC decoding, with 10240 bytes of room per packet.
	 */
	byte[] pcmData = new byte[1024 * 10];// AAC解码后的PCM缓冲区

	Communicat communicat = null;

	boolean mMediaRecorderRecording = false;
	boolean mMediaTrackTracking = false;

	ThreadInstantRecord threadInstantRecord = null;
	ThreadInstantPlay threadInstantPlay;

	/**
	 * While false, the record thread blocks on lock, so whatever sets it true must notify lock for
	 * capture to resume.
	 */
	public static boolean canSendAudio = false;
	/**
	 * Each speex read asks for 160 samples, and ten 20-byte frames make one 200-byte payload.
	 */
	public static int packagesize = 160;
	public static int combineAmount = 10;
	public static Object lock = new Object();

	// 用于数据打包
	private byte[] buffer = new byte[MTU];
	/**
	 * Fill position in pcmBufTemp. It is kept across packets so PCM builds up until 2048 bytes are
	 * ready.
	 */
	private int pos = 0;
	private long audioTime = 0;
	private DrawImage mDrawImage;
	private ConversionLib conversion;
	private byte[] aacBuf;
	/**
	 * Collects decoded speex PCM until it holds the 2048 bytes the AAC encoder takes per call.
	 */
	private byte[] pcmBufTemp;

	public int getEncodingBitrate() {
		return encodingBitrate;
	}

	public void setEncodingBitrate(int encodingBitrate) {
		this.encodingBitrate = encodingBitrate;
	}

	/**
	 * Opens the AAC encoder used by both threads; stop closes it, so an instance cannot encode
	 * after stop.
	 */
	public Player_audio(Communicat communicat, DrawImage mDrawImage) {
		this.communicat = communicat;
		this.mDrawImage = mDrawImage;
		audioQueue = AudioQueue.getInstance();
		blnInstantPlay = true;
		conversion = new ConversionLib();
		long[] l = new long[2];
		conversion.AACEncoderOpen1(ConfigInfo.audioSampleRateInHz, 1, l);
		aacBuf = new byte[1024];
		pcmBufTemp = new byte[2048];
	}

	public void startInitAudioTrack() {
		Log.i(TAG, "Player_audio start！！！");
		// The flag stops a second call from creating another track and play thread.
		if (mMediaTrackTracking) {
			Log.i(TAG, "音频已经开始播放！！！！");
		} else {
			mMediaTrackTracking = true;
			initAudioTrack();
		}
	}

	public void startInitAudioRecord() {
		Log.i(TAG, "Player_audio start！！！");
		if (mMediaRecorderRecording) {
			Log.i(TAG, "音频已经开始录制！！！！");
		} else {
			mMediaRecorderRecording = true;
			initAudioRecord();
		}
	}

	@SuppressWarnings("deprecation")
	private void initAudioTrack() {

		// Uses the smallest buffer the platform allows for this rate, channel configuration and
		// encoding.
		playBufSize = AudioTrack.getMinBufferSize(ConfigInfo.audioSampleRateInHz,
				ConfigInfo.audioChannelConfig, encodingBitrate);
		audioTrack = new AudioTrack(
				AudioManager.STREAM_MUSIC,
				ConfigInfo.audioSampleRateInHz,
				ConfigInfo.audioChannelConfig, encodingBitrate, playBufSize,
				AudioTrack.MODE_STREAM);
		threadInstantPlay = new ThreadInstantPlay();
		threadInstantPlay.start();
	}

	@SuppressWarnings("deprecation")
	private void initAudioRecord() {

		if (ConfigInfo.AUDIO_FLAG == 0x5B) {
			recBufSize = AudioRecord.getMinBufferSize(
					ConfigInfo.audioSampleRateInHz, 2, encodingBitrate);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					ConfigInfo.audioSampleRateInHz, 2, encodingBitrate,
					recBufSize);
		} else {
			recBufSize = AudioRecord.getMinBufferSize(
					ConfigInfo.audioSampleRateInHz,
					ConfigInfo.audioChannelConfig, encodingBitrate);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					ConfigInfo.audioSampleRateInHz,
					ConfigInfo.audioChannelConfig, encodingBitrate, recBufSize);
		}
		threadInstantRecord = new ThreadInstantRecord();
		threadInstantRecord.start();
	}

	/**
	 * Both flags are cleared before the queue lock is notified, so the woken play thread sees its
	 * loop end. Interrupting the record thread breaks its wait on lock in the same way. The
	 * encoder is closed under its own lock, and both threads check blnInstantPlay inside that
	 * lock, so no encode runs on a closed encoder.
	 */
	public void stop() {
		Log.i(TAG, "Player_audio stop===============================================");
		blnInstantPlay = false;
		mMediaRecorderRecording = false;
		synchronized (audioQueue.getLock()) {
			audioQueue.getLock().notifyAll();
		}
		if (audioRecord != null) {
			audioRecord.stop();
		}
		if (audioTrack != null) {
			audioTrack.stop();
		}
		if (threadInstantPlay != null) {
			threadInstantPlay.interrupt();
		}
		if (threadInstantRecord != null) {
			threadInstantRecord.interrupt();
		}
		if (audioQueue != null) {
			audioQueue.stop();
		}
		if (conversion != null) {
			synchronized (conversion) {
				conversion.AACEncoderClose1();
			}
		}

	}

	private byte[] encoder(short[] original) {
		return speexEncoder.encoder(original);
	}

	/**
	 * Little-endian split: 0x1234 gives {0x34, 0x12}.
	 */
	private byte[] shortToByteArray(short number) {
		int temp = number;
		byte[] b = new byte[2];
		for (int i = 0; i < b.length; i++) {
			b[i] = new Integer(temp & 0xff).byteValue();// 将最低位保存在最低位
			temp = temp >> 8; // 向右移8位
		}
		return b;
	}

	class ThreadInstantRecord extends Thread {

		@Override
		public void run() {
			try {
				audioRecord.startRecording();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
				audioRecord = null;
				this.interrupt();
				return;
			}
			try {
				// 当canSendAudio为真的时候开始录制发送
				short[] bsBuffer = new short[packagesize];
				byte[] pcmBuffer = new byte[2048];
				// Holds combineAmount frames of 20 bytes each, 200 bytes by default.
				byte[] data = new byte[combineAmount * 20];
				while (blnInstantPlay) {
					if (canSendAudio) {
						int pcmLen = 0;
						if (ConfigInfo.AUDIO_FLAG == 0x5B) {
							buffer[0] = 0x5B;
							// Blocks until 2048 PCM bytes are read, the amount encoded per AAC
							// call.
							pcmLen = readData(pcmBuffer, 2048);
							if (pcmLen > 0) {
								int len;
								synchronized (conversion) {
									if (!blnInstantPlay) break;
									len = conversion.AACEncoderstart(pcmBuffer, 2048, aacBuf);
								}
								send(aacBuf, len);
							}

						} else {
							buffer[0] = 0x5A;
							int index = 0;
							// Reads up to 160 samples per pass and keeps only encodings of exactly
							// 20 bytes, repeating until ten frames are gathered.
							while (index < combineAmount && blnInstantPlay) {

								int line = audioRecord.read(bsBuffer, 0,
										packagesize);
								if ((line) > 0) {
									short[] original = new short[line];
									System.arraycopy(bsBuffer, 0, original, 0, line);
									byte[] temp = encoder(original);
									if (temp != null && temp.length == 20) {
										System.arraycopy(temp, 0, data, index
												* temp.length, temp.length);

										index++;
									}
								}
							}
							// A batch cut short by stop is not sent.
							if (index == combineAmount) {
								send(data, data.length);
							}
						}

					} else {
						synchronized (lock) {
							try {
								// Wakes on a notify of lock or on the interrupt from stop; the
								// loop then checks both flags again.
								lock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Releases the recorder however the loop ends.
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}
		}

		/**
		 * Loops until length bytes are read. A negative read count or an exception stops it early,
		 * returning the bytes read so far.
		 */
		private int readData(byte[] stores, int length) {
			int sum = 0;
			while (sum < length) {
				try {
					int len = audioRecord.read(stores, sum, length - sum);

					if (len < 0) {
						throw new IOException("End of stream");
					} else {
						sum += len;
					}
				} catch (Exception e) {
					Log.e(TAG, "音频readData出错~！！");
					e.printStackTrace();
					break;
				}
			}
			return sum;
		}

		private void send(byte[] data, int dataLen) {

			// Byte 0 already holds the format flag set by the caller. Bytes 1-2 take the payload
			// length, and the sequence and timestamp fields are written as zero. A 200-byte speex
			// payload becomes a 211-byte packet, copied out because buffer is reused.
			Headers.shortToBytes(buffer, dataLen, 1);
			Headers.intToBytes(buffer, 0, 3);
			Headers.intToBytes(buffer, 0, 7);// 时间戳
			System.arraycopy(data, 0, buffer, 11, dataLen);
			dataLen += 11;
			try {
				byte[] temp = new byte[dataLen];
				System.arraycopy(buffer, 0, temp, 0, temp.length);
				communicat.send(temp);
			} catch (Exception e) {
				Log.e(TAG, "出现错误！！！！");
				e.printStackTrace();
			}
		}
	}

	class ThreadInstantPlay extends Thread {
		TimeStamp timeStamp = TimeStamp.getInstance();

		@SuppressLint("NewApi")
		public void run() {

			try {
				// If playback fails to start, a new track and play thread are built and this
				// thread ends.
				audioTrack.play();
			} catch (Exception e) {
				e.printStackTrace();
				audioTrack.stop();
				initAudioTrack();
				this.interrupt();
				return;
			}

			try {

				AudioDataBean dataBean = null;
				byte[] packet = new byte[20];
				while (blnInstantPlay) {

					// Waits only when the queue is empty. A wake from stop or from a new packet
					// falls through, and getDataBean can still return null.
					synchronized (audioQueue.getLock()) {
						if(!audioQueue.checkAvaliableFrame((MediaActivity) communicat.mediaActivity)){
							try {
								audioQueue.getLock().wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					if(((MediaActivity)communicat.mediaActivity).isPlay){
						dataBean = audioQueue.getDataBean();
						if(dataBean != null){
							if (ConfigInfo.AUDIO_FLAG == 0x5B) {
								byte[] orig = dataBean.getData();
								// The encoded AAC frame goes to the recording before it is
								// decoded.
								if(communicat.mediaActivity.isRecordingVideo){
									communicat.mediaActivity.writeAudioData(orig, orig.length);
								}
								int len = decodeAAC.decode(orig, orig.length, pcmData);
								if(len > 0){
									// Type 0 plays without pacing; other types compare the packet
									// timestamp with the last video timestamp.
									if(ConfigInfo.VIDEO_TYPE==0){
										audioTrack.write(pcmData, 0, len);
										audioTrack.flush();
									}else{
										audioTrack.write(pcmData, 0, len);
										audioTrack.flush();
										audioTime = dataBean.getTimeStamp();
										Log.i(TAG, "audioTime==" + audioTime + ",videoTime="
												+ mDrawImage.videoTime);
										long AVGap = audioTime - mDrawImage.videoTime;
										long VAGap = mDrawImage.videoTime - audioTime;
										// When audio is ahead by over 500, the thread sleeps that
										// many milliseconds, capped at 800. Audio 1600 against
										// video 1000 sleeps 600; audio 2000 against video 1000
										// sleeps 800.
										if (AVGap > 500) {
											Log.e(TAG, "wait audioTime=" + audioTime + ",videoTime="
													+ mDrawImage.videoTime);
											if (AVGap > 800) {
												SystemClock.sleep(800);
											}else{
												SystemClock.sleep(AVGap);
											}
										}
										// When audio is behind video by over 640, up to five more
										// queued packets are dropped, including the one that ends
										// the loop. With video at 2000, packets at 1500 and 1750
										// are both removed, and the second ends the loop because
										// 2000-1750 is below 300.
										if (VAGap > 640) {
											try {
												Log.e(TAG, "remove audioTime=" + audioTime + ",videoTime="
														+ mDrawImage.videoTime+"==============================");
												// 丢弃落后于视频的音频包，直到与视频时间差小于300或队列为空
												for (int i = 0; i < 5; i++) {
													Log.e(TAG, "i="+i);
													AudioDataBean temp = audioQueue.getDataBean();
													long tempTS = temp == null ? 0 : temp.getTimeStamp();
													Log.e(TAG, "tempTS!");
													if(temp == null || mDrawImage.videoTime - tempTS < 300) {
														Log.e(TAG, "DrawImage.videoTime-tempTS<300||temp==null!");
														break;
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}

							} else {
								byte[] orig = dataBean.getData();
								// Splits the payload into 20-byte speex frames in order, at
								// offsets 0, 20, 40 and so on; trailing bytes short of a whole
								// frame are ignored.
								int count = (orig.length / 20);
								for (int i = count; i > 0; i--) {
									System.arraycopy(orig, (count - i) * 20, packet, 0, packet.length);
									short[] data = speexDecoder.decoder(packet);
									// Each sample adds two little-endian bytes to pcmBufTemp. Each
									// time 2048 bytes (1024 samples) are filled, they are
									// AAC-encoded for the recording. The break leaves only this
									// sample loop.
									for (int x = 0; data != null && x < data.length; x++) {
										byte[] temp = shortToByteArray(data[x]);
										System.arraycopy(temp, 0, pcmBufTemp, pos, temp.length);
										pos = pos + temp.length;
										if(pos==2048){
											pos = 0;
											int len;
											synchronized (conversion) {
												if (!blnInstantPlay) break;
												len = conversion.AACEncoderstart(pcmBufTemp, 2048, aacBuf);
											}
											if(communicat.mediaActivity.isRecordingVideo){
												communicat.mediaActivity.writeAudioData(aacBuf,len);
											}
										}
									}
									if (data != null) {

										// Plays the decoded samples directly, separately from the
										// AAC copy.
										audioTrack.write(data, 0, data.length);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally { // 关闭音频播放线程
				// Releases the track however the loop ends.
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			}

		}
	}
}
