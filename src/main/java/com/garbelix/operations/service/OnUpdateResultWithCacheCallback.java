package com.garbelix.operations.service;

public interface OnUpdateResultWithCacheCallback<T> {
    /** fromCache tells whether the result came from the cache. */
    void onResult(T result, boolean fromCache);
}
