/*
 * Runs the device side of UDP hole punching on a UDTServerSocket, with a retransmitting send
 * thread and a receiving thread that dispatches datagrams by their first byte. send queues a
 * packet under a key made of umac plus a type, and the send thread resends it about every 500 ms,
 * up to five times, until a flag-9 acknowledgement with the same umac and type calls remove. A
 * flag-11 reply from the rendezvous server stores the peer address and queues punch packets (flag
 * 10) to it. A flag-10 packet from the peer is answered, a flag-16 packet is queued, the receive
 * thread is interrupted and the peer's observed address goes to the Handler. The queue is guarded
 * by lock, which also parks the send thread while the queue is empty, and stop_udp ends both
 * threads.
 */
package com.solrinor.network.udt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solrinor.bean.UserInfoBean;
import com.solrinor.log.Log;
import com.vordon.cam.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//发送UDP
public class UDP_util {
    private static String TAG=UDP_util.class.getSimpleName();
    private static final int MTU = 1500;
    byte[] upack_data = new byte[MTU];
    /**
     * Retransmission queue keyed by umac followed by the type; a new send with an existing key
     * replaces that entry and resets its retry count.
     */
    private Map<String,PacketBean> sendMap=new HashMap<>();
    /**
     * Holds exhausted entries found during one pass so they are removed after iterating sendMap's
     * values, not while iterating them.
     */
    List<PacketBean> delList=new ArrayList<>();
    /**
     * Loop condition of both threads; only stop_udp clears it.
     */
    private boolean canRun=true;
    Object lock = new Object();
    /**
     * Keeps start_send from starting a second send thread.
     */
    private  boolean running=false;
    /**
     * Set by the first flag-11 reply and never reset, so later rendezvous replies are ignored for
     * the life of this object.
     */
    private boolean isReceivePenetrateReturn=false;//防止反复打开打洞
    Thread send_thread=null;
    Thread receive_thread=null;
    Handler handler;
    private UDTServerSocket udtServerSocket;
    /**
     * Both threads start here, so the socket should be set up before construction; if it is null
     * the receive thread only polls every 10 ms.
     */
    public UDP_util(Handler handler,UDTServerSocket uSocket){
        Log.i(TAG,"初始化UDP_SendAudio_util!");
        this.handler=handler;
        try {
            udtServerSocket=uSocket;
        } catch (Exception e) {
            e.printStackTrace();
        }
        start_send();//启动定时发送
        start_receive();//启动接收消息线程
    }
    public void start_send(){
        if(!running){
            running=true;
        }else{
            return;
        }
        try {
            send_thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (canRun) {
                            // The size check outside the lock only picks a branch; the empty
                            // branch rechecks under the lock before waiting, so a send made
                            // between the two checks is not slept through.
                            if (sendMap.size() > 0) {
                                synchronized (lock) {
                                    for (PacketBean packetBean:sendMap.values()) {
                                        MyUDTPacket packet=packetBean.datagramPacket;
                                        // An entry starting with 5 tries is sent on five passes,
                                        // one per loop, then moved to delList on the sixth pass if
                                        // no acknowledgement removed it first.
                                        if(packetBean.sendTimes>0) {
                                            try {
                                                udtServerSocket.sendTo(packet);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            packetBean.sendTimes--;
                                            Log.i(TAG, "循环队列发送数据了！！！flag===" + (packet.getData()[0] & 0xff)
                                                    + ",目标ip=" + packet.getDestinationIp()
                                                    + ",目标port=" + packet.getDestinationPort()
                                                    + ",packetBean.sendTimes==" + packetBean.sendTimes
                                            );
                                        }else{
                                            delList.add(packetBean);
                                        }

                                    }
                                    if(delList.size()>0) {
                                        for (int i = 0; i < delList.size(); i++) {
                                            sendMap.remove(delList.get(i).key);
                                        }
                                        delList.clear();
                                    }
                                }
                            } else {
                                synchronized (lock) {
                                    if (sendMap.size() == 0) {
                                        // Woken by notify in send or notifyAll in stop_udp; the
                                        // loop then rechecks canRun.
                                        lock.wait();
                                    }
                                }
                            }
                            // Sleeping outside the lock paces retries at about 500 ms while
                            // letting send and remove take the lock meanwhile.
                            Thread.sleep(500);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            send_thread.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void start_receive(){
        if(receive_thread!=null){
            Log.i(TAG,"receive_thread 已经启动！");
            return;
        }
        receive_thread=new Thread(){
            UserInfoBean infoBean=UserInfoBean.getInstance();
            @Override
            public void run(){
                try {
                    Log.i(TAG, "UDPServer已启动=======================================================");
                    // Peer address reported by the rendezvous server in a flag-11 reply; it stays
                    // "" and 0 until one arrives, and flag-10 handling compares the sender against
                    // it.
                    String aim_ip="";
                    int aim_port=0;
                    while (!this.isInterrupted()&&canRun){
                        try {
                            // A fresh MTU-sized buffer for every datagram, since the decoded data
                            // is taken from it after receive returns.
                            byte[] buffer = new byte[MTU];
                            MyUDTPacket dpIn = new MyUDTPacket(buffer,buffer.length);
                            if (udtServerSocket!=null) {
                                Log.i(TAG, "准备接受数据！");
                                udtServerSocket.receive(dpIn);
                                // The command byte that UDPParser.packag writes at index 0.
                                int flag = buffer[0] & 0xff;
                                int dataLen = dpIn.getDataLength();
                                // Sized to the bytes actually received so that parser's body ends
                                // exactly at the datagram end.
                                byte[] data=new byte[dataLen];
                                Log.i(TAG, "flag==" + flag
                                        + ",源ip==" + dpIn.getSource_ip()
                                        + ",源port==" + dpIn.getSource_port()
                                        + ",data=" + data.length
                                );
                                switch (flag) {
                                    case 9://收到应答，从重发队列中移除
                                    {
                                        System.arraycopy(buffer,0,data,0,dataLen);
                                        JSONObject jSONObject=UDPParser.parser(data,16);
                                        if(jSONObject!=null){
                                            try {
                                                String umac=jSONObject.getString("umac");
                                                String type=jSONObject.getString("type");
                                                Log.i(TAG,"收到应答Umac="+umac+",type==="+type);
                                                // Rebuilds the key used when queuing: umac "AB" with
                                                // type "16" gives "AB16", the key of send(umac+16,
                                                // ...), which stops that retransmission.
                                                remove(umac+type);

                                            }catch (Exception e){
                                                Log.e(TAG,e);
                                                e.printStackTrace();
                                            }
                                        }
                                    }break;
                                    case 10://收到客户端发送的观看视频UDT连接
                                    {
                                        Log.i(TAG,"收到客户端UDP网络穿透！现在通知客户端可以连接server了发送（16）");
                                        System.arraycopy(buffer,0,data,0,dataLen);
                                        JSONObject jSONObject=UDPParser.parser(data,16);
                                        if(jSONObject!=null){
                                            try {
                                                String umac=jSONObject.getString("umac");
                                                Map<String,String> ack_body=new HashMap<>();
                                                ack_body.put("umac",umac);
                                                ack_body.put("sid",infoBean.getDevSid());
                                                ack_body.put("type","10");
                                                // Acknowledges at once with flag 9 and type 10 to
                                                // the address the packet actually came from.
                                                MyUDTPacket datagramPacket=new MyUDTPacket(UDPParser.packag(ack_body,9),
                                                        dpIn.getSource_ip(),dpIn.getSource_port());
                                                udtServerSocket.sendTo(datagramPacket);

                                                String aim2_ip=dpIn.getSource_ip();
                                                int aim2_port=dpIn.getSource_port();
                                                // A sender address that differs from the rendezvous
                                                // one, or any flag-10 packet before a flag-11 reply
                                                // (aim_port still 0), also gets a retried flag-10
                                                // packet to the observed address.
                                                if(aim2_port!=aim_port||!aim2_ip.equals(aim_ip)){
                                                    Log.i(TAG,"端口号和打洞服务器返回的不一样，说明对面是对称路由，需要重新发送！");
                                                    Log.i(TAG,"aim2_port=="+aim2_port+",aim2_ip=="+aim2_ip);
                                                    Log.i(TAG,"aim_port=="+aim_port+",aim_ip=="+aim_ip);
                                                    Map<String,String> body=new HashMap<>();
                                                    body.put("umac",umac);
                                                    body.put("sid",infoBean.getDevSid());
                                                    MyUDTPacket datagramPacket1=new MyUDTPacket(UDPParser.packag(ack_body,10),
                                                            dpIn.getSource_ip(),dpIn.getSource_port());
                                                    send(umac+ 10,datagramPacket1);
                                                }

                                                Map<String,String> serverOk_body=new HashMap<>();
                                                serverOk_body.put("umac",umac);
                                                serverOk_body.put("sid",infoBean.getDevSid());
                                                MyUDTPacket datagramPacket1=new MyUDTPacket(UDPParser.packag(serverOk_body,16),
                                                        dpIn.getSource_ip(),dpIn.getSource_port());
                                                // Flag 16 keeps being resent until the peer
                                                // acknowledges with type 16 under key umac+16.
                                                send(umac+16,datagramPacket1);
                                                try{
                                                    if(receive_thread!=null){
                                                        // Interrupting its own thread makes the while
                                                        // condition fail on the next check, so this loop
                                                        // stops receiving after handing off to the accept
                                                        // side.
                                                        receive_thread.interrupt();
                                                    }
                                                    Log.i(TAG,"终止接受线程，防止和accept冲突了!!");
                                                }catch (Exception e){}

                                                // The Handler gets the observed source address, not
                                                // the one from the rendezvous server.
                                                Message msg=handler.obtainMessage();
                                                msg.what= R.id.net_penetrate_start;
                                                Bundle bundle=new Bundle();
                                                bundle.putString("aim_ip",aim2_ip);
                                                bundle.putInt("aim_port",aim2_port);
                                                msg.setData(bundle);
                                                handler.sendMessage(msg);
                                            }catch (Exception e){
                                                Log.e(TAG,e);
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    break;
                                    case 11://收到打洞服务器返回的对方地址
                                    {
                                        Log.i(TAG,"收到和打洞服务器交互服务器返回包！！！");
                                        // continue here skips to the next receive, not just out of
                                        // the switch.
                                        if(isReceivePenetrateReturn) {
                                            Log.i(TAG,"已经收到打洞服务的返回信息了");
                                            continue;
                                        }
                                        // Set before parsing, so even a reply that fails to decode
                                        // blocks later flag-11 replies.
                                        isReceivePenetrateReturn=true;
                                        System.arraycopy(buffer,0,data,0,dataLen);
                                        Log.i(TAG,"收到打洞服务器返回的数据=="+new String(data));
                                        JSONObject jSONObject=UDPParser.parser(data,16);
                                        if(jSONObject==null){
                                            Log.e(TAG,"jSONObject==null");
                                            continue;
                                        }
                                        try {
                                            String umac=jSONObject.getString("umac");
                                            aim_ip=jSONObject.getString("ip");//对方ip
                                            aim_port=jSONObject.getInt("port");//对方端口
                                            Log.i(TAG,"打洞服务器返回的ip---->"+aim_ip);
                                            Log.i(TAG,"打洞服务器返回的port---->"+aim_port);
                                            Log.i(TAG,"打洞服务器返回的UMAC---->"+umac);

                                            Map<String,String> ack_body=new HashMap<>();
                                            ack_body.put("umac",umac);
                                            ack_body.put("sid",infoBean.getDevSid());
                                            ack_body.put("type","11");
                                            // Acknowledges the rendezvous server with command 75
                                            // and type 11, sent once, without retries.
                                            MyUDTPacket datagramPacket=new MyUDTPacket(UDPParser.packag(ack_body,75),
                                                    dpIn.getSource_ip(),dpIn.getSource_port());
                                            udtServerSocket.sendTo(datagramPacket);
                                            // Punch packets go out only for a usable address;
                                            // queued as umac+10, they repeat until the peer's
                                            // flag-9 type-10 acknowledgement arrives.
                                            if(aim_ip!=null&&aim_port>0) {
                                                Map<String, String> body = new HashMap<>();
                                                body.put("umac", umac);
                                                body.put("sid", infoBean.getDevSid());

                                                MyUDTPacket datagramPacket1=new MyUDTPacket(UDPParser.packag(body,10),
                                                        aim_ip, aim_port);

                                                Log.i(TAG,"发送nat穿透包！！！");
                                                send(umac+10,datagramPacket1);
                                            }else{
                                                Log.w(TAG,"打洞服务器返回的aimIp为空或者aimPort小于等于0！");
                                            }
                                        }catch (Exception e){
                                            Log.e(TAG,e);
                                            e.printStackTrace();
                                        }

                                    }
                                    break;
                                    default:
                                        break;
                                }
                                }else{
                                Log.e(TAG,"ds==null或者ds.isClosed()---------------------------------------");
                                // Without a socket the loop polls every 10 ms instead of spinning.
                                Thread.sleep(10);
                            }
                        }catch (Exception e){
                            System.out.println(TAG+"出错了！！");
                            e.printStackTrace();
                            // Any exception, including one from receive, ends the receive loop for
                            // good.
                            break;
                        }
                    }
                } finally {
                    try{
                       if(receive_thread!=null){
                           receive_thread.interrupt();
                           receive_thread.stop();
                       }
                    }catch (Exception e){}
                    Log.e(TAG, "执行了finally=======================================================");
                }
            }
        };
        receive_thread.start();
    }
    /**
     * canRun is cleared before notifyAll so the woken send thread sees it and leaves its loop.
     */
    public void stop_udp() {
        canRun=false;
        synchronized (lock) {
            lock.notifyAll();
        }
        try{
            if(receive_thread!=null) {
                receive_thread.interrupt();
                receive_thread.stop();
            }
        }catch (Exception e){}
        try{
            if(send_thread!=null){
                synchronized (lock) {
                    // Cleared under the lock so a send pass never iterates a map being cleared.
                    sendMap.clear();
                }
                send_thread.interrupt();
                send_thread.stop();
            }
        }catch (Exception e){}
    }
    /**
     * Queues a packet for five sends; an existing entry with the same key is replaced, and notify
     * wakes the send thread if it is parked on an empty queue.
     */
    public void send(String key,MyUDTPacket datagramPacket){
        PacketBean packetBean=new PacketBean();
        packetBean.datagramPacket=datagramPacket;
        packetBean.sendTimes=5;
        packetBean.key=key;
        synchronized (lock) {
            sendMap.put(key,packetBean);
            lock.notify();
        }
    }
    /**
     * Called when an acknowledgement arrives; a key not in the queue is ignored.
     */
    public void remove(String key){
        synchronized (lock) {
            sendMap.remove(key);
        }
    }
    /**
     * Queue entry; key repeats the map key so the send thread can remove exhausted entries it
     * finds while iterating values.
     */
    class PacketBean{
        public MyUDTPacket datagramPacket;
        public int sendTimes;
        public String key="";
    }
}
