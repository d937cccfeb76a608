/*
 * Opens a video-download link to a device on a background thread, choosing the route from the
 * server info's dowhat code and writing the chosen target IP, port and TCP/UDP flag into the
 * shared static ConfigInfo fields before calling DownloadCommunicat.init. If a route fails, the
 * code falls back: a direct LAN link tries hole punching or the relay, a mapped link tries the
 * relay, and a hole punch that does not succeed within 5 s also goes to the relay. Every result
 * reaches mHandler, which passes timeouts, progress and finish messages to the caller's handler,
 * tagged with index. openAudio must run first, because it creates the communicat that mHandler's
 * relay and penetration cases use.
 */
package com.solrinor.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solrinor.adapter.AlarmListSimpleAdapter;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.Log;
import com.solrinor.utils.ConfigInfo;
import com.vordon.cam.R;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadVideoSocket {
	private final String TAG = DownloadVideoSocket.class.getSimpleName();
	UserInfoBean userInfoBean = UserInfoBean.getInstance();
	DownloadCommunicat communicat = null;
	Timer net_penerate_timer ;
	private int index;
	private Context context;

	public DownloadVideoSocket(Handler handler, int index, Context context) {
		this.handler = handler;
		this.index = index;
		this.context = context;
	}

	private Handler handler;

	/**
	 * Every link attempt reports here; relay fallbacks, timeouts and the progress and finish
	 * messages are forwarded to the caller's handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.link_timeout_start_zz: // 直连或打洞超时，改连中转服务器
				Log.i(TAG, "直连或者打洞连接超时,连接中转服务器！！！");
				// The flag is forced to TCP first, so the ternary below always picks
				// getZZ_server_tcp_port and never the UDP port.
				ConfigInfo.USE_TCP_UDP = true;
				ConfigInfo.Aim_ip =UserInfoBean.getInstance().getZZ_server_ip();
				ConfigInfo.Aim_port = ConfigInfo.USE_TCP_UDP ? UserInfoBean
						.getInstance().getZZ_server_tcp_port() : UserInfoBean
						.getInstance().getZZ_server_udp_port();
				ConfigInfo.Media_Link_Type = 5;
				String uuid = "" + UserInfoBean.getInstance().getZZ_server_tcp_port();
				Log.e(TAG, uuid + ConfigInfo.USE_TCP_UDP + "连接超时,连接中转服务器!!!ip = "
						+ ConfigInfo.Aim_ip + ",端口==" + ConfigInfo.Aim_port);
				// If the relay init fails, the caller receives link_timeout with index as arg1,
				// the same way transfer reports failure.
				new Thread() {
					public void run() {
						if (!communicat.init(mHandler, index,
								5000)) {
							handler.obtainMessage(R.id.link_timeout, index, 0).sendToTarget();
							Log.e(TAG, "中转链接超时");
						}
					}
				}.start();
				break;
			case R.id.link_timeout:
				Log.i(TAG, "连接超时！");
				handler.obtainMessage(R.id.link_timeout, index, 0).sendToTarget();
				break;
			case R.id.net_penetrate_start: // 打洞开始
				Log.i(TAG, "网络穿透开始,启动server等待连接!!!");
				try {
					// Hole punching has started, so the UDT socket listens for the peer's
					// connection; an exception is only printed.
					communicat.udt_Socket.listenConn();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.net_penetrate_success: {
				Log.i(TAG, "网络穿透成功!!!");
				// Cancelling the timer stops its 5000 ms task from sending the link to the relay
				// after the punch has already worked.
				net_penerate_timer.purge();
				net_penerate_timer.cancel();
			}
				break;
			// Progress keeps both arg1 and arg2 when it is copied into a message for the caller's
			// handler.
			case AlarmListSimpleAdapter.REQUEST_DOWN_PROGRESS: {
				Message mess = handler.obtainMessage();
				mess.what = AlarmListSimpleAdapter.REQUEST_DOWN_PROGRESS;
				mess.arg1 = msg.arg1;
				mess.arg2 = msg.arg2;
				handler.sendMessage(mess);
			}
				break;
			// Only arg2 and obj are copied for the finish message; arg1 is not set on it.
			case AlarmListSimpleAdapter.REQUEST_DOWN_FINISH: {
				Message mess = handler.obtainMessage();
				mess.what = AlarmListSimpleAdapter.REQUEST_DOWN_FINISH;
				mess.arg2 = msg.arg2;
				mess.obj = msg.obj;
				handler.sendMessage(mess);
			}
				break;


			default:
				break;
			}
		}
	};


	/**
	 * Each call creates a new communicat and sets Media_Link_Type to the dowhat value. Codes 2, 3,
	 * 4 and 5 choose LAN, mapping, hole punching and relay; any other value tries no connection
	 * and only logs the current ConfigInfo target.
	 */
	public void openAudio(final ServerInfoBean serverBean, final boolean isTCP) {
		Log.w(TAG,
				"调用了ControlUDPSocket的openAudio方法========================================");
		communicat = new DownloadCommunicat(context);
		new Thread() {
			@Override
			public void run() {
				int status = serverBean.getDowhat();
				ConfigInfo.Media_Link_Type = status;
				switch (status) {
				case 2: // 内网直连
					inner(serverBean, isTCP);
					break;
				case 4: // 打洞
					nat_Penetrate(serverBean);
					break;
				case 3:// 映射
					mapping(serverBean, isTCP);
					break;
				case 5:// 中转服务器
					transfer(serverBean, isTCP);
					break;
				}
				Log.i(TAG, "连接的IP=" + ConfigInfo.Aim_ip + ",连接的端口号="
						+ ConfigInfo.Aim_port + ",UDP还是TCP="
						+ (ConfigInfo.USE_TCP_UDP ? "TCP" : "UDP"));
			}
		}.start();
	}

	/**
	 * 直连
	 * 
	 * @param serverBean
	 * @param USE_TCP_UDP
	 *            TRUE:TCP ,FALSE:UDP
	 */
	private void inner(ServerInfoBean serverBean, boolean USE_TCP_UDP) {
		ConfigInfo.Aim_ip = serverBean.getDevInner();
		Log.i(TAG, "ConfigInfo.Aim_ip==" + ConfigInfo.Aim_ip);
		ConfigInfo.USE_TCP_UDP = USE_TCP_UDP;
		if (ConfigInfo.USE_TCP_UDP)
			ConfigInfo.Aim_port = serverBean.getDevPortTcp();
		else
			ConfigInfo.Aim_port = serverBean.getDevPortUdp();
		// The LAN attempt waits 2500 ms, half the 5000 ms the other routes use. On failure it
		// tries hole punching only if getDevConholeser is exactly "1", and otherwise goes to the
		// relay.
		if (!communicat.init(mHandler, index, 2500)) {
			if ("1".equals(serverBean.getDevConholeser()))
				nat_Penetrate(serverBean);
			else
				mHandler.sendEmptyMessage(R.id.link_timeout_start_zz);
		}

	}

	/**
	 * 映射
	 * 
	 * @param serverBean
	 * @param USE_TCP_UDP
	 *            TRUE:TCP ,FALSE:UDP
	 */
	private void mapping(ServerInfoBean serverBean, boolean USE_TCP_UDP) {
		ConfigInfo.Aim_ip = serverBean.getDevOuter();
		ConfigInfo.USE_TCP_UDP = USE_TCP_UDP;
		if (ConfigInfo.USE_TCP_UDP)
			ConfigInfo.Aim_port = serverBean.getDevPortTcp();
		else
			ConfigInfo.Aim_port = serverBean.getDevPortUdp();
		if (!communicat.init(mHandler, index, 5000)) {
			// If the mapped outer IP is already the relay IP, another relay attempt would reach
			// the same host, so the caller is told about the timeout instead.
			if (!ConfigInfo.Aim_ip.equals(UserInfoBean.getInstance()
					.getZZ_server_ip()))
				mHandler.sendEmptyMessage(R.id.link_timeout_start_zz);
			else
				handler.obtainMessage(R.id.link_timeout, index, 0).sendToTarget();

		}

	}

	/**
	 * 打洞
	 * 
	 * @param serverBean
	 */
	private void nat_Penetrate(ServerInfoBean serverBean) {
		// Hole punching always uses UDP, and the result of init is ignored; success or failure is
		// judged by the timer and by net_penetrate_success.
		ConfigInfo.USE_TCP_UDP = false;
		communicat.init(mHandler, index, 5000);// 初始化网络穿透信息
		// 向中转服务器发送打洞信息
		communicat.startNetPenetrate(userInfoBean.getUMac(),
				serverBean.getPenetrateIP(), serverBean.getPenetratePort());
		// The task runs once, 5000 ms after scheduling, and then cancels both itself and the
		// timer.
		net_penerate_timer = new Timer();
		net_penerate_timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.i(TAG, "打洞超时！！！！！！！，准备连接中转服务器！");
				mHandler.sendEmptyMessage(R.id.link_timeout_start_zz);
				cancel();
				net_penerate_timer.cancel();
			}
		}, 5000L);
	}

	/**
	 * 中转
	 * 
	 * @param serverBean
	 * @param USE_TCP_UDP
	 *            TRUE:TCP ,FALSE:UDP
	 */
	public void transfer(ServerInfoBean serverBean, boolean USE_TCP_UDP) {
		// Relay is the last route, so a failure here goes straight to the caller with no further
		// fallback.
		ConfigInfo.Aim_ip = serverBean.getTranIP();
		ConfigInfo.USE_TCP_UDP = USE_TCP_UDP;
		if (ConfigInfo.USE_TCP_UDP)
			ConfigInfo.Aim_port = serverBean.getTranPortTcp();
		else
			ConfigInfo.Aim_port = serverBean.getTranPortUdp();
		if (!communicat.init(mHandler, index, 5000))
			handler.obtainMessage(R.id.link_timeout, index, 0).sendToTarget();
	}

	/**
	 * 关闭Socket
	 */
	public void closeSocket() {
		// Both can still be null if openAudio never ran or hole punching was never tried.
		if (net_penerate_timer != null)
			net_penerate_timer.cancel();
		if (communicat != null)
			communicat.close();
	}

}
