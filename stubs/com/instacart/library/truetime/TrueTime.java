/*
 * Stand-in for TrueTime (served only outside the registries reached here): a small SNTP client.
 * initialize(host) asks the host's NTP service for the time and keeps the offset from the device
 * clock; now() gives the corrected time.
 */
package com.instacart.library.truetime;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

public class TrueTime {

    private static final long NTP_EPOCH_OFFSET_MS = 2208988800000L;
    private static volatile Long offsetMs;

    private int connectionTimeoutMs = 30000;

    public static void clearCachedInfo() {
        offsetMs = null;
    }

    public static boolean isInitialized() {
        return offsetMs != null;
    }

    public static Date now() {
        if (offsetMs == null) {
            throw new IllegalStateException("TrueTime was not initialized");
        }
        return new Date(System.currentTimeMillis() + offsetMs);
    }

    public TrueTime withConnectionTimeout(int timeoutMs) {
        this.connectionTimeoutMs = timeoutMs;
        return this;
    }

    public void initialize(String host) throws IOException {
        byte[] buffer = new byte[48];
        buffer[0] = 0x1B; // version 3, client mode
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(connectionTimeoutMs);
            long sent = System.currentTimeMillis();
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), 123));
            DatagramPacket answer = new DatagramPacket(new byte[48], 48);
            socket.receive(answer);
            long received = System.currentTimeMillis();
            long serverTime = readTimestamp(answer.getData(), 40);
            // One reply's transmit time plus half the round trip; TrueTime itself queries several
            // times, checks each reply and combines all four NTP timestamps.
            offsetMs = serverTime + (received - sent) / 2 - received;
        }
    }

    private static long readTimestamp(byte[] data, int offset) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (data[offset + i] & 0xff);
            fraction = (fraction << 8) | (data[offset + 4 + i] & 0xff);
        }
        return seconds * 1000 + (fraction * 1000 >>> 32) - NTP_EPOCH_OFFSET_MS;
    }
}
