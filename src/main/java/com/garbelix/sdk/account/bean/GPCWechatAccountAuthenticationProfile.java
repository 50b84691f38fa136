/*
 * Sends the inherited token under the key code and reports its platform as wechat.
 */
package com.garbelix.sdk.account.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信认证所需参数
 * <p>
 * token以code字段提交
 */
public class GPCWechatAccountAuthenticationProfile extends GPCThirdPartyAuthorizationProfile {

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", super.getToken());
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return "";
        }
    }

    @Override
    public String getPlatform() {
        // The fixed value ignores anything passed to setPlatform, unlike the QuickSDK profile
        // which only presets it.
        return "wechat";
    }
}
