/*
 * Holds the player fields of the earlier Huawei game sign-in and serialises them as a flat JSON
 * object. Unlike the other profiles it writes no token key and no version key, so the inherited
 * token is ignored, while the transition and V2 classes write version 1.1 and 2.0.
 */
package com.garbelix.sdk.account.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为认证需要的参数
 * @deprecated 该model为早期版本
 */
@Deprecated
public class GPCHuaweiAuthenticationProfile extends GPCThirdPartyAuthorizationProfile {

    private String displayName;
    private String gameAuthSign;
    private String playerId;
    private String playerLevel;
    private String ts;


    @Override
    public String toJson() {
        // With org.json, putting a null value removes the key, so any field left unset is simply
        // absent from the output rather than written as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("player_id", playerId);
            jsonObject.put("player_level", playerLevel);
            jsonObject.put("ts", ts);
            jsonObject.put("game_auth_sign", gameAuthSign);
            jsonObject.put("display_name", displayName);
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return "";
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGameAuthSign() {
        return gameAuthSign;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public String getTs() {
        return ts;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setGameAuthSign(String gameAuthSign) {
        this.gameAuthSign = gameAuthSign;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
