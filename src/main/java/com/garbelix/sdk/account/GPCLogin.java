/*
 * Drives account login against the account service: it restores and re-verifies a stored session,
 * checks whether the device or a third-party account is bound, and creates or logs into accounts.
 * Each request method hands a callback to AccountService, parses the raw JSON reply, and reports
 * either a result or a GPCException. The codes follow one pattern: an x01 code for a transport
 * failure mapped through a code map, an x04 code wrapping the server's error.code, or an x05 code
 * wrapping 5001 for a malformed reply. start chains these steps: restore, then verify, or check
 * the binding and then log in as guest or create a device account. Expiry goes to the delegate set
 * with setLoginDelegate, whether it comes from verification or from the session_has_been_expired
 * notification.
 */
package com.garbelix.sdk.account;

import android.content.Context;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.account.service.AccountService;
import com.garbelix.sdk.account.service.VerifyAccessKeyListener;
import com.garbelix.operations.migrate.account.ssotoken.SSOToken;
import com.garbelix.sdk.error.GPCErrorCodeMaps;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.error.utils.GPCExceptionUtils;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.notification.GPCNotificationCenter;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the notification observer so that posted session_has_been_expired notifications reach
 * the same delegate as expiry found during verification.
 */
public class GPCLogin implements GPCNotificationCenter.Observer {
    private static final String TAG = "GPCLogin";

    /**
     * Obtained from MiscFactory at construction; every network request in this class goes through
     * it.
     */
    private AccountService accountService;
    /**
     * Lifetime of an access key in seconds. 30 days.
     */
    public static int ACCESS_KEY_EXPIRED_IN = 30 * 24 * 60 * 60;
    private Context context;


    /**
     * Registers with the module notification center under session_has_been_expired, so
     * onNotification can run before any delegate is set and will then drop the notification.
     */
    public GPCLogin(Context context) {
        accountService = MiscFactory.getAccountService();
        ModulesManager.notificationCenter().addObserver("session_has_been_expired", this);
    }

    /**
     * Result of verifySession. localExpired means the stored verify time has passed, and
     * verifySession passes false for serverExpired on every path. With both flags false, the
     * exception may still describe a network, validation or parse failure, and the session is
     * either the old one or a refreshed one.
     */
    public interface GPCSessionListener {
        void onSessionExpired(GPCException exception, boolean localExpired, boolean serverExpired, GPCSession expiredSession);
    }

    /**
     * userId is the server's user_id as text ("0" when unbound) and null on any failure. isBound
     * is true only for a nonzero id, and both check methods here always pass false for isAssigned.
     */
    public interface GPCCheckAccountBindStateListener {
        void onComplete(GPCException exception, String userId, boolean isBound, boolean isAssigned);
    }

    public interface GPCCheckAllowChangeMobilePhoneNumberListener {
        void onComplete(GPCException exception, long userId, boolean allowChangeMobilePhoneNumber, long allowChangeMobilePhoneNumberTimeInterval);
    }


    /**
     * Receives expired sessions. It is read by notifySessionExpired and onNotification and written
     * by setLoginDelegate, and start refuses to run while it is null.
     */
    private GPCLoginDelegate loginDelegate;

    /**
     * Creates a session from a successful login response.
     */
    public static GPCSession parseSession(GPCLogin gpcLogin, JSONObject jsonObject) throws JSONException {
        // Static entry to the private parser, which the login callbacks use. Parsing also posts
        // new_user_login, so every successful call has that side effect.
        return gpcLogin.createSessionFromJson(jsonObject);
    }

    /**
     * Called when a {@link GPCSession} has been expired.
     * @param expiredSession
     *      The expired {@link GPCSession}.
     */
    public synchronized void notifySessionExpired(GPCSession expiredSession) {
        // Synchronized with setLoginDelegate, so the delegate is read under the same lock it is
        // written with; a null delegate silently drops the expiry.
        if (loginDelegate != null) {
            loginDelegate.onSessionExpired(expiredSession);
        }
    }

    @Override
    public void onNotification(GPCNotification notification) {
        // Unlike notifySessionExpired, this reads the delegate without the lock. Notifications
        // that arrive before setLoginDelegate is called are discarded.
        if (loginDelegate == null) {
            return;
        }

        // Only a GPCSession payload is forwarded; any other object, including null, is logged and
        // ignored.
        if (notification.getObject() instanceof GPCSession) {
            loginDelegate.onSessionExpired((GPCSession) notification.getObject());
        } else {
            LogUtils.e(TAG, "notification object is not a Session!!");
        }
    }

    public void start(final GPCLoginListener listener) throws Exception {
        // The delegate is required up front because expiry found during verification is routed to
        // it rather than to the listener.
        if (loginDelegate == null) {
            throw new Exception("loginDelegate is null");
        }

        LogUtils.d(TAG, "Attempt to restore session from local storage");
        // isValid on the restored session decides between re-verifying it and starting a fresh
        // device-based login.
        GPCSession session = GPCSessionManager.sharedInstance().restoreAsCurrent();
        if (session.isValid()) {
            LogUtils.d(TAG, "Session fetched from local storage is valid:");
            session.dumpToLogCat();

            verifySession(session, new GPCSessionListener() {
                @Override
                public void onSessionExpired(GPCException exception, boolean localExpired, boolean serverExpired, GPCSession session) {
                    // Only an expired result goes to the delegate, and the listener is then not
                    // called. Any other outcome, including a network or parse error, reaches the
                    // listener with that exception and the old or refreshed session.
                    if (localExpired || serverExpired) {
                        GPCLogin.this.notifySessionExpired(session);
                    } else {
                        listener.onLoginFinished(exception, session);
                    }
                }
            });
        } else {
            // A device already bound to an account logs in as guest; otherwise an account is created for this device.
            LogUtils.d(TAG, "Session fetched from local storage is valid. Trying to start as guest with device identifier");
            try {
                // The bind-state exception is not inspected. A failed check leaves isBound false,
                // so it also leads to createAndLoginWithDevice.
                checkDeviceHasBind(new GPCCheckAccountBindStateListener() {
                    @Override
                    public void onComplete(GPCException exception, String userId, boolean isBound, boolean isAssigned) {
                        if (isBound) {
                            loginAsGuest(listener);
                        } else {
                            createAndLoginWithDevice(listener);
                        }
                    }
                });
            } catch (Exception e) {
                // Catches only exceptions thrown while issuing the check. Failures inside the
                // asynchronous callbacks are reported by those callbacks themselves, and this path
                // reports 110101 with no session.
                LogUtils.e(TAG, "", e);
                listener.onLoginFinished(GPCExceptionUtils.instantiatedException("110101", "10", 1001), null);
            }
        }
    }

    private GPCSession createSessionFromJson(JSONObject sessionInfoJObj) throws JSONException {
        // Every field read below is required. A missing data, user_id, access_token, token_info,
        // type, lifecycle or key throws JSONException, which each caller turns into its x05 error.
        JSONObject dataJObj = sessionInfoJObj.getJSONObject("data");

        String accountId = dataJObj.getString("user_id");
        String accessKey = dataJObj.getString("access_token");
        JSONObject tokenInfoJObj = dataJObj.getJSONObject("token_info");

        String tokenType = tokenInfoJObj.getString("type");
        long accessKeyLifecycle = tokenInfoJObj.getLong("lifecycle");
        // Turns the relative lifetime in seconds into an absolute epoch time in milliseconds. For
        // example, lifecycle 3600 read at 1,000,000 ms gives 1,000,000 + 3,600,000 = 4,600,000,
        // which is passed to quickCreate as a decimal string.
        accessKeyLifecycle = System.currentTimeMillis() + (accessKeyLifecycle * 1000); // Lifecycle should be second based.
        String thirdPlatformId = tokenInfoJObj.getString("key");
        SSOToken ssoToken = SSOToken.createFormJsonForAccessKeyReponse(accessKey, dataJObj);

        // Posted only after all fields have parsed, so a malformed reply never announces a login.
        // It goes out before the session itself is created.
        GPCNotification gpcNotificationUpdateRecId= new GPCNotification("new_user_login");
        ModulesManager.notificationCenter().postNotification(gpcNotificationUpdateRecId);
        // verifySession fills the fourth argument from isHasBind, but here it is fixed to true,
        // and no third-party access key is passed.
        return GPCSessionManager.sharedInstance().quickCreate(
                GPCSDKConstant.GPCLoginType.getInstanceFromTypeName(tokenType),
                accountId, accessKey, true, accessKeyLifecycle + "", null, thirdPlatformId, ssoToken);
    }

    /**
     * Verifies a locally stored session.
     */
    private void verifySession(final GPCSession session, final GPCSessionListener sessionListener) {
        // start only calls this after its own isValid check, so the else branch at the end is
        // reached only if validity changes in between.
        if (session.isValid()) {
            LogUtils.d(TAG, "Session fetched from local storage is valid:");
            session.dumpToLogCat();
            //Step1: local seesion verifyAccesskey process
            String verifyTime = session.getTimeToVerify();
            final String accessKey = session.getAccesskey();
            try {
                //A、 have accessKe、 have efficient time、Current time（Authentication the validity of the period）
                //B、 have accessKey、 not have efficient time（Directly continuation）
                //C、optherwise 不发生续期
                boolean needVerifyAccesskey = true;

                // Example: if the stored text parses to T ms, a current time of T or later means
                // local expiry, while T minus one millisecond goes on to the refresh check.
                if (!verifyTime.equals("")) {
                    Date curentTime = new Date();
                    // The stored verify time must match this exact pattern. It is read in UTC,
                    // the zone that quickCreate writes it in.
                    SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date verifyDateTime = utc.parse(verifyTime);
                    LogUtils.d(TAG, curentTime.getTime() + "=>" + verifyDateTime.getTime());
                    LogUtils.d(TAG, (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                            .format(curentTime)) + "=>" + verifyTime);

                    // Because the comparison is >=, a session is already expired at the exact
                    // verify instant.
                    if (curentTime.getTime() >= verifyDateTime.getTime()) {
                        needVerifyAccesskey = false;
                        LogUtils.d(TAG, "The current time is greater than the period of time");
                        // Local expiry is reported with localExpired true and stops here without
                        // any network request.
                        sessionListener.onSessionExpired(GPCException.exception("111906", "10").
                                underlyingException(GPCException.exception("7000")),
                                true, false, session);
                        return;
                    } else {
                        //再次验证Accesskey
                        if (!GPCSessionManager.sharedInstance().shouldRefreshSession(curentTime)) {
                            // When the manager says no refresh is due, the session is reported as
                            // fine with no request. Otherwise needVerifyAccesskey stays true and
                            // the key is sent for renewal.
                            LogUtils.d(TAG, "Local seesion normal, not expired");
                            sessionListener.onSessionExpired(GPCException.noneException(), false, false, session);
                            needVerifyAccesskey = false;
                        }
                    }
                } else if (accessKey.equals("")) {
                    // With no verify time and no access key there is nothing to renew, so the
                    // stored session is handed back as not expired and without error.
                    needVerifyAccesskey = false;
                    LogUtils.d(TAG, "No Local seesion");
                    sessionListener.onSessionExpired(GPCException.noneException(), false, false, session);
                } else {
                    // A key without a verify time always goes to the server for renewal.
                    LogUtils.d(TAG, "Local effective time is empty, Session accessKey is not empty");
                }

                if (needVerifyAccesskey) {
                    /**
                     * VerifyAccessKey exchange AccessKey.
                     */
                    LogUtils.d(TAG, "续期");
                    // The current key is sent; the reply both validates it and may supply a
                    // replacement.
                    accountService.requestVerifyAccessKey(session.getAccesskey(), new VerifyAccessKeyListener() {
                        @Override
                        public void onComplete(GPCException exception, boolean accessKeyIsValid, String rawResponse) {
                            // A failed request or a rejected key is still reported with both
                            // expiry flags false, so start passes it to the login listener with
                            // the old session rather than to the delegate.
                            if (exception.isOccurred() || !accessKeyIsValid) {
                                LogUtils.e(TAG, " Because the network can not connect, accesskey could not be verified");
                                sessionListener.onSessionExpired(exception, false, false, session);
                                return;
                            }
                            try {
                                JSONObject sessionInfoJObj = new JSONObject(rawResponse);
                                // Unlike the login replies, this response carries user_id and
                                // lifecycle at the top level, not under data.
                                String accountId = sessionInfoJObj.getString("user_id");
                                long accessKeyLifecycle = sessionInfoJObj.getLong("lifecycle");
                                // Same seconds-to-absolute-milliseconds conversion as in
                                // createSessionFromJson.
                                accessKeyLifecycle = System.currentTimeMillis() + (accessKeyLifecycle * 1000); // Lifecycle should be second based.
                                String newAccessKey = accessKey;
                                // A missing or JSON-null access_token keeps the old key, so the
                                // refreshed session reuses it with a new lifetime.
                                if (!sessionInfoJObj.isNull("access_token")) {
                                    newAccessKey = sessionInfoJObj.getString("access_token");
                                } else {
                                    LogUtils.d(TAG, "new AccessKey is null.");
                                }
                                SSOToken ssoToken = SSOToken.createFormJsonForAccessKeyReponse(newAccessKey, sessionInfoJObj);

                                // The new session keeps the login type, bind flag and third-party
                                // fields of the old one; only the account id, key, lifetime and
                                // SSO token come from the reply.
                                GPCSession newSession =
                                        GPCSessionManager.sharedInstance().quickCreate(session.getLoginType(), accountId, newAccessKey,
                                                session.isHasBind(),
                                                accessKeyLifecycle + "", session.getThirdPlatformAccessKey(),
                                                session.getThirdPlatformId(), ssoToken);

                                LogUtils.d(TAG, "after  accesskey expirtion time have updated,Session fetched from local storage is valid:");
                                session.dumpToLogCat();

                                //回调并返回新的Session
                                sessionListener.onSessionExpired(GPCException.noneException(), false, false, newSession);


                            } catch (JSONException e) {
                                LogUtils.e(TAG, "", e);
                                // A malformed renewal reply reports 111905 over 5001 with the old
                                // session, the same codes used for an unparseable verify time.
                                sessionListener.onSessionExpired(GPCException.exception("111905", "10")
                                        .underlyingException(GPCException.exception("5001")), false, false, session);
                            }
                        }
                    });
                }


            } catch (ParseException e) {
                // A stored verify time that does not match the pattern is reported as an error,
                // not as expiry.
                LogUtils.e(TAG, "", e);
                sessionListener.onSessionExpired(GPCException.exception("111905", "10")
                        .underlyingException(GPCException.exception("5001")), false, false, session);
            }


        } else {
            sessionListener.onSessionExpired(GPCException.noneException(), false, false, session);
        }
    }

    /**
     * This method is used to check if SDK binds account with the current device.
     * Everything may success, rawResponse will not be changed. see more details for listener.
     *
     * @param listener See listener for more details.
     */
    public void checkDeviceHasBind(final GPCCheckAccountBindStateListener listener) {

        // The request is sent even when listener is null; the null check happens only once the
        // reply arrives.
        accountService.checkDeviceHasBind(new GPCServiceRequest.GPCServiceRequestFinishListener() {

            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData responseExtraData) {

                LogUtils.d(TAG, "(binding/guest)rawResponse:" + rawResponse);

                if (null == listener) {
                    LogUtils.w(TAG, "unset CheckAccountBindStateListener!");
                    return;
                }

                // A transport failure is translated through the device bind-state code map
                // together with 110601; userId is null and both flags are false.
                if (exception.isOccurred()) {
                    listener.onComplete(GPCException.createException(exception,
                            GPCErrorCodeMaps.CHECK_DEVICE_BIND_STATE_CODE_MAP,
                            "110601"),
                            null,
                            false,
                            false);
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(rawResponse);
                        // A reply without error.code throws JSONException and ends up in the
                        // 110605 branch.
                        int err = jsonObject.getJSONObject("error").getInt("code");

                        if (0 == err) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            long gpcId = data.getLong("user_id");
                            // user_id 0 means the server found no bound account, and the id is
                            // still passed on as the string "0".
                            if (0 != gpcId) {
                                //Found binding account.
                                listener.onComplete(GPCException.noneException(), gpcId + "", true, false);
                            } else {
                                listener.onComplete(GPCException.noneException(), gpcId + "", false, false);
                            }
                        } else {
                            // For a nonzero server code, 110604 wraps that code as text; for
                            // example, code 12 becomes underlying exception "12".
                            listener.onComplete(GPCException.exception("110604", "20")
                                            .underlyingException(GPCException.exception(err + "")), null, false, false);
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "", e);
                        listener.onComplete(GPCException.exception("110605", "10")
                                        .underlyingException(GPCException.exception("5001")),
                                null, false, false);
                    }
                }
            }
        });
    }

    /**
     * This method is used to check if SDK binds account with the specified third party platform.
     * Everything may success, rawResponse will not be changed. see more details for listener.
     *
     * @param profile  The specified third party platform profile.
     * @param listener See listener for more details.
     */
    public void checkThirdPartyAccountHasBind(GPCThirdPartyAuthorizationProfile profile, final GPCCheckAccountBindStateListener listener) {


        // Same request flow as checkDeviceHasBind with the profile sent along, using codes 110501,
        // 110504 and 110505.
        accountService.checkThirdPartyAccountHasBind(profile, new GPCServiceRequest.GPCServiceRequestFinishListener() {

            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData responseExtraData) {

                LogUtils.d(TAG, "(binding/platform)rawResponse:" + rawResponse);

                if (null == listener) {
                    LogUtils.w(TAG, "unset CheckAccountBindStateListener!");
                    return;
                }

                if (exception.isOccurred()) {
                    listener.onComplete(GPCException.createException(exception,
                            GPCErrorCodeMaps.CHECK_THIRDPARTY_ACCOUNT_BIND_STATE_CODE_MAP,
                            "110501"),
                            null, false, false);
                } else {
                    try {
                        JSONObject bindCheckRespJSONObject = new JSONObject(rawResponse);
                        int err = bindCheckRespJSONObject.getJSONObject("error").getInt("code");

                        if (0 == err) {
                            JSONObject data = bindCheckRespJSONObject.getJSONObject("data");
                            long gpcId = data.getLong("user_id");
                            if (0 != gpcId) {
                                // Found binding account.
                                listener.onComplete(GPCException.noneException(), gpcId + "", true, false);
                            } else {
                                // No binding account.
                                listener.onComplete(GPCException.noneException(), gpcId + "", false, false);
                            }
                        } else {
                            listener.onComplete(GPCException.exception("110504", "20")
                                            .underlyingException(GPCException.exception(err + "")), null, false, false);
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "", e);
                        listener.onComplete(GPCException.exception("110505", "10")
                                        .underlyingException(GPCException.exception("5001")),
                                null, false, false);
                    }
                }
            }
        });
    }


    /**
     * This method are used to create an account with a random name and bind this account with this device.
     * Everything may success, rawResponse will not be changed. see more details for listener.
     *
     * @param listener See listener for more details.
     */
    public void createAndLoginWithDevice(final GPCLoginListener listener) {

        // The reply is a full login response and is parsed into a session the same way as in
        // loginAsGuest.
        accountService.createAndLoginWithDevice(new GPCServiceRequest.GPCServiceRequestFinishListener() {

            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData responseExtraData) {

                LogUtils.d(TAG, "(member/guest)rawResponse received");


                if (null == listener) {
                    LogUtils.w(TAG, "unset LoginListener!");
                    return;
                }

                if (exception.isOccurred()) {
                    listener.onLoginFinished(GPCException.createException(exception,
                            GPCErrorCodeMaps.CREATE_AND_LOGIN_WITH_DEVICE_CODE_MAP,
                            "110901"), null);
                } else {
                    try {
                        JSONObject sessionInfoJObj = new JSONObject(rawResponse);
                        int err = sessionInfoJObj.getJSONObject("error").getInt("code");

                        if (0 == err) {

                            GPCSession session = GPCLogin.this.parseSession(GPCLogin.this, sessionInfoJObj);
                            listener.onLoginFinished(GPCException.noneException(), session);

                        } else if (915 == err) {
                            LogUtils.e(TAG, "UDID illegality!");
                            // Reset the device id and retry.
                            ModulesManager.deviceIdModule().resetDeviceRegisterIdWithUUID();
                            createAndLoginWithDevice(listener);
                        } else {
                            // Error.
                            listener.onLoginFinished(GPCException.exception("110904", "20")
                                    .underlyingException(GPCException.exception(err + "")), null);
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "", e);
                        listener.onLoginFinished(GPCException.exception(
                                "110905", "10")
                                .underlyingException(GPCException.exception("5001")), null);
                    }
                }
            }
        });
    }

    /**
     * This method are used to create an account with a random name and bind this account with the third party platform profile.
     * Everything may success, rawResponse will not be changed. see more details for listener.
     *
     * @param profile  The specified third party platform profile.
     * @param listener See listener for more details.
     */
    public void createAndLoginWithThirdPartyAuthorization(GPCThirdPartyAuthorizationProfile profile, final GPCLoginListener listener) {

        // Flow and parsing match createAndLoginWithDevice without the 915 retry; the codes are
        // 111201, 111204 and 111205.
        accountService.createAndLoginWithThirdPartyAuthorization(profile, new GPCServiceRequest.GPCServiceRequestFinishListener() {

            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData responseExtraData) {

                LogUtils.d(TAG, "(member/platform)rawResponse received");

                if (null == listener) {
                    LogUtils.w(TAG, "unset LoginListener!");
                    return;
                }

                if (exception.isOccurred()) {
                    listener.onLoginFinished(GPCException.createException(exception,
                            GPCErrorCodeMaps.CREATE_AND_LOGIN_WITH_THIRDPARTY_CODE_MAP,
                            "111201"), null);
                } else {
                    try {
                        JSONObject sessionInfoJObj = new JSONObject(rawResponse);
                        int err = sessionInfoJObj.getJSONObject("error").getInt("code");

                        if (0 == err) {
                            // Everything is just so great.
                            GPCSession session = GPCLogin.parseSession(GPCLogin.this, sessionInfoJObj);
                            listener.onLoginFinished(GPCException.noneException(), session);

                        } else {
                            // Error.
                            listener.onLoginFinished(GPCException.exception("111204", "20")
                                            .underlyingException(GPCException.exception(err + "")), null);
                        }
                    } catch (JSONException e) {
                        // Malformed response.
                        LogUtils.e(TAG, "", e);
                        listener.onLoginFinished(GPCException.exception("111205", "10")
                                        .underlyingException(GPCException.exception("5001")),
                                null);
                    }
                }
            }
        });
    }

    /**
     * This method is used to try login vendor's account with GPC account system.
     * Everything may success, rawResponse will not be changed. see more details for listener.
     *
     * @param listener See listener for more details.
     */
    public void loginAsGuest(final GPCLoginListener listener) {

        // start uses this when the device is already bound. Success yields a session via
        // parseSession, which also posts new_user_login.
        accountService.loginAsGuest(new GPCServiceRequest.GPCServiceRequestFinishListener() {

            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData responseExtraData) {

                LogUtils.d(TAG, "(access_token/guest)rawResponse received");

                if (null == listener) {
                    LogUtils.w(TAG, "unset LoginListener!");
                    return;
                }

                if (exception.isOccurred()) {
                    listener.onLoginFinished(GPCException.createException(exception,
                            GPCErrorCodeMaps.GUEST_LOGIN_CODE_MAP,
                            "110201"), null);
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(rawResponse);
                        int err = jsonObject.getJSONObject("error").getInt("code");

                        if (0 == err) {
                            // Everything is just so great.
                            GPCSession session = GPCLogin.this.parseSession(GPCLogin.this, jsonObject);
                            listener.onLoginFinished(GPCException.noneException(), session);

                        } else {
                            // Error.
                            listener.onLoginFinished(GPCException.exception("110204", "20")
                                    .underlyingException(GPCException.exception(err + "")), null);
                        }
                    } catch (JSONException e) {
                        // Malformed response.
                        LogUtils.e(TAG, "", e);
                        listener.onLoginFinished(GPCException.exception("110205", "10")
                                .underlyingException(GPCException.exception("5001")), null);
                    }
                }
            }
        });
    }

    /**
     * This method is used to try login vendor's account with GPC account system.
     * Everything may success, rawResponse will not be changed. see more details for listener.
     *
     * @param profile  Third party platform bind profile (user id and token).
     * @param listener See listener for more details.
     */
    public void loginWithThirdPartyAccount(GPCThirdPartyAuthorizationProfile profile, final GPCLoginListener listener) {

        // Same handling as loginAsGuest with the profile sent along, using codes 110401, 110404
        // and 110405.
        accountService.loginWithThirdPartyAccount(profile, new GPCServiceRequest.GPCServiceRequestFinishListener() {

            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData responseExtraData) {

                LogUtils.d(TAG, "(access_token/platform)rawResponse received");

                if (null == listener) {
                    LogUtils.w(TAG, "unset LoginListener!");
                    return;
                }

                if (exception.isOccurred()) {
                    listener.onLoginFinished(GPCException.createException(exception,
                            GPCErrorCodeMaps.THIRD_PARTY_ACCOUNT_LOGIN_CODE_MAP,
                            "110401"), null);
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(rawResponse);
                        int err = jsonObject.getJSONObject("error").getInt("code");

                        if (0 == err) {
                            // Everything is just so great.
                            GPCSession session = GPCLogin.this.parseSession(GPCLogin.this, jsonObject);
                            listener.onLoginFinished(GPCException.noneException(), session);

                        } else {
                            // Error.
                            listener.onLoginFinished(GPCException.exception("110404", "20")
                                            .underlyingException(GPCException.exception(err + "")), null);
                        }
                    } catch (JSONException e) {
                        // Malformed response.
                        LogUtils.e(TAG, "", e);
                        listener.onLoginFinished(GPCException.exception("110405", "10")
                                        .underlyingException(GPCException.exception("5001")),
                                null);
                    }
                }
            }
        });
    }

    /**
     * Must be called before start, which throws while the delegate is null; synchronized with
     * notifySessionExpired.
     */
    public synchronized void setLoginDelegate(GPCLoginDelegate loginDelegate) {
        this.loginDelegate = loginDelegate;
    }
}
