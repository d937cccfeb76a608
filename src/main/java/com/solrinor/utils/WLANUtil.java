package com.solrinor.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;

/** Wi-Fi facts of the phone. */
public class WLANUtil {

    /** Hardware address of wlan0, or Android's stand-in address when it is not readable. */
    public static String getMacAddress() {
        try {
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            // There may be no wlan0 or no readable address. Both cases fall through to the fixed
            // address at the end.
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // The b & 0xff mask keeps bytes above 0x7f unsigned, so -1 prints as "ff".
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /** SSID of the current Wi-Fi without the quotes, "" when not on Wi-Fi. */
    public static String getInfoName(Context context) {
        // The application context keeps the system service from holding an Activity.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            return "";
        }
        // The platform wraps SSIDs in quotes, so "\"Home\"" becomes Home. The length check stops a
        // lone quote character from being cut.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
