package com.garbelix.sdk.bean;

/**
 * The player's character in the game.
 */
public class GPCCharacter {

    private String charId;

    public GPCCharacter(String charId) {
        this.charId = charId;
    }

    public String getCharId() {
        return charId;
    }
}
