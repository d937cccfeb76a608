/*
 * Byte offset tables for fixed-length binary packet headers. Each nested class lists its fields as
 * start/end pairs where a field's end equals the next field's start, so a field spans end - start
 * bytes from start, and structLen equals the last end. Every layout begins with a one-byte flag at
 * 0 and a two-byte data length at 1..2.
 */
package com.solrinor.utils;

public class PackStruct {
    /**
     * 16-byte header: flag 1, length 2, expand 9, then 4 bytes for the client key at 12..15.
     */
    public class UDPInteractiveHead {
        public static final int flag_start = 0;
        public static final int flag_end = 1;
        //数据长度
        public static final int dataLen_start = 1;
        public static final int dataLen_end = 3;
        //拓展数据
        public static final int expand_start = 3;
        public static final int expand_end = 12;
        //客户端唯一标识
        public static final int keyLen_start = 12;
        public static final int keyLen_end = 16;
        public static final int structLen = 16;
    }

    /**
     * 11 bytes: flag, 2-byte length, 4-byte packet index at 3, 4-byte timestamp at 7.
     */
    public class audio_struct {
        public static final int structLen = 11;

        public static final int flag_start = 0;
        public static final int flag_end = 1;
        //数据长度
        public static final int dataLen_start = 1;
        public static final int dataLen_end = 3;
        //序列号
        public static final int packetIndex_start = 3;
        public static final int packetIndex_end = 7;
        //时间戳
        public static final int timeStamp_start = 7;
        public static final int timeStamp_end = 11;
    }

    //包头
    public class InteractiveHead {
        /**
         * Shortest header: after flag and length, the remaining 5 bytes (3..7) are expand.
         */
        public static final int structLen = 8;
        //包类型
        public static final int flag_start = 0;
        public static final int flag_end = 1;
        //数据长度
        public static final int dataLen_start = 1;
        public static final int dataLen_end = 3;
        //拓展
        public static final int expand_start = 3;
        public static final int expand_end = 8;
    }

    /**
     * 50 bytes: SID 15 bytes at 1, IP 15 at 16, MAC 17 at 31, TCP port 2 at 48.
     */
    public class Return_PC_Broadcast_Packet {
        public static final int structLen = 50;
        public static final int flag_start = 0;
        public static final int flag_end = 1;
        //SID
        public static final int sid_start = 1;
        public static final int sid_end = 16;
        //IP地址
        public static final int ip_start = 16;
        public static final int ip_end = 31;
        //MAC
        public static final int mac_start = 31;
        public static final int mac_end = 48;
        //TCP端口
        public static final int TCP_port_start = 48;
        public static final int TCP_port_end = 50;
    }

    /**
     * 25 bytes carrying two sub-frame indexes: a 1-byte one at 4 and a 2-byte one at 19, after the
     * 2-byte child count at 17.
     */
    public class video_struct {
        public static final int structLen = 25;

        public static final int flag_start = 0;
        public static final int flag_end = 1;
        // 数据长度
        public static final int dataLen_start = 1;
        public static final int dataLen_end = 3;
        // 帧信息
        public static final int frameInfo_start = 3;
        public static final int frameInfo_end = 4;
        // 子帧序号
        public static final int subIndex_start = 4;
        public static final int subIndex_end = 5;
        // 视频帧序号
        public static final int frameIndex_start = 5;
        /**
         * Frame index and packet index are 4 bytes each, followed by a 4-byte timestamp at 13.
         */
        public static final int frameIndex_end = 9;
        // 包序号
        public static final int packetIndex_start = 9;
        public static final int packetIndex_end = 13;
        // 时间戳
        public static final int timeStamp_start = 13;
        public static final int timeStamp_end = 17;
        // 子帧总数
        public static final int childCount_start = 17;
        public static final int childCount_end = 19;
        // 子帧序号
        public static final int subIndexNew_start = 19;
        public static final int subIndexNew_end = 21;
        // 拓展数据
        public static final int expand_start = 21;
        public static final int expand_end = 25;
    }

    //离线图片
    public class OfflinePacket {
        /**
         * 8 bytes: 4-byte index at 3 and a single end-flag byte at 7 marking the last packet.
         */
        public static final int structLen = 8;
        public static final int flag_start = 0;
        public static final int flag_end = 1;
        //数据长度
        public static final int dataLen_start = 1;
        public static final int dataLen_end = 3;
        //index
        public static final int index_start = 3;
        public static final int index_end = 7;
        //是否结束包
        public static final int endFlag_start = 7;
        public static final int endFlag_end = 8;
    }
}
