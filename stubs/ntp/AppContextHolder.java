// Stand-in for the NTP time library the code calls under the name ntp.AppContextHolder
// (a builder-style SNTP client: withConnectionTimeout, initialize(host), static now() and
// clearCachedInfo()), not served by the registry. A plain SNTP (RFC 4330) client over UDP:
// initialize asks the server once and keeps the offset; now() is the device clock plus that
// offset. The server may be given as "host" (port 123) or "host:port".
package ntp;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

public class AppContextHolder {

    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private static volatile boolean sInitialized = false;
    private static volatile long sCachedServerTime;
    private static volatile long sCachedElapsed;

    private int connectionTimeout = 30_000;

    public AppContextHolder withConnectionTimeout(int timeoutInMillis) {
        this.connectionTimeout = timeoutInMillis;
        return this;
    }

    /**
     * Asks the server for its time; throws when it can't be reached or answers wrongly.
     */
    public void initialize(String server) throws IOException {
        String host = server;
        int port = NTP_PORT;
        int colon = server.lastIndexOf(':');
        if (colon > 0 && server.indexOf(':') == colon) {
            host = server.substring(0, colon);
            port = Integer.parseInt(server.substring(colon + 1));
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(connectionTimeout);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            buffer[0] = 0x1b; // LI 0, version 3, mode 3 (client)
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, 40, requestTime);
            InetAddress address = InetAddress.getByName(host);
            socket.send(new DatagramPacket(buffer, buffer.length, address, port));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            if ((mode != 4 && mode != 5) || stratum == 0 || stratum > 15) {
                throw new IOException("bad NTP answer: mode " + mode + ", stratum " + stratum);
            }
            long originateTime = readTimestamp(buffer, 24);
            long receiveTime = readTimestamp(buffer, 32);
            long transmitTime = readTimestamp(buffer, 40);
            long offset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            sCachedServerTime = responseTime + offset;
            sCachedElapsed = responseTicks;
            sInitialized = true;
        }
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    /**
     * The server's time now; throws when no server has answered since the cache was cleared.
     */
    public static Date now() {
        if (!sInitialized) {
            throw new IllegalStateException("initialize() has not succeeded since the cache was cleared");
        }
        return new Date(sCachedServerTime + (SystemClock.elapsedRealtime() - sCachedElapsed));
    }

    public static void clearCachedInfo() {
        sInitialized = false;
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private static long read32(byte[] buffer, int offset) {
        return ((long) (buffer[offset] & 0xff) << 24) | ((long) (buffer[offset + 1] & 0xff) << 16)
                | ((long) (buffer[offset + 2] & 0xff) << 8) | (long) (buffer[offset + 3] & 0xff);
    }

    private static void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) seconds;
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        buffer[offset] = (byte) (Math.random() * 255.0);
    }
}
