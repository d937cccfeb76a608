// Stand-in for the vendor smart-config SDK (android.goscam.smartconn.SmartConnection), not served by any registry.
package android.goscam.smartconn;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * start() broadcasts the built SmartConfig packet to 255.255.255.255:8628 once a second until
 * stop(), release() or the timeout, and runs a LocalService that searches for cameras answering
 * on that port and reports them to the callback.
 */
public class SmartConnection {

    public static final SmartConnection api = new SmartConnection();

    private static final String BROADCAST_ADDR = "255.255.255.255";
    private static final int SND_PORT = 8628;

    private SmartConfig config;
    private LocalService localService;
    private Thread sender;

    public interface SmartConnectionCallback {
        void onSmartConnnectionMatched(String p2pUid, boolean matched, long costInMillSec);

        void onSmartConnnectionTimeout(String p2pUid);
    }

    public SmartConfig getConfig() {
        return config;
    }

    public void config(SmartConfig config) {
        this.config = config;
    }

    public synchronized void start(Context context, String listenUid, int timeoutSec, SmartConnectionCallback callback) {
        stop();
        if (config.packet == null) {
            config.build();
        }
        final byte[] packet = config.packet;
        final long deadline = System.currentTimeMillis() + timeoutSec * 1000L;
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    socket.setBroadcast(true);
                    DatagramPacket dp = new DatagramPacket(packet, packet.length,
                            InetAddress.getByName(BROADCAST_ADDR), SND_PORT);
                    while (!Thread.currentThread().isInterrupted() && System.currentTimeMillis() < deadline) {
                        socket.send(dp);
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // stopped
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }, "smart-config");
        sender.start();
        localService = new LocalService(context, listenUid, timeoutSec, callback);
        localService.restart();
    }

    public synchronized void stop() {
        if (sender != null) {
            sender.interrupt();
            sender = null;
        }
        if (localService != null) {
            localService.release();
            localService = null;
        }
    }

    public synchronized void release() {
        stop();
        config = null;
    }
}
