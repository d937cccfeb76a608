package com.solrinor.network.udt;

/**
 * JNI wrapper for the UDT library and raw UDP sockets. Every call carries the caller's key, which
 * selects its native state.
 */
public class UDTLibC {

    static {
        // The library loads once, when the class is first used. If it is missing, this throws
        // UnsatisfiedLinkError and no native method can run.
        System.loadLibrary("udtlib");
    }

    public native int UdpCreatSocket(int key);

    /**
     * Ports are passed as strings here and in UdpSendto and UdtAccept.
     */
    public native int UdpBind(int fd, String port, int key);

    public native int UdpSendto(int fd, byte[] data, int len, String ip, String port, int key);

    /**
     * Blocking receive; the sender's ip (dotted quad) and port (decimal) are written as ASCII into
     * the zero-filled arrays. Returns the datagram length, -1 on error.
     */
    public native int UdpRecvfrom(int fd, byte[] buf, int len, byte[] ip, byte[] port, int key);

    public native int UdtCreatSocket(int key);

    /** Binds the UDT socket to the UDP socket udpFd, so both share one port. */
    public native int UdtBindUdp(int udtFd, int udpFd, int key);

    public native int UdtListen(int udtFd, int key);

    public native int UdtAccept(int udtFd, String ip, String port, int key);

    /** Reads exactly len bytes; -1 on error or end of stream. */
    public native int UdtRecv(int fd, byte[] buf, int len, int key);

    public native int UdtSend(int fd, byte[] buf, int len, int key);

    public native int UdtCloseSocket(int fd, int key);

    public native int setSoTimeout(int udtFd, int timeout, int key);

    /**
     * Error text from the native state selected by key.
     */
    public native String getErrorMessage(int key);
}
