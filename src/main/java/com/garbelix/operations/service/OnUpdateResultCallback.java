package com.garbelix.operations.service;

public interface OnUpdateResultCallback<T> {
    /** result is null when there is none. */
    void onResult(T result);
}
