package com.garbelix.operations.compact;

/**
 * What the host gives the operations SDK: who is signed in, the game, its secret key, and web SSO
 * tokens for the pages.
 */
public interface OperationsCompatProxy {
    String getUserId();

    String getGameId();

    String getSecretKey();

    /** Calls the listener once, with an error text (empty when none) and the token. */
    void getSSOTokenForWeb(GetWebSSOTokenListener listener);

    interface GetWebSSOTokenListener {
        void onComplete(String error, String token);
    }

    /**
     * Runs the listener with a token of the shared proxy; for tools that open a page outside the
     * host's own flow.
     */
    static void getSharedSSOTokenForWeb(GetWebSSOTokenListener listener) {
        // A proxy must be set through OperationsSDK.setProxy first. The listener runs on whatever
        // thread the host's proxy calls it on.
        com.garbelix.operations.base.CompatProxyManager.sharedInstance().getProxy().getSSOTokenForWeb(listener);
    }
}
