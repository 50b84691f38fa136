/*
 * Implements the account calls by building a request for a "/ums/member/..." path with
 * GPCServiceRequestAGBuilder and handing it to the service call from ModulesManager. Most methods
 * pass the caller's GPCServiceRequestFinishListener straight into the request, so the caller gets
 * the raw reply and parses it. The bind, binding-profile and token-verify calls instead wrap their
 * typed listener in an inner listener. That inner listener reads the JSON envelope's error.code,
 * turns it into a GPCException with a service-specific code, and for some codes calls
 * handleErrorCode. handleErrorCode posts a session-expired notification when the code is 910. The
 * only shared state is the log TAG.
 */
package com.garbelix.sdk.account.service;

import android.text.TextUtils;

import com.garbelix.sdk.account.bean.GPCThirdPartyAuthorizationProfile;
import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserBindingProfile;
import com.garbelix.sdk.error.GPCErrorCodeMaps;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.notification.GPCNotification;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountServiceAGImpl implements AccountService {
    private static final String TAG = "AccountService";

    /**
     * Sends the member token, the profile's JSON and its platform by POST, then ends in one
     * onComplete call with an exception, a bound member id (null or empty when there is none) and
     * a binding profile or null. The profile must not be null, because toJson and getPlatform are
     * called on it before the request is built.
     */
    @Override
    public void bindToThirdPartyAccount(String accessKey, GPCThirdPartyAuthorizationProfile authorizationProfile, final BindThirdPartyAccountListener resultListener) {

        HashMap<String, String> parameters = new HashMap();
        parameters.put("access_token", accessKey);
        parameters.put("platform_token", authorizationProfile.toJson());
        parameters.put("type", authorizationProfile.getPlatform());

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/binding/with_platform").heads(null).parameters(parameters).method(GPCServiceRequest.RequestMethod.POST).requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException exception, String rawResponse, GPCServiceRequest.ResponseExtraData extra) {
                LogUtils.i(TAG, "(binding/platform)rawResponse:" + rawResponse);
                // The raw reply is logged before this check, so it still leaves a trace when no
                // listener is set; nothing else happens without a listener.
                if (null == resultListener) {
                    LogUtils.w(TAG, "unset BindResultListener!");
                    return;
                }

                // A transport-level failure never reaches JSON parsing. The incoming exception
                // goes to createException together with the bind code map and the code 111406.
                if (exception.isOccurred()) {
                    resultListener.onComplete(GPCException.createException(exception, GPCErrorCodeMaps.BIND_THIRDPARTY_ACCOUNT_CODE_MAP, "111406"), "", null);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(rawResponse);
                    // A reply without an error object or an integer code throws JSONException and
                    // ends in the catch below as 111410.
                    int code = jsonObject.getJSONObject("error").getInt("code");
                    // On code 0, the whole reply object is handed to GPCUserBindingProfile.create,
                    // not just its data.
                    if (0 == code) {
                        resultListener.onComplete(GPCException.noneException(), null, GPCUserBindingProfile.create(jsonObject));
                    } else if (12204 == code) {
                        // the third party account is already bound to another member
                        String eMemberID = jsonObject.getJSONObject("data").getString("bound_user_id");
                        // Example: {"error":{"code":12204},"data":{"bound_user_id":"m1"}} gives
                        // 111411 wrapping 12204, with "m1" as the second argument. If
                        // bound_user_id is absent, getString throws and the caller gets 111410
                        // instead.
                        resultListener.onComplete(GPCException.exception("111411", "20").underlyingException(GPCException.exception("" + code)), eMemberID, null);
                    } else {
                        // Any non-zero code other than 12204 is reported as 111409 wrapping the
                        // server code. handleErrorCode acts only on 910; any other code is just
                        // logged there.
                        AccountServiceAGImpl.this.handleErrorCode(code);
                        resultListener.onComplete(GPCException.exception("111409", "20").underlyingException(GPCException.exception("" + code)), "", null);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    // A parse failure always reports 111410 wrapping 5001, whatever the server's
                    // code was.
                    resultListener.onComplete(GPCException.exception("111410", "10").underlyingException(GPCException.exception("5001")), "", null);
                }
            }
        });

        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    /**
     * No heads or parameters are set, and the caller's listener is passed through unchanged, so
     * the raw reply is parsed by the caller.
     */
    @Override
    public void checkDeviceHasBind(final GPCServiceRequest.GPCServiceRequestFinishListener resultListener) {
        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/binding/guest").heads(null).parameters(null).method(GPCServiceRequest.RequestMethod.GET).requestFinishListener(resultListener);
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    /**
     * Sends the platform and the profile JSON as GET parameters, and the raw reply goes to the
     * caller. The profile must not be null.
     */
    @Override
    public void checkThirdPartyAccountHasBind(final GPCThirdPartyAuthorizationProfile authorizationProfile, final GPCServiceRequest.GPCServiceRequestFinishListener resultListener) {

        HashMap<String, String> parameters = new HashMap();
        parameters.put("type", authorizationProfile.getPlatform());
        parameters.put("platform_token", authorizationProfile.toJson());

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/binding/platform").heads(null).parameters(parameters).method(GPCServiceRequest.RequestMethod.GET).requestFinishListener(resultListener);
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    /**
     * A single POST with no parameters; handling the result is left entirely to the caller's
     * listener.
     */
    @Override
    public void createAndLoginWithDevice(final GPCServiceRequest.GPCServiceRequestFinishListener resultListener) {
        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/guest").heads(null).parameters(null).method(GPCServiceRequest.RequestMethod.POST).requestFinishListener(resultListener);
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    /**
     * Takes the same two parameters as the binding check but sends them by POST to the platform
     * path, and passes the raw reply to the caller.
     */
    @Override
    public void createAndLoginWithThirdPartyAuthorization(final GPCThirdPartyAuthorizationProfile authorizationProfile, final GPCServiceRequest.GPCServiceRequestFinishListener resultListener) {

        HashMap<String, String> parameters = new HashMap();
        parameters.put("type", authorizationProfile.getPlatform());
        parameters.put("platform_token", authorizationProfile.toJson());

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/platform").heads(null).parameters(parameters).method(GPCServiceRequest.RequestMethod.POST).requestFinishListener(resultListener);
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    /**
     * A parameterless POST whose raw reply goes straight to the given listener.
     */
    @Override
    public void loginAsGuest(final GPCServiceRequest.GPCServiceRequestFinishListener requestFinishListener) {
        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/access_token/guest").heads(null).parameters(null).method(GPCServiceRequest.RequestMethod.POST).requestFinishListener(requestFinishListener);
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    /**
     * Unlike the other calls here, the type and platform_token map is given to body() rather than
     * parameters().
     */
    @Override
    public void loginWithThirdPartyAccount(final GPCThirdPartyAuthorizationProfile authorizationProfile, final GPCServiceRequest.GPCServiceRequestFinishListener resultListener) {

        HashMap<String, String> parameters = new HashMap();
        parameters.put("type", authorizationProfile.getPlatform());
        parameters.put("platform_token", authorizationProfile.toJson());

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/access_token/platform").heads(null).body(parameters).method(GPCServiceRequest.RequestMethod.POST).requestFinishListener(resultListener);
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    @Override
    public void requestBindingProfile(String accessKey, String platform, final CheckBoundResultListener resultListener) {

        // Only the token is always sent. A null or empty platform leaves out the type key, so the
        // request is not limited to one platform.
        HashMap<String, String> parameters = new HashMap();
        parameters.put("access_token", accessKey);
        if (!TextUtils.isEmpty(platform)) {
            parameters.put("type", platform);
        }

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/binding").heads(null).parameters(parameters).method(GPCServiceRequest.RequestMethod.GET).requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException exception, String resObj, GPCServiceRequest.ResponseExtraData megObj) {
                LogUtils.i(TAG, "(member/binding)rawResponse:" + resObj);
                if (null == resultListener) {
                    LogUtils.w(TAG, "unset CheckBoundResultListener!");
                    return;
                }

                // On a transport failure the listener gets the mapped exception (binding-profile
                // map, code 111501) and a null list.
                if (exception.isOccurred()) {
                    resultListener.onComplete(GPCException.createException(exception, GPCErrorCodeMaps.REQUEST_BINDING_PROFILE_CODE_MAP, "111501"), null);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(resObj);
                    int code = jsonObject.getJSONObject("error").getInt("code");
                    if (0 == code) {
                        List<String> profileList = new ArrayList();
                        // isNull is true both for a missing key and for JSON null, so either one
                        // yields an empty list, not null, on success. Example: data
                        // [{"type":"a"},{"type":"b"}] gives two strings, each element
                        // re-serialized by toString. An element that is not an object throws and
                        // becomes 111505.
                        if (!jsonObject.isNull("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0, length = jsonArray.length(); i < length; ++i) {
                                profileList.add(jsonArray.getJSONObject(i).toString());
                            }
                        }
                        resultListener.onComplete(GPCException.noneException(), profileList);
                    } else {
                        // Any non-zero code gives 111504 wrapping the code and a null list; 910
                        // also posts the session-expired notification.
                        AccountServiceAGImpl.this.handleErrorCode(code);
                        resultListener.onComplete(GPCException.exception("111504", "20").underlyingException(GPCException.exception("" + code)), null);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    resultListener.onComplete(GPCException.exception("111505", "10").underlyingException(GPCException.exception("5001")), null);
                }
            }
        });
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    /**
     * Reports an exception, a validity flag and the data as a JSON string; the flag is true only
     * when the code is 0.
     */
    @Override
    public void requestVerifyAccessKey(String accessKey, final VerifyAccessKeyListener verifyAccessKeyListener) {


        HashMap<String, String> parameters = new HashMap();
        parameters.put("access_token", accessKey);

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/access_token/get").heads(null).parameters(parameters).method(GPCServiceRequest.RequestMethod.GET).requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException exception, String resObj, GPCServiceRequest.ResponseExtraData megObj) {
                LogUtils.d(TAG,"(access_token)rawResponse:" + resObj);
                if (null == verifyAccessKeyListener) {
                    LogUtils.w(TAG, "unset VerifyAccessKeyListener!");
                    return;
                }

                if (exception.isOccurred()) {
                    verifyAccessKeyListener.onComplete(GPCException.createException(exception, GPCErrorCodeMaps.REQUEST_VERIFY_ACCESS_KEY_CODE_MAP, "111901"), false, null);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(resObj);
                    int code = jsonObject.getJSONObject("error").getInt("code");
                    // On success, the data object is passed on as a JSON string. A missing or
                    // non-object data throws and becomes 111905.
                    if (0 == code) {
                        String data = jsonObject.getJSONObject("data").toString();
                        verifyAccessKeyListener.onComplete(GPCException.noneException(), true, data);
                    } else if (910 == code) {
                        AccountServiceAGImpl.this.handleErrorCode(code);
                        verifyAccessKeyListener.onComplete(GPCException.exception("111904", "20").underlyingException(GPCException.exception("" + code)), false, null);
                    } else {
                        verifyAccessKeyListener.onComplete(GPCException.exception("111904", "20").underlyingException(GPCException.exception("" + code)), false, null);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    verifyAccessKeyListener.onComplete(GPCException.exception("111905", "10").underlyingException(GPCException.exception("5001")), false, null);
                }
            }
        });
        ModulesManager.serviceFactory().getServiceCall().call(builder.build());
    }

    // error code 910 means the session has expired
    public void handleErrorCode(int errorCode) {
        LogUtils.d("errorCode is " + errorCode);
        // Every code is logged, but only 910 goes further: a GPCNotification named
        // service_session_has_been_expired is posted to the notification center from
        // ModulesManager. This is how the bind, binding-profile and verify paths signal an expired
        // session.
        if (errorCode == 910) {
            LogUtils.d("notifySessionExpired");

            ModulesManager.notificationCenter().postNotification(new GPCNotification("service_session_has_been_expired"));
        }
    }
}
