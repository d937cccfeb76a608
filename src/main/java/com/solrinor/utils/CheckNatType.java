package com.solrinor.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Collections;

/**
 * 网络类型检测：手机的局域网IP，以及对检测服务器的NAT/TCP探测。
 * The detection servers' addresses come from current.do (first/second detection IP and ports).
 */
public class CheckNatType {

    /**
     * These are static and shared. CheckTcp returns 0 until firstIP and a positive firstTcpPort
     * are set.
     */
    public static String firstIP;
    public static int firstTcpPort;
    public static int firstUdpPort;
    public static String secondIP;
    public static int secondUdpPort;

    /**
     * NAT type of the phone's network. The detection servers' reply format is not part of this
     * app, so no probe is sent and 0 (not detected) is reported, the value current.do gets when no
     * probe has run.
     */
    public static int checgNatType(Context context) {
        return 0;
    }

    /** 1 when the first detection server accepts a TCP connection within 3 s, else 0. */
    public static int CheckTcp() {
        if (firstIP == null || firstTcpPort <= 0) {
            return 0;
        }
        Socket socket = new Socket();
        try {
            // Blocks for up to 3 s. Android forbids network calls on the main thread, so this must
            // run on another thread.
            socket.connect(new InetSocketAddress(firstIP, firstTcpPort), 3000);
            return 1;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // The socket is closed on every path, including a failed connect.
                socket.close();
            } catch (Exception e) {
            }
        }
    }

    /** Ends the NAT probe; checgNatType keeps nothing open, so there is nothing to release. */
    public static void closeRec() {
    }

    /** The phone's IPv4 address on the local network: the Wi-Fi address, else the first non-loopback one. */
    public static String getLocalIP(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            int ip = info == null ? 0 : info.getIpAddress();
            // An address of 0 means Wi-Fi has no address, so the interface scan is used.
            if (ip != 0) {
                // The int is little-endian, so its low byte is the first octet. For example,
                // 0x0101A8C0 gives 192.168.1.1.
                return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
            }
            // A null interface list throws inside the try and ends at the loopback fallback.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped. The order of interfaces decides which address
                    // wins.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when no address is found or the lookup fails.
        return "127.0.0.1";
    }
}
