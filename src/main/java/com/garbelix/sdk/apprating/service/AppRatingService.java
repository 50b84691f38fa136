/*
 * Backend for app rating: looks up the distributor's store for a game and sends a player's score,
 * type and comment.
 */
package com.garbelix.sdk.apprating.service;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.apprating.GPCFeedbackResultListener;

public interface AppRatingService {
    void requestDistributorAppStore(GPCConfiguration configuration, String gameId, String distributor, GPCAppRatingServiceListener listener);

    void feedback(String gid, String userId, int score, String type, String content, GPCFeedbackResultListener listener);
}
