package com.garbelix.sdk.account;

/**
 * Told when the current session has expired and the player must log in again.
 */
public interface GPCLoginDelegate {
    /**
     * Receives the expired session; the player must log in again.
     */
    void onSessionExpired(GPCSession session);
}
