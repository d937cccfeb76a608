// Stand-in for the vendor smart-config SDK (android.goscam.smartconn.SmartConfig), not served by any registry.
package android.goscam.smartconn;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The Wi-Fi settings for a camera. build() encodes them into one 1088-byte "GosSet" packet, laid
 * out like the DeviceLocalInfo packets LocalService exchanges (strings NUL-padded):
 * <pre>
 * off  size
 * 0    4    command 119 (GosSet), little-endian
 * 4    24   "GosSet"
 * 28   64   ssid
 * 92   64   pwd
 * 156  32   code
 * 188  32   usr
 * 220  868  zero
 * </pre>
 */
public class SmartConfig {

    static final int PACKET_SIZE = 1088;
    private static final int GOSSET = 119;

    public String code;
    public String ssid;
    public String pwd;
    public String usr;

    byte[] packet;

    public void build() {
        ByteBuffer buf = ByteBuffer.allocate(PACKET_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(GOSSET);
        put(buf, "GosSet", 24);
        put(buf, ssid, 64);
        put(buf, pwd, 64);
        put(buf, code, 32);
        put(buf, usr, 32);
        packet = buf.array();
    }

    private static void put(ByteBuffer buf, String value, int size) {
        byte[] field = new byte[size];
        if (value != null) {
            byte[] b = value.getBytes();
            System.arraycopy(b, 0, field, 0, Math.min(b.length, size));
        }
        buf.put(field);
    }
}
