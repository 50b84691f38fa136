package com.garbelix.sdk;

import com.garbelix.sdk.bean.GPCCharacter;
import com.garbelix.sdk.bean.GPCServerInfo;

/**
 * Implemented by the game: the character and server the player is on, sent with purchases.
 */
public interface GPCGameDelegate {

    /**
     * Should give the character the player is on when a purchase is sent.
     */
    GPCCharacter getCharacter();

    GPCServerInfo getServerInfo();
}
