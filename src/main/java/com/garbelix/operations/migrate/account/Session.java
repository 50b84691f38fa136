/*
 * Holds one signed-in user's state: user id, access key, bind flag, expiry string, third-party id
 * and key, extras, and a cached SSO token. The string setters store null as "". isSessionExpired
 * compares the parsed expiry string with the current time. requestSSOTokenForWeb answers from the
 * cached token when it is valid. Otherwise it asks SessionServiceAGImpl using the access key,
 * caches a successful token, and falls back to the cached token when the request fails.
 */
package com.garbelix.operations.migrate.account;

import android.text.TextUtils;

import com.garbelix.operations.migrate.account.service.RequestSSOTokenListener;
import com.garbelix.operations.migrate.account.service.SessionServiceAGImpl;
import com.garbelix.operations.migrate.account.ssotoken.SSOToken;
import com.garbelix.operations.migrate.error.ErrorCodeMaps;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.operations.migrate.utils.common.eventcollection.SDKEventHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class Session {
    public static final String TAG = "Session";
    private String userId;
    private String accessKey;
    private Map<String, String> extras;
    private boolean hasBind;
    private String timeToVerify;
    private String thirdPlatformId;
    private String thirdPlatformAccessKey;
    private SSOToken ssoToken;

    public Session() {
        Log.d("Session", "Session " + hashCode() + " create");
    }

    /**
     * Access keys are masked so secrets stay out of logs.
     */
    public synchronized void dumpToLogCat() {
        Log.i("Session", "Session Id: " + this.userId);
        Log.d("Session", "Session accessKey: <hidden>");
        Log.d("Session", "Session accessKey timeToVerify: " + this.timeToVerify);
        Log.d("Session", "Session bind state: " + this.hasBind);
        Log.d("Session", "Session thirdPlatformId: " + this.thirdPlatformId);
        Log.d("Session", "Session thirdPlatformAccessKey: <hidden>");
    }

    /**
     * Returns false on "" (no expiry) and on any parse failure. A never-set expiry is null, so
     * parse throws, the exception is caught and the result is false.
     */
    public boolean isSessionExpired() {
        try {
            String timeToVerify = getTimeToVerify();
            if (TextUtils.equals("", timeToVerify)) {
                return false;
            }

            Date current = new Date();
            // The pattern carries no zone, so the string is read in the formatter's default time
            // zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.US);
            Date expire = dateFormat.parse(timeToVerify);
            // Reaching the expiry instant exactly counts as expired. For example, an expiry one
            // second in the past yields true.
            return current.getTime() >= expire.getTime();
        } catch (Exception e) {
            Log.e("Session", "", e);
        }

        return false;
    }

    public synchronized void requestSSOTokenForWeb(String action,
                                                   final RequestSSOTokenForWebListener listener) {

        // A cached valid token is returned synchronously on the caller's thread, with no request
        // made.
        if (ssoToken != null) {
            Log.d(TAG, "Web SSO Token memory cache exist.");
            if (ssoToken.isValid()) {
                Log.d(TAG, "cached Web SSO Token is valid. ExpiresAt:" + ssoToken.getExpiresAt());
                listener.onComplete(
                        GPCException.noneException(),
                        ssoToken.getSsoToken()
                );
                return;
            }
        }

        // Sends the access key held at call time. The listener runs whenever the service reports
        // back.
        new SessionServiceAGImpl().requestSSOToken(accessKey, new RequestSSOTokenListener() {
            @Override
            public void onFinished(GPCException exception, SSOToken tokenInfo) {
                if (exception.isOccurred()) {
                    // Any cached non-empty token is handed back with no error, even one that
                    // failed isValid, and the failure is logged as an event tagged with action.
                    if (ssoToken != null
                            && !TextUtils.isEmpty(ssoToken.getSsoToken())) {
                        // Fall back to the cached token when the request fails
                        listener.onComplete(
                                GPCException.noneException(),
                                ssoToken.getSsoToken()
                        );
                        SDKEventHelper.Companion.logSSOTokenFailedEvent(exception, action);
                    } else {
                        // With no usable cached token, the service error is mapped through
                        // REQUEST_SSO_TOKEN_MAP with code "115004", and the token is null.
                        listener.onComplete(
                                GPCException.createException(
                                        exception,
                                        ErrorCodeMaps.REQUEST_SSO_TOKEN_MAP,
                                        "115004"
                                ),
                                null
                        );
                    }
                } else {
                    // success
                    ssoToken = tokenInfo;
                    // The cache was replaced just before this call, so later requests reuse the
                    // new token while it stays valid.
                    listener.onComplete(
                            GPCException.noneException(),
                            ssoToken.getSsoToken()
                    );
                }
            }
        });
    }

    public interface RequestSSOTokenForWebListener {
        void onComplete(GPCException exception, String token);
    }

    public synchronized String getThirdPlatformId() {
        return this.thirdPlatformId;
    }

    @Deprecated
    public synchronized String getThirdPlatformAccessKey() {
        return this.thirdPlatformAccessKey;
    }

    public synchronized String getAccesskey() {
        return this.accessKey;
    }

    public synchronized Map<String, String> getExtra() {
        return this.extras;
    }

    public synchronized String getUserId() {
        return this.userId;
    }

    public synchronized boolean isHasBind() {
        return this.hasBind;
    }

    /**
     * Null is stored as "", so getThirdPlatformId never returns null once set.
     */
    public synchronized void setThirdPlatformId(String value) {
        if (value == null) {
            value = "";
        }

        this.thirdPlatformId = value;
    }

    @Deprecated
    public synchronized void setThirdPlatformAccessKey(String value) {
        if (value == null) {
            value = "";
        }

        this.thirdPlatformAccessKey = value;
    }

    public synchronized void setAccesskey(String value) {
        if (value == null) {
            value = "";
        }

        this.accessKey = value;
    }

    public synchronized void setExtra(Map<String, String> extra) {
        this.extras = extra;
    }

    public synchronized void setHasBind(boolean hasBind) {
        this.hasBind = hasBind;
    }

    /**
     * "" is the value isSessionExpired treats as never expiring.
     */
    public synchronized void setTimeToVerify(String timeToVerify) {
        if (timeToVerify == null) {
            timeToVerify = "";
        }
        this.timeToVerify = timeToVerify;
    }

    public synchronized void setUserId(String value) {
        if (value == null) {
            value = "";
        }
        this.userId = value;
    }

    public synchronized String getTimeToVerify() {
        return this.timeToVerify;
    }

    public SSOToken getSsoToken() {
        return ssoToken;
    }

    public void setSsoToken(SSOToken ssoToken) {
        this.ssoToken = ssoToken;
    }
}
