// Stands in for the camera device: a loopback TCP peer speaking the app's stream framing (shared/notes/device-media.md 1.5-1.7, 2.2, 2.3, 5.2).
package stub.device;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solrinor.utils.Dec_Enc;
import com.solrinor.utils.RandomNum;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A camera on 127.0.0.1. It answers "connect" with SPS/PPS, size and audio type, streams type-70
 * H.264 (a test pattern) and 90/91 audio (a 440 Hz tone, AAC or Speex) after "startup", records
 * talk frames, answers control commands (PTZ, resetBitRate, keep-alive) with deviceState, serves
 * playback (absolute timestamps, pause, jump) and sends an MP4 in type-110 chunks on
 * "down-alarmvideo". The media are encoded once per JVM by Debian's ffmpeg into a temp folder.
 *
 * <pre>
 * DeviceStandIn dev = new DeviceStandIn(18090, "1234").start();   // port 0 = any free port
 * dev.getPort(); dev.requests; dev.talkFrames; dev.await("startup", 5000); dev.stop();
 * </pre>
 */
public class DeviceStandIn {

    public static final int WIDTH = 320, HEIGHT = 240, TIME_GAP = 40, GOP = 25;

    /** The 4-char user key (the app's UserInfoBean.getKey(), from serverBean.keyValue). */
    public volatile String key;
    /** "aac" (0x5B packets) or "pcm" (0x5A, Speex 20-byte frames). */
    public volatile String audioType = "aac";
    public volatile int bitRate = 480000;
    /** Record length in seconds, for playback. */
    public volatile int playbackGap = 600;
    /** "yyyyMMddHHmmss" start of the record; null: taken from the request-date digits. */
    public volatile String playbackInitTime;

    /** Every JSON message received, in order. */
    public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Every talk frame received (type 0x5A/0x5B, 11-byte header + payload). */
    public final List<byte[]> talkFrames = Collections.synchronizedList(new ArrayList<byte[]>());
    /** Video frames sent, over all connections. */
    public volatile int videoFramesSent;

    private final int wantedPort;
    private ServerSocket server;
    private final List<Conn> conns = Collections.synchronizedList(new ArrayList<Conn>());
    private final Dec_Enc des = new Dec_Enc();
    private static Media media;

    public DeviceStandIn(int port, String key) {
        this.wantedPort = port;
        this.key = key;
    }

    public synchronized DeviceStandIn start() throws IOException {
        media();
        server = new ServerSocket(wantedPort, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Conn c = new Conn(server.accept());
                        conns.add(c);
                        c.start();
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "device-accept");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized void stop() {
        try {
            if (server != null) {
                server.close();
            }
        } catch (IOException e) {
        }
        synchronized (conns) {
            for (Conn c : conns) {
                c.close();
            }
            conns.clear();
        }
    }

    /** Waits for a received message whose type or cmd equals name; null on timeout. */
    public JSONObject await(String name, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            synchronized (requests) {
                for (JSONObject o : requests) {
                    if (name.equals(o.getString("type")) || name.equals(o.getString("cmd"))) {
                        return o;
                    }
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    // ---------------------------------------------------------------- one app connection

    private class Conn extends Thread {
        final Socket socket;
        final DataInputStream in;
        final OutputStream out;
        volatile boolean open = true, audioOn, paused, playback;
        volatile int jumpTo = -1;
        String sid = "";

        Conn(Socket socket) throws IOException {
            super("device-conn");
            setDaemon(true);
            this.socket = socket;
            in = new DataInputStream(socket.getInputStream());
            out = socket.getOutputStream();
        }

        void close() {
            open = false;
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        synchronized void write(byte[] b) throws IOException {
            out.write(b);
            out.flush();
        }

        void sendJson(Map<String, Object> map) throws IOException {
            String suffix = RandomNum.genRandomNum(4);
            byte[] body = des.Encode(JSON.toJSONString(map), key + suffix).trim().getBytes("US-ASCII");
            byte[] f = new byte[8 + body.length];
            f[0] = 50;
            le(f, 1, body.length, 2);
            System.arraycopy(suffix.getBytes("US-ASCII"), 0, f, 3, 4);
            System.arraycopy(body, 0, f, 8, body.length);
            write(f);
        }

        void deviceState() throws IOException {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("type", "control");
            m.put("cmd", "deviceState");
            m.put("bitRate", bitRate);
            sendJson(m);
        }

        public void run() {
            try {
                while (open) {
                    int type = in.readUnsignedByte();
                    if (type == 50) {
                        byte[] h = new byte[7];
                        in.readFully(h);
                        byte[] body = new byte[(h[0] & 0xff) | (h[1] & 0xff) << 8];
                        in.readFully(body);
                        String plain = des.Decode(new String(body, "US-ASCII").trim(), key + new String(h, 2, 4, "US-ASCII"));
                        JSONObject o = JSON.parseObject(plain);
                        if (o != null) {
                            requests.add(o);
                            handle(o);
                        }
                    } else if (type == 90 || type == 91) {
                        byte[] h = new byte[10];
                        in.readFully(h);
                        byte[] f = new byte[11 + ((h[0] & 0xff) | (h[1] & 0xff) << 8)];
                        f[0] = (byte) type;
                        System.arraycopy(h, 0, f, 1, 10);
                        in.readFully(f, 11, f.length - 11);
                        talkFrames.add(f);
                    }
                }
            } catch (Exception e) {
                // the app closed the connection, or stop()
            } finally {
                close();
                conns.remove(this);
            }
        }

        void handle(JSONObject o) throws IOException {
            String type = o.getString("type");
            String cmd = o.getString("cmd");
            if ("connect".equals(type)) {
                sid = o.getString("sid");
                String vp = o.getString("video-playback");
                playback = "1".equals(vp) || "2".equals(vp);
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("type", "connect");
                m.put("sps", Base64.getEncoder().encodeToString(media.sps));
                m.put("pps", Base64.getEncoder().encodeToString(media.pps));
                m.put("width", WIDTH);
                m.put("height", HEIGHT);
                m.put("timeGap", TIME_GAP);
                m.put("audioType", audioType);
                m.put("audioSample", 8000);
                // The app's own defaults: aac with 1 channel, pcm (Speex) with 2 (both mean a mono tone).
                m.put("audioChannel", "aac".equals(audioType) ? 1 : 2);
                m.put("video-playback", playback ? 1 : 0);
                m.put("playbackGap", playback ? playbackGap : 0);
                m.put("playback-initTime", playback ? initTime(o.getString("request-date")) : "");
                m.put("bitRate", bitRate);
                sendJson(m);
            } else if ("startup".equals(type)) {
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        stream();
                    }
                }, "device-stream");
                t.setDaemon(true);
                t.start();
            } else if ("down-alarmvideo".equals(type)) {
                sendFile(o.getString("sid"));
            } else if ("control".equals(type) && cmd != null) {
                if (cmd.equals("running") || cmd.equals("pause")) {
                    audioOn = cmd.equals("running");
                    deviceState();
                } else if (cmd.equals("resetBitRate")) {
                    bitRate = Integer.parseInt(o.getString("bitRate"));
                    deviceState();
                } else if (cmd.equals("playback-pause") || cmd.equals("playback-play")) {
                    paused = cmd.equals("playback-pause");
                } else if (cmd.equals("jump")) {
                    jumpTo = Integer.parseInt(o.getString("point"));
                } else if (cmd.equals("close")) {
                    close();
                }
                // turnLeft/turnRight/turnUp/turnDown: only recorded in requests
            }
        }

        /** Video and audio in real time; live: timestamp = frame gap, playback: ms from the record start. */
        void stream() {
            int frameIndex = 1, packetIndex = 0, audioSeq = 0;
            long mediaMs = 0, audioMs = 0;
            int pos = 0;
            long next = System.currentTimeMillis();
            try {
                while (open) {
                    if (jumpTo >= 0) {
                        mediaMs = audioMs = jumpTo * 1000L;
                        pos = (int) (mediaMs / TIME_GAP);
                        pos -= pos % GOP;
                        jumpTo = -1;
                    }
                    if (paused || (playback && mediaMs >= playbackGap * 1000L)) {
                        Thread.sleep(50);
                        next = System.currentTimeMillis();
                        continue;
                    }
                    Media.Frame fr = media.frames.get(pos % media.frames.size());
                    int n = (fr.data.length + 1399) / 1400;
                    for (int i = 0; i < n; i++) {
                        int len = Math.min(1400, fr.data.length - i * 1400);
                        byte[] p = new byte[25 + len];
                        p[0] = 70;
                        le(p, 1, len, 2);
                        p[3] = (byte) (n << 2 | (fr.key ? 0 : 1));
                        p[4] = (byte) i;
                        le(p, 5, frameIndex, 4);
                        le(p, 9, packetIndex++, 4);
                        le(p, 13, playback ? mediaMs : TIME_GAP, 4);
                        le(p, 17, n, 2);
                        le(p, 19, i, 2);
                        System.arraycopy(fr.data, i * 1400, p, 25, len);
                        write(p);
                    }
                    frameIndex++;
                    videoFramesSent++;
                    pos++;
                    mediaMs += TIME_GAP;
                    boolean aac = "aac".equals(audioType);
                    List<byte[]> src = aac ? media.aac : media.speex;
                    int dur = aac ? 128 : 200;
                    while (audioMs < mediaMs) {
                        if (audioOn) {
                            byte[] a = src.get((int) (audioMs / dur) % src.size());
                            byte[] p = new byte[11 + a.length];
                            p[0] = (byte) (aac ? 91 : 90);
                            le(p, 1, a.length, 2);
                            le(p, 3, audioSeq++, 4);
                            le(p, 7, audioMs, 4);
                            System.arraycopy(a, 0, p, 11, a.length);
                            write(p);
                        }
                        audioMs += dur;
                    }
                    next += TIME_GAP;
                    long wait = next - System.currentTimeMillis();
                    if (wait > 0) {
                        Thread.sleep(wait);
                    }
                }
            } catch (Exception e) {
                close();
            }
        }

        /** file-length first, then the MP4 in chunks of 1400 bytes, the last with endFlag 1. */
        void sendFile(String sid) throws IOException {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("sid", sid);
            m.put("file-length", "" + media.mp4.length);
            sendJson(m);
            int chunks = (media.mp4.length + 1399) / 1400;
            for (int i = 0; i < chunks; i++) {
                int len = Math.min(1400, media.mp4.length - i * 1400);
                byte[] p = new byte[8 + len];
                p[0] = 110;
                le(p, 1, len, 2);
                le(p, 3, i, 4);
                p[7] = (byte) (i == chunks - 1 ? 1 : 0);
                System.arraycopy(media.mp4, i * 1400, p, 8, len);
                write(p);
            }
        }
    }

    /** playback-initTime: the first 14 digits of request-date, padded with zeros; now if it has no date. */
    private String initTime(String requestDate) {
        if (playbackInitTime != null) {
            return playbackInitTime;
        }
        String d = requestDate == null ? "" : requestDate.replaceAll("[^0-9]", "");
        if (d.length() < 8) {
            return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        }
        return (d + "000000").substring(0, 14);
    }

    private static void le(byte[] b, int off, long v, int n) {
        for (int i = 0; i < n; i++) {
            b[off + i] = (byte) (v >> (8 * i));
        }
    }

    // ---------------------------------------------------------------- media made by ffmpeg

    private static synchronized Media media() throws IOException {
        if (media == null) {
            media = new Media();
        }
        return media;
    }

    static class Media {
        static class Frame {
            byte[] data;
            boolean key;
        }

        byte[] sps, pps, mp4;
        final List<Frame> frames = new ArrayList<Frame>();
        final List<byte[]> aac = new ArrayList<byte[]>();
        final List<byte[]> speex = new ArrayList<byte[]>();

        Media() throws IOException {
            File dir = Files.createTempDirectory("device-media").toFile();
            String pattern = "testsrc=size=" + WIDTH + "x" + HEIGHT + ":rate=" + (1000 / TIME_GAP);
            String tone = "sine=frequency=440:sample_rate=8000";
            File h264 = ffmpeg(dir, "video.h264", "-f", "lavfi", "-i", pattern, "-t", "10", "-c:v", "libx264",
                    "-profile:v", "baseline", "-bf", "0", "-g", "" + GOP, "-pix_fmt", "yuv420p", "-f", "h264");
            File adts = ffmpeg(dir, "tone.aac", "-f", "lavfi", "-i", tone, "-t", "10", "-ac", "1", "-c:a", "aac",
                    "-b:a", "24k", "-f", "adts");
            File spx = ffmpeg(dir, "tone.spx", "-f", "lavfi", "-i", tone, "-t", "10", "-map", "0:a", "-ac", "1",
                    "-c:a", "libspeex", "-cbr_quality", "4", "-frames_per_packet", "1", "-f", "data");
            File mp4 = ffmpeg(dir, "alarm.mp4", "-f", "lavfi", "-i", pattern, "-f", "lavfi", "-i", tone, "-t", "3",
                    "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-f", "mp4");
            splitH264(Files.readAllBytes(h264.toPath()));
            byte[] a = Files.readAllBytes(adts.toPath());
            for (int i = 0; i + 7 <= a.length; ) {
                int len = (a[i + 3] & 3) << 11 | (a[i + 4] & 0xff) << 3 | (a[i + 5] & 0xff) >> 5;
                aac.add(Arrays.copyOfRange(a, i, i + len));
                i += len;
            }
            byte[] s = Files.readAllBytes(spx.toPath());
            for (int i = 0; i + 200 <= s.length; i += 200) {
                speex.add(Arrays.copyOfRange(s, i, i + 200));   // 10 frames of 20 bytes, 200 ms
            }
            this.mp4 = Files.readAllBytes(mp4.toPath());
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }

        private static File ffmpeg(File dir, String name, String... args) throws IOException {
            File outFile = new File(dir, name);
            List<String> cmd = new ArrayList<String>(Arrays.asList("ffmpeg", "-nostdin", "-y", "-loglevel", "error"));
            cmd.addAll(Arrays.asList(args));
            cmd.add(outFile.getPath());
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            InputStream is = p.getInputStream();
            byte[] buf = new byte[4096];
            for (int r; (r = is.read(buf)) > 0; ) {
                log.write(buf, 0, r);
            }
            try {
                if (p.waitFor() != 0) {
                    throw new IOException("ffmpeg failed for " + name + ": " + log);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return outFile;
        }

        /** Access units in Annex-B form: the NAL units up to and including each picture slice. */
        private void splitH264(byte[] d) {
            List<Integer> starts = new ArrayList<Integer>();
            for (int i = 0; i + 3 < d.length; i++) {
                if (d[i] == 0 && d[i + 1] == 0 && d[i + 2] == 1) {
                    starts.add(i + 3);
                }
            }
            ByteArrayOutputStream au = new ByteArrayOutputStream();
            boolean key = false;
            for (int k = 0; k < starts.size(); k++) {
                int s = starts.get(k);
                int e = k + 1 < starts.size() ? starts.get(k + 1) - 3 : d.length;
                while (e > s && d[e - 1] == 0) {
                    e--;   // the leading zero of a 4-byte start code
                }
                int type = d[s] & 0x1f;
                if (type == 7 && sps == null) {
                    sps = Arrays.copyOfRange(d, s, e);
                } else if (type == 8 && pps == null) {
                    pps = Arrays.copyOfRange(d, s, e);
                }
                au.write(0);
                au.write(0);
                au.write(0);
                au.write(1);
                au.write(d, s, e - s);
                key |= type == 5;
                if (type == 1 || type == 5) {
                    Frame f = new Frame();
                    f.data = au.toByteArray();
                    f.key = key;
                    frames.add(f);
                    au.reset();
                    key = false;
                }
            }
        }
    }
}
