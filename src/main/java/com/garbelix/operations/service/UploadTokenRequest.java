/*
 * Posts the user id as a form parameter and the SSO token as a header to the URL the module
 * manager builds from the given path, then turns the reply into a callback result. A gateway error
 * becomes that error's exception with a null result. A good reply yields a no-error exception and
 * the token. An unreadable reply and a failed request each map to a fixed pair of codes.
 */
package com.garbelix.operations.service;

import com.garbelix.operations.migrate.bean.GeneralResponse;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.service.bean.UploadTokenResult;
import com.garbelix.operations.service.net.HTTPRequest;
import com.garbelix.operations.service.net.HTTPResponseListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the API gateway for a storage upload token of a feature (community, live chat, customer
 * service), for the user and with the web SSO token; the answer's data carries "token".
 */
public class UploadTokenRequest {

    public static void request(String path, String userId, String ssoToken, final OnGetUploadTokenResultCallback callback) {
        Map<String, String> headers = new HashMap<>();
        // Null token or user id are sent as empty strings rather than left out, so the header and
        // parameter are always present.
        headers.put("sso_token", ssoToken == null ? "" : ssoToken);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId == null ? "" : userId);
        new HTTPRequest().post(ModulesManager.serviceURLBuilderManager().url(path), headers, params, new HTTPResponseListener() {
            @Override
            public void onResponse(String responseData) {
                try {
                    GeneralResponse response = GeneralResponse.generator(responseData);
                    // A reply the gateway marks as unsuccessful is reported with the exception it
                    // builds and no token.
                    if (!response.isSuccess()) {
                        callback.onResult(response.createException(), null);
                        return;
                    }
                    // The data must be a JSON object string holding a "token" string; otherwise
                    // JSONObject or getString throws and the catch below reports it.
                    callback.onResult(GPCException.noneException(), new UploadTokenResult(new JSONObject(response.getData()).getString("token")));
                } catch (Exception e) {
                    // Any exception while parsing or building the result ends here, reported with
                    // codes "6000" and "10" and no token.
                    callback.onResult(GPCException.exception("6000", "10"), null);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request is reported with codes "3000" and "10"; the exception itself is
                // dropped.
                callback.onResult(GPCException.exception("3000", "10"), null);
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }
}
