/*
 * Holds the ids that say where an event comes from and turns them into the JSON object of a
 * packet's context. The fields are set once at construction and are only read afterwards.
 */
package com.garbelix.sdk.eventcollection.internal.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Who and where an event comes from: the ids that the packet's "context" part carries.
 */
public class EventPacketContext {
    private final String gameId;
    private final String userId;
    private final String sessionId;
    /**
     * Kept and readable through getLifecycleId, but toJsonObject does not write it.
     */
    private final String lifecycleId;
    private final String udid;

    public EventPacketContext(String gameId, String userId, String sessionId, String lifecycleId, String udid) {
        this.gameId = gameId;
        this.userId = userId;
        this.sessionId = sessionId;
        this.lifecycleId = lifecycleId;
        this.udid = udid;
    }

    public String getGameId() {
        return gameId;
    }

    public String getUserId() {
        return userId;
    }

    public String getLifecycleId() {
        return lifecycleId;
    }

    /**
     * Keys are written in snake_case. org.json's put removes the key when the value is null, so a
     * null field would be left out of the object. The provider shown here always passes empty
     * strings instead.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("game_id", gameId);
        object.put("user_id", userId);
        object.put("session_id", sessionId);
        object.put("udid", udid);
        return object;
    }
}
