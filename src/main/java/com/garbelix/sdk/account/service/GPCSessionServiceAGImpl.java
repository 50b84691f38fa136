/*
 * Requests a web SSO token for an access token by POSTing it to /ums/member/sso_token through the
 * AG request builder and the ModulesManager service call. The reply is checked in stages: a
 * transport error is passed on unchanged, then GPCGeneralResponse decides whether the server
 * reported success, and only then is the data object turned into an SSOToken. The listener is
 * called once on each path, with an exception, a token or null, and the trace id from the response
 * extras.
 */
package com.garbelix.sdk.account.service;

import com.garbelix.operations.migrate.account.ssotoken.SSOToken;
import com.garbelix.sdk.bean.GPCGeneralResponse;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.request.cgi.GPCServiceRequest;
import com.garbelix.sdk.service.request.cgi.builder.GPCServiceRequestAGBuilder;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GPCSessionServiceAGImpl implements GPCSessionService {
    private static final String TAG = "GPCSessionServiceAGImpl";

    @Override
    public void requestSSOToken(final String accessToken, final RequestSSOTokenListener listener) {
        LogUtils.d(TAG, "requets Web SSO Token.");

        HashMap<String, String> parameters = new HashMap();
        parameters.put("access_token", accessToken);

        GPCServiceRequest.Builder builder = new GPCServiceRequestAGBuilder("/ums/member/sso_token").heads(null).
                parameters(parameters).method(GPCServiceRequest.RequestMethod.POST).requestFinishListener(new GPCServiceRequest.GPCServiceRequestFinishListener() {
            @Override
            public void onFinished(GPCException error, String resObj, GPCServiceRequest.ResponseExtraData megObj) {
                // The listener is called on every path without a null check, so it must not be
                // null.
                if (error.isOccurred()) {
                    LogUtils.d(TAG, "request is error.");
                    error.printReadableUniqueCode();
                    listener.onFinished(error, null, megObj.getTraceId());
                } else {
                    try {
                        GPCGeneralResponse response = GPCGeneralResponse.generator(resObj);
                        // The reply string is parsed twice: once by GPCGeneralResponse for the
                        // status, then again here for data. A server-side failure is reported
                        // through response.createException.
                        if (response.isSuccess()) {
                            JSONObject data = new JSONObject(resObj).getJSONObject("data");
                            SSOToken token = SSOToken.createFormJson(accessToken, data);
                            listener.onFinished(GPCException.noneException(), token, megObj.getTraceId());
                        } else {
                            listener.onFinished(response.createException(), null, megObj.getTraceId());
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "", e);
                        LogUtils.d(TAG, "json data is invalid.");
                        // A JSONException from any step in the try is reported as 115005 wrapping
                        // 5001, with a null token.
                        GPCException exception = GPCException.exception("115005", "10")
                                .underlyingException(GPCException.exception("5001"));
                        listener.onFinished(exception, null, megObj.getTraceId());
                    }
                }
            }
        });

        ModulesManager
                .serviceFactory()
                .getServiceCall()
                .call(builder.build());
    }

}
