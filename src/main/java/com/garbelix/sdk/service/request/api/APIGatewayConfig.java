/*
 * Holds the game id, token and secret key, and converts them to and from a JSON string that uses
 * the same three keys. The output of toPersistenceData can be read back by createFromData.
 */
package com.garbelix.sdk.service.request.api;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User info/config
 */
public class APIGatewayConfig {

    private static final String TAG = "APIGatewayConfig";
    private String gameId;
    private String token;
    private String secretKey;

    /**
     * All three keys are required; a missing key or malformed JSON is logged and returns null
     * instead of a partly filled config.
     */
    public static APIGatewayConfig createFromData(String data){

        APIGatewayConfig config = null;
        try {

            config = new APIGatewayConfig();
            JSONObject configJSON = new JSONObject(data);
            config.gameId = configJSON.getString("gameId");
            config.token = configJSON.getString("token");
            config.secretKey = configJSON.getString("secretKey");
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            config = null;
        }

        return config;
    }

    public String toPersistenceData(){

        // JSONObject.put removes the mapping for a null value, so a null field is left out of the
        // JSON, and createFromData then returns null for that output.
        JSONObject config = new JSONObject();

        try {

            config.put("gameId", gameId);
            config.put("token", token);
            config.put("secretKey", secretKey);
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
        }

        return config.toString();
    }

    public String getGameId() {
        return gameId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getToken() {
        return token;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
