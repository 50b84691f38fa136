package com.garbelix.sdk.account.socialcircle;

/**
 * A social network whose friends can be registered and looked up ("facebook", "vk", ...).
 */
public class GPCAcceptedNetwork {
    /**
     * Network name, as in the class comment; the empty constructor leaves it null.
     */
    public String name;

    public GPCAcceptedNetwork() {
    }
}
