package app.sdk;

import android.content.Intent;
import android.text.TextUtils;

import com.garbelix.operations.compact.OperationsCompatProxy;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.tsh.bridge.GPCBridgeDispatcher;

/**
 * The host's side of the operations SDK: who the operations pages are for and their web SSO
 * token. A page of the hub hands over its token and game (setManualCredentials); otherwise the
 * token comes from the signed-in session of the SDK (useRemoteProvider).
 */
public class OperationsProvider {
    /**
     * One shared instance. The fields are volatile so credentials set on one thread are seen by
     * SDK callbacks on another.
     */
    private static final OperationsProvider INSTANCE = new OperationsProvider();

    private volatile String manualToken;
    private volatile String manualGameId;

    public static OperationsProvider getInstance() {
        return INSTANCE;
    }

    /** The token and game the hub page gave; they are used until useRemoteProvider. */
    public void setManualCredentials(String token, String gameId) {
        this.manualToken = token;
        this.manualGameId = gameId;
    }

    /** Drops the page's credentials: tokens come from the SDK's session again. */
    public void useRemoteProvider() {
        this.manualToken = null;
        this.manualGameId = null;
    }

    public OperationsCompatProxy createCompatProxy() {
        return new OperationsCompatProxy() {
            @Override
            public String getUserId() {
                GPCSession session = GPCSessionManager.sharedInstance().currentSession();
                return session != null ? session.getUserId() : "";
            }

            @Override
            public String getGameId() {
                // The game id comes only from the page's credentials; without them it is "" even
                // when signed in.
                return manualGameId != null ? manualGameId : "";
            }

            @Override
            public String getSecretKey() {
                return "";
            }

            @Override
            public void getSSOTokenForWeb(GetWebSSOTokenListener listener) {
                // Read once into a local so a concurrent useRemoteProvider cannot change the token
                // between the check and the callback.
                String token = manualToken;
                // An empty page token counts as none and falls through to the session.
                if (!TextUtils.isEmpty(token)) {
                    listener.onComplete("", token);
                    return;
                }
                GPCSession session = GPCSessionManager.sharedInstance().currentSession();
                if (session == null) {
                    listener.onComplete("no session", "");
                    return;
                }
                // The listener gets "" as the error when none occurred, and "" in place of a null
                // token.
                session.requestSSOTokenForWeb("operations", (exception, ssoToken) ->
                        listener.onComplete(exception.isOccurred() ? exception.getCode() : "", ssoToken == null ? "" : ssoToken));
            }
        };
    }

    /** Results of the host's web pages: purchases of a repayment the page started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on; no request code is checked here.
        GPCBridgeDispatcher.sharedInstance().onActivityResult(requestCode, resultCode, data);
    }
}
