package time;

import java.util.Date;

/**
 * The time of the last NTP answer (storage.BaseSntpClient), moved on by the time elapsed since.
 */
public final class ServerTime {
    private static long serverMillis;
    private static long receivedAtNanos;
    private static boolean known;

    private ServerTime() {
    }

    public static synchronized void set(long millis) {
        serverMillis = millis;
        // nanoTime is monotonic, so a device clock change after the answer does not shift the
        // derived time.
        receivedAtNanos = System.nanoTime();
        known = true;
    }

    public static synchronized void clear() {
        // Only the flag drops; serverMillis stays, and only set() makes the time known again.
        known = false;
    }

    /** The server's time now; throws if no answer has been had. */
    public static synchronized Date getCurrentDate() {
        if (!known) {
            throw new IllegalStateException("no NTP answer");
        }
        return new Date(serverMillis + (System.nanoTime() - receivedAtNanos) / 1_000_000L);
    }
}
