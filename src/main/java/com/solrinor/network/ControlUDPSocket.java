/*
 * Runs one live or playback video session with a camera device. openAudio picks a connection path
 * from the server bean's dowhat value: inner network, port mapping, hole punching or relay. Each
 * path writes the target ip, port and protocol into static ConfigInfo fields before calling
 * Communicat.init, and any failure falls through to the relay or to a timeout. Connection events
 * go to a Handler, which decodes the Base64 SPS/PPS and sets up the decoder and audio settings on
 * Init_Media_vedio. It then starts the control timer, decoder, drawing and audio workers on
 * Start_Media_vedio. stop_udp tears all of this down in order and drops queued messages.
 */
package com.solrinor.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.solrinor.activity.camera.MediaActivity;
import com.solrinor.bean.ServerInfoBean;
import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.Log;
import com.solrinor.mediaAudio.Player_audio;
import com.solrinor.mediaVideo.DecoderThread;
import com.solrinor.mediaVideo.DrawImage;
import com.solrinor.mediaVideo.VideoLib;
import com.solrinor.utils.ConfigInfo;
import com.solrinor.utils.Headers;
import com.vordon.cam.R;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class ControlUDPSocket {

    /**
     * Message what values posted to the handler; Init_Media_vedio carries the video and audio info
     * in its Bundle, and Start_Media_vedio is only posted by the handler itself once that info is
     * applied.
     */
    public final static int Init_Media_vedio = 3;
    public final static int Start_Media_vedio = 4;
    public final static int header_length = 81;
    private final String TAG = ControlUDPSocket.class.getSimpleName();
    public boolean isReceive = false;
    public Object lock = new Object();
    /**
     * Created fresh by each openAudio call and null before it; every sender checks it for null so
     * commands issued before a connection are silently dropped.
     */
    public Communicat communicat = null;
    public DrawImage mDrawImage;
    /**
     * control_timer doubles as a running flag: null means no control task, which
     * open_Control_Info_Timer tests and stop_udp restores.
     */
    Timer net_penerate_timer, control_timer = null;
    Headers header = null;
    UserInfoBean userInfoBean = null;
    VideoLib videolib;
    MediaActivity mediaActivity;
    private Thread commThread;
    private DecoderThread decoderThread;
    private Player_audio player_audio;
    /**
     * The no-arg Handler binds to the Looper of the thread that builds this object, so every case
     * below runs there; all messages are ignored once mediaActivity.isExitPlay is set.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!mediaActivity.isExitPlay) {
                switch (msg.what) {

                    case Init_Media_vedio:// 开启视频,初始化解码器和画笔
                        Log.i(TAG, "收到视频信息，正在努力加载视频……");
                        mediaActivity.progress = 95;
                        mediaActivity.getHandler().sendEmptyMessage(R.id.MEDIA_LOADING);
                        Bundle bundle = msg.getData();
                        String pps = bundle.getString("pps");
                        String sps = bundle.getString("sps");
                        // timeGap is later turned into a frame rate; width and height size the
                        // decoder and its output buffer.
                        int width = bundle.getInt("width"), height = bundle.getInt("height"), timeGap = bundle.getInt("timeGap");
                        byte[] nalBuf = new byte[15 * 1024]; // 缓冲大小为15K字节
                        byte[] head = {0x00, 0x00, 0x00, 0x01}; // nal单元的头部标识
                        byte[] sps_data = Base64.decode(sps, Base64.NO_WRAP);
                        byte[] pps_data = Base64.decode(pps, Base64.NO_WRAP);
                        // Guards the buffers below: dimensions must be positive, width*height*2
                        // must fit in an int because it sizes ff, and each parameter set must fit
                        // after the 4-byte start code in the 15360-byte nalBuf, so at most 15356
                        // bytes; the product is taken as long so the check itself cannot overflow.
                        if (width <= 0 || height <= 0 || (long) width * height * 2 > Integer.MAX_VALUE
                                || sps_data.length > nalBuf.length - head.length
                                || pps_data.length > nalBuf.length - head.length) {
                            Log.e(TAG, "视频信息无效: width=" + width + ",height=" + height + ",spsLength=" + sps_data.length + ",ppsLength=" + pps_data.length);
                            break;
                        }
                        String audioType=bundle.getString("audioType");
                        int audioSample=bundle.getInt("audioSample");
                        int audioChannel=bundle.getInt("audioChannel");
                        Log.e(TAG,"VINE->"+audioType);
                        Log.e(TAG,"VINE->"+audioSample);
                        Log.e(TAG,"VINE->"+audioChannel);
                        // Only the exact string "aac" selects flag 91; any other or missing type
                        // gives 90. A channel count of 1 maps to config 3 and every other count to
                        // 2.
                        if("aac".equals(audioType)){
                            ConfigInfo.AUDIO_FLAG=91;
                        }else{
                            ConfigInfo.AUDIO_FLAG=90;
                        }
                        ConfigInfo.audioSampleRateInHz=audioSample;
                        if(audioChannel==1){
                            ConfigInfo.audioChannelConfig=3;
                        }else{
                            ConfigInfo.audioChannelConfig=2;
                        }


                        boolean video_playback = bundle.getBoolean("video-playback");// 判断是否回放
                        Log.i(TAG, "video_playback-->" + video_playback);
                        mediaActivity.vedio_width = width;
                        mediaActivity.vedio_height = height;
                        // Playback fields are only written when the flag is true, so a false value
                        // leaves any earlier playback state on the activity untouched.
                        if (video_playback) {
                            mediaActivity.video_playback = video_playback;
                            int playbackGap = bundle.getInt("playbackGap");
                            mediaActivity.playVideoInitTime = bundle.getString("playback-initTime");
                            mediaActivity.playbackGap = playbackGap;
                            // 更新录播进度条
                            Message mes = mediaActivity.getHandler().obtainMessage();
                            mes.arg1 = playbackGap;
                            mes.what = R.id.BACKVIDEO_TIME;
                            mediaActivity.getHandler().sendMessage(mes);
                        }
                        // Must follow the vedio_width/vedio_height assignments, since the surface
                        // size is computed from them.
                        adaptingScreen();
                        // The decoder is initialised before any DecoderNal call; ff receives
                        // decoded output, e.g. 640x480 gives 614400 bytes.
                        videolib.InitDecoder(mediaActivity.vedio_width, mediaActivity.vedio_height);// 加载编解码库
                        byte[] ff = new byte[mediaActivity.vedio_width * mediaActivity.vedio_height * 2]; // 解码后的像素大小为宽*高，每个像素2个字节
                        // The SPS is framed with the 00 00 00 01 start code and fed with length
                        // 4+spsLength; the start code and SPS are also passed to saveData as two
                        // separate pieces.
                        System.arraycopy(head, 0, nalBuf, 0, head.length);
                        int spsLength = sps_data.length;
                        System.arraycopy(sps_data, 0, nalBuf, head.length, spsLength);
                        videolib.DecoderNal(nalBuf, head.length + spsLength, ff);// 解码sps
                        mediaActivity.saveData(head);
                        mediaActivity.saveData(sps_data);
                        int ppsLength = pps_data.length;
                        // The PPS reuses nalBuf and the same output buffer, and goes in after the
                        // SPS, with its start code and data saved the same way.
                        System.arraycopy(head, 0, nalBuf, 0, head.length);
                        System.arraycopy(pps_data, 0, nalBuf, head.length, ppsLength);

                        videolib.DecoderNal(nalBuf, head.length + ppsLength, ff);// 解码pps
                        mediaActivity.saveData(head);
                        mediaActivity.saveData(pps_data);
                        // Exact-length copies of the parameter sets are kept on the shared user
                        // bean along with the frame rate and size.
                        byte[] ppsByte = new byte[ppsLength];
                        byte[] spsByte = new byte[spsLength];
                        System.arraycopy(pps_data, 0, ppsByte, 0, ppsLength);
                        System.arraycopy(sps_data, 0, spsByte, 0, spsLength);
                        // Treats timeGap as milliseconds per frame: 40 gives 25, 33 gives 30.30
                        // rounded to 30; a timeGap of 0 yields Infinity, which Math.round clamps
                        // to Integer.MAX_VALUE.
                        int frame = Math.round(1000.0f / timeGap);
                        userInfoBean.setFrame(frame);
                        userInfoBean.setPps(ppsByte);
                        userInfoBean.setSps(spsByte);
                        userInfoBean.setVideoWidth(width);
                        userInfoBean.setVideoHeight(height);
                        // Posted rather than called directly, so startup runs as a later message
                        // after this one finishes.
                        handler.sendEmptyMessage(Start_Media_vedio);
                        break;
                    case Start_Media_vedio:
                        Log.i(TAG, "启动多媒体界面！！！");
                        // 开启定时任务
                        open_Control_Info_Timer();
                        // The decoder and drawing threads use the dimensions stored above, and the
                        // audio player is built after mDrawImage because it receives that
                        // instance.
                        decoderThread = new DecoderThread(mediaActivity, videolib, mediaActivity.vedio_width, mediaActivity.vedio_height);
                        decoderThread.start();
                        mDrawImage = new DrawImage(mediaActivity, mediaActivity.vedio_width, mediaActivity.vedio_height);
                        mDrawImage.startThread();
                        // 初始化连接音频
                        player_audio = new Player_audio(communicat, mDrawImage);
                        player_audio.startInitAudioTrack();// 初始化播放器
                        break;
                    // Does nothing until Start_Media_vedio has created the player.
                    case R.id.INIT_MEIDA_AUDIO:
                        if (player_audio != null) {
                            player_audio.startInitAudioRecord();// 初始化录音机和编码器
                        }
                        break;
                    case R.id.conn_tranS_success:
                        mediaActivity.progress = 85;
                        mediaActivity.getHandler().sendEmptyMessage(R.id.MEDIA_CONNECT_CAMERA);
                        break;
                    case R.id.dismiss_failDia:
                        Log.w(TAG, "取消链接超时对话框！！");
                        mediaActivity.dismissFailDialog();
                        break;
                    // arg1 -10 is set only by the control timer's exception path and triggers a
                    // full teardown first; the dialog and the -3 notice are skipped once playback
                    // has ended.
                    case R.id.link_timeout:
                        Log.i(TAG, "连接超时！");
                        if (msg.arg1 == -10) {
                            Log.e(TAG, "异常超时了！！！！！！！");
                            stop_udp();
                        }
                        if (!mediaActivity.isPlayEnd) {
                            mediaActivity.showDialog(mediaActivity.getString(R.string.media_live_time_out));
                            // 通知界面连接超时
                            mediaActivity.getHandler().sendEmptyMessage(-3);
                        }
                        break;
                    case R.id.link_timeout_start_zz:
                        Log.i(TAG, "直连或者打洞连接超时,连接中转服务器！！！");
                        // TCP is forced before the port is chosen, so the ternary below always
                        // picks the relay's TCP port.
                        ConfigInfo.USE_TCP_UDP = true;
                        ConfigInfo.Aim_ip = UserInfoBean.getInstance().getZZ_server_ip();
                        ConfigInfo.Aim_port = ConfigInfo.USE_TCP_UDP ? UserInfoBean.getInstance().getZZ_server_tcp_port() : UserInfoBean.getInstance().getZZ_server_udp_port();
                        ConfigInfo.Media_Link_Type = 5;
                        Log.e(TAG, "连接超时,连接中转服务器!!!ip = " + ConfigInfo.Aim_ip + ",端口==" + ConfigInfo.Aim_port);
                        // Communicat.init takes a 5000 timeout, so it runs on its own thread
                        // rather than on the handler's thread, and reports back with link_timeout
                        // or conn_tranS_success.
                        new Thread() {
                            public void run() {
                                if (!communicat.init(handler, 5000)) {
                                    handler.sendEmptyMessage(R.id.link_timeout);
                                } else {
                                    Log.i(TAG, "连接中转服务器成功，请求视频信息……");
                                    handler.sendEmptyMessage(R.id.conn_tranS_success);
                                }
                            }
                        }.start();
                        break;
                    case R.id.net_penetrate_start:
                        Log.i(TAG, "网络穿透开始,启动server等待连接!!!");
                        // Exceptions from listenConn are only printed; no failure message is
                        // posted.
                        try {
                            communicat.udt_Socket.listenConn();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Cancelling the timer stops the 5-second relay fallback that nat_Penetrate
                    // scheduled.
                    case R.id.net_penetrate_success:
                        Log.i(TAG, "网络穿透成功!!!");
                        net_penerate_timer.purge();
                        net_penerate_timer.cancel();
                        break;
                    default:
                        break;
                }
            }
        }

        ;
    };
    /**
     * The command the control timer repeats on every tick; changeAudio replaces it, while
     * seekControlInfo's parameter only shadows it.
     */
    private String cmd = "pause";

    /**
     * Only stores references and creates the decoder library; no network work happens until
     * openAudio.
     */
    public ControlUDPSocket(MediaActivity controlActivity) {
        mediaActivity = controlActivity;
        userInfoBean = UserInfoBean.getInstance();
        header = Headers.getInstance();
        videolib = new VideoLib();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * 自适应屏幕:将视频画面适应当前手机
     */
    private void adaptingScreen() {
        // Fits the video to the screen width first: 640x480 on a 1080x1920 screen gives
        // 480*1080/640=810, below 1920, so the surface is 1080x810. On a 1920x1080 screen it gives
        // 1440, not below 1080, so height is fitted: 640*1080/480=1440 wide by 1080 high. Both
        // scales stay 1.0 either way.
        int value = (int) (mediaActivity.vedio_height * ((mediaActivity.screenWidth * 1.0f) / mediaActivity.vedio_width));
        if (value < mediaActivity.screenHeight) {
            mediaActivity.Surface_width = mediaActivity.screenWidth;
            mediaActivity.Surface_height = value;
            mediaActivity.y_scale = 1.0f;
            mediaActivity.x_scale = 1.0f;
            Log.i(TAG, "宽度适应屏幕！ x_scale==" + mediaActivity.x_scale + ",y_scale = " + mediaActivity.y_scale);
        } else {
            mediaActivity.Surface_width = (int) (mediaActivity.vedio_width * ((mediaActivity.screenHeight * 1.0f) / mediaActivity.vedio_height));
            mediaActivity.Surface_height = mediaActivity.screenHeight;
            mediaActivity.y_scale = 1.0f;
            mediaActivity.x_scale = 1.0f;
            Log.i(TAG, "高度适应屏幕！ x_scale==" + mediaActivity.x_scale + ",y_scale = " + mediaActivity.y_scale);
        }
        Log.i(TAG, "视频宽===" + mediaActivity.vedio_width + ",视频高==" + mediaActivity.vedio_height);
        Log.i(TAG, "放缩后宽===" + mediaActivity.Surface_width + ",放缩后高==" + mediaActivity.Surface_height);
    }

    /**
     * 开启定时任务,等待播放控制:发送看门狗&快进&暂停等消息
     */
    public void open_Control_Info_Timer() {
        // Calling this while a timer already exists does nothing, so repeated Start messages never
        // stack control tasks.
        if (control_timer == null) {
            control_timer = new Timer();
            // First tick after 300 ms, then every 5000 ms; each tick acts as a keep-alive carrying
            // the current cmd.
            control_timer.schedule(new TimerTask() {
                // The counter belongs to this task instance, so it restarts at 0 after stop_udp
                // and a new start.
                int control_number = 0;

                @Override
                public void run() {
                    try {
                        if (communicat != null) {
                            HashMap<String, String> myData = new HashMap<String, String>();
                            myData.put("type", "control");
                            myData.put("cmd", cmd);
                            myData.put("umac", UserInfoBean.getInstance().getUMac());
                            myData.put("control_number", "" + control_number);
                            if (communicat != null)
                                communicat.send(CommunicatParser.packag(myData));
                            control_number++;
                            // The receive-timeout check follows every send and posts either
                            // link_timeout or a request to dismiss the failure dialog.
                            boolean isTimeout = communicat.isReceiveTimeout();
                            Log.i(TAG, "isTimeout=====" + isTimeout);
                            if (isTimeout) {
                                handler.sendEmptyMessage(R.id.link_timeout);
                            } else {
                                handler.sendEmptyMessage(R.id.dismiss_failDia);
                            }
                            Log.i(TAG, "发送控制信息了！！！！！！！！！！目标ip==" + ConfigInfo.Aim_ip + ",目标prot==" + ConfigInfo.Aim_port + ",control_number=" + control_number);
                        }
                        Log.i(TAG, "发送控制信息了！！！");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "control_timer异常了！！！！");
                        Message msg = handler.obtainMessage();
                        msg.what = R.id.link_timeout;
                        msg.arg1 = -10;
                        handler.sendMessage(msg);
                    }
                }
            }, 300, 5000);
        }
    }

    /**
     * 快进或回播
     */
    public void seekToPoint(int Point) {
        if (communicat != null) {
            HashMap<String, String> myJump = new HashMap<String, String>();
            myJump.put("type", "control");
            myJump.put("umac", UserInfoBean.getInstance().getUMac());
            myJump.put("point", Point + "");
            myJump.put("cmd", "jump");
            if (communicat != null) {
                communicat.send(CommunicatParser.packag(myJump));
            }
        }
    }

    /**
     * 播放控制
     */
    public void seekControlInfo(String cmd) {
        if (communicat != null) {
            HashMap<String, String> myJump = new HashMap<String, String>();
            myJump.put("type", "control");
            myJump.put("umac", UserInfoBean.getInstance().getUMac());
            myJump.put("cmd", cmd);
            communicat.send(CommunicatParser.packag(myJump));
        }

    }

    /**
     * 设置码率
     */
    public void setBitRate(String cmd, String BitRate) {
        if (communicat != null) {
            HashMap<String, String> myJump = new HashMap<String, String>();
            myJump.put("type", "control");
            myJump.put("umac", UserInfoBean.getInstance().getUMac());
            myJump.put("bitRate", BitRate);
            myJump.put("cmd", cmd);
            communicat.send(CommunicatParser.packag(myJump));
        }
    }

    /**
     * Recomputes the surface size before telling the drawing worker, so it sees the new values.
     */
    public void screenChanged() {
        adaptingScreen();
        if (mDrawImage != null) {
            mDrawImage.screenChanged();
        }
    }

    /**
     * The timer is cancelled first so no further ticks post timeouts or send control messages
     * during teardown.
     */
    public void stop_udp() {
        Log.w(TAG, "调用了ControlUDPSocket关闭方法========================================");
        Log.i(TAG, "开始关闭->control_timer");
        if (control_timer != null) {
            control_timer.cancel();
            control_timer.purge();
            control_timer = null;
        }
        Log.i(TAG, "关闭完成->control_timer");
        Log.i(TAG, "开始关闭->closeVedio");
        // Any exception from closeVedio is swallowed so the thread interrupt and message removal
        // below still run.
        try {
            closeVedio();
        } catch (Exception e) {
        }
        Log.i(TAG, "关闭完成->closeVedio");
        if (commThread != null) {
            commThread.interrupt();
            commThread = null;
        }
        // Queued setup and timeout messages are removed so one already waiting cannot restart the
        // pipeline or reopen the dialog after teardown.
        handler.removeMessages(R.id.INIT_MEIDA_AUDIO);
        handler.removeMessages(Init_Media_vedio);
        handler.removeMessages(Start_Media_vedio);
        handler.removeMessages(R.id.link_timeout_start_zz);
        handler.removeMessages(R.id.conn_tranS_success);
        handler.removeMessages(R.id.net_penetrate_start);
        handler.removeMessages(R.id.net_penetrate_success);
        handler.removeMessages(R.id.link_timeout);

    }

    /**
     * The close command is sent before the connection is closed, each in its own try so a failed
     * send still closes; workers are stopped next and the decoder is uninitialised last.
     */
    private void closeVedio() {
        Log.w(TAG, "调用了ControlUDPSocket的closeVedio方法========================================");
        HashMap<String, String> myData = new HashMap<String, String>();
        myData.put("type", "control");
        myData.put("umac", UserInfoBean.getInstance().getUMac());
        myData.put("cmd", "close");
        try {
            if (communicat != null) {
                communicat.send(CommunicatParser.packag(myData));
            }
            Log.w(TAG, "视频发送关闭信息！");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (communicat != null) {
                communicat.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (decoderThread != null) {
            decoderThread.stopDecoder();
        }
        if (mDrawImage != null) {
            mDrawImage.stopThread();
        }
        if (player_audio != null) {
            player_audio.stop();
        }
        videolib.UninitDecoder();
    }

    /**
     * Lifecycle calls are forwarded only after Start_Media_vedio has created the drawing worker.
     */
    public void OnRes() {
        if (mDrawImage != null) {
            mDrawImage.OnRes();
        }
    }

    public void OnPause() {
        if (mDrawImage != null) {
            mDrawImage.OnPause();
        }
    }

    /**
     * Stores the state as cmd so the control timer keeps repeating it, then sends it once right
     * away on a worker thread; join(10) waits at most 10 ms for that send.
     */
    public void changeAudio(final String state) {// 音频开关
        Thread thread = new Thread() {
            public void run() {
                try {
                    cmd = state;
                    HashMap<String, String> myData = new HashMap<String, String>();
                    myData.put("type", "control");
                    myData.put("cmd", state);
                    myData.put("umac", userInfoBean.getUMac());
                    if (communicat != null) {
                        communicat.send(CommunicatParser.packag(myData));
                    }
                    Log.w(TAG, "音频发送关闭信息！");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        try {
            thread.join(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置上下左右移动的标识
     */
    public void changeDirection(final String state) {
        Log.w(TAG, "changeDirection=============================");
        Thread thread = new Thread() {
            public void run() {
                try {
                    HashMap<String, String> myData = new HashMap<String, String>();
                    myData.put("type", "control");
                    myData.put("cmd", state);
                    myData.put("umac", userInfoBean.getUMac());
                    if (communicat != null) {
                        communicat.send(CommunicatParser.packag(myData));
                    }
                    Log.w(TAG, "音频发送关闭信息！");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Each call replaces communicat and net_penerate_timer; the choice of path runs on commThread,
     * which stop_udp interrupts.
     */
    public void openAudio(final ServerInfoBean serverBean, final boolean isTCP) {
        Log.w(TAG, "调用了ControlUDPSocket的openAudio方法========================================");
        // 开启连接
        communicat = new Communicat(mediaActivity);
        net_penerate_timer = new Timer();
        commThread = new Thread() {
            public void run() {
                int status = serverBean.getDowhat();
                ConfigInfo.Media_Link_Type = status;
                mediaActivity.progress = 30;
                // dowhat 1 reports the device unavailable, 2 to 4 try inner, mapping or hole
                // punching, and 5 goes straight to the relay; any other value only logs the
                // target.
                switch (status) {
                    case 1:
                        mediaActivity.getHandler().sendEmptyMessage(R.id.Device_Not_Available);
                        break;
                    case 2:
                        mediaActivity.getHandler().sendEmptyMessage(R.id.MEDIA_CONNECT_NWZL);
                        inner(serverBean, isTCP);
                        break;
                    case 3:
                        mediaActivity.getHandler().sendEmptyMessage(R.id.MEDIA_CONNECT_DKYS);
                        mapping(serverBean, isTCP);
                        break;
                    case 4:
                        mediaActivity.getHandler().sendEmptyMessage(R.id.MEDIA_CONNECT_DD);
                        nat_Penetrate(serverBean);
                        break;
                    case 5:
                        mediaActivity.getHandler().sendEmptyMessage(R.id.MEDIA_CONNECT_ZZ);
                        handler.sendEmptyMessage(R.id.link_timeout_start_zz);
                        Log.e("CC", "中转");
                        break;
                }
                Log.i(TAG, "连接的IP=" + ConfigInfo.Aim_ip + ",连接的端口号=" + ConfigInfo.Aim_port + ",UDP还是TCP=" + (ConfigInfo.USE_TCP_UDP == true ? "TCP" : "UDP"));
            }
        };
        commThread.start();

    }

    /**
     * 内网连接
     */
    private void inner(ServerInfoBean serverBean, boolean isTCP) {
        ConfigInfo.Aim_ip = serverBean.getDevInner();
        Log.i(TAG, "ConfigInfo.Aim_ip==" + ConfigInfo.Aim_ip);
        ConfigInfo.USE_TCP_UDP = isTCP;
        if (ConfigInfo.USE_TCP_UDP) {
            ConfigInfo.Aim_port = serverBean.getDevPortTcp();
        } else {
            ConfigInfo.Aim_port = serverBean.getDevPortUdp();
        }
        if (!communicat.init(handler, 2500)) {
            if ("1".equals(serverBean.getDevConholeser())) {
                nat_Penetrate(serverBean);
            } else {
                handler.sendEmptyMessage(R.id.link_timeout_start_zz);
            }
        }
    }

    /**
     * 映射连接
     */
    private void mapping(ServerInfoBean serverBean, boolean isTCP) {
        ConfigInfo.Aim_ip = serverBean.getDevOuter();
        ConfigInfo.USE_TCP_UDP = isTCP;
        if (ConfigInfo.USE_TCP_UDP) {
            ConfigInfo.Aim_port = serverBean.getDevPortTcp();
        } else {
            ConfigInfo.Aim_port = serverBean.getDevPortUdp();
        }
        if (!communicat.init(handler, 5000)) {
            if (!ConfigInfo.Aim_ip.equals(UserInfoBean.getInstance().getZZ_server_ip())) {
                handler.sendEmptyMessage(R.id.link_timeout_start_zz);
            } else {
                handler.sendEmptyMessage(R.id.link_timeout);
            }
        }
    }

    /**
     * nat穿透
     */
    private void nat_Penetrate(ServerInfoBean serverBean) {
        ConfigInfo.USE_TCP_UDP = false;
        communicat.init(handler, 5000);
        communicat.startNetPenetrate(userInfoBean.getUMac(), serverBean.getPenetrateIP(), serverBean.getPenetratePort());
        net_penerate_timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Log.i(TAG, "打洞超时！！！！！！！，准备连接中转服务器！");
                handler.sendEmptyMessage(R.id.link_timeout_start_zz);
                cancel();
                net_penerate_timer.cancel();
            }
        }, 5000L);
    }

    /**
     * 视频转发
     */
    public void transfer(ServerInfoBean serverBean, boolean isTCP) {
        ConfigInfo.Aim_ip = serverBean.getTranIP();
        ConfigInfo.USE_TCP_UDP = isTCP;
        if (ConfigInfo.USE_TCP_UDP) {
            ConfigInfo.Aim_port = serverBean.getTranPortTcp();
        } else {
            ConfigInfo.Aim_port = serverBean.getTranPortUdp();
        }

        if (!communicat.init(handler, 5000)) {
            handler.sendEmptyMessage(R.id.link_timeout);
        }
    }

    /**
     * 日志打印
     */
    public String printBuffer(byte[] buffer, int start, int end) {
        String str = "";
        for (int i = start; i < end; i++) {
            if (i < 1500) {
                str = str + "," + Integer.toHexString(buffer[i] & 0xff);
            }

        }
        return str;
    }

    /**
     * Forwards directly, so it needs mDrawImage, which exists only after Start_Media_vedio.
     */
    public void scrollBy(int arg1, int arg2) {
        mDrawImage.scrollBy(arg1, arg2);
    }
}
