/*
 * Requests a web SSO token by POSTing the access token to /client/web_sso_token, built with the
 * UMS builder and sent through a newly created GPCSDKServiceCall. No status in the reply body is
 * checked: when the transport reports no error, the presence of a data object counts as success,
 * and its contents become the SSOToken. The listener is called once with an exception, a token or
 * null, and the trace id.
 */
package com.garbelix.sdk.account.service;

import com.garbelix.operations.migrate.account.ssotoken.SSOToken;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestUMSBuilder;
import com.garbelix.sdk.service.request.prefixe.GPCSDKServiceCall;
import com.garbelix.util.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCSessionServiceImpl implements GPCSessionService {

    private static final String TAG = "GPCSessionServiceImpl";

    @Override
    public void requestSSOToken(final String accessToken, final RequestSSOTokenListener listener) {
        LogUtils.d(TAG, "requets Web SSO Token.");

        HashMap<String, String> parameters = new HashMap();
        parameters.put("access_token", accessToken);

        GPCServiceRequest.Builder builder = new GPCServiceRequestUMSBuilder("/client/web_sso_token").heads(null).
                parameters(parameters).method(GPCServiceRequest.RequestMethod.POST).requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException error, String resObj, GPCServiceRequest.ResponseExtraData megObj) {
                // A transport error is passed to the listener unchanged, after its readable code
                // is printed.
                if (error.isOccurred()) {
                    LogUtils.d(TAG, "request is error.");
                    error.printReadableUniqueCode();
                    listener.onFinished(error, null, megObj.getTraceId());
                } else {
                    try {
                        // A reply without a data object throws here and is reported as 115005
                        // wrapping 5001, the same code the AG variant uses.
                        JSONObject data = new JSONObject(resObj).getJSONObject("data");
                        SSOToken token = SSOToken.createFormJson(accessToken, data);
                        listener.onFinished(GPCException.noneException(), token, megObj.getTraceId());
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "", e);
                        LogUtils.d(TAG, "json data is invalid.");
                        GPCException exception = GPCException.exception("115005", "10")
                                .underlyingException(GPCException.exception("5001"));
                        listener.onFinished(exception, null, megObj.getTraceId());
                    }
                }
            }
        });
        // The service call is created inline here instead of being obtained from ModulesManager.
        new GPCSDKServiceCall()
                .call(builder.build());
    }
}
