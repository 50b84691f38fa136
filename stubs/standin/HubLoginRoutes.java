/*
 * Stand-in server path of the hub API's sign-in (POST social/community/app_auth; see StandInServer): it
 * takes the platform (type) and the platform's token (platform_token, JSON with "token"), and answers the
 * hub account made from them: the same platform token always gives the same user, a new
 * access token each time, valid 7 days. An unknown platform or a token without "token" is refused.
 * The access tokens issued here, with their user, are the one store that HubApiRoutes reads too.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class HubLoginRoutes implements StandInServer.Routes {
    static final int INVALID_PLATFORM = 100110;
    static final int INVALID_TOKEN = 100111;
    private static final List<String> PLATFORMS = Arrays.asList("gpcaccount", "facebook", "googleplus", "apple");
    private static final AtomicLong issued = new AtomicLong();
    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();

    /** The hub account that an access token was issued for, and when the token expires (seconds). */
    record Account(String userId, String type, long expiresAt) {
    }

    @Override
    public void register(StandInServer server) {
        server.route("/social/community/app_auth", HubLoginRoutes::appAuth);
    }

    private static StandInServer.Reply appAuth(StandInServer.Request request) throws Exception {
        Map<String, String> form = fields(request);
        String type = form.get("type");
        if (type == null || !PLATFORMS.contains(type)) {
            return answer(INVALID_PLATFORM, "unknown platform: " + type, null);
        }
        String token;
        try {
            JsonObject platformToken = JsonParser.parseString(form.get("platform_token")).getAsJsonObject();
            token = platformToken.has("token") ? platformToken.get("token").getAsString() : "";
        } catch (Exception e) {
            token = "";
        }
        if (token.isEmpty() || "gpcaccount".equals(type) && PassportPage.accountOf(token) == null) {
            return answer(INVALID_TOKEN, "invalid platform token", null);
        }
        String account = hex(sha256(type + ":" + token));
        return answer(0, "", issue(String.valueOf(Long.parseLong(account.substring(0, 12), 16)), type));
    }

    /** A new access token for the user, valid 7 days, kept in the store; the answer's data. */
    static JsonObject issue(String userId, String type) throws Exception {
        long expiresAt = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
        String token = hex(sha256(userId + ":" + type + ":" + issued.incrementAndGet())).substring(0, 40);
        accounts.put(token, new Account(userId, type, expiresAt));
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        data.addProperty("access_token", token);
        data.addProperty("type", type);
        data.addProperty("expires_at", expiresAt);
        return data;
    }

    /** The account of an access token issued here and not yet expired; null for any other token. */
    static Account accountOf(String token) {
        Account account = token == null ? null : accounts.get(token);
        return account == null || account.expiresAt() <= System.currentTimeMillis() / 1000 ? null : account;
    }

    /** Form fields, or the members of a JSON body. */
    private static Map<String, String> fields(StandInServer.Request request) {
        String ct = request.header("Content-Type");
        if (ct != null && ct.contains("json")) {
            Map<String, String> map = new java.util.LinkedHashMap<>();
            JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
            for (String k : body.keySet()) map.put(k, body.get(k).isJsonPrimitive() ? body.get(k).getAsString() : body.get(k).toString());
            return map;
        }
        return request.form();
    }

    static StandInServer.Reply answer(int code, String message, JsonObject data) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        if (data != null) body.add("data", data);
        return StandInServer.Reply.json(body.toString());
    }

    static byte[] sha256(String s) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
