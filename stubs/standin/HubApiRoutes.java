/*
 * Stand-in server paths of the hub API (HubEnvironment.hubHost; see StandInServer) past sign-in (which
 * HubLoginRoutes answers):
 * - POST social/community/app_auth_refresh (community_token): a community access token (40 hex digits)
 *   is exchanged for a new one, valid 7 days, for the same user (a token issued here stays with its user;
 *   another token's user is made from the token); anything else is refused (100203).
 * - POST social/community/app_login_log (community_token, game_id): records the app login of the
 *   token's user and answers its log id and time; a missing token or game id is refused (100303).
 * Both sit behind the API gateway (GatewayConfigRoutes.gateway): a request without the hub's signature
 * headers, or whose Date is off by more than the gateway allows, is refused with the gateway's 401.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class HubApiRoutes implements StandInServer.Routes {
    static final int INVALID_COMMUNITY_TOKEN = 100203;
    static final int INVALID_LOGIN_LOG = 100303;
    private static final Map<String, String> usersByToken = new ConcurrentHashMap<>();
    private static final AtomicLong issued = new AtomicLong();

    @Override
    public void register(StandInServer server) {
        server.route("/social/community/app_auth_refresh", GatewayConfigRoutes.gateway(HubApiRoutes::refresh));
        server.route("/social/community/app_login_log", GatewayConfigRoutes.gateway(HubApiRoutes::loginLog));
    }

    private static StandInServer.Reply refresh(StandInServer.Request request) throws Exception {
        String token = request.form().get("community_token");
        if (token == null || !token.matches("[0-9a-f]{40}")) {
            return answer(INVALID_COMMUNITY_TOKEN, "invalid community token", null);
        }
        String userId = userOf(token);
        String newToken = hex(sha256(userId + ":" + token + ":" + issued.incrementAndGet())).substring(0, 40);
        usersByToken.put(newToken, userId);
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userId);
        data.addProperty("access_token", newToken);
        data.addProperty("type", "gpcaccount");
        data.addProperty("expires_at", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        return answer(0, "", data);
    }

    private static StandInServer.Reply loginLog(StandInServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String token = form.get("community_token");
        String gameId = form.get("game_id");
        if (token == null || token.isEmpty() || gameId == null || gameId.isEmpty()) {
            return answer(INVALID_LOGIN_LOG, "community token and game id are needed", null);
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject data = new JsonObject();
        data.addProperty("user_id", userOf(token));
        data.addProperty("game_id", gameId);
        data.addProperty("log_id", hex(sha256(token + ":" + gameId + ":" + now)).substring(0, 16));
        data.addProperty("logged_at", now);
        return answer(0, "", data);
    }

    private static String userOf(String token) throws Exception {
        String known = usersByToken.get(token);
        if (known != null) {
            return known;
        }
        return String.valueOf(Long.parseLong(hex(sha256("user:" + token)).substring(0, 12), 16));
    }

    private static StandInServer.Reply answer(int code, String message, JsonObject data) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        if (data != null) {
            body.add("data", data);
        }
        return StandInServer.Reply.json(body.toString());
    }

    private static byte[] sha256(String s) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
