// Stands in for a camera or gateway in pairing mode (shared/notes/device-media.md 3.1-3.3): it picks the Wi-Fi name, password and bind code out of the app's smart link, smart config or sound wave and registers with the API stand-in; in offline-storage mode it hears the app's sound-wave request to go back to Wi-Fi mode.
package stub.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

import stub.server.ApiServer;

/**
 * What the device hears, and the first full set reported: ApiServer.reportBindCode(code, sid, type),
 * as the device does once it is on the Wi-Fi. Run it only inside a network namespace of the test's
 * own (stubs/netns/bin/java): it listens on loopback's multicast and broadcast traffic.
 * <ul>
 * <li>Smart link (MySmartLinkUDPSend): the data rides in the destinations 239.idx.b.c:28100, the
 * payload length marks the kind (1 start, 2 length, 3 data). A socket sees no destination, and gets
 * nothing of a group it hasn't joined, so like the camera, which sniffs the air, it reads the
 * packets on lo through a packet socket (a python3 AF_PACKET helper; needs CAP_NET_RAW).</li>
 * <li>Smart config (SmartConnection, LocalService): on UDP 8628 a GosSet packet (cmd 119) carries
 * ssid, pwd and code; a GosGet search (102) gets a RespondGosGet (103) with the serial sid,
 * broadcast to the searcher's port.</li>
 * <li>Sound wave: {@link #hear} decodes the tones OutAudio plays (VoiseStruct layout 2);
 * {@link #hearWorkMode} the request SoundWaveActivity plays to a camera in offline-storage mode.</li>
 * </ul>
 * <pre>
 * SmartLinkListener cam = new SmartLinkListener("CAM0100", "z1").start();
 * cam.await(20000); cam.ssid; cam.pwd; cam.code; cam.stop();
 * </pre>
 */
public class SmartLinkListener {

    private static final int SMART_LINK_PORT = 28100, CONFIG_PORT = 8628, PACKET_SIZE = 1088;
    private static final String SNIFFER = "import select, socket, sys\n"
            + "s = socket.socket(socket.AF_PACKET, socket.SOCK_DGRAM, socket.htons(0x0800))\n"
            + "print('ready', flush=True)\n"
            + "while sys.stdin not in select.select([s, sys.stdin], [], [])[0]:\n" // until the JVM is gone
            + "    p = s.recv(65535)\n"
            + "    h = (p[0] & 15) * 4\n"
            + "    if p[9] == 17 and p[16] == 239 and p[h + 2] * 256 + p[h + 3] == " + SMART_LINK_PORT + ":\n"
            + "        print(p[17], p[18], p[19], len(p) - h - 8, flush=True)\n";

    private final String sid, type;
    /** What was heard first; null until then. */
    public volatile String ssid, pwd, code;

    private Process sniffer;
    private DatagramSocket config;
    private int length = -1;
    private final Map<Integer, int[]> pairs = new HashMap<Integer, int[]>();

    public SmartLinkListener(String sid, String type) {
        this.sid = sid;
        this.type = type;
    }

    public SmartLinkListener start() throws IOException {
        sniffer = new ProcessBuilder("python3", "-c", SNIFFER).start();
        final BufferedReader in = new BufferedReader(new InputStreamReader(sniffer.getInputStream(), "US-ASCII"));
        if (!"ready".equals(in.readLine())) {
            BufferedReader err = new BufferedReader(new InputStreamReader(sniffer.getErrorStream()));
            String last = null;
            for (String l; (l = err.readLine()) != null; ) {
                last = l;
            }
            stop();
            throw new IOException("packet socket on lo: " + last);
        }
        thread("smart-link", new Runnable() {
            public void run() {
                try {
                    for (String l; (l = in.readLine()) != null; ) {
                        String[] f = l.split(" ");
                        smartLink(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]));
                    }
                } catch (IOException e) {
                    // stopped
                }
            }
        });
        config = new DatagramSocket(null);
        config.setReuseAddress(true);
        config.setBroadcast(true);
        config.bind(new InetSocketAddress(CONFIG_PORT));
        thread("smart-config", new Runnable() {
            public void run() {
                byte[] buf = new byte[PACKET_SIZE + 1];
                try {
                    while (true) {
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        config.receive(p);
                        if (p.getLength() == PACKET_SIZE) {
                            smartConfig(p);
                        }
                    }
                } catch (IOException e) {
                    // stopped
                }
            }
        });
        return this;
    }

    public void stop() {
        if (sniffer != null) {
            sniffer.destroy();
        }
        if (config != null) {
            config.close();
        }
    }

    /** Waits until a bind code was heard; the code, or null on timeout. */
    public String await(long timeoutMs) throws InterruptedException {
        for (long end = System.currentTimeMillis() + timeoutMs; code == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        return code;
    }

    /** One smart-link packet: destination 239.idx.b.c, payload length n. */
    private synchronized void smartLink(int idx, int b, int c, int n) {
        if (n == 2 && idx == 4) {
            length = b;
        } else if (n == 3 && idx >= 5) {
            pairs.put(idx, new int[]{b, c});
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int[] p = pairs.get(5 + i / 2);
            if (p == null) {
                return;
            }
            sb.append((char) p[i % 2]);
        }
        if (length < 2 || crc(sb.substring(0, length - 1)) != sb.charAt(length - 1)) {
            return;
        }
        // [\1] ssid \1 pwd \1 code "1", then the CRC char
        String[] f = sb.substring(0, length - 1).split("\u0001", -1);
        String last = f[f.length - 1];
        if (f.length >= 3 && last.endsWith("1")) {
            heard(f[f.length - 3], f[f.length - 2], last.substring(0, last.length() - 1));
        }
    }

    private static int crc(String s) {
        CRC32 crc = new CRC32();
        for (int i = 0; i < s.length(); i++) {
            crc.update((byte) s.charAt(i));
        }
        return (int) (crc.getValue() & 0xff);
    }

    /** A 1088-byte packet on 8628: GosSet carries the settings, GosGet is answered with the serial. */
    private void smartConfig(DatagramPacket p) throws IOException {
        ByteBuffer in = ByteBuffer.wrap(p.getData(), 0, PACKET_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        int cmd = in.getInt(0);
        if (cmd == 119) {
            heard(string(p.getData(), 28, 64), string(p.getData(), 92, 64), string(p.getData(), 156, 32));
        } else if (cmd == 102) {
            ByteBuffer out = ByteBuffer.allocate(PACKET_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            out.putInt(103);
            out.put("RespondGosGet".getBytes("US-ASCII"));
            out.position(288);
            out.put(sid.getBytes("US-ASCII"));
            config.send(new DatagramPacket(out.array(), PACKET_SIZE, new InetSocketAddress("255.255.255.255", p.getPort())));
        }
    }

    private static String string(byte[] b, int off, int size) throws IOException {
        int n = 0;
        while (n < size && b[off + n] != 0) {
            n++;
        }
        return new String(b, off, n, "UTF-8");
    }

    /**
     * The microphone: 16-bit mono samples of the bind sound wave. Tones of 60 ms; nibble n sounds
     * at 4000 + 200 n Hz, low nibble first; BEGIN 7400, END 7600 and GAP 8000 Hz carry no data.
     * Payload: ssid length, ssid, password length, password, code (high, low byte), isOpen, CRC.
     */
    public void hear(short[] pcm, int sampleRate) throws IOException {
        byte[] b = bytes(pcm, sampleRate, 60, 4000, 7600);
        int s = b.length > 0 ? b[0] & 0xff : 0, w = b.length > s + 1 ? b[s + 1] & 0xff : 0, end = s + w + 5;
        CRC32 crc = new CRC32();
        crc.update(b, 0, Math.min(end, b.length));
        if (b.length != end + 1 || (byte) crc.getValue() != b[end]) {
            return;
        }
        heard(new String(b, 1, s, "UTF-8"), new String(b, s + 2, w, "UTF-8"),
                "" + ((b[s + w + 2] & 0xff) << 8 | b[s + w + 3] & 0xff));
    }

    /**
     * The microphone of this camera in offline-storage mode: SoundWaveActivity's request. Tones of
     * 100 ms; nibble n sounds at 3000 + 200 n Hz, low nibble first; BEGIN 6400, END 6600 and GAP
     * 7000 Hz carry no data. Payload: 0x02 (back to Wi-Fi mode), CRC. The camera then reports
     * Wi-Fi mode to the API stand-in.
     */
    public void hearWorkMode(short[] pcm, int sampleRate) {
        byte[] b = bytes(pcm, sampleRate, 100, 3000, 6600);
        CRC32 crc = new CRC32();
        crc.update(b, 0, Math.max(b.length - 1, 0));
        if (b.length == 2 && b[0] == 2 && (byte) crc.getValue() == b[1]) {
            ApiServer.setWifiMode(sid);
        }
    }

    /** The nibbles (tones of ms at base + 200 n Hz, up to the end tone), low nibble first, as bytes. */
    private static byte[] bytes(short[] pcm, int sampleRate, int ms, int base, int endHz) {
        int n = sampleRate * ms / 1000;
        List<Integer> nibbles = new ArrayList<Integer>();
        for (int i = 0; i + n <= pcm.length; i += n) {
            int up = 0;
            for (int j = i + 1; j < i + n; j++) {
                up += pcm[j - 1] < 0 && pcm[j] >= 0 ? 1 : 0;
            }
            int hz = Math.round(up * 1000f / ms / 200) * 200;
            if (hz == endHz && !nibbles.isEmpty()) {
                break;
            }
            if (hz >= base && hz <= base + 3000) {
                nibbles.add((hz - base) / 200);
            }
        }
        byte[] b = new byte[nibbles.size() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (nibbles.get(2 * i) | nibbles.get(2 * i + 1) << 4);
        }
        return b;
    }

    private synchronized void heard(String ssid, String pwd, String code) {
        if (this.code == null) {
            this.ssid = ssid;
            this.pwd = pwd;
            ApiServer.reportBindCode(code, sid, type);
            this.code = code;
        }
    }

    private static void thread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
