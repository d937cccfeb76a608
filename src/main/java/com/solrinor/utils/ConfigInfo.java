package com.solrinor.utils;

import android.content.Context;
import android.os.Environment;

/** App-wide settings: server addresses, protocol switches and the state of the media link. */
public class ConfigInfo {

    /** Business (API) server; every action is YW_prefix + "xxx.do". */
    public static final String YW_prefix = "http://127.0.0.1:18080/api/";
    /** Image server for alarm pictures (TP_prefix + img). */
    public static final String TP_prefix = "http://127.0.0.1:18080/img/";
    /** Protocol version; "2.0" wraps the parameters in biz/sk. */
    public static final String cp_version = "2.0";
    public static final String currAppName = "vordon";
    /** Partner code sent with login.do and partnerCommitApn.do. */
    public static String pcode = "vordon";

    /**
     * These flags are process-wide and mutable. They are lost when the process restarts.
     */
    public static boolean isLogin = false;
    public static boolean isPublicAccount = false;
    public static boolean isPlayTipVoice = true;
    public static boolean isAddDevice = false;

    /**
     * Computed once at class load. ROOT ends in "/", so the paths below add only a folder name.
     */
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/vordon/";
    /** Last picture of each camera: IMGPATH + sid + ".jpg". */
    public static final String IMGPATH = ROOT + "img/";
    /** Screenshots and videos: ScreenShotPath + userId + "/". */
    public static final String ScreenShotPath = ROOT + "ScreenShot/";

    // media link
    public static String Aim_ip;
    /**
     * The media-link fields are static, so only one link's state is held at a time.
     */
    public static int Aim_port;
    public static boolean USE_TCP_UDP = true;
    /** 2 LAN, 3 port mapping, 4 hole punching, 5 relay. */
    public static int Media_Link_Type;
    /**
     * Milliseconds, so 15000 is 15 s.
     */
    public static final int Media_Link_Timeout_time = 15000;
    /** 0 live, 1 playback. */
    public static int VIDEO_TYPE = 0;
    /** 91 (0x5B) AAC, 90 speex. */
    public static int AUDIO_FLAG = 90;
    public static int audioSampleRateInHz = 8000;
    public static int audioChannelConfig = 2;
    public static boolean isSupportOpengl20 = false;
    public static final boolean isShowParametersInfo = false;
    public static final boolean isShowVideoInfo = false;
    public static final boolean isBothWayCall = false;

    // SharedPreferences keys
    public static final String pushNotificationRingPath = "pushNotificationRingPath";
    /**
     * These strings are stored preference keys. Renaming one loses the values saved under it.
     */
    public static final String showLockPopup = "showLockPopup";

    /** Name (SSID) of the Wi-Fi the phone is on, "" if none. */
    public static String getInfoName(Context context) {
        return WLANUtil.getInfoName(context);
    }

    public static String packageName(Context context) {
        return context.getPackageName();
    }
}
