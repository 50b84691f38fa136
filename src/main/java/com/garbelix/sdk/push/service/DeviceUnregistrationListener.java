package com.garbelix.sdk.push.service;

import com.garbelix.sdk.error.GPCException;

/**
 * Told the outcome of unregistering the device; a none exception means it went through.
 */
public interface DeviceUnregistrationListener {
    /**
     * Carries no data beyond the exception.
     */
    void onDeviceUnregistrationFinished(GPCException exception);
}
