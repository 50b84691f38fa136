package com.garbelix.operations;

/**
 * The icons the host wants on the SDK's notifications (0 keeps the app icon).
 */
public class OperationsSDKNotificationConfig {
    /**
     * A drawable resource id. 0 makes the TSH notification use the app's icon.
     */
    public int smallIcon;
    public int largeIcon;
}
