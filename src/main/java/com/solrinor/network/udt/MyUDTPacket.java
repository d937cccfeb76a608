package com.solrinor.network.udt;

/**
 * A UDP datagram for UDTServerSocket: either outgoing (data, destination ip and port) or a receive
 * buffer whose array is filled in place, with the sender's ip and port set after the receive.
 */
public class MyUDTPacket {

    private byte[] data;
    private int dataLength;
    private String destinationIp;
    private int destinationPort;
    /**
     * These stay null and 0 until the setters run.
     */
    private String source_ip;
    private int source_port;

    public MyUDTPacket(byte[] data, String destIp, int destPort) {
        // The array is kept, not copied, so later writes to the caller's array show through this
        // packet.
        this.data = data;
        // data must not be null. The whole array is sent.
        this.dataLength = data.length;
        this.destinationIp = destIp;
        this.destinationPort = destPort;
    }

    /**
     * length is how many bytes the receive may write into buffer. The destination fields stay null
     * and 0.
     */
    public MyUDTPacket(byte[] buffer, int length) {
        this.data = buffer;
        this.dataLength = length;
    }

    public byte[] getData() {
        return data;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public String getDestinationIp() {
        return destinationIp;
    }

    public int getDestinationPort() {
        return destinationPort;
    }

    public String getSource_ip() {
        return source_ip;
    }

    public void setSource_ip(String source_ip) {
        this.source_ip = source_ip;
    }

    public int getSource_port() {
        return source_port;
    }

    public void setSource_port(int source_port) {
        this.source_port = source_port;
    }
}
