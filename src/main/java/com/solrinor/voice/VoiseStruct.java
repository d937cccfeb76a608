package com.solrinor.voice;

import java.util.zip.CRC32;

/**
 * Turns Wi-Fi credentials and a binding code into a list of tone frequencies (Hz) for the
 * sound-wave binding. Three layouts are known by version: 0 (V3s), 1 (Goke1), 2 (Goke2); each has
 * its own sample rate, amplitude, tone length and tone table.
 *
 * Frame, the same in every layout: BEGIN, BEGIN, the payload bytes, END, END. Each payload byte
 * is two tones, low nibble then high nibble, nibble n sounding at base + space * n; a GAP tone
 * goes in front of a tone equal to the one before it. Payload: ssid length, ssid bytes, password
 * length, password bytes, code (high byte, low byte), isOpen, then the low byte of the CRC32 of
 * all bytes before it.
 */
public class VoiseStruct {

    // index = version:                    V3s    Goke1  Goke2
    private static final int[] SAMPLE = {22050, 44100, 44100};
    private static final int[] AMPLITUDE = {32767, 16000, 16000};
    private static final int[] DURATION = {100, 50, 60};
    private static final int[] BASE = {3000, 2000, 4000};
    private static final int[] SPACE = {200, 150, 200};
    private static final int[] BEGIN = {6400, 4600, 7400};
    private static final int[] END = {6600, 4800, 7600};
    private static final int[] GAP = {7000, 5000, 8000};

    /**
     * version must be 0, 1 or 2 here and in the other getters, or the array index throws.
     */
    public int getAudioSample(int version) {
        return SAMPLE[version];
    }

    public int getAmplitude(int version) {
        return AMPLITUDE[version];
    }

    /** Length of one tone in milliseconds. */
    public int getFreqDuration(int version) {
        return DURATION[version];
    }

    public int getVoiseStructV3s(byte[] ssid, int ssidLen, byte[] pwd, int pwdLen, short code, int isOpen,
                                 int[] outFreq, int outCapacity) {
        return encode(0, ssid, ssidLen, pwd, pwdLen, code, isOpen, outFreq, outCapacity);
    }

    public int getVoiseStructGoke1(byte[] ssid, int ssidLen, byte[] pwd, int pwdLen, short code, int isOpen,
                                   int[] outFreq, int outCapacity) {
        return encode(1, ssid, ssidLen, pwd, pwdLen, code, isOpen, outFreq, outCapacity);
    }

    public int getVoiseStructGoke2(byte[] ssid, int ssidLen, byte[] pwd, int pwdLen, short code, int isOpen,
                                   int[] outFreq, int outCapacity) {
        return encode(2, ssid, ssidLen, pwd, pwdLen, code, isOpen, outFreq, outCapacity);
    }

    /**
     * Writes at most outCapacity frequencies into outFreq and returns how many were written.
     * (ssidLen + pwdLen + 9) * 4 always holds the whole frame.
     */
    private int encode(int v, byte[] ssid, int ssidLen, byte[] pwd, int pwdLen, short code, int isOpen,
                       int[] outFreq, int outCapacity) {
        // Lengths are clamped to the arrays, so a larger length never copies past their end.
        ssidLen = Math.min(ssidLen, ssid.length);
        pwdLen = Math.min(pwdLen, pwd.length);
        byte[] payload = new byte[ssidLen + pwdLen + 6];
        int n = 0;
        payload[n++] = (byte) ssidLen;
        System.arraycopy(ssid, 0, payload, n, ssidLen);
        n += ssidLen;
        payload[n++] = (byte) pwdLen;
        System.arraycopy(pwd, 0, payload, n, pwdLen);
        n += pwdLen;
        // The code goes out big-endian: 0x1234 is sent as 0x12, then 0x34.
        payload[n++] = (byte) (code >> 8);
        payload[n++] = (byte) code;
        payload[n++] = (byte) isOpen;
        CRC32 crc = new CRC32();
        crc.update(payload, 0, n);
        // The CRC covers every payload byte before this one, and only its low 8 bits are sent.
        payload[n] = (byte) crc.getValue();

        int cap = Math.min(outCapacity, outFreq.length);
        int count = 0;
        int last = -1;
        // Two tones per payload byte, plus two BEGIN and two END tones.
        int[] tones = new int[payload.length * 2 + 4];
        int t = 0;
        tones[t++] = BEGIN[v];
        tones[t++] = BEGIN[v];
        for (byte b : payload) {
            // Low nibble first. For V3s, byte 0x4A sounds 5000 Hz (3000 + 200 * 10), then 3800 Hz
            // for nibble 4.
            tones[t++] = BASE[v] + SPACE[v] * (b & 0x0F);
            tones[t++] = BASE[v] + SPACE[v] * ((b >> 4) & 0x0F);
        }
        tones[t++] = END[v];
        tones[t++] = END[v];
        for (int i = 0; i < t; i++) {
            // Only nibble tones get a GAP, so the doubled BEGIN and END stay back to back. No
            // nibble tone can equal BEGIN: the highest, 6000 Hz in V3s, is below it.
            boolean nibble = i >= 2 && i < t - 2;
            // In V3s, byte 0x33 goes out as 3600, GAP, 3600.
            if (nibble && tones[i] == last) {
                // Stops once outCapacity is reached, even when that leaves the output ending on a
                // GAP.
                if (count == cap) {
                    break;
                }
                outFreq[count++] = GAP[v];
            }
            if (count == cap) {
                break;
            }
            outFreq[count++] = tones[i];
            last = tones[i];
        }
        return count;
    }
}
