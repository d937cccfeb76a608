/*
 * Sends packets through one shared UDTServerSocket, either once straight on the socket or, for
 * repeated sending, by handing them under a key to a UDP_util helper built on the same handler and
 * socket. The two stop methods differ in scope: one stops the helper only, the other also closes
 * the socket's listening.
 */
package com.solrinor.network.udt;

import android.os.Handler;

import com.solrinor.log.Log;

public class UDT_NatPenetrate {

    private String TAG = UDT_NatPenetrate.class.getSimpleName();

    UDTServerSocket udtServerSocket = null;

    byte[] buffer = new byte[1500];
    Handler handler;
    UDP_util udp_util;

    public UDT_NatPenetrate(Handler handler, UDTServerSocket udtServerSocket){
        Log.i(TAG,"初始化UDT_NatPenetrate!");
        this.udtServerSocket = udtServerSocket;
        this.handler = handler;
        udp_util = new UDP_util(handler,this.udtServerSocket);
    }

    public void sendPacket(MyUDTPacket packet){
        sendPacket(null,packet,false);
    }

    /**
     * The key is used only when isLoopSend is true; a direct send that fails is printed and not
     * rethrown, so callers get no failure signal.
     */
    public void sendPacket(String key,MyUDTPacket packet,boolean isLoopSend){
        if(isLoopSend){//循环发送指令
            udp_util.send(key,packet);
        }else{//直接发送
            try {
                udtServerSocket.sendTo(packet);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The helper is stopped first, and an exception from it is caught here so closing the socket's
     * listening still runs.
     */
    public void stop_udp() {
        try {
            if(udp_util!=null){
                udp_util.stop_udp();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if (udtServerSocket != null) {
            Log.e(TAG, "UDPServer已关闭=======================================================");
            udtServerSocket.closeListen();
        }
    }

    /**
     * Unlike stop_udp, this leaves the socket listening, so direct sends keep working afterwards.
     */
    public void stop_udp_util() {

        if(udp_util!=null){
            udp_util.stop_udp();
        }
    }



}
