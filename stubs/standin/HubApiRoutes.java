/*
 * Stand-in server paths of the hub API (HubEnvironment.hubHost; see StandInServer) past sign-in (which
 * HubLoginRoutes answers):
 * - POST social/community/app_auth_refresh (community_token): an access token that HubLoginRoutes issued
 *   and that has not expired is exchanged for a new one, valid 7 days, for the same user; any other token
 *   is refused (100203).
 * - POST social/community/app_login_log (community_token, game_id): records the app login of the
 *   token's user and answers its log id and time; a missing or unknown token or a missing game id is
 *   refused (100303).
 * Both sit behind the API gateway (GatewayConfigRoutes.gateway): a request without the hub's signature
 * headers, or whose Date is off by more than the gateway allows, is refused with the gateway's 401.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Map;

final class HubApiRoutes implements StandInServer.Routes {
    static final int INVALID_COMMUNITY_TOKEN = 100203;
    static final int INVALID_LOGIN_LOG = 100303;

    @Override
    public void register(StandInServer server) {
        server.route("/social/community/app_auth_refresh", GatewayConfigRoutes.gateway(HubApiRoutes::refresh));
        server.route("/social/community/app_login_log", GatewayConfigRoutes.gateway(HubApiRoutes::loginLog));
    }

    private static StandInServer.Reply refresh(StandInServer.Request request) throws Exception {
        HubLoginRoutes.Account account = HubLoginRoutes.accountOf(request.form().get("community_token"));
        if (account == null) {
            return HubLoginRoutes.answer(INVALID_COMMUNITY_TOKEN, "invalid community token", null);
        }
        return HubLoginRoutes.answer(0, "", HubLoginRoutes.issue(account.userId(), account.type()));
    }

    private static StandInServer.Reply loginLog(StandInServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        String token = form.get("community_token");
        String gameId = form.get("game_id");
        HubLoginRoutes.Account account = HubLoginRoutes.accountOf(token);
        if (account == null || gameId == null || gameId.isEmpty()) {
            return HubLoginRoutes.answer(INVALID_LOGIN_LOG, "a valid community token and a game id are needed", null);
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject data = new JsonObject();
        data.addProperty("user_id", account.userId());
        data.addProperty("game_id", gameId);
        data.addProperty("log_id", HubLoginRoutes.hex(HubLoginRoutes.sha256(token + ":" + gameId + ":" + now)).substring(0, 16));
        data.addProperty("logged_at", now);
        return HubLoginRoutes.answer(0, "", data);
    }
}
