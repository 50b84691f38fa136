/*
 * Asks an NTP server for the time once and stores the answer, together with the monotonic clock
 * reading of its arrival, in static fields that every instance shares. initialize parses the
 * server, sends one request, checks the answer and stores the corrected time. now() adds the time
 * elapsed since then. clearCachedInfo drops the stored answer, so now() throws until the next
 * successful initialize. The static fields are written and read under the class lock.
 */
package ntp;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Date;

/**
 * SNTP client (RFC 4330): initialize asks a server ("host" or "host:port", port 123 by default) for
 * its time once; now() then gives that time moved on by the elapsed time since, until the cached
 * answer is cleared.
 */
public class SntpClient {
    private static final int NTP_PORT = 123;
    private static final int PACKET_SIZE = 48;
    /**
     * Seconds from 1900 to 1970: 70 years of 365 days plus 17 leap days.
     */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    private static long cachedNtpTime;
    private static long cachedElapsedRealtime;
    private static boolean cached;

    private int timeoutMs = 30000;

    /**
     * Applies to the receive in each later initialize on this instance. After this many
     * milliseconds socket.receive gives up with an IOException.
     */
    public SntpClient withConnectionTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public void initialize(String server) throws IOException {
        String host = server;
        int port = NTP_PORT;
        int colon = server.lastIndexOf(':');
        // A colon at index 0 is not taken as a separator. "host:1234" gives host "host" and port
        // 1234, and a port that is not a number throws NumberFormatException.
        if (colon > 0) {
            host = server.substring(0, colon);
            port = Integer.parseInt(server.substring(colon + 1));
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            byte[] buffer = new byte[PACKET_SIZE];
            buffer[0] = 0x1b; // LI 0, version 3, mode 3 (client)
            long requestTime = System.currentTimeMillis();
            // The wall time goes into the request, while the monotonic clock times the round trip,
            // so a clock change during the wait does not skew it.
            long requestTicks = SystemClock.elapsedRealtime();
            // Written as the request's transmit timestamp; the server echoes it back as the
            // originate timestamp read at byte 24.
            writeTimestamp(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port));
            // The answer is read into the same buffer, overwriting the request.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // Local wall time at arrival. For example, requestTime 1000 and a 110 ms round trip
            // give 1110.
            long responseTime = requestTime + (responseTicks - requestTicks);

            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            // Only server (4) or broadcast (5) answers with a stratum from 1 to 15 are kept. A
            // rejected answer throws and leaves any earlier cached time in place.
            if ((mode != 4 && mode != 5) || stratum == 0 || stratum > 15) {
                throw new IOException("bad NTP answer: mode " + mode + ", stratum " + stratum);
            }
            long originate = readTimestamp(buffer, 24);
            long receive = readTimestamp(buffer, 32);
            long transmit = readTimestamp(buffer, 40);
            // Worked example: originate 1000, receive 1600, transmit 1610 and responseTime 1110
            // give (600 + 500) / 2 = 550, so the stored time is 1660.
            long offset = ((receive - originate) + (transmit - responseTime)) / 2;
            // Takes the class lock, the same lock that the static synchronized now and
            // clearCachedInfo use.
            synchronized (SntpClient.class) {
                cachedNtpTime = responseTime + offset;
                cachedElapsedRealtime = responseTicks;
                cached = true;
            }
        }
    }

    /** The server's time now; throws when no answer is cached. */
    public static synchronized Date now() {
        if (!cached) throw new IllegalStateException("NTP time is not initialized");
        // For example, a time of 1660 stored at tick 5000 and read at tick 8000 returns 4660.
        return new Date(cachedNtpTime + (SystemClock.elapsedRealtime() - cachedElapsedRealtime));
    }

    public static synchronized void clearCachedInfo() {
        cached = false;
        cachedNtpTime = 0;
        cachedElapsedRealtime = 0;
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // Seconds from 1900 become milliseconds from 1970. The fraction counts units of 1/2^32 s,
        // so 0x80000000 adds 500 ms.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    private static long read32(byte[] buffer, int offset) {
        // The first byte is widened to long before its shift, so bit 31 cannot make the result
        // negative; the other shifts stay below bit 31 in int.
        return ((long) (buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16)
                | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    }

    private static void writeTimestamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        long millis = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) seconds;
        // Turns the milliseconds into a 32-bit fraction of a second; for example, 250 ms becomes
        // 0x40000000.
        long fraction = millis * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        buffer[offset] = (byte) (Math.random() * 255.0);
    }
}
