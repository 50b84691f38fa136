/*
 * Sends one 48-byte SNTP client request over UDP, reads the server's receive and transmit
 * timestamps from the answer, and passes the offset-corrected time to time.ServerTime, which later
 * reads move forward by the time elapsed since. writeTimestamp and readTimestamp convert between
 * Unix milliseconds and the 64-bit NTP timestamp format, and readUnsigned32 does the big-endian
 * unpacking for readTimestamp. setTimeout only affects requests made after it is called, and
 * clearServerTime drops whatever answer ServerTime holds.
 */
package storage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * An SNTP client (RFC 4330): requestTime(host) asks the host for its time and keeps the answer for
 * time.ServerTime. When the stand-in setting "hub.standin.host" ("127.0.0.1:PORT") is set, the request
 * goes to the stand-in's SNTP responder on that address (UDP) instead of the named host.
 */
public class BaseSntpClient {
    private static final int NTP_PORT = 123;
    private static final int PACKET_SIZE = 48;
    /**
     * Seconds between the NTP epoch and the Unix epoch: added when a timestamp is written and
     * subtracted when one is read.
     */
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    private int timeoutMillis = 5000;

    public static void clearServerTime() {
        time.ServerTime.clear();
    }

    public void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void requestTime(String host) throws IOException {
        String target = host;
        int port = NTP_PORT;
        String standIn = System.getProperty("hub.standin.host");
        if (standIn != null && !standIn.isEmpty()) {
            int colon = standIn.lastIndexOf(':');
            target = standIn.substring(0, colon);
            port = Integer.parseInt(standIn.substring(colon + 1));
        }
        byte[] buffer = new byte[PACKET_SIZE];
        buffer[0] = 0x1B; // LI 0, version 3, mode 3 (client)
        long requestTime = System.currentTimeMillis();
        // The local send time goes into the transmit-timestamp field at byte 40, and it is also
        // kept as requestTime for the offset below.
        writeTimestamp(buffer, 40, requestTime);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMillis);
            InetAddress address = InetAddress.getByName(target);
            socket.send(new DatagramPacket(buffer, buffer.length, address, port));
            DatagramPacket response = new DatagramPacket(new byte[PACKET_SIZE], PACKET_SIZE);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            byte[] answer = response.getData();
            // The mode is the low three bits of the first byte, and a server answer has mode 4; a
            // reply shorter than a full packet or in another mode is refused before its timestamps
            // are read.
            int mode = answer[0] & 0x7;
            if (response.getLength() < PACKET_SIZE || mode != 4) {
                throw new IOException("not an NTP server answer");
            }
            long receiveTime = readTimestamp(answer, 32);
            long transmitTime = readTimestamp(answer, 40);
            // Standard SNTP offset: the mean of the two one-way differences, so network delay
            // cancels when it is symmetric. Example: sent at 1000, received by the server at 1600,
            // sent by the server at 1610, answer received at 1020 gives ((600)+(590))/2 = 595 and
            // a stored time of 1615.
            long offset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            time.ServerTime.set(responseTime + offset);
        } catch (SocketTimeoutException e) {
            throw new IOException("NTP timeout: " + target, e);
        }
    }

    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsigned32(buffer, offset);
        long fraction = readUnsigned32(buffer, offset + 4);
        // The fraction counts units of 1/2^32 second, so 0x80000000 gives 500 ms; the integer
        // division truncates.
        return (seconds - OFFSET_1900_TO_1970) * 1000L + (fraction * 1000L) / 0x100000000L;
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }

    private static void writeTimestamp(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000L + OFFSET_1900_TO_1970;
        // Inverse of readTimestamp: 1500 ms gives one second plus the epoch offset, and a fraction
        // of 0x80000000.
        long fraction = (millis % 1000L) * 0x100000000L / 1000L;
        // Bytes are filled from index 3 down to 0, which puts both the seconds word and the
        // fraction word after it in big-endian order.
        for (int i = 3; i >= 0; i--) {
            buffer[offset + i] = (byte) (seconds & 0xFF);
            seconds >>= 8;
            buffer[offset + 4 + i] = (byte) (fraction & 0xFF);
            fraction >>= 8;
        }
    }
}
