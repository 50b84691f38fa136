package com.garbelix.operations.notification;

/**
 * How the SDK shows a notification: icons, and whether to show it while the game is in front.
 */
public class NotificationConfig {
    public int smallIcon;
    public int largeIcon;
    public boolean enabledInGame;

    public NotificationConfig(int smallIcon, int largeIcon, boolean enabledInGame) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
        this.enabledInGame = enabledInGame;
    }
}
