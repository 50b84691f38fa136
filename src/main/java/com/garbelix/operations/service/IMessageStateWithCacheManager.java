package com.garbelix.operations.service;

/**
 * Like IMessageStateManager, but may answer from its cache.
 */
public interface IMessageStateWithCacheManager<T> {
    void updateWithCache(String gameId, String userId, String ssoToken, OnUpdateResultWithCacheCallback<T> callback);
}
