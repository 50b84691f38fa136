/*
 * Stand-in for the platform gateway's member service (/ums/member/*): guest and third-party accounts,
 * access tokens, bindings and the web SSO token. Accounts live in memory; ids, tokens and expiry times
 * are made from what each request sent. Unknown or expired access tokens answer code 910.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class GatewayAccountRoutes implements StandInServer.Routes {
    /** Seconds an access token lives. */
    public static final long TOKEN_LIFECYCLE = 7 * 24 * 3600;
    /** Seconds a web SSO token lives (the server's policy; a test may shorten it). */
    private static volatile long ssoLifecycle = 3600;
    public static final int CODE_SESSION_EXPIRED = 910;
    public static final int CODE_ALREADY_BOUND = 12204;

    private static final class Account {
        final String userId;
        final Map<String, String> bindings = new LinkedHashMap<>();

        Account(String userId) {
            this.userId = userId;
        }
    }

    private static final class Token {
        final Account account;
        final String type;
        final String key;
        final long expiresAt;

        Token(Account account, String type, String key, long expiresAt) {
            this.account = account;
            this.type = type;
            this.key = key;
            this.expiresAt = expiresAt;
        }
    }

    private static final Map<String, Account> byDevice = new ConcurrentHashMap<>();
    private static final Map<String, Account> byPlatform = new ConcurrentHashMap<>();
    private static final Map<String, Token> tokens = new ConcurrentHashMap<>();
    private static final Map<String, String> ssoTokens = new ConcurrentHashMap<>();
    private static final AtomicLong counter = new AtomicLong();

    public static void setSsoLifecycle(long seconds) {
        ssoLifecycle = seconds;
    }

    /** Lets a test end every issued access token at once, as the server does when it expires them. */
    public static void expireAllTokens() {
        tokens.clear();
    }

    @Override
    public void register(StandInServer server) {
        server.route("/ums/member/binding/guest", GatewayConfigRoutes.gateway(r -> {
            Account a = byDevice.get(device(r));
            return ok(obj("user_id", a == null ? 0L : Long.parseLong(a.userId)));
        }));
        server.route("/ums/member/guest", GatewayConfigRoutes.gateway(r -> {
            String device = device(r);
            Account a = byDevice.computeIfAbsent(device, d -> new Account(newUserId("guest:" + d)));
            return ok(session(a, "guest", device));
        }));
        server.route("/ums/member/access_token/guest", GatewayConfigRoutes.gateway(r -> {
            String device = device(r);
            Account a = byDevice.get(device);
            if (a == null) return error(110202, "device has no account");
            return ok(session(a, "guest", device));
        }));
        server.route("/ums/member/binding/platform", GatewayConfigRoutes.gateway(r -> {
            Map<String, String> p = params(r);
            Account a = byPlatform.get(p.get("type") + ":" + subject(p));
            return ok(obj("user_id", a == null ? 0L : Long.parseLong(a.userId)));
        }));
        server.route("/ums/member/platform", GatewayConfigRoutes.gateway(r -> {
            Map<String, String> p = params(r);
            String subject = subject(p);
            if (subject == null) return error(110402, "platform token is invalid");
            String type = p.get("type");
            Account a = byPlatform.computeIfAbsent(type + ":" + subject, k -> {
                Account n = new Account(newUserId(k));
                n.bindings.put(type, subject);
                return n;
            });
            return ok(session(a, type, subject));
        }));
        server.route("/ums/member/access_token/platform", GatewayConfigRoutes.gateway(r -> {
            Map<String, String> p = params(r);
            String subject = subject(p);
            Account a = subject == null ? null : byPlatform.get(p.get("type") + ":" + subject);
            if (a == null) return error(110402, "no account for this platform token");
            return ok(session(a, p.get("type"), subject));
        }));
        server.route("/ums/member/access_token/get", GatewayConfigRoutes.gateway(r -> {
            Token t = valid(params(r).get("access_token"));
            if (t == null) return error(CODE_SESSION_EXPIRED, "access token has expired");
            JsonObject data = session(t.account, t.type, t.key);
            data.addProperty("lifecycle", TOKEN_LIFECYCLE);
            return ok(data);
        }));
        server.route("/ums/member/binding", GatewayConfigRoutes.gateway(r -> {
            Map<String, String> p = params(r);
            Token t = valid(p.get("access_token"));
            if (t == null) return error(CODE_SESSION_EXPIRED, "access token has expired");
            // Only the bound accounts are listed: of the requested types, or all when no type is asked.
            List<Object> list = new ArrayList<>();
            List<String> types = p.get("type") == null ? null : Arrays.asList(p.get("type").split(","));
            for (Map.Entry<String, String> bound : t.account.bindings.entrySet()) {
                if (types != null && !types.contains(bound.getKey())) continue;
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("type", bound.getKey());
                b.put("key", bound.getValue());
                b.put("label", bound.getKey() + " " + bound.getValue());
                list.add(b);
            }
            return ok(new Gson().toJsonTree(list));
        }));
        server.route("/ums/member/binding/with_platform", GatewayConfigRoutes.gateway(r -> {
            Map<String, String> p = params(r);
            Token t = valid(p.get("access_token"));
            if (t == null) return error(CODE_SESSION_EXPIRED, "access token has expired");
            String subject = subject(p);
            if (subject == null) return error(111402, "platform token is invalid");
            String type = p.get("type");
            Account other = byPlatform.get(type + ":" + subject);
            if (other != null && other != t.account) {
                JsonObject reply = new JsonObject();
                reply.add("error", errorObj(CODE_ALREADY_BOUND, "already bound to another account"));
                reply.add("data", obj("bound_user_id", other.userId));
                return StandInServer.Reply.json(reply.toString());
            }
            byPlatform.put(type + ":" + subject, t.account);
            t.account.bindings.put(type, subject);
            JsonObject data = new JsonObject();
            data.addProperty("type", type);
            data.addProperty("key", subject);
            data.addProperty("label", type + " " + subject);
            return ok(data);
        }));
        server.route("/ums/member/sso_token", GatewayConfigRoutes.gateway(r -> {
            Token t = valid(params(r).get("access_token"));
            if (t == null) return error(CODE_SESSION_EXPIRED, "access token has expired");
            long now = System.currentTimeMillis() / 1000;
            JsonObject data = new JsonObject();
            data.addProperty("sso_token", sso(t.account));
            data.addProperty("created_at", now);
            data.addProperty("expires_at", now + ssoLifecycle);
            return ok(data);
        }));
    }

    private static JsonObject session(Account a, String type, String key) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String accessToken = hash("at:" + a.userId + ":" + System.nanoTime());
        tokens.put(accessToken, new Token(a, type, key, now + TOKEN_LIFECYCLE));
        JsonObject tokenInfo = new JsonObject();
        tokenInfo.addProperty("type", type);
        tokenInfo.addProperty("lifecycle", TOKEN_LIFECYCLE);
        tokenInfo.addProperty("key", key);
        JsonObject sso = new JsonObject();
        sso.addProperty("token", sso(a));
        sso.addProperty("created_at", now);
        sso.addProperty("expires_at", now + ssoLifecycle);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", a.userId);
        data.addProperty("access_token", accessToken);
        data.add("token_info", tokenInfo);
        data.add("sso_token", sso);
        return data;
    }

    private static String sso(Account a) throws Exception {
        String token = hash("sso:" + a.userId + ":" + System.nanoTime());
        ssoTokens.put(token, a.userId);
        return token;
    }

    /** The user a web SSO token was issued to, or null for a token never issued. */
    public static String userOfSso(String ssoToken) {
        return ssoToken == null ? null : ssoTokens.get(ssoToken);
    }

    /** The token's account, or null when it is unknown or past its lifetime. */
    static Token valid(String accessToken) {
        Token t = accessToken == null ? null : tokens.get(accessToken);
        if (t == null || t.expiresAt < System.currentTimeMillis() / 1000) return null;
        return t;
    }

    /** The user behind an access token, or null. */
    public static String userOf(String accessToken) {
        Token t = valid(accessToken);
        return t == null ? null : t.account.userId;
    }

    /** The third-party account named by platform_token: the passport account, else the token's hash. */
    private static String subject(Map<String, String> p) throws Exception {
        String raw = p.get("platform_token");
        if (raw == null || raw.isEmpty()) return null;
        String token = raw;
        try {
            JsonElement e = JsonParser.parseString(raw);
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                for (String k : new String[]{"token", "id_token", "access_token", "code", "uid"}) {
                    if (o.has(k) && !o.get(k).isJsonNull()) { token = o.get(k).getAsString(); break; }
                }
            }
        } catch (RuntimeException ignored) {
        }
        if ("gpcaccount".equals(p.get("type"))) return PassportPage.accountOf(token);
        return token.isEmpty() ? null : hash(token).substring(0, 16);
    }

    private static String device(StandInServer.Request r) {
        String udid = r.header("x-gpc-udid");
        return udid == null ? "unknown-device" : udid;
    }

    private static String newUserId(String seed) {
        long n = Long.parseLong(hash(seed).substring(0, 10), 16) % 9_000_000_000L + 1_000_000_000L;
        return String.valueOf(n + counter.getAndIncrement());
    }

    /** Query, urlencoded form and JSON body fields, later ones winning. */
    static Map<String, String> params(StandInServer.Request r) {
        Map<String, String> out = new HashMap<>(r.query);
        out.putAll(r.form());
        String body = r.bodyText().trim();
        if (body.startsWith("{")) {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                out.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (!body.isEmpty() && !body.startsWith("--") && body.contains("=")) {
            out.putAll(StandInServer.parse(body));
        }
        return out;
    }

    static String hash(String s) {
        byte[] d;
        try {
            d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder b = new StringBuilder();
        for (byte x : d) b.append(String.format("%02x", x));
        return b.toString();
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, new Gson().toJsonTree(value));
        return o;
    }

    static JsonObject errorObj(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        return e;
    }

    static StandInServer.Reply ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.add("error", errorObj(0, ""));
        reply.add("data", data);
        return StandInServer.Reply.json(reply.toString());
    }

    static StandInServer.Reply error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.add("error", errorObj(code, message));
        return StandInServer.Reply.json(reply.toString());
    }
}
