/*
 * Reports which kind of network is active as one of the channel constants and keeps a readable
 * label in CHANNEL_NAME. getNetChannel queries ConnectivityManager only while CURRENT_CHANNEL
 * holds the sentinel -10. After setCURRENT_CHANNEL stores any other value, that value is returned
 * unchanged and the label is the one the setter chose. Detection never writes CURRENT_CHANNEL, so
 * each call before a set queries again.
 */
package com.solrinor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 获取当前网络信息
 */
public class NetChannelUtils {

    private final static String TAG = NetChannelUtils.class.getSimpleName();
    /**
     * 当前网络正在使用的通道
     */
    private static int CURRENT_CHANNEL = -10;
    /**
     * Label rewritten as a side effect of both methods; empty until one has run.
     */
    public static String CHANNEL_NAME = "";
    public static final int SIM_CHANNEL_UNKNOWN = -1;
    public static final int SIM_CHANNEL_G = 0;
    public static final int SIM_CHANNEL_E = 1;
    public static final int SIM_CHANNEL_H = 2;
    public static final int SIM_CHANNEL_3G = 3;
    public static final int WIFI_CHANNEL = 4;
    public static final int SIM_CHANNEL_4G = 5;
    public static final int NOT_CHANNEL = -2;

    /**
     * Only SIM_CHANNEL_G and SIM_CHANNEL_E are labelled "2G"; every other value, including
     * NOT_CHANNEL, becomes "3G or WIFI". Passing -10 turns live detection back on.
     */
    public static void setCURRENT_CHANNEL(int cURRENT_CHANNEL) {
        switch (cURRENT_CHANNEL) {
            case SIM_CHANNEL_G:
                CHANNEL_NAME = "2G";
                break;
            case SIM_CHANNEL_E:
                CHANNEL_NAME = "2G";
                break;
            default:
                CHANNEL_NAME = "3G or WIFI";
                break;
        }

        CURRENT_CHANNEL = cURRENT_CHANNEL;
    }

    /**
     * 判断手机网络是2G/3G/3.5G/4G
     */
    public static int getNetChannel(Context context) {
        if (CURRENT_CHANNEL == -10) {
            ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = mConnectivity.getActiveNetworkInfo();
            // A disabled background-data setting is treated like having no active network and
            // yields NOT_CHANNEL.
            if (info != null && mConnectivity.getBackgroundDataSetting()) {
                int netType = info.getType();
                int netSubtype = info.getSubtype();
                // Wi-Fi is checked first; only TYPE_MOBILE looks at the subtype.
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    CHANNEL_NAME = "WIFI";
                    return WIFI_CHANNEL;
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    switch (netSubtype) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            CHANNEL_NAME = "2G";
                            return SIM_CHANNEL_G;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            // Labels differ from the setter: EDGE here reads "2.75G", while
                            // setCURRENT_CHANNEL(SIM_CHANNEL_E) writes "2G".
                            CHANNEL_NAME = "2.75G";
                            return SIM_CHANNEL_E;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            CHANNEL_NAME = "3G";
                            return SIM_CHANNEL_3G;
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            CHANNEL_NAME = "3.5G";
                            return SIM_CHANNEL_H;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            CHANNEL_NAME = "4G";
                            return SIM_CHANNEL_4G;
                        default:
                            // Mobile subtypes not listed above, e.g. NETWORK_TYPE_UNKNOWN, fall
                            // here.
                            CHANNEL_NAME = "未知网络";
                            return SIM_CHANNEL_UNKNOWN;
                    }
                } else {
                    // Any connection type other than Wi-Fi or mobile, such as Ethernet, is
                    // reported as unknown.
                    CHANNEL_NAME = "未知网络";
                    return SIM_CHANNEL_UNKNOWN;
                }
            } else {
                CHANNEL_NAME = "当前无连接网络";
                return NOT_CHANNEL;
            }

        } else {
            return CURRENT_CHANNEL;
        }
    }
}
