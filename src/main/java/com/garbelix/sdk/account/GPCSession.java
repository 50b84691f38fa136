/*
 * Holds one login session: user id, access key, an expiry timestamp, bind state, third-party ids,
 * extras and a cached web SSO token. Accessors are synchronized on the instance, and most string
 * setters turn null into "", which isValid and isSessionExpired rely on. createDataStruct and
 * parseDataStruct move the access key, user id and token to and from an
 * EncryptedStorageUtil.DataStruct for persistence. requestSSOTokenForWeb serves the cached token
 * while it is valid. Otherwise it asks GPCSessionServiceAGImpl for a new one and has
 * GPCSessionManager persist the current session after a successful refresh.
 */
package com.garbelix.sdk.account;

import android.text.TextUtils;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.account.service.GPCSessionServiceAGImpl;
import com.garbelix.sdk.account.service.RequestSSOTokenListener;
import com.garbelix.operations.migrate.account.ssotoken.SSOToken;
import com.garbelix.sdk.account.utils.EncryptedStorageUtil;
import com.garbelix.sdk.error.GPCErrorCodeMaps;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.utils.common.eventcollection.SDKEventHelper;
import com.garbelix.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Session 实体类.
 */
public class GPCSession {

    public static final String TAG = "GPCSession";

    private Map<String, String> extras;

    private String userId;
    private String accessKey;
    /**
     * Expiry as "yyyy-MM-dd HH:mm:ss" text that isSessionExpired reads in UTC; "" means no expiry
     * is known, and the session is then treated as not expired.
     */
    private String timeToVerify;
    private boolean hasBind;
    private String thirdPlatformId;
    @Deprecated
    private String thirdPlatformAccessKey;

    private GPCSDKConstant.GPCLoginType loginType;

    /**
     * Cached web SSO token; it stays null until a constructor, parseDataStruct, upateSession or a
     * successful requestSSOTokenForWeb supplies one.
     */
    private SSOToken ssoToken;

    public GPCSession() {
        LogUtils.d(TAG, "Session " + hashCode() + " create");
    }

    public GPCSession(SSOToken ssoToken) {
        LogUtils.d(TAG, "Session " + hashCode() + " create");
        this.ssoToken = ssoToken;
    }

    /**
     * Only the access key, user id and token are packed. A missing token is written as "", so
     * parseDataStruct later skips it instead of building a token from empty data.
     */
    public EncryptedStorageUtil.DataStruct createDataStruct() {
        EncryptedStorageUtil.DataStruct dataStruct = new EncryptedStorageUtil.DataStruct();
        dataStruct.accessKey = this.getAccesskey();
        dataStruct.userId = this.getUserId();
        if (ssoToken != null) {
            dataStruct.SSOTokenData = ssoToken.toPersistenceJson();
        } else {
            dataStruct.SSOTokenData = "";
        }
        return dataStruct;
    }

    synchronized public void dumpToLogCat() {
        LogUtils.i(TAG, "Session loginType: " + loginType);
        LogUtils.i(TAG, "Session Id: " + userId);
        // Secrets are logged only as "***" or "", which shows whether a value is present without
        // showing the value.
        LogUtils.d(TAG, "Session accessKey: " + (TextUtils.isEmpty(accessKey) ? "" : "***"));
        LogUtils.d(TAG, "Session accessKey timeToVerify: " + timeToVerify);
        LogUtils.d(TAG, "Session bind state: " + hasBind);
        LogUtils.d(TAG, "Session thirdPlatformId: " + thirdPlatformId);
        LogUtils.d(TAG, "Session thirdPlatformAccessKey: " + (TextUtils.isEmpty(thirdPlatformAccessKey) ? "" : "***"));
    }

    /**
     * 用来检查Session是否已经过期
     */
    public boolean isSessionExpired() {
        try {
            String expiredTime = getTimeToVerify();
            // An empty value skips the check and returns false. A null or unparseable value throws
            // inside the try, is logged, and also yields false.
            if (!TextUtils.equals("", expiredTime)) {
                Date today = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date verdate = sdf.parse(expiredTime);

                // Expired once the current time reaches the stored "yyyy-MM-dd HH:mm:ss" value.
                // sdf is set to UTC, so parsing does not depend on the device default zone.
                if (today.getTime() >= verdate.getTime()) {
                    // Session 已经过期
                    return true;
                }

            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return false;
    }

    public boolean isValid() {
        LogUtils.d(TAG, "In isAcceptable");
        // Valid needs a login type other than NONE and a non-empty access key; expiry is not
        // considered here, because isSessionExpired covers that.
        boolean ok = (loginType != GPCSDKConstant.GPCLoginType.NONE)
                && (!accessKey.equals(""));
        if (ok) {
            LogUtils.i(TAG, "Session is valid");

        } else {
            LogUtils.i(TAG, "Session is invalid");
        }
        LogUtils.d(TAG, "Out isAcceptable");
        return ok;
    }

    /**
     * Restores only the access key and, when present, the token; userId and the other fields keep
     * their values, and a null struct changes nothing.
     */
    public void parseDataStruct(EncryptedStorageUtil.DataStruct dataStruct) {
        if (dataStruct != null) {
            setAccesskey(dataStruct.accessKey);
            if (!TextUtils.isEmpty(dataStruct.SSOTokenData)) {
                ssoToken = SSOToken.createFormPersistenceJson(dataStruct.SSOTokenData);
            }
        }
    }

    /**
     * Answers through listener in one of four ways: the cached token while ssoToken.isValid()
     * holds, a freshly requested token, the old token string if the request fails and one exists,
     * or an error.
     */
    public synchronized void requestSSOTokenForWeb(final String eventTag, final GPCRequestSSOTokenForWebListener listener) {
        if (ssoToken != null) {
            LogUtils.d(TAG, "Web SSO Token memory cache exist.");
            if (ssoToken.isValid()) {
                LogUtils.d(TAG, "cached Web SSO Token is valid. ExpiresAt:" + ssoToken.getExpiresAt());
                String ssoTokenReturned = ssoToken.getSsoToken();
                listener.onComplete(GPCException.noneException(), ssoTokenReturned);
                return;
            }
        }
        GPCSessionServiceAGImpl gpcServiceAgent = new GPCSessionServiceAGImpl();

        gpcServiceAgent.requestSSOToken(accessKey, new RequestSSOTokenListener() {
            @Override
            public void onFinished(GPCException e, SSOToken returnedToken, String traceId) {
                // On failure a non-empty stale token is still handed back with no error, and the
                // failure is only recorded as an event. With nothing cached, the caller gets error
                // code 115004 mapped through REQUEST_SSO_TOKEN_MAP and a null token.
                if (e.isOccurred()) {
                    if (ssoToken != null && !TextUtils.isEmpty(ssoToken.getSsoToken())) {
                        listener.onComplete(GPCException.noneException(), ssoToken.getSsoToken());

                        SDKEventHelper.Companion.logSSOTokenFailedEvent(e, eventTag, traceId);
                    } else {
                        listener.onComplete(GPCException.createException(
                                e, GPCErrorCodeMaps.REQUEST_SSO_TOKEN_MAP, "115004"), null);

                    }

                } else {
                    // The new token is kept before storeCurrentSession runs, so the persisted data
                    // includes it when this object is the manager's current session.
                    ssoToken = returnedToken;
                    GPCSessionManager.sharedInstance().storeCurrentSession();
                    String ssoTokenReturned = ssoToken.getSsoToken();
                    listener.onComplete(GPCException.noneException(), ssoTokenReturned);
                }
            }
        });
    }

    /**
     * Copies every field from session, including the extras map and the SSOToken by reference, so
     * both objects then share those instances.
     */
    public void upateSession(GPCSession session) {
        this.setLoginType(session.getLoginType());
        this.setUserId(session.getUserId());
        this.setAccesskey(session.getAccesskey());
        this.setTimeToVerify(session.getTimeToVerify());
        this.setHasBind(session.isHasBind());
        this.setThirdPlatformId(session.getThirdPlatformId());
        this.setThirdPlatformAccessKey(session.getThirdPlatformAccessKey());
        this.setExtra(session.getExtra());
        this.ssoToken = session.ssoToken;
    }

    synchronized public String getAccesskey() {
        return accessKey;
    }

    synchronized public Map<String, String> getExtra() {
        return extras;
    }

    synchronized public GPCSDKConstant.GPCLoginType getLoginType() {
        return loginType;
    }

    @Deprecated
    synchronized public String getThirdPlatformAccessKey() {
        return thirdPlatformAccessKey;
    }

    synchronized public String getThirdPlatformId() {
        return thirdPlatformId;
    }

    synchronized public String getTimeToVerify() {
        return timeToVerify;
    }

    synchronized public String getUserId() {
        return userId;
    }

    synchronized public boolean isHasBind() {
        return hasBind;
    }

    /**
     * Turning null into "" lets isValid call equals on the key once this setter has run.
     */
    synchronized public void setAccesskey(String accesskey) {
        this.accessKey = (accesskey == null) ? "" : accesskey;
    }

    synchronized public void setExtra(Map<String, String> extra) {
        this.extras = extra;
    }

    synchronized public void setHasBind(boolean hasBind) {
        this.hasBind = hasBind;
    }

    synchronized public void setLoginType(GPCSDKConstant.GPCLoginType loginType) {
        this.loginType = loginType;
    }

    @Deprecated
    synchronized public void setThirdPlatformAccessKey(String thirdPlatformAccessKey) {
        this.thirdPlatformAccessKey = (thirdPlatformAccessKey == null) ? "" : thirdPlatformAccessKey;
    }

    synchronized public void setThirdPlatformId(String thirdPlatformId) {
        this.thirdPlatformId = (thirdPlatformId == null) ? "" : thirdPlatformId;
    }

    synchronized public void setTimeToVerify(String timeToVerify) {
        this.timeToVerify = (timeToVerify == null) ? "" : timeToVerify;
    }

    /**
     * null becomes "".
     */
    synchronized public void setUserId(String userId) {
        this.userId = (userId == null) ? "" : userId;
    }

    public interface GPCRequestSSOTokenForWebListener {
        void onComplete(GPCException e, String webSSOToken);
    }
}
