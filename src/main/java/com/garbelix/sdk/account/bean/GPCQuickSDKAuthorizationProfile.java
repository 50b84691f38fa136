/*
 * Carries the token, user id and channel code for QuickSDK login, presets platform to quicksdk,
 * and serialises the three values as JSON.
 */
package com.garbelix.sdk.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * quickSDK 认证需要的参数
 */

public class GPCQuickSDKAuthorizationProfile extends GPCThirdPartyAuthorizationProfile {
    private String channelCode;
    private String uid;

    public GPCQuickSDKAuthorizationProfile() {
        // A later setPlatform call can still replace this value.
        setPlatform("quicksdk");
    }

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", super.getToken());
            jsonObject.put("uid", uid);
            jsonObject.put("channel_code", channelCode);
            return jsonObject.toString();
        } catch (JSONException e) {
            // Failures print the stack trace rather than use LogUtils, then fall through to return
            // an empty string.
            e.printStackTrace();
        }
        return "";
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getUid() {
        return uid;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
