/*
 * Runs one live media link to a relay server, over either TCP or UDT depending on
 * ConfigInfo.USE_TCP_UDP, and turns the incoming byte stream into handler messages and queued
 * audio and video packets. init picks the transport, and each transport sends a JSON "connect"
 * request and then starts a receive thread. That thread reads packets that begin with one type
 * byte: 50 for JSON control, 90 or 91 for audio, 70 for video. The first "connect" reply is passed
 * to the handler as message 3 and answered with "startup". Audio and video bytes go into the
 * shared DataQueue and AudioQueue singletons. Both transports share the outer handler, the
 * last-receive time and the first-video flag.
 */
package com.solrinor.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.solrinor.activity.camera.MediaActivity;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.Log;
import com.solrinor.mediaAudio.AudioQueue;
import com.solrinor.mediaVideo.DataQueue;
import com.solrinor.network.udt.MyUDTPacket;
import com.solrinor.network.udt.UDPParser;
import com.solrinor.network.udt.UDTServerSocket;
import com.solrinor.network.udt.UDT_NatPenetrate;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.HeadParses;
import com.solrinor.utils.NetChannelUtils;
import com.vordon.cam.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Communicat {
	private final String TAG = Communicat.class.getSimpleName();

	/**
	 * Used to look up the network channel for the connect request, to receive bitRate updates and
	 * to pass to the queues with each packet.
	 */
	public MediaActivity mediaActivity;
	/**
	 * Only control (50) and video (70) packets refresh this time; a stream of audio packets alone
	 * does not keep the link from timing out.
	 */
	private long lastReceivePackTime;
	TCP_Socket tcp_Socket;
	UDT_Socket udt_Socket;
	private Handler handler;
	UserInfoBean userInfoBean = UserInfoBean.getInstance();
	/**
	 * Counts every byte read by the TCP readData helper, including header bytes; the UDT path does
	 * not add to it.
	 */
	public int receiveByteCount;
	/**
	 * Held on the outer object, so the TCP and UDT receivers share it; nothing in this class sets
	 * it back to true once a first video packet has been accepted.
	 */
	boolean isFirstVedioData = true;

	public void updateReceiveTime() {
		lastReceivePackTime = System.currentTimeMillis();
	}

	/**
	 * Uses a strict comparison: if the last packet arrived at time T, the link counts as timed out
	 * at T + Media_Link_Timeout_time + 1 ms, not at exactly T + Media_Link_Timeout_time.
	 */
	public boolean isReceiveTimeout() {
		if (System.currentTimeMillis() - lastReceivePackTime > ConfigInfo.Media_Link_Timeout_time) {
			return true;
		} else {
			return false;
		}
	}

	public Communicat(MediaActivity mediaActivity) {
		this.mediaActivity = mediaActivity;
	}

	/**
	 * Returns whether the link could be set up. In TCP mode this is false when the connect or
	 * setup failed and left no open socket. In UDP mode it is always true, because the UDT
	 * connection is only made later, in listenConn.
	 */
	public boolean init(Handler _handler, int timeOut_period) {
		Log.i(TAG, "初始化传输工具！！！");
		// Resetting the time here keeps a newly built link from being judged timed out because of
		// an old timestamp.
		lastReceivePackTime = System.currentTimeMillis();
		// The handler has to be stored before either socket is built: TCP_Socket starts its
		// receive thread and UDT_Socket hands the handler to UDT_NatPenetrate, both inside their
		// constructors.
		handler = _handler;
		// Shuts down any earlier link of either kind first. Neither field is set to null, so a
		// later close call closes the old objects again.
		close();
		if (ConfigInfo.USE_TCP_UDP) {// TCP
			Log.i(TAG, "采用TCP传输！");
			tcp_Socket = new TCP_Socket(timeOut_period);
			// The TCP_Socket constructor sets socket back to null on any setup error, so a null
			// socket here means the connect or handshake failed.
			if (tcp_Socket.socket == null || tcp_Socket.socket.isClosed())
				return false;
			return true;
		} else {// UDP
			Log.i(TAG, "采用UDP传输！");
			udt_Socket = new UDT_Socket(this);
			return true;
		}
	}

	/**
	 * Synchronized on this Communicat, so only one send runs at a time. In TCP mode init must
	 * already have built tcp_Socket, or this throws a NullPointerException. Null arrays are
	 * dropped without any error.
	 */
	public synchronized void send(byte[] bytes) {
		if (bytes != null) {
			if (ConfigInfo.USE_TCP_UDP) {// TCP
				tcp_Socket.send(bytes);
			} else {// UDP
				try {
					udt_Socket.send(bytes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void close() {
		if (udt_Socket != null) {
			udt_Socket.close();
		}
		if (tcp_Socket != null) {
			tcp_Socket.close();
		}
	}

	/**
	 * One TCP connection with its own receive thread. canRun is the stop flag shared by that
	 * thread and close.
	 */
	class TCP_Socket {

		Socket socket;
		private boolean isReceiveVedioInfo = false;
		DataQueue vedioQueue = DataQueue.getInstance();
		AudioQueue audioQueue = AudioQueue.getInstance();
		private InputStream input;
		private OutputStream output;
		/**
		 * Field initializers run before the constructor body, so these two values are already read
		 * from UserInfoBean when tcp_init builds the connect request.
		 */
		private String playVideoStatus = UserInfoBean.getInstance()
				.getVideoStatus();
		private String playBackDate = UserInfoBean.getInstance()
				.getPlayBackDate();
		private int linkTimes = 0;
		/**
		 * Volatile so that close, called from another thread, stops the receive loop at its next
		 * check.
		 */
		volatile boolean canRun = true;

		/**
		 * Any failure in tcp_init, including a refused or timed-out connect, is logged and leaves
		 * socket null. init checks for that null.
		 */
		public TCP_Socket(int timeOut_period) {
			try {
				this.tcp_init(timeOut_period);
			} catch (IOException e) {
				try {
					if (this.socket != null) {
						this.socket.close();
						this.socket = null;
					}
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				e.printStackTrace();
			} catch (Exception e) {
				try {
					if (this.socket != null) {
						this.socket.close();
						this.socket = null;
					}
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				e.printStackTrace();
			}
		}

		/**
		 * Connects with the given timeout and sets the read timeout to Media_Link_Timeout_time. It
		 * then wires up the streams, starts the receive thread and sends the JSON connect request.
		 * A read that blocks longer than that timeout throws in the receive thread and ends the
		 * link.
		 */
		private void tcp_init(int timeOut_period) throws IOException {
			Socket s = new Socket();
			InetSocketAddress inetSocketAddress = new InetSocketAddress("" + ConfigInfo.Aim_ip, ConfigInfo.Aim_port);
			s.connect(inetSocketAddress, timeOut_period);
			s.setSoTimeout(ConfigInfo.Media_Link_Timeout_time);
			if (socket != null) {
				Log.i(TAG, "关闭旧的socket!!!!!!!!!!!!");
				try {
					if (output != null) {
						output.close();
						output = null;
					}
					if (input != null) {
						input.close();
						input = null;
					}
					socket.close();
					socket = null;
					SystemClock.sleep(1000);
				} catch (Exception e) {
				}
			}
			// Set before the receive thread starts, so the loop does not stop at once.
			canRun = true;
			socket = s;
			output = socket.getOutputStream();
			input = socket.getInputStream();
			// The receive thread is already running when the connect request below goes out, so
			// the server's reply is read by that loop.
			receive(handler);
			// The request identifies this side as a client and carries the device MAC, the device
			// sid, the link type, the network channel and the playback status and date captured
			// when this object was built.
			Map<String, String> myData = new HashMap<String, String>();
			myData.put("type", "connect");
			myData.put("protocol", "v2.0");
			myData.put("identity", "client");
			myData.put("umac", UserInfoBean.getInstance().getUMac());
			myData.put("sid", UserInfoBean.getInstance().getDevSid());
			myData.put("link-type", ConfigInfo.Media_Link_Type + "");
			myData.put("netType", NetChannelUtils
					.getNetChannel(mediaActivity) + "");
			myData.put("video-playback", playVideoStatus);
			myData.put("request-date", playBackDate);
			byte[] bytes = CommunicatParser.packag(myData);
			send(bytes);
		}

		/**
		 * Write errors are only logged; the caller gets no error, and the link stays up until the
		 * receive thread fails or times out. Nothing is sent while output is null.
		 */
		public synchronized void send(byte[] bytes) {
			try {
				if (output != null) {
					Log.e(TAG, "TCP开始发送！！！" + new String(bytes, "UTF-8"));
					output.write(bytes);
					output.flush();
					Log.e(TAG, "TCP发送成功！！！");
				}
			} catch (IOException e) {
				Log.e(TAG, "TCP output异常关闭了！！！！！！");
				Log.e(TAG, e.toString());
				e.printStackTrace();
			}
		}

		/**
		 * The loop reads one type byte, then a fixed header for that type, then a body whose
		 * length is the short at offset 1. Any exception ends the thread.
		 */
		private void receive(final Handler handler) {
			Log.i(TAG, "TCP receive 启动了！！！！！！");
			new Thread() {
				public void run() {
					try {
						while (canRun) {
							// 1500 bytes holds the largest frame read here: 25 header bytes plus a
							// 1400-byte video body is 1425.
							byte[] data = new byte[1500];
							{
								readData(data, 0, 1, input);
								// Masking with 0xff gives 0 to 255, so type bytes above 127 do not
								// become negative. An unknown type goes to default, where only
								// that one byte is used up.
								int head_number = data[0] & 0xff;
								switch (head_number) {
								// A control frame has 8 header bytes (the type byte plus 7), and
								// its JSON body starts at offset 8.
								case 50: {// 交互协议包头
									updateReceiveTime();
									readData(data, 1, 7, input);
									int dataLen = HeadParses.bytesToShort(data,
											1);
									// When the length is out of range, the body is not read and
									// stays in the stream, so the next loop turn reads its first
									// byte as a type byte.
									if (dataLen > 0 && dataLen <= 1400) {
										// 如果包体长度大于零，接受包体，小于等于零是无效数据包。
										readData(data, 8, dataLen, input);
										JSONObject jsonObject = CommunicatParser
												.parser(data, 8, dataLen);
										if (jsonObject != null) {
											// getString and getInt throw when a key is missing.
											// That exception leaves the receive loop and closes
											// the link.
											String type = jsonObject
													.getString("type");
											Log.i(TAG, "type===" + type);
											if (type.equals("connect")) {
												Log.i(TAG, "收到中转服务器回应，拿到PPS,SPS");
												// Only the first connect reply on this socket is
												// sent on; later ones are ignored.
												if (!isReceiveVedioInfo) {// 还未收到改包
													isReceiveVedioInfo = true;

													String pps = jsonObject
															.getString("pps");
													String sps = jsonObject
															.getString("sps");
													int width = jsonObject
															.getInt("width");
													int height = jsonObject
															.getInt("height");
													int timeGap = jsonObject
															.getInt("timeGap");
													String audioType;
													int audioSample;
													int audioChannel;
													// The audio keys are optional over TCP. If any is
													// missing, all three fall back: "aac" with 1 channel
													// when ConfigInfo.VIDEO_TYPE is 1, otherwise "pcm"
													// with 2 channels, and 8000 in both cases.
													try {
														audioType = jsonObject
																.getString("audioType");
														audioSample = jsonObject
																.getInt("audioSample");
														audioChannel = jsonObject
																.getInt("audioChannel");
													} catch (Exception e) {
														e.printStackTrace();
														if (ConfigInfo.VIDEO_TYPE == 1) {
															audioType = "aac";
															audioChannel = 1;
														} else {
															audioType = "pcm";
															audioChannel = 2;
														}
														audioSample = 8000;
													}
													int video_playback = 0;
													int playbackGap = 0;
													String playBackTime = "";
													// These reads are chained: if "video-playback" is
													// missing, playbackGap and playBackTime keep their
													// defaults (0 and ""), and bitRate is not read from
													// this reply.
													try {
														video_playback = jsonObject
																.getInt("video-playback");
														playbackGap = jsonObject
																.getInt("playbackGap");
														playBackTime = jsonObject
																.getString("playback-initTime");
														try {
															int bitRate = jsonObject
																	.getInt("bitRate");
															mediaActivity.bitRate = bitRate;
														} catch (Exception e) {
															e.printStackTrace();
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
													// Message 3 carries the stream parameters to the
													// handler. The "startup" reply is sent only after
													// that message is posted.
													Message message = handler
															.obtainMessage();
													Bundle b = new Bundle();
													b.putString("pps", pps);
													b.putString("sps", sps);
													b.putString(
															"playback-initTime",
															playBackTime);
													b.putInt("width", width);
													b.putInt("height", height);
													b.putInt("timeGap", timeGap);
													b.putString("audioType",
															audioType);
													b.putInt("audioSample",
															audioSample);
													b.putInt("audioChannel",
															audioChannel);
													b.putBoolean(
															"video-playback",
															video_playback != 0);
													b.putInt("playbackGap",
															playbackGap);
													message.setData(b);
													message.what = 3;
													handler.sendMessage(message);

													Map<String, String> myData = new HashMap<String, String>();
													myData.put("type",
															"startup");
													byte[] bytes = CommunicatParser
															.packag(myData);
													// Inside this thread send and close resolve to the
													// TCP_Socket methods, not to the outer Communicat
													// ones.
													send(bytes);
												}
											} else if (type.equals("control")) {
												Log.i(TAG, "收到中转服务器control!!!!!!!!!!!!");

												String cmd = jsonObject
														.getString("cmd");
												Log.i("Tamsin", "Tamsin-"
														+ jsonObject.toString());

												// A "close" command shuts this socket and also posts
												// link_timeout, with arg1 left at 0. That lets the
												// handler tell it apart from a read failure, which
												// sets arg1 to -10.
												if (cmd.contains("close")) {
													Log.i(TAG,
															"收到中转服务器close!!!!!!!!!!!!");
													close();
													handler.sendEmptyMessage(R.id.link_timeout);
												} else if (cmd
														.contains("deviceState")) {
													try {
														int bitRate = jsonObject
																.getInt("bitRate");
														mediaActivity.bitRate = bitRate;
														Log.i("Tamsin", "Tamsin-"+bitRate);
													} catch (Exception e) {
														e.printStackTrace();
														Log.i("Tamsin", "Tamsin-异常了");
													}
												}
											}

										}

									} else {
										Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									}
									break;
								}
								case 90: {// 音频包头
									// Audio frames of type 90 and of type 91 are read in the same
									// way: an 11-byte header (the type byte plus 10) and then the
									// body.
									readData(data, 1, 10, input);
									int dataLen = HeadParses.bytesToShort(data,
											1);
									if (dataLen > 0 && dataLen <= 1400) {
										// 如果包体长度大于零，接受包体，小于等于零是无效数据包。
										readData(data, 11, dataLen, input);
										Log.i(TAG,
												"收到视频包体！！！！！！");
										// The copy holds only header plus body, for example 11 +
										// 320 = 331 bytes for a 320-byte body. A fresh array is
										// needed because data is allocated again on each loop turn
										// and is not kept.
										byte[] data254 = new byte[dataLen + 11];
										System.arraycopy(data, 0, data254, 0,
												data254.length);

										if (audioQueue != null) {
											// The queue's own lock is held around putData, so this
											// thread and any other user of the queue that takes
											// the same lock do not overlap.
											synchronized (audioQueue.getLock()) {
												audioQueue
														.putData(data254,mediaActivity);
											}
										}
									} else {
										Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									}
									break;
								}
								case 91: {// 音频包头
									readData(data, 1, 10, input);
									int dataLen = HeadParses.bytesToShort(data,
											1);
									if (dataLen > 0 && dataLen <= 1400) {
										readData(data, 11, dataLen, input);
										Log.i(TAG,
												"收到音频包体！！！！！！");
										byte[] data254 = new byte[dataLen + 11];
										System.arraycopy(data, 0, data254, 0,
												data254.length);

										if (audioQueue != null) {
											synchronized (audioQueue.getLock()) {
												audioQueue
														.putData(data254,mediaActivity);
											}
										}
									} else {
										Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									}
									break;
								}
								case 70: {// 视频包头
									updateReceiveTime();
									// A video frame has a 25-byte header (the type byte plus 24),
									// with the body starting at offset 25.
									readData(data, 1, 24, input);
									int dataLen = HeadParses.bytesToShort(data,
											1);
									if (dataLen > 0 && dataLen <= 1400) {
										// 如果包体长度大于零，接受包体，小于等于零是无效数据包。
										readData(data, 25, dataLen, input);

										boolean isSave = true;
										// Until a first video packet is accepted, a packet is kept
										// only when bit 0 of header byte 3 is clear and the short
										// at offset 19 is 0. For example, a first packet with an
										// offset-19 value of 2 is dropped, and so is every later
										// packet until one matches.
										if (isFirstVedioData) {
											int subIndex = HeadParses
													.bytesToShort(data, 19);
											byte over = data[3];
											if ((over & 0x01) == 0
													&& subIndex == 0) {// 如果是第一包视频
												isFirstVedioData = false;
											} else {// 如果不是第一包视频
												isSave = false;
											}
										}
										if (isSave) {
											byte[] data254 = new byte[dataLen + 25];
											System.arraycopy(data, 0, data254,
													0, data254.length);

											if (vedioQueue != null) {
												synchronized (vedioQueue
														.getLock()) {
													vedioQueue.putData(data254,mediaActivity);

												}
											}
										}
									} else {
										Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									}
									break;
								}
								default: {

									break;
								}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (!canRun) {
							// Already closed on purpose; the queues may now belong to a newer link.
							return;
						}
						// An unexpected failure tears down this socket and stops the shared queues
						// before link_timeout is posted with arg1 set to -10.
						close();
						Log.e(TAG, "TCP接受数据异常了！！！！！！");
						Message msg = handler.obtainMessage();
						msg.what = R.id.link_timeout;
						msg.arg1 = -10;
						handler.sendMessage(msg);
					}
				};
			}.start();

		}

		/**
		 * close also stops the shared DataQueue and AudioQueue singletons, which affects whoever
		 * reads from them. If the socket was already closed, the socket field stays set.
		 */
		public void close() {
			Log.w(TAG, "关闭TCP Socket!!!!!!!");
			canRun = false;
			try {
				if (output != null) {
					output.close();
					output = null;
				}
				if (input != null) {
					input.close();
					input = null;
				}
				if (socket != null) {
					if (!socket.isClosed()) {
						socket.close();
						socket = null;
					}
				}
				if (vedioQueue != null) {
					vedioQueue.stop();
                }
				if (audioQueue != null) {
					audioQueue.stop();
                }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}

		/**
		 * Blocks until exactly length bytes land at stores[offset..offset+length). If the stream
		 * is null, it reads nothing and returns 0, leaving the buffer as it was.
		 */
		private int readData(byte[] stores, int offset, int length,
				InputStream is) throws Exception {
			if (is == null)
				return 0;
			// Only length is checked against 1500, not offset + length. The callers keep both
			// within the 1500-byte buffer because bodies are limited to 1400.
			if (length > 1500)
				throw new IOException("readData length greater than 1500 bytes!");
			int sum = 0;
			while (sum < length) {
				int len = is.read(stores, offset + sum, length - sum);
				// A read of zero or fewer bytes counts as end of stream and throws, which ends the
				// receive loop.
				if (len <= 0)
					throw new IOException("End of stream");
				sum += len;
			}
			receiveByteCount += sum;
			return sum;
		}
	}

	/**
	 * Kept on the outer object and replaced by each new UDT_Socket. startNetPenetrate uses
	 * whichever one was built last and needs UDP mode to have been set up first.
	 */
	UDT_NatPenetrate udt_NatPenetrate;
	/**
	 * The UDT transport. The NAT penetration helper is set up in the constructor, and listenConn
	 * later accepts the incoming connection and starts the same packet loop as the TCP path.
	 */
	class UDT_Socket {
		volatile boolean canRun = true;
		UDTServerSocket udtServerSocket;
		private boolean isReceiveVedioInfo = false;
		DataQueue vedioQueue = DataQueue.getInstance();
		AudioQueue audioQueue = AudioQueue.getInstance();
		private boolean isListenConn = false;

		/**
		 * Setup errors are only logged, so udtServerSocket or udt_NatPenetrate may stay null, and
		 * init still returns true.
		 */
		public UDT_Socket(Communicat communicat) {
			Log.i(TAG, "初始化UDP_Socket!");
			try {
				udtServerSocket = new UDTServerSocket(communicat);
				udt_NatPenetrate = new UDT_NatPenetrate(handler,
						udtServerSocket);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Runs at most once for each UDT_Socket, guarded by isListenConn. The thread blocks in
		 * accept until the peer connects. It then starts the receive loop, stops the penetration
		 * helper, sends the connect request and posts net_penetrate_success.
		 */
		public void listenConn() {
			if (isListenConn) {
				return;
			}
			isListenConn = true;
			// These values are read when listenConn is called, not when the background thread gets
			// to use them.
			final String playVideoStatus = UserInfoBean.getInstance()
					.getVideoStatus();
			final String playBackDate = UserInfoBean.getInstance()
					.getPlayBackDate();
			new Thread() {
				public void run() {
					try {
						udtServerSocket.listen();
						udtServerSocket.accept();
						receive(handler);
						udt_NatPenetrate.stop_udp_util();
						Log.i(TAG, "启动server连接成功!!!");

						Map<String, String> myData = new HashMap<String, String>();
						myData.put("type", "connect");
						myData.put("protocol", "v2.0");
						myData.put("identity", "client");
						myData.put("umac", UserInfoBean.getInstance()
								.getUMac());
						myData.put("sid", UserInfoBean.getInstance()
								.getDevSid());
						myData.put("video-playback", playVideoStatus);
						myData.put("link-type", ConfigInfo.Media_Link_Type
								+ "");
						myData.put("request-date", playBackDate); // 备注：用于告诉对方要查看某一天的录像
						myData.put("netType", NetChannelUtils
								.getNetChannel(mediaActivity)
								+ "");
						send(CommunicatParser.packag(myData));
						handler.sendEmptyMessage(R.id.net_penetrate_success);
						// The read timeout is set only after the connection is made, so the
						// blocking accept above has no such limit applied here.
						udtServerSocket.setSoTimeout(ConfigInfo.Media_Link_Timeout_time);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();

		}

		/**
		 * Write errors are logged and swallowed. Nothing is written when udtServerSocket is null.
		 */
		public synchronized void send(byte[] bytes) {
			if (udtServerSocket != null) {
				try {
					udtServerSocket.write(bytes);
				} catch (Exception e) {
					Log.e(TAG, "TCP output异常关闭了！！！！！！");
					Log.e(TAG, e);
					e.printStackTrace();
				}
			}
		}

		/**
		 * Frame layout and length limits are the same as in the TCP receive loop; the reads go
		 * through udtServerSocket.read instead of readData.
		 */
		private void receive(final Handler handler) {
			Log.i(TAG, "UDT_Socket receive启动成功！！！！！！！！！");
			new Thread() {
				public void run() {
					try {
						while (canRun) {
							byte[] data = new byte[1500];
							{
								udtServerSocket.read(data, 0, 1);
								int head_number = data[0] & 0xff;
								switch (head_number) {
								case 50: {// 交互协议包头
									Log.i(TAG, "进入交互协议！");
									updateReceiveTime();
									udtServerSocket.read(data, 1, 7);
									int dataLen = HeadParses.bytesToShort(data,
											1);
									Log.i(TAG, "读取包头成功！dataLength=" + dataLen);
									if (dataLen > 0 && dataLen <= 1400) {
										// 如果包体长度大于零，且不大于1400，接受包体，小于等于零是无效数据包。
										udtServerSocket.read(data, 8, dataLen);
										Log.i(TAG, "读取包体成功！！！");
										JSONObject jsonObject = CommunicatParser
												.parser(data, 8, dataLen);
										// An unparsable body skips only this frame; the loop goes
										// on with the next type byte.
										if (jsonObject == null) {
											Log.w(TAG, "解析从来jsonObject为空！");
											continue;
										}
										String type = jsonObject
												.getString("type");
										Log.i(TAG, "type==" + type + ",len=="
												+ dataLen);
										if (type != null) {
											if (type.equals("connect")) {
												Log.i(TAG, "收到中转服务器回应，拿到PPS,SPS");
												if (!isReceiveVedioInfo) {// 还未收到改包
													isReceiveVedioInfo = true;

													String pps = jsonObject
															.getString("pps");
													String sps = jsonObject
															.getString("sps");
													int width = jsonObject
															.getInt("width");
													int height = jsonObject
															.getInt("height");
													int timeGap = jsonObject
															.getInt("timeGap");
													// Unlike the TCP path, all three audio keys are
													// required here. A missing key, or a value that
													// Integer.parseInt cannot read after trim, throws
													// out of the loop and closes the link.
													String audioType = jsonObject
															.getString("audioType");
													String audioSample = jsonObject
															.getString("audioSample");
													String audioChannel = jsonObject
															.getString("audioChannel");
													int video_playback = 0;
													int playbackGap = 0;
													String playBackTime = "";
													try {
														video_playback = jsonObject
																.getInt("video-playback");
														playbackGap = jsonObject
																.getInt("playbackGap");
														playBackTime = jsonObject
																.getString("playback-initTime");
														try {
															int bitRate = jsonObject
																	.getInt("bitRate");
															mediaActivity.bitRate = bitRate;
														} catch (Exception e) {
															e.printStackTrace();
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
													Message message = handler
															.obtainMessage();
													Bundle b = new Bundle();
													b.putString("pps", pps);
													b.putString("sps", sps);
													b.putString("playback-initTime",playBackTime);
													b.putInt("width", width);
													b.putInt("height", height);
													b.putInt("timeGap", timeGap);
													b.putString("audioType",
															audioType);
													// Put as ints, as in the TCP path: the handler reads them with getInt.
													b.putInt("audioSample",
															Integer.parseInt(audioSample.trim()));
													b.putInt(
															"audioChannel",
															Integer.parseInt(audioChannel.trim()));
													b.putBoolean(
															"video-playback",
															video_playback != 0);
													b.putInt("playbackGap",
															playbackGap);// 时间间隔
													message.setData(b);
													message.what = 3;
													handler.sendMessage(message);

													Map<String, String> myData = new HashMap<String, String>();
													myData.put("type",
															"startup");
													byte[] bytes = CommunicatParser
															.packag(myData);
													send(bytes);
													Log.i(TAG, "发送startup！！！");
												}
											} else if (type.equals("control")) {
												String cmd = jsonObject
														.getString("cmd");
												Log.i("Tamsin", "Tamsin-"
														+ jsonObject.toString());

												// Over UDT a "close" command only closes this side.
												// No link_timeout message is posted, unlike the TCP
												// path.
												if (cmd.contains("close")) {
													close();
												} else if (cmd
														.contains("deviceState")) {

													try {
														int bitRate = jsonObject
																.getInt("bitRate");
														mediaActivity.bitRate = bitRate;
														Log.i("Tamsin", "Tamsin-"+bitRate);
													} catch (Exception e) {
														e.printStackTrace();
														Log.i("Tamsin", "Tamsin-异常了");
													}
												}
											}

										}

									} else {
										Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									}
									break;
								}
								case 90: {// 音频包头
									udtServerSocket.read(data, 1, 10);
									int dataLen = HeadParses.bytesToShort(data,
											1);
									if (dataLen > 0 && dataLen <= 1400) {// 如果包体长度大于零，且不大于1400，接受包体，小于等于零是无效数据包。
										udtServerSocket.read(data, 11, dataLen);
										byte[] data254 = new byte[dataLen + 11];
										System.arraycopy(data, 0, data254, 0,
												data254.length);

										if (audioQueue != null) {
											synchronized (audioQueue.getLock()) {
												audioQueue
														.putData(data254,mediaActivity);
											}
										}
									} else {
										Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									}
									break;
								}
								case 91: {// 音频包头
									udtServerSocket.read(data, 1, 10);
									int dataLen = HeadParses.bytesToShort(data,
											1);
									if (dataLen > 0 && dataLen <= 1400) {
										udtServerSocket.read(data, 11, dataLen);
										byte[] data254 = new byte[dataLen + 11];
										System.arraycopy(data, 0, data254, 0,
												data254.length);

										if (audioQueue != null) {
											synchronized (audioQueue.getLock()) {
												audioQueue
														.putData(data254,mediaActivity);
											}
										}
									} else {
										Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									}
									break;
								}
								case 70: {// 视频包头
									updateReceiveTime();
									udtServerSocket.read(data, 1, 24);
									int dataLen = HeadParses.bytesToShort(data,
											1);
									if (dataLen > 0 && dataLen <= 1400) {// 如果包体长度大于零，且不大于1400，接受包体，小于等于零是无效数据包。
										udtServerSocket.read(data, 25, dataLen);

										boolean isSave = true;
										// The first-packet check uses the same outer flag as the
										// TCP path, with the same rule: bit 0 of byte 3 clear and
										// the short at offset 19 equal to 0.
										if (isFirstVedioData) {
											int subIndex = HeadParses
													.bytesToShort(data, 19);
											byte over = data[3];
											if ((over & 0x01) == 0&& subIndex == 0) {// 如果是第一包视频
												isFirstVedioData = false;
											} else {// 如果不是第一包视频，且没有收到第一包视频
												isSave = false;
											}
										}

										if (isSave) {
											byte[] data254 = new byte[dataLen + 25];
											System.arraycopy(data, 0, data254, 0,
													data254.length);

											if (vedioQueue != null) {
												synchronized (vedioQueue.getLock()) {
													vedioQueue.putData(data254,mediaActivity);
												}
											}
										}
									} else {
										Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
									}
									break;
								}

								default: {

									break;
								}
								}
							}
						}
					} catch (Exception e) {
						Log.e(TAG, e.toString());
						e.printStackTrace();
						if (!canRun) {
							// Already closed on purpose; the queues may now belong to a newer link.
							return;
						}
						// As in the TCP loop, an unexpected failure closes the link and posts
						// link_timeout with arg1 set to -10.
						close();
						Log.e(TAG, "UDT接受数据异常了！！！！！！");
						Message msg = handler.obtainMessage();
						msg.what = R.id.link_timeout;
						msg.arg1 = -10;
						handler.sendMessage(msg);
					}
				};
			}.start();

		}

		/**
		 * Stops the NAT penetration helper and the shared queues. udtServerSocket itself is not
		 * closed here.
		 */
		public void close() {
			Log.i(TAG, "关闭UDT Socket!!!!!!!");
			canRun = false;
			try {
				if (udt_NatPenetrate != null) {
					udt_NatPenetrate.stop_udp();
				}
				if (vedioQueue != null) {
					vedioQueue.stop();
	            }
				if (audioQueue != null) {
					audioQueue.stop();
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}
	}

	/**
	 * Runs on a new thread. It packs the device MAC and sid into a type-67 UDPParser packet and
	 * sends it to the given ip and port through the current udt_NatPenetrate. If UDP mode was
	 * never set up, the resulting NullPointerException is caught and logged.
	 */
	public void startNetPenetrate(final String strUmac, final String ip,
			final int port) {
		new Thread() {
			public void run() {
				Log.i(TAG, "设备端收到打洞模块返回的IP以及端口号，开始尝试打洞！！！");
				Log.i(TAG, "当前线程数="+ Thread.activeCount());
				try {
					Map<String, String> myData = new HashMap<String, String>();
					myData.put("umac", strUmac);
					myData.put("sid", UserInfoBean.getInstance()
							.getDevSid());
					byte[] datasend = UDPParser.packag(myData, 67);// 打洞包

					MyUDTPacket udtPacket = new MyUDTPacket(datasend, ip, port);
					// The trimmed MAC with "C" appended is passed as the packet key, together with
					// the flag true.
					udt_NatPenetrate.sendPacket(strUmac.trim() + "C",
							udtPacket, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}
}
