package com.garbelix.sdk.push;

/**
 * A push provider as the SDK starts and stops it.
 */
public interface IGPCPushNotification {
    /**
     * Starts the provider for the given user.
     */
    void initialize(String userId);

    void uninitialize();

    boolean isSupported();

    void onDestroy();
}
