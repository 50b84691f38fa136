/*
 * Serializable purchase payload that carries a character id and a server id, fixed at
 * construction, plus extra string pairs added through setValue.
 */
package com.garbelix.sdk.payment.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GPCPaymentPayload implements Serializable {
    private String characterId;
    private int serverId;
    private Map<String, String> customVaules = new HashMap<String, String>();

    public GPCPaymentPayload(String characterId, int serverId) {
        this.characterId = characterId;
        this.serverId = serverId;
    }

    /**
     * Ignores the call when the key or value is null or empty, when the key is one of the reserved
     * names "cha_id" or "server_id", or when the key is already present. The first value wins:
     * setValue("k","a") followed by setValue("k","b") leaves "a".
     */
    public void setValue(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (!TextUtils.equals("cha_id", key) && !TextUtils.equals("server_id", key)) {
                if (!customVaules.containsKey(key)) {
                    customVaules.put(key, value);
                }
            }
        }
    }

    public String getCharId() {
        return characterId;
    }

    public int getServerId() {
        return serverId;
    }

    /**
     * Returns the map itself, so changes made by a caller skip setValue's checks.
     */
    public Map<String, String> getVaules() {
        return customVaules;
    }

    @Override
    public String toString() {
        return "GPCPaymentPayload{" +
                "characterId='" + characterId + '\'' +
                ", serverId=" + serverId +
                ", customVaules=" + customVaules +
                '}';
    }
}
