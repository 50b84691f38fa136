package com.garbelix.operations.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payload of a server message: {"cmd": n, ...}.
 */
public class ServerMessagePayload {
    private final int cmd;
    /**
     * Kept whole, including "cmd", so handlers read their own fields from it.
     */
    private final JSONObject json;

    private ServerMessagePayload(int cmd, JSONObject json) {
        this.cmd = cmd;
        this.json = json;
    }

    /** Null when the text isn't a JSON object with a numeric "cmd". */
    public static ServerMessagePayload create(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            // getInt also accepts a numeric string, so {"cmd":"5"} gives 5.
            return new ServerMessagePayload(json.getInt("cmd"), json);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public int getCmd() {
        return cmd;
    }

    public JSONObject getJson() {
        return json;
    }
}
