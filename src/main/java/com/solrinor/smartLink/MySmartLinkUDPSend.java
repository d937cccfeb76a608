/*
 * Runs as a thread that encodes a string into IPv4 multicast destination addresses and sends tiny
 * UDP datagrams to port 28100, so the data travels in the addresses, not the payloads. Payload
 * length marks each packet's role: 1 for the three lead packets, 2 for the length packet and 3 for
 * each data pair. A CRC byte is appended once, before the loop, so every round repeats the same
 * frame. Rounds repeat every 200 ms, with 25 ms after each packet, until stopSmartLink clears the
 * flag.
 */
package com.solrinor.smartLink;

import android.os.SystemClock;

import com.solrinor.log.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.zip.CRC32;

public class MySmartLinkUDPSend extends Thread {

    private final String TAG = MySmartLinkUDPSend.class.getSimpleName();
    String data = "";
    int index = -1;
    short SM_PORT = 28100;
    /**
     * Cleared by stopSmartLink; the loop sees it only between rounds.
     */
    private boolean isStart = true;


    public MySmartLinkUDPSend(String sendData) {
        data = sendData;
    }

    @Override
    public void run() {

        byte[] myByte = null;
        // CRC32 low byte of the data, appended as one char, so the length sent below includes this
        // checksum.
        int m = getCrcVal(data) & 0xff;
        System.out.println("myCode====== = ==" + (m & 0xff));
        char myCode = (char) m;
        data = data + myCode;
        System.out.println("data = " + data);
        while (isStart) {
            index = 1;
            for (int i = 0; i < 3; i++) {
                String ucsendbuff = "239." + index + ".0.0";
                myByte = "k".getBytes();
                sendData(myByte, 1, ucsendbuff, SM_PORT);
                index += 1;
            }
            byte[] mByte = null;
            int dataLen2 = data.length();
            String ucsendbuff = "239." + index + "." + dataLen2 + ".1";
            mByte = "ll".getBytes();
            sendData(mByte, 2, ucsendbuff, SM_PORT);
            index += 1;

            int dataLen = data.length();

            // Octets are char codes, so an address resolves only while every code and the index
            // stay within 0 to 255.
            for (int i = 0; i < dataLen; i += 2) {


                if ((i + 1) >= dataLen) {
                    String mString = "239." + index + "." + (int) data.charAt(i) + "." + 0;
                    mByte = "sss".getBytes();
                    sendData(mByte, 3, mString, SM_PORT);
                    index += 1;
                } else {
                    String mString = "239." + index + "." + (int) data.charAt(i) + "."
                            + (int) data.charAt(i + 1);
                    mByte = "sss".getBytes();
                    sendData(mByte, 3, mString, SM_PORT);
                    index += 1;
                }
            }
            SystemClock.sleep(200);
        }
    }


    /**
     * Here data is the count of bytes taken from mBuff. Each packet uses a fresh socket, closed
     * after sending; a send error is printed, and the 25 ms pause still happens.
     */
    private void sendData(byte[] mBuff, int data, String ipbuff, short port) {
        DatagramSocket dgSocket;
        DatagramPacket dgPacket;
        InetAddress ipAddr;
        try {
            dgSocket = new DatagramSocket();
            ipAddr = InetAddress.getByName(ipbuff);
            dgPacket = new DatagramPacket(mBuff, data, ipAddr, port);

            dgSocket.send(dgPacket);

            dgSocket.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        SystemClock.sleep(25);
    }

    /**
     * Only the low byte of each char goes into the CRC. Casting a negative byte to char
     * sign-extends it, for example 0xC8 becomes 0xFFC8, which run() masks back to 200.
     */
    private char getCrcVal(String strInput) {
        CRC32 crc32 = new CRC32();
        byte[] data = new byte[strInput.length()];

        for (byte i = 0; i < data.length; i++) {
            char cItem = strInput.charAt(i);
            data[i] = (byte) cItem;
        }

        crc32.update(data);

        byte byRet = (byte) (crc32.getValue() & 0xFFL);

        Log.w("Decode Audio", String.format("input = %s crc = %d", strInput, byRet));
        return (char) byRet;


    }

    /**
     * Starts the thread, which can be done only once; a second call throws
     * IllegalThreadStateException.
     */
    public void startSmartLink() {

        this.start();
        Log.e(TAG, "开始smarkLink");
    }

    /**
     * SystemClock.sleep ignores interrupts, so the loop ends after its current round once isStart
     * is false.
     */
    public void stopSmartLink() {
        isStart = false;
        this.interrupt();
        Log.e(TAG, "停止smarkLink");

    }


}
