/*
 * Wraps the native UDP and UDT calls of UDTLibC in one socket object, passing each call the random
 * key chosen at construction. The constructor creates a UDP socket and binds it to a random port.
 * sendTo and receive exchange raw datagrams on that socket, while listen, accept, read, write and
 * closeListen run a UDT connection layered on the same UDP socket. listen must come before accept,
 * and read and write use the connection descriptor that accept stores.
 */
package com.solrinor.network.udt;

import com.solrinor.log.Log;
import com.solrinor.network.Communicat;

public class UDTServerSocket {

    String TAG=UDTServerSocket.class.getSimpleName();
    UDTLibC udtLibC=null;
    private int udpsockfd;
    private int udtsocketId;
    private int connfd;
    private int key=0;
    /**
     * Filled as text by UdpRecvfrom and trimmed; the buffers are reused for every receive.
     */
    private byte[] source_ip=new byte[16];
    private byte[] source_port=new byte[5];
    private Communicat communicat;
    public UDTServerSocket(Communicat communicat) {
        this.communicat=communicat;
        // Math.random() * 89999999 truncates to 0..89999998, giving a key from 10000000 to
        // 99999998.
        key=10000000+(int)(Math.random() * 89999999);
        udtLibC=new UDTLibC();
        udpsockfd=udtLibC.UdpCreatSocket(key);

        Log.i(TAG,"创建Socket成功！");
        // Random port from 4000 to 63999, passed to the native bind as a decimal string.
        int port=(int) (Math.random() * 60000)+4000;
        udtLibC.UdpBind(udpsockfd,""+port,key);//绑定端口
    }
    public void listen(){//监听
        udtsocketId=udtLibC.UdtCreatSocket(key);
        if(-1==udtsocketId){
            throw new RuntimeException("UdtCreatSocket is fail！");
        }
        if(-1==udtLibC.UdtBindUdp( udtsocketId, udpsockfd, key)){
            throw new RuntimeException("UdtBindUdp is fail！");
        }
        int listenMyPort_result=udtLibC.UdtListen(udtsocketId,key);
        Log.w(TAG,"ListenMyPort Result=="+listenMyPort_result);
        if(listenMyPort_result==-1) {
            throw new RuntimeException("ListenMyPort is fail！");
        }
    }
    public void accept(){
        String ip="";
        String port="";
        connfd=udtLibC.UdtAccept(udtsocketId,ip,port,key);
        Log.i("TAG","ip="+ip+",port="+port);
        if(connfd==-1){
            throw new RuntimeException ("accept fail!");
        }
    }
    public int read(byte[] buffer,int offset,int len){
        // Receives into a temporary array, copies len bytes into buffer at offset and adds the
        // bytes read to the Communicat receive counter.
        byte[] temp=new byte[len];
        int readlen=udtLibC.UdtRecv(connfd,temp,len,key);
        if(readlen==-1){
            throw new RuntimeException("UDT read error! msg=="+udtLibC.getErrorMessage(key));
        }
        System.arraycopy(temp,0,buffer,offset,len);
        communicat.receiveByteCount=communicat.receiveByteCount+readlen;
        return readlen;
    }
    /**
     * Reads straight into buffer and, unlike the offset version, leaves the receive counter
     * unchanged.
     */
    public int read(byte[] buffer,int len){
        int readlen=udtLibC.UdtRecv(connfd,buffer,len,key);
        if(readlen==-1){
            throw new RuntimeException("UDT read error! msg=="+udtLibC.getErrorMessage(key));
        }

        return readlen;
    }
    public void write(byte[] buffer,int len){
       int writeResult=udtLibC.UdtSend(connfd,buffer,len,key);
        if(writeResult<0){
            throw new RuntimeException("UDT write error! msg=="+udtLibC.getErrorMessage(key));
        }
    }
    public void write(byte[] buffer){
        write(buffer,buffer.length);
    }
    public void closeListen(){
        if(udtLibC!=null) {
            udtLibC.UdtCloseSocket(connfd, key);
            udtLibC.UdtCloseSocket(udtsocketId, key);
        }
    }

    public int sendTo(MyUDTPacket myUDTPacket) {
        return udtLibC.UdpSendto(udpsockfd,myUDTPacket.getData(),myUDTPacket.getDataLength(),myUDTPacket.getDestinationIp(),""+myUDTPacket.getDestinationPort(),key);
    }
    public void receive(MyUDTPacket myUDTPacket) {
        // Fills the packet's own array up to its current length, then replaces that length with
        // the bytes received; a port that fails to parse leaves the packet's source port
        // unchanged.
        int len=udtLibC.UdpRecvfrom(udpsockfd,myUDTPacket.getData(),myUDTPacket.getDataLength(),source_ip,source_port,key);
        Log.i(TAG,"receive len=="+len);
        myUDTPacket.setDataLength(len);
        myUDTPacket.setSource_ip(new String(source_ip).trim());
        try {
            myUDTPacket.setSource_port(Integer.parseInt(new String(source_port).trim()));
        }catch (Exception e){}
    }

    public void setSoTimeout(int timeout) {
        // Applies to the UDT socket id, so it takes effect only after listen has created that
        // socket.
        udtLibC.setSoTimeout(udtsocketId,timeout,key);
    }
}
