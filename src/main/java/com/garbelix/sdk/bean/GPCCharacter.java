/*
 * Pair of character id and name, set by the constructor and never changed afterward, since the
 * class has no setters.
 */
package com.garbelix.sdk.bean;

/**
 * The player's character in the game.
 */
public class GPCCharacter {

    private String charId;
    private String charName;

    public GPCCharacter(String charId, String charName) {
        this.charId = charId;
        this.charName = charName;
    }

    public String getCharName() {
        return charName;
    }

    public String getCharId() {
        return charId;
    }
}
