package com.garbelix.sdk.push.service;

import com.garbelix.sdk.error.GPCException;

/**
 * Told the outcome of registering the device; a none exception means it went through.
 */
public interface DeviceRegistrationListener {
    /**
     * Carries no data beyond the exception.
     */
    void onDeviceRegistrationFinished(GPCException exception);
}
