/*
 * Downloads one alarm video file from a device and writes it into a per-user folder, using either
 * a TCP connection or a UDT link as chosen by ConfigInfo.USE_TCP_UDP. init closes any earlier
 * transport and builds one of the two inner socket classes. Each of them runs a background reader
 * thread that parses typed packets: an info packet gives the sid and total length, and data
 * packets are appended to a .temp file until one carries the end flag. Progress and completion go
 * to the caller's Handler with the caller's index in arg2. The file stream and save folder are
 * outer fields, shared by both readers and reset by close or by the final chunk.
 */
package com.solrinor.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.solrinor.adapter.AlarmListSimpleAdapter;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DownloadCommunicat {
    private final String TAG = DownloadCommunicat.class.getSimpleName();
    /**
     * At most one of udt_Socket and tcp_Socket is built per init call, depending on
     * ConfigInfo.USE_TCP_UDP; the other keeps whatever value it had before.
     */
    UDT_Socket udt_Socket;
    TCP_Socket tcp_Socket;
    private Handler handler;
    UserInfoBean userInfoBean = UserInfoBean.getInstance();
    /**
     * saveDir and fileStream live across all the data chunks of one download. They are created
     * lazily by the first chunk and set back to null after the final chunk or by close.
     */
    private File saveDir;
    private OutputStream fileStream;
    /**
     * Assigned only by the UDT_Socket constructor; startNetPenetrate and the UDT listener thread
     * both depend on it.
     */
    UDT_NatPenetrate udt_NatPenetrate;
    Context context;
    /**
     * Echoed back in arg2 of every progress and finish message, so the handler can tell which
     * download a message belongs to.
     */
    private int index;
    public DownloadCommunicat(Context context) {
        this.context = context;
    }

    /**
     * Returns false only on the TCP path when the connect failed, because the TCP_Socket
     * constructor leaves socket null after any exception. The UDT path returns true even if its
     * own setup threw.
     */
    public boolean init(Handler handler,int index,int timeOut_period) {
        Log.i(TAG, "初始化传输工具！！！");
        // Releases any sockets and any half-written file from an earlier download before the new
        // transport replaces them.
        close();
        // handler must be set before the UDT_Socket is built, because its constructor passes the
        // handler on to UDT_NatPenetrate.
        this.handler = handler;
        this.index=index;
        if (ConfigInfo.USE_TCP_UDP) {
            Log.i(TAG, "采用TCP传输！");
            tcp_Socket = new TCP_Socket(timeOut_period);
            if(tcp_Socket.socket==null||tcp_Socket.socket.isClosed()){
                return false;
            }
        } else {
            Log.i(TAG, "采用UDT传输！");
            udt_Socket = new UDT_Socket();
        }
        return true;
    }
    /**
     * Stops whichever transport exists and closes an open file stream without renaming it. The
     * partly written .temp file is left on disk.
     */
    public void close() {
        if (udt_Socket != null) {
            udt_Socket.close();
        }
        if (tcp_Socket != null) {
            tcp_Socket.close();
        }
        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            fileStream = null;
            saveDir = null;
        }
    }
    /**
     * Appends bufferLen bytes to the current download file, opening it on the first call. When
     * endFlag is 1 it renames the file from .temp to .mp4 and clears the shared state so that the
     * next download starts a new file. IOExceptions, including a rejected name, are only printed.
     */
    private void wirteDataToSdCard(String fileName,byte[] buffer,int bufferLen,int endFlag) {
        try {
            if(saveDir==null){
                // The folder is ConfigInfo.ScreenShotPath followed directly by the user ID, with
                // no separator added between them, and it is created if it is missing.
                saveDir = new File(ConfigInfo.ScreenShotPath+UserInfoBean.getInstance().getUserID());
                if(!saveDir.exists()){
                    saveDir.mkdirs();
                }
            }
            if(fileStream==null){
                fileStream = new FileOutputStream(fileInSaveDir(fileName));
            }
            fileStream.write(buffer,0, bufferLen);
            if(endFlag==1){
                File file=fileInSaveDir(fileName);
                // For a name such as "X.temp" this gives "X.mp4"; String.replace changes every
                // ".temp" in the name, not only the suffix.
                String newName=fileName.replace(".temp",".mp4");
                file.renameTo(fileInSaveDir(newName));
                fileStream.flush();
                fileStream.close();
                fileStream=null;
                saveDir=null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Resolves name inside saveDir and throws IOException if its canonical path lies outside
     * saveDir's canonical path, for example a name containing "../". saveDir must already be set.
     */
    private File fileInSaveDir(String name) throws IOException {
        File file = new File(saveDir.getPath()+File.separator+name);
        String base = saveDir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }
    /**
     * Sends the hole-punching packet (umac and sid) to the ip and port it was given, on a new
     * thread. If UDT init has not run, udt_NatPenetrate is null and the resulting exception is
     * caught and printed.
     */
    public void startNetPenetrate(final String strUmac,final String ip,final int port){
        new Thread(){
            public void run() {
                Log.i(TAG, "设备端收到打洞模块返回的IP以及端口号，开始尝试打洞！！！");
                Log.i(TAG, "当前线程数=" + Thread.activeCount());
                try {
                    //连接模块服务器，发送打洞包：UMAC, SID
                    Map<String, String> body = new HashMap<String, String>();
                    body.put("umac", strUmac);
                    body.put("sid", userInfoBean.getDevSid());
                    MyUDTPacket pack = new MyUDTPacket(UDPParser.packag(body, 67), ip, port);
                    // The key passed to sendPacket is the trimmed umac with "C" appended.
                    udt_NatPenetrate.sendPacket(strUmac.trim()+"C", pack, true);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * UDT transport: a UDTServerSocket waits for the device to connect through the NAT hole, then
     * a reader thread receives the file over it.
     */
    class UDT_Socket {
        private boolean isReceiveVedioInfo = false;
        DataQueue vedioQueue = DataQueue.getInstance();
        AudioQueue audioQueue = AudioQueue.getInstance();
        private boolean isListenConn = false;
        UDTServerSocket udtServerSocket;
        boolean canRun = true;
        /**
         * sumLength starts at 1 so that the progress division has a nonzero divisor even before an
         * info packet sets the real length.
         */
        int sumLength=1;
        int currentLength=1;
        int currentProgress,lastProgress;
        public UDT_Socket() {
            Log.i(TAG, "初始化UDP_Socket!");
            try {
                // If this throws, udtServerSocket or udt_NatPenetrate stays null and later calls
                // fail inside their own try blocks.
                udtServerSocket = new UDTServerSocket(null);
                udt_NatPenetrate=new UDT_NatPenetrate(handler, udtServerSocket);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The isListenConn guard lets only the first call start a listener thread. The video
         * status and playback date are read on the caller's thread before the thread starts.
         */
        public void listenConn() {
            if (!isListenConn) {
                isListenConn = true;
                final String playVideoStatus = UserInfoBean.getInstance().getVideoStatus();
                final String playBackDate = UserInfoBean.getInstance().getPlayBackDate();
                new Thread() {
                    public void run() {
                        try {
                            udtServerSocket.listen();
                            udtServerSocket.accept();
                            // The reader thread starts right after accept and before the connect
                            // request is sent, and the penetration helper's UDP part is stopped
                            // once the link exists.
                            receive(handler);
                            udt_NatPenetrate.stop_udp_util();
                            Log.i(TAG, "启动server连接成功!!!");
                            Map<String, String> myData = new HashMap<String, String>();
                            myData.put("type", "connect");
                            myData.put("protocol", "v2.0");
                            myData.put("identity", "client");
                            myData.put("umac", userInfoBean.getUMac());
                            myData.put("sid", userInfoBean.getDevSid());
                            myData.put("video-playback", playVideoStatus);
                            myData.put("link-type", ConfigInfo.Media_Link_Type + "");
                            myData.put("request-date", playBackDate);
                            myData.put("netType", "" + NetChannelUtils.getNetChannel(context));
                            send(CommunicatParser.packag(myData));
                            handler.sendEmptyMessage(R.id.net_penetrate_success);
                            // The read timeout is applied only after the link is set up, so listen
                            // and accept are not limited by it.
                            udtServerSocket.setSoTimeout(ConfigInfo.Media_Link_Timeout_time);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ;
                }.start();
            }
        }

        /**
         * synchronized so that writes coming from different threads do not interleave on the
         * socket.
         */
        public synchronized void send(byte[] data) {
            if (udtServerSocket != null) {
                try {
                    udtServerSocket.write(data);
                } catch (Exception e) {
                    Log.e(TAG, "TCP output异常关闭了！！！！！！");
                    Log.e(TAG, e);
                    e.printStackTrace();
                }
            }

        }

        /**
         * Reads one type byte at a time and dispatches on it until canRun is cleared, a final data
         * chunk arrives or a read throws. Any exception stops the loop, closes the transport and
         * posts link_timeout with arg1 -10.
         */
        private void receive(final Handler handler) {
            Log.i(TAG, "UDT_Socket receive启动成功！！！！！！！！！");
            new Thread() {
                String videoSid="";
                // The playback date without dashes, read once when the thread object is created.
                // Together with the sid it forms the file's base name.
                String dataName=userInfoBean.getPlayBackDate().replace("-","");
                public void run() {
                    try {
                        int type = 0, dataLength;
                        while (canRun) {
                            // A new 1500-byte buffer for each packet: 1 type byte plus 7 header
                            // bytes plus at most 1400 body bytes always fits.
                            byte[] buffer = new byte[1500];
                            udtServerSocket.read(buffer, 0, 1);
                            type = buffer[0] & 0xFF;
                            switch (type) {
                                // file info packet
                                case 50:
                                    udtServerSocket.read(buffer, 1, 7);
                                    //读取数据头成功之后缓存数据
                                    dataLength = HeadParses.bytesToShort(buffer, 1);
                                    Log.i(TAG, "读取包头成功！dataLength=" + dataLength);
                                    if (dataLength <= 0 || dataLength > 1400) {
                                        Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
                                        break;
                                    }
                                    // The JSON body goes after the 8-byte header, at offset 8, so
                                    // the header bytes stay untouched.
                                    udtServerSocket.read(buffer, 8, dataLength);
                                    JSONObject jsonObject = CommunicatParser.parser(buffer, 8, dataLength);
                                    if(jsonObject!=null){
                                        videoSid=jsonObject.getString("sid");
                                        try {
                                            // A missing or non-numeric file-length leaves
                                            // sumLength at its previous value.
                                            sumLength = Integer.parseInt(jsonObject.getString("file-length"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }else {
                                        Log.w(TAG, "解析从来jsonObject为空！");
                                    }
                                    break;
                                // file data packet
                                case 110:
                                    udtServerSocket.read(buffer, 1, 7);
                                    //读取数据头成功之后缓存数据
                                    dataLength = HeadParses.bytesToShort(buffer, 1);
                                    if (dataLength <= 0 || dataLength > 1400) {
                                        Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
                                        break;
                                    }
                                    // The end flag has to be taken from header byte 7 before the
                                    // body read below, which overwrites the buffer from offset 0.
                                    int endFlag=buffer[7] & 0xff;
                                    udtServerSocket.read(buffer, 0, dataLength);
                                    // The body lies at offset 0, so the write passes exactly
                                    // dataLength bytes starting there.
                                    wirteDataToSdCard(videoSid+dataName+".temp",buffer,dataLength,endFlag);
                                    Log.i(TAG, "收到报警视频文件包体！！！！！！");
                                    currentLength+=dataLength;
                                    // Progress is a percentage of sumLength. currentLength starts
                                    // at 1. For example, with sumLength 10000, after 4999 bytes
                                    // currentLength is 5000 and progress is 50. A
                                    // REQUEST_DOWN_PROGRESS message is posted only when progress has
                                    // risen by more than 1 point since the last post, which limits
                                    // how often the handler is called.
                                    currentProgress=(int)((long)currentLength*100/sumLength);
                                    if(currentProgress-lastProgress>1){
                                        lastProgress=currentProgress;
                                        Message msg=handler.obtainMessage();
                                        msg.what=AlarmListSimpleAdapter.REQUEST_DOWN_PROGRESS;
                                        msg.arg1=lastProgress;
                                        msg.arg2=index;
                                        handler.sendMessage(msg);
                                    }
                                    // After the final chunk, a REQUEST_DOWN_FINISH message carries
                                    // the file base name (sid plus the date without dashes), and the
                                    // thread exits.
                                    if(endFlag==0){
                                        Log.d(TAG,"写视频数据");
                                    }else{
                                        Log.d(TAG,"写视频数据完成");
                                        Message msg = handler.obtainMessage();
                                        msg.what = AlarmListSimpleAdapter.REQUEST_DOWN_FINISH;
                                        msg.arg2 = index;
                                        msg.obj=videoSid+dataName;
                                        handler.sendMessage(msg);
                                        return;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        e.printStackTrace();
                        close();
                        Log.e(TAG, "UDT接受数据异常了！！！！！！");
                        Message msg = handler.obtainMessage();
                        msg.what = R.id.link_timeout;
                        msg.arg1 = -10;
                        handler.sendMessage(msg);
                    }
                }
            }.start();
        }

        /**
         * Clearing canRun only takes effect between packets; a read that is already blocked keeps
         * waiting until it returns or fails. The UDT server socket itself is not closed here, only
         * the penetration helper is stopped.
         */
        public void close() {
            Log.i(TAG, "关闭UDT Socket!!!!!!!");
            canRun = false;
            try {
                if(udt_NatPenetrate!=null){
                    udt_NatPenetrate.stop_udp();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * TCP transport: connects to ConfigInfo.Aim_ip and Aim_port, sends a down-alarmvideo request
     * and reads the file with the same packet format as the UDT reader.
     */
    class TCP_Socket {
        DataQueue vedioQueue = DataQueue.getInstance();
        AudioQueue audioQueue = AudioQueue.getInstance();
        Socket socket;
        private InputStream input;
        private OutputStream output;
        boolean canRun = true;
        int sumLength=1;
        int currentLength=1;
        int currentProgress,lastProgress;
        /**
         * Any failure during connect or setup is caught here and leaves socket null, which init
         * reports as false.
         */
        public TCP_Socket(int timeOut_period) {
            try {
                tcp_init(timeOut_period);
            }catch (IOException e) {
                try {
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }catch (Exception e) {
                try {
                    if (socket != null) {
                        socket.close();
                        socket = null;
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        /**
         * The new socket is connected with timeOut_period as the connect limit, and
         * ConfigInfo.Media_Link_Timeout_time is set as its read timeout.
         */
        private void tcp_init(int timeOut_period) throws IOException {
            Socket tempSocket = new Socket();
            InetSocketAddress inetSocketAddress = new InetSocketAddress(""+ ConfigInfo.Aim_ip, ConfigInfo.Aim_port);
            tempSocket.connect(inetSocketAddress, timeOut_period);
            tempSocket.setSoTimeout(ConfigInfo.Media_Link_Timeout_time);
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
            canRun = true;
            socket = tempSocket;
            // The streams are assigned before receive starts, because the reader thread uses the
            // input field; with a null stream readData would return without reading.
            output = socket.getOutputStream();
            input = socket.getInputStream();
            receive();
            // The request names the alarm video by the playback date with dashes removed, together
            // with the stored umac and device sid.
            String data=userInfoBean.getPlayBackDate().replace("-","");
            Map<String, String> myData = new HashMap<String, String>();
            myData.put("type", "down-alarmvideo");
            myData.put("umac", userInfoBean.getUMac());
            myData.put("sid", userInfoBean.getDevSid());
            myData.put("alarmvideo", data);
            myData.put("identity", "client");
            send(CommunicatParser.packag(myData));
        }
        /**
         * Writes and flushes under the object lock. Failures are only logged, and a null output
         * stream drops the data silently.
         */
        public synchronized void send(byte[] data) {
            try {
                if (output != null) {
                    output.write(data);
                    output.flush();
                }
            } catch (IOException e) {
                Log.e(TAG, "TCP output异常关闭了！！！！！！");
                Log.e(TAG, e.toString());
                e.printStackTrace();
            }
        }

        /**
         * 开接受数据的socket
         */
        private void receive() {
            Log.i(TAG, "TCP receive 启动了！！！！！！");
            new Thread() {
                String videoSid="";
                String dataName=userInfoBean.getPlayBackDate().replace("-","");
                public void run() {
                    try {
                        int type = 0, dataLength;
                        // Same loop as the UDT reader. On an exception it calls this TCP_Socket's
                        // close, which ends the connection but posts no message to the handler.
                        while (canRun) {
                            byte[] buffer = new byte[1500];
                            readData(buffer, 0, 1, input);
                            type = buffer[0] & 0xFF;
                            switch (type) {
                                // file info packet
                                case 50:
                                    readData(buffer, 1, 7, input);
                                    //读取数据头成功之后缓存数据
                                    dataLength = HeadParses.bytesToShort(buffer, 1);
                                    if (dataLength <= 0 || dataLength > 1400) {
                                        Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
                                        break;
                                    }
                                    readData(buffer, 8, dataLength, input);
                                    JSONObject jsonObject = CommunicatParser.parser(buffer, 8, dataLength);
                                    // A body that does not parse as JSON is ignored here, leaving
                                    // videoSid empty, so the file name would start with just the
                                    // date.
                                    if(jsonObject!=null){
                                        videoSid=jsonObject.getString("sid");
                                        try {
                                            sumLength = Integer.parseInt(jsonObject.getString("file-length"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                // file data packet
                                case 110:
                                    Log.d(TAG,"下载文件");
                                    readData(buffer, 1, 7, input);
                                    //读取数据头成功之后缓存数据
                                    dataLength = HeadParses.bytesToShort(buffer, 1);
                                    if (dataLength <= 0 || dataLength > 1400) {
                                        Log.w(TAG, "如果包提长度小于等于零或者大于1400，不读取本次数据");
                                        break;
                                    }
                                    int endFlag=buffer[7] & 0xff;
                                    // indexFlag is decoded from header offset 3 and used only for
                                    // logging.
                                    int indexFlag=HeadParses.bytesToInt(buffer, 3);
                                    Log.d(TAG,"dataLength.length->"+dataLength);
                                    Log.d(TAG,"indexFlag->"+indexFlag);
                                    readData(buffer, 0, dataLength, input);
                                    Log.i(TAG, "收到报警视频文件包体！！！！！！");
                                    wirteDataToSdCard(videoSid+dataName+".temp",buffer,dataLength,endFlag);
                                    currentLength+=dataLength;
                                    // With sumLength 20000 and currentLength 10001, progress is 50.
                                    currentProgress=(int)((long)currentLength*100/sumLength);
                                    if(currentProgress-lastProgress>1){
                                        lastProgress=currentProgress;
                                        Message msg=handler.obtainMessage();
                                        msg.what=AlarmListSimpleAdapter.REQUEST_DOWN_PROGRESS;
                                        msg.arg1=lastProgress;
                                        msg.arg2=index;
                                        handler.sendMessage(msg);
                                        Log.d(TAG,"lastProgress->"+lastProgress);
                                    }
                                    Log.d(TAG,"sumLength->"+sumLength);
                                    Log.d(TAG,"currentLength->"+currentLength);
                                    if(endFlag==0){
                                        Log.d(TAG,"写视频数据");
                                    }else{
                                        Log.d(TAG,"写视频数据完成");
                                        Message msg = handler.obtainMessage();
                                        msg.what = AlarmListSimpleAdapter.REQUEST_DOWN_FINISH;
                                        msg.arg2 = index;
                                        msg.obj=videoSid+dataName;
                                        handler.sendMessage(msg);
                                        return;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        close();
                        Log.e(TAG, "TCP接受数据异常了！！！！！！");
                    }
                }
            }.start();
        }
        /**
         * Closing the streams and socket makes a blocked read in the reader thread throw, and the
         * reader's catch then calls close again. Each field is nulled after closing, so the second
         * call finds less to do.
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
                if (socket != null&&!socket.isClosed()) {
                    socket.close();
                    socket = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * Loops because InputStream.read may return fewer bytes than asked. For a 7-byte header,
         * reads of 4 and then 3 end with sum 7. A null stream returns 0 without reading, a length
         * over 1500 is rejected, and a read returning -1 or 0 throws "End of stream".
         */
        private int readData(byte[] stores, int offset, int length, InputStream is) throws Exception {
            int sum = 0;
            int len = 0;
            if (is == null) {
                return sum;
            }
            if (length > 1500) {
                throw new IOException("readData length greater than 1500 bytes!");
            }
            while (sum < length) {
                len = is.read(stores, offset + sum, length - sum);
                if (len > 0) {
                    sum += len;
                } else {
                    throw new IOException("End of stream");
                }
            }
            return sum;
        }
    }
}
