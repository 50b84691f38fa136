package com.garbelix.sdk.bean;

/**
 * The game server the player is on.
 */
public class GPCServerInfo {

    /**
     * Fixed at construction, so a server change needs a new instance.
     */
    private int serverId;

    public GPCServerInfo(int serverId) {
        this.serverId = serverId;
    }

    public int getServerId() {
        return serverId;
    }
}
