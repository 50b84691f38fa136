/*
 * Supplies the ids for packets and VIP matching from the SDK's shared state. Both methods turn
 * failure or absence into "": an exception while reading the configuration for the game id, and a
 * null session or a null user id for the user id.
 */
package com.garbelix.sdk.eventcollection.internal;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.eventcollection.GPCEventCollectionCompatProxy;

/**
 * Takes the game id from the SDK configuration and the user id from the current session.
 */
public class GPCEventCollectionDefaultCompatProxy implements GPCEventCollectionCompatProxy {
    @Override
    public String getGameId() {
        try {
            return GPCConfigurationManager.sharedInstance().configuration().getGameId();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getUserID() {
        GPCSession session = GPCSessionManager.sharedInstance().currentSession();
        return session == null || session.getUserId() == null ? "" : session.getUserId();
    }
}
