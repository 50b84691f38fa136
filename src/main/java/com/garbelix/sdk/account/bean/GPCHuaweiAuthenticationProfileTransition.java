/*
 * Holds the Huawei sign-in fields of the deprecated profile together with open_id, union_id,
 * access_token and open_sign, and serialises them into one JSON object tagged with version 1.1.
 * Setters fill the fields, then toJson or the base class's final toString produces the payload;
 * the inherited token is not written.
 */
package com.garbelix.sdk.account.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为认证需要的参数（过渡版本，version 1.1）
 */
public class GPCHuaweiAuthenticationProfileTransition extends GPCThirdPartyAuthorizationProfile {

    private String accessToken;
    private String displayName;
    private String gameAuthSign;
    private String openId;
    private String openSign;
    private String playerId;
    private String playerLevel;
    /**
     * ts is kept as a String and written unchanged, so the caller supplies it already formatted.
     */
    private String ts;
    private String unionId;

    @Override
    public String toJson() {
        // Unset fields are skipped by JSONObject.put, so the output may carry only the version
        // when nothing was set, e.g. {"version":"1.1"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("player_id", playerId);
            jsonObject.put("player_level", playerLevel);
            jsonObject.put("ts", ts);
            jsonObject.put("game_auth_sign", gameAuthSign);
            jsonObject.put("open_id", openId);
            jsonObject.put("union_id", unionId);
            jsonObject.put("access_token", accessToken);
            jsonObject.put("open_sign", openSign);
            jsonObject.put("display_name", displayName);
            // The literal version 1.1 is always written, distinguishing this payload from the
            // deprecated profile, which has no version key, and from V2, which writes 2.0.
            jsonObject.put("version", "1.1");
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return "";
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGameAuthSign() {
        return gameAuthSign;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenSign() {
        return openSign;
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

    public String getUnionId() {
        return unionId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setGameAuthSign(String gameAuthSign) {
        this.gameAuthSign = gameAuthSign;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOpenSign(String openSign) {
        this.openSign = openSign;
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

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
