package com.garbelix.operations.service;

/**
 * Reads a feature's message state for a game and user from the server.
 */
public interface IMessageStateManager<T> {
    void update(String gameId, String userId, String ssoToken, OnUpdateResultCallback<T> callback);
}
