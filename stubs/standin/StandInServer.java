/*
 * Stand-in for the servers that the app and its SDKs call (the hub API, the platform's API gateway, the
 * config CDN, storage, customer service, the event stream, NTP). They can't be had here, so this one plain
 * server answers each path that the code calls, on 127.0.0.1, with the shape that the code parses, made
 * from what the request sent. An unknown path answers 404. Each area adds its paths in a class of its own
 * in this package and names it in ROUTES.
 *
 * The setting that points the code's hosts at it is the system property "hub.standin.host"
 * ("127.0.0.1:PORT"), set by start(): the hub host (HubEnvironment) and the SDK's local (family) config
 * read it; nothing then calls the hosts that the code names.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer {
    public static final String HOST_PROPERTY = "hub.standin.host";

    /** The route sets, one class an area. */
    private static final List<Routes> ROUTES = List.of(
            new HubApiRoutes(),
            new GatewayConfigRoutes(),
            new GatewayAccountRoutes(),
            new GatewayServicesRoutes(),
            new PayGatewayRoutes(),
            new PushEventRoutes(),
            new OperationsRoutes(),
            new HubLoginRoutes()
    );

    public interface Routes {
        void register(StandInServer server);
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, Map<String, List<String>> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Form fields of an urlencoded body, else the query. */
        public Map<String, String> form() {
            String ct = header("Content-Type");
            if (ct != null && ct.contains("application/x-www-form-urlencoded")) return parse(bodyText());
            return query;
        }
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(String json) {
            return json(200, json);
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static StandInServer running;

    private final HttpServer http;
    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final List<Request> seen = Collections.synchronizedList(new ArrayList<>());

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        for (Routes r : ROUTES) r.register(this);
        http.start();
    }

    /** Starts the server once per process on a free port and sets the host setting; returns it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
            System.setProperty(HOST_PROPERTY, running.host());
        }
        return running;
    }

    public String host() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public String url() {
        return "http://" + host();
    }

    public void route(String path, Handler handler) {
        exact.put(path, handler);
    }

    /** Every path that starts with the prefix. */
    public void routePrefix(String prefix, Handler handler) {
        prefixes.put(prefix, handler);
    }

    /** The requests seen so far, oldest first. */
    public List<Request> seen() {
        synchronized (seen) {
            return new ArrayList<>(seen);
        }
    }

    public Request last(String path) {
        List<Request> all = seen();
        for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).path.equals(path)) return all.get(i);
        return null;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath();
            Request req = new Request(ex.getRequestMethod(), path, parse(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders(), readAll(ex.getRequestBody()));
            seen.add(req);
            Handler h = exact.get(path);
            if (h == null) {
                for (Map.Entry<String, Handler> e : prefixes.entrySet()) if (path.startsWith(e.getKey())) { h = e.getValue(); break; }
            }
            reply = h == null ? Reply.json(404, "{\"error\":\"not found\"}") : h.handle(req);
        } catch (Exception e) {
            reply = Reply.json(500, "{\"error\":\"" + e + "\"}");
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> e : reply.headers.entrySet()) ex.getResponseHeaders().set(e.getKey(), e.getValue());
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(reply.body);
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> out = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return out;
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
