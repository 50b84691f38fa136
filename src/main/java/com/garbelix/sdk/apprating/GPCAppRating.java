/*
 * Guards two rating requests with the mode fixed at construction. When that mode is Disable, each
 * listener is called at once with its own error code and nothing reaches the service. Otherwise
 * both requests read the game id from the shared configuration and pass through to the app rating
 * service from MiscFactory.
 */
package com.garbelix.sdk.apprating;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.apprating.bean.GPCAppRatingMode;
import com.garbelix.sdk.apprating.bean.GPCAppRatingStatus;
import com.garbelix.sdk.apprating.service.GPCAppRatingServiceListener;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.utils.factory.MiscFactory;

/**
 * App rating: finds the store to rate the game in and sends the player's score and comment. With
 * rating disabled by the app config, neither request is sent.
 */
public class GPCAppRating {
    private final GPCAppRatingStatus status;

    public GPCAppRating(GPCAppRatingStatus status) {
        this.status = status;
    }

    public GPCAppRatingStatus getStatus() {
        return status;
    }

    public void requestAppStore(String distributor, GPCAppRatingServiceListener listener) {
        if (status.getMode() == GPCAppRatingMode.Disable) {
            // The store is null on this path, so listeners must check the error before using the
            // store.
            listener.onResponse(GPCException.exception("310104", "10"), null);
            return;
        }
        GPCConfiguration configuration = GPCConfigurationManager.sharedInstance().configuration();
        // The service receives the whole configuration as well as its game id.
        MiscFactory.getAppRatingService().requestDistributorAppStore(configuration, configuration.getGameId(), distributor, listener);
    }

    public void feedback(int score, String type, String content, GPCFeedbackResultListener listener) {
        if (status.getMode() == GPCAppRatingMode.Disable) {
            listener.onComplete(GPCException.exception("310204", "10"));
            return;
        }
        GPCSession session = GPCSessionManager.sharedInstance().currentSession();
        // With no current session, the feedback is sent with an empty user id instead of failing.
        MiscFactory.getAppRatingService().feedback(GPCConfigurationManager.sharedInstance().configuration().getGameId(),
                session == null ? "" : session.getUserId(), score, type, content, listener);
    }
}
