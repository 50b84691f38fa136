package com.garbelix.sdk.push.service;

import com.garbelix.sdk.error.GPCException;

/**
 * Told the outcome of marking a message's state; a none exception means it went through.
 */
public interface MessageMarkingListener {
    /**
     * Carries no data beyond the exception.
     */
    void onMessageMarkingFinished(GPCException exception);
}
