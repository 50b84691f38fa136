/*
 * Stand-in server paths of the platform's API gateway (its signature check, for every gateway path),
 * the app config CDN ("/appconf/{gameId}/{name}", also under the CDN kinds' path prefixes that the
 * local config names) and the time sync (an SNTP responder on the server's port, over UDP); see
 * StandInServer.
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public final class GatewayConfigRoutes implements StandInServer.Routes {

    /** The CDN kinds' path prefixes (see the local config asset), and the bare CDN. */
    private static final String[] CDN_PREFIXES = {"/static/appconf/", "/dynamic/appconf/", "/snd/appconf/", "/appconf/"};

    /** Published app config documents, by "gameId/name" (name with its extension, if any). */
    private static final Map<String, String> CONFIGS = new ConcurrentHashMap<>();
    /** Path prefixes that answer 503, as a CDN kind that is down. */
    private static final Set<String> DOWN = ConcurrentHashMap.newKeySet();
    /** Path prefixes that answer late, in ms, as a slow CDN node. */
    private static final Map<String, Long> DELAYS = new ConcurrentHashMap<>();

    private static final long MAX_CLOCK_SKEW_MS = 15 * 60 * 1000L;
    private static DatagramSocket ntpSocket;

    @Override
    public void register(StandInServer server) {
        for (String prefix : CDN_PREFIXES) server.routePrefix(prefix, GatewayConfigRoutes::appConf);
        startTimeResponder(server);
    }

    /** Publishes an app config document on the CDN (a release of the config). */
    public static void publish(String gameId, String name, String document) {
        CONFIGS.put(gameId + "/" + name, document);
    }

    public static void unpublish(String gameId, String name) {
        CONFIGS.remove(gameId + "/" + name);
    }

    /** Takes every path under the prefix down (503) or brings it back. */
    public static void setDown(String pathPrefix, boolean down) {
        if (down) DOWN.add(pathPrefix); else DOWN.remove(pathPrefix);
    }

    /** Makes every path under the prefix answer that many ms late (0: on time). */
    public static void setDelay(String pathPrefix, long millis) {
        if (millis > 0) DELAYS.put(pathPrefix, millis); else DELAYS.remove(pathPrefix);
    }

    private static void delay(String path) throws InterruptedException {
        for (Map.Entry<String, Long> e : DELAYS.entrySet()) if (path.startsWith(e.getKey())) Thread.sleep(e.getValue());
    }

    private static boolean isDown(String path) {
        for (String prefix : DOWN) if (path.startsWith(prefix)) return true;
        return false;
    }

    // ---- config CDN ------------------------------------------------------------------------------

    private static StandInServer.Reply appConf(StandInServer.Request request) throws Exception {
        delay(request.path);
        if (isDown(request.path)) return StandInServer.Reply.json(503, "{\"error\":\"unavailable\"}");
        String rest = request.path.substring(request.path.indexOf("/appconf/") + "/appconf/".length());
        String[] parts = rest.split("/", 2);
        if (parts.length < 2 || parts[0].isEmpty() || parts[1].isEmpty()) return StandInServer.Reply.json(404, "{\"error\":\"not found\"}");
        String document = CONFIGS.get(parts[0] + "/" + parts[1]);
        if (document == null) return StandInServer.Reply.json(404, "{\"error\":\"not found\"}");

        String eTag = hex(MessageDigest.getInstance("MD5").digest(document.getBytes(StandardCharsets.UTF_8)));
        int id = Math.abs((parts[0] + "/" + parts[1]).hashCode() % 100000);
        // protocol,id,updateAt,source(21 remote),node ; server time in seconds ; client ip as a number
        String meta = "1," + id + "," + eTag.substring(0, 8) + ",21,standin;t=" + (System.currentTimeMillis() / 1000)
                + ";i=" + ipNumber(request.header("Host"));
        String contentType = parts[1].endsWith(".xml") ? "text/xml; charset=utf-8" : "application/json; charset=utf-8";
        boolean notModified = eTag.equals(request.header("X-If-None-Match")) || eTag.equals(request.header("If-None-Match"));
        StandInServer.Reply reply = new StandInServer.Reply(200, contentType,
                notModified ? new byte[0] : document.getBytes(StandardCharsets.UTF_8));
        reply.header("x-gpc-meta", meta).header("X-ETag", eTag);
        if (notModified) reply.header("X-Status", "304");
        return reply;
    }

    private static long ipNumber(String hostHeader) {
        long n = 0;
        String ip = hostHeader == null ? "127.0.0.1" : hostHeader.replaceAll(":.*$", "");
        String[] parts = ip.split("\\.");
        if (parts.length != 4) return 0;
        for (String p : parts) n = n * 256 + Integer.parseInt(p);
        return n;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ---- API gateway -----------------------------------------------------------------------------

    /**
     * A gateway path: the request must carry the gateway's signature headers (Date within 15 min of
     * now, a Digest that matches the body, an hmac Authorization) or it is refused as the gateway
     * does, with 401 {"type":"api_gateway","code":...} (80000001 clock skew, 80000003 no signature,
     * 80000007 digest not the body's); else the handler answers.
     */
    public static StandInServer.Handler gateway(StandInServer.Handler handler) {
        return request -> {
            delay(request.path);
            if (isDown(request.path)) return StandInServer.Reply.json(503, "{\"error\":\"unavailable\"}");
            String refusal = refusal(request);
            if (refusal != null) return StandInServer.Reply.json(401, refusal);
            return handler.handle(request);
        };
    }

    private static String refusal(StandInServer.Request request) throws Exception {
        String date = request.header("Date");
        String authorization = request.header("Authorization");
        if (date == null || authorization == null || !authorization.startsWith("hmac ") || !authorization.contains("signature=\"")) {
            return gatewayError(80000003, "missing signature");
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date sent;
        try {
            sent = format.parse(date);
        } catch (java.text.ParseException e) {
            return gatewayError(80000003, "bad date");
        }
        if (Math.abs(sent.getTime() - System.currentTimeMillis()) > MAX_CLOCK_SKEW_MS) {
            return gatewayError(80000001, "clock skew");
        }
        String digest = request.header("Digest");
        if (digest != null && request.body.length > 0) {
            String expected = "SHA-256=" + Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(request.body));
            if (!expected.equals(digest)) return gatewayError(80000007, "digest mismatch");
        }
        return null;
    }

    private static String gatewayError(int code, String message) {
        return "{\"type\":\"api_gateway\",\"code\":" + code + ",\"message\":\"" + message + "\"}";
    }

    // ---- time sync -------------------------------------------------------------------------------

    /** An SNTP (RFC 4330) server on the stand-in's port number, over UDP, answering with this clock. */
    private static synchronized void startTimeResponder(StandInServer server) {
        if (ntpSocket != null) return;
        int port = Integer.parseInt(server.host().substring(server.host().lastIndexOf(':') + 1));
        try {
            ntpSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        } catch (IOException e) {
            System.err.println("stand-in: no time responder on udp " + port + ": " + e);
            return;
        }
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[48];
            while (!ntpSocket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    ntpSocket.receive(packet);
                    long received = System.currentTimeMillis();
                    if (packet.getLength() < 48) continue;
                    byte[] reply = new byte[48];
                    int version = (buffer[0] >> 3) & 0x7;
                    // The reply's mode is 4 whatever mode the request had, while an SNTP server
                    // answers 2 (symmetric passive) to any request whose mode is not 3 (client).
                    reply[0] = (byte) ((version << 3) | 4); // no leap warning, version as asked, mode 4 (server)
                    reply[1] = 1; // stratum 1
                    reply[2] = buffer[2];
                    reply[3] = (byte) -20;
                    System.arraycopy("LOCL".getBytes(StandardCharsets.US_ASCII), 0, reply, 12, 4);
                    writeTime(reply, 16, received);
                    System.arraycopy(buffer, 40, reply, 24, 8); // originate = client's transmit
                    writeTime(reply, 32, received);
                    writeTime(reply, 40, System.currentTimeMillis());
                    ntpSocket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                } catch (IOException e) {
                    if (ntpSocket.isClosed()) return;
                }
            }
        }, "stand-in-ntp");
        thread.setDaemon(true);
        thread.start();
    }

    private static void writeTime(byte[] buffer, int offset, long millis) {
        long seconds = millis / 1000 + 2208988800L;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) { buffer[offset + i] = (byte) (seconds & 0xff); seconds >>= 8; }
        for (int i = 7; i >= 4; i--) { buffer[offset + i] = (byte) (fraction & 0xff); fraction >>= 8; }
    }
}
