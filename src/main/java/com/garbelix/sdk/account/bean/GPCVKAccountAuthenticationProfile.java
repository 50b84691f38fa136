/*
 * Carries a token plus captcha sid and key values, and serialises them as JSON under token,
 * captcha_sid and captcha_key.
 */
package com.garbelix.sdk.account.bean;

import com.garbelix.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VK 认证需要的参数
 */

public class GPCVKAccountAuthenticationProfile extends GPCThirdPartyAuthorizationProfile {
    private String captchaKey;
    private String captchaSid;

    @Override
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", super.getToken());
            // When both captcha fields are null, the output reduces to the token alone, e.g.
            // {"token":"abc"}.
            jsonObject.put("captcha_sid", captchaSid);
            jsonObject.put("captcha_key", captchaKey);
            return jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "", e);
            return "";
        }
    }

    public String getCaptchaKey() {
        return captchaKey;
    }

    public String getCaptchaSid() {
        return captchaSid;
    }

    public void setCaptchaKey(String captchaKey) {
        this.captchaKey = captchaKey;
    }

    public void setCaptchaSid(String captchaSid) {
        this.captchaSid = captchaSid;
    }
}
