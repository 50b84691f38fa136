/*
 * Holds the reduced set of Huawei sign-in fields (player, union and open ids, display name and
 * access token) and serialises them as JSON tagged with version 2.0. Compared with the transition
 * profile it drops the timestamp, level, game signature and open signature fields, and like the
 * other Huawei profiles it does not write the inherited token.
 */
package com.garbelix.sdk.account.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为认证需要的参数 （V2）
 */
public class GPCHuaweiAuthenticationProfileV2 extends GPCThirdPartyAuthorizationProfile {

    private String accessToken;
    private String displayName;
    private String openId;
    private String playerId;
    private String unionId;

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null field is omitted from the object rather than written as JSON null, so version
            // 2.0 is the only key guaranteed to appear.
            jsonObject.put("player_id", playerId);
            jsonObject.put("union_id", unionId);
            jsonObject.put("display_name", displayName);
            jsonObject.put("access_token", accessToken);
            jsonObject.put("open_id", openId);
            jsonObject.put("version", "2.0");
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

    public String getOpenId() {
        return openId;
    }

    public String getPlayerId() {
        return playerId;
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

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
