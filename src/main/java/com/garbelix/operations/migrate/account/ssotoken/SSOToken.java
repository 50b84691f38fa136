/*
 * Holds a single sign-on token with its creation and expiry times and the access key it was issued
 * for. It is built either from server JSON (createFormJson, createFormJsonForAccessKeyReponse) or
 * from a locally stored string (createFormPersistenceJson). toPersistenceJson writes the keys
 * web_sso_token, created_at, expires_at and access_key, which are the same keys
 * createFormPersistenceJson reads back, so the two form a round trip. isValid rejects an empty
 * token or one within five minutes of its expiry, and it reads the expiry as seconds.
 */
package com.garbelix.operations.migrate.account.ssotoken;

import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class SSOToken {
    /**
     * 在过期前五分钟即视为 SSO Token 已过期。
     */
    private static final long EXOIRES_OFFSET = 5 * 60 * 1000;

    public static final String KEY_ACCESS_KEY = "access_key";
    public static final String KEY_CREATE_AT = "created_at";
    public static final String KEY_EXPIRES_AT = "expires_at";
    public static final String KEY_WEB_SSO_TOKEN = "web_sso_token";

    private static final String TAG = "SSOToken";

    private String ssoToken;
    private long createAt;
    private long expiresAt;

    private String accessKey;

    public SSOToken(String accessKey) {
        this.accessKey = accessKey;
    }

    /**
     * Fields that are absent or JSON null keep their defaults: a null token and zero times. When
     * both web_sso_token and sso_token are present, sso_token wins because it is set second. A
     * wrongly typed field makes getString or getLong throw, and that JSONException reaches the
     * caller.
     */
    public static SSOToken createFormJson(String accessKey,JSONObject ssoJson) throws JSONException {
        try {
            SSOToken ssoToken = new SSOToken(accessKey);
            if(!ssoJson.isNull(KEY_WEB_SSO_TOKEN)){
                ssoToken.setSsoToken(ssoJson.getString(KEY_WEB_SSO_TOKEN));
            }
            if(!ssoJson.isNull("sso_token")){
                ssoToken.setSsoToken(ssoJson.getString("sso_token"));
            }
            if(!ssoJson.isNull(KEY_CREATE_AT)){
                ssoToken.setCreateAt(ssoJson.getLong(KEY_CREATE_AT));
            }
            if(!ssoJson.isNull(KEY_EXPIRES_AT)){
                ssoToken.setExpiresAt(ssoJson.getLong(KEY_EXPIRES_AT));
            }
            return ssoToken;
        } catch (JSONException e) {
            throw e;
        }

    }

    /**
     * Reads the fields from the nested sso_token object. If that object is absent, the result
     * carries only the access key and fails isValid. A JSON type error is logged and yields null
     * instead of being thrown.
     */
    public static SSOToken createFormJsonForAccessKeyReponse(
            String accessKey, JSONObject response) {
        try {
            SSOToken ssoToken = new SSOToken(accessKey);
            if(!response.isNull("sso_token")){
                JSONObject token = response.getJSONObject("sso_token");
                if(!token.isNull("token")){
                    /**响应中的字段是token，要将token放入ssoToken的ssoToken字段*/
                    ssoToken.setSsoToken(token.getString("token"));
                }
                if(!token.isNull(KEY_CREATE_AT)){
                    ssoToken.setCreateAt(token.getLong(KEY_CREATE_AT));
                }
                if(!token.isNull(KEY_EXPIRES_AT)){
                    ssoToken.setExpiresAt(token.getLong(KEY_EXPIRES_AT));
                }
            }
            return ssoToken;
        } catch (JSONException e) {
            Log.e(TAG,"",e);
            return null;
        }
    }

    /**
     * 从本地的持久化数据中创建SSO Token类对象。
     * @param ssoTokenJson 序列化SSO Token类的 Json 字符串。
     * @return 如果序列化的Json字符串有效，则返回SSO Token类的对象，否则返回null。
     */
    public static SSOToken createFormPersistenceJson(String ssoTokenJson) {
        // Empty or null input returns null without parsing, which also covers the empty string
        // that toPersistenceJson returns on failure.
        if (TextUtils.isEmpty(ssoTokenJson)) {
            return null;
        }
        try {
            SSOToken ssoToken;

            JSONObject ssoJson = new JSONObject(ssoTokenJson);
            // The access key stays null when the stored JSON lacks it.
            String accessKey = null;
            if (!ssoJson.isNull(KEY_ACCESS_KEY)) {
                accessKey = ssoJson.getString(KEY_ACCESS_KEY);
            }
            ssoToken = new SSOToken(accessKey);
            if (!ssoJson.isNull(KEY_WEB_SSO_TOKEN)) {
                ssoToken.setSsoToken(ssoJson.getString(KEY_WEB_SSO_TOKEN));
            }
            if (!ssoJson.isNull(KEY_CREATE_AT)) {
                ssoToken.setCreateAt(ssoJson.getLong(KEY_CREATE_AT));
            }
            if (!ssoJson.isNull(KEY_EXPIRES_AT)) {
                ssoToken.setExpiresAt(ssoJson.getLong(KEY_EXPIRES_AT));
            }
            return ssoToken;
        } catch (JSONException e) {
            Log.e(TAG,"",e);
            return null;
        }
    }

    public boolean isValid() {
        if (TextUtils.isEmpty(ssoToken)) {
            Log.d(TAG, "SSO Token is null");
            return false;
        }
        // 如果服务器是返回秒数，本地是用毫秒。
        if (System.currentTimeMillis() + EXOIRES_OFFSET > expiresAt * 1000) {
            Log.d(TAG, "SSO Token is overdued");
            return false;
        }
        return true;
    }


    /**
     * Serialises all four fields in the form createFormPersistenceJson reads. On error it logs and
     * returns an empty string rather than null.
     */
    public String toPersistenceJson() {
        try {
            JSONObject o = new JSONObject();
            o.put(KEY_WEB_SSO_TOKEN, ssoToken);
            o.put(KEY_CREATE_AT, createAt);
            o.put(KEY_EXPIRES_AT, expiresAt);
            o.put(KEY_ACCESS_KEY, accessKey);
            return o.toString();
        } catch (JSONException e) {
            Log.e(TAG,"",e);
            return "";
        }
    }


    public long getCreateAt() {
        return createAt;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public String getSsoToken() {
        return ssoToken;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setSsoToken(String ssoToken) {
        this.ssoToken = ssoToken;
    }
}
