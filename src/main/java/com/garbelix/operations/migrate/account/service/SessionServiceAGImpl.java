/*
 * Sends the access token form-encoded to the gateway path built by ServiceURLBuilderManager and
 * turns the outcome into one listener call. Each request starts a new thread, and the listener
 * runs on that thread, so callers must switch threads before touching UI. Transport failures and
 * non-2xx statuses are settled before the body is parsed. The body then goes through
 * GeneralResponse, and its "data" object becomes the SSOToken.
 */
package com.garbelix.operations.migrate.account.service;

import com.garbelix.operations.migrate.account.ssotoken.SSOToken;
import com.garbelix.operations.migrate.bean.GeneralResponse;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.utils.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Requests a web SSO token from the API gateway: POST "/ums/member/sso_token" with the access
 * token, on a worker thread. The listener is called once: the token, or a 3000 (network), 4000
 * (HTTP status) or 6000 (response) error.
 */
public class SessionServiceAGImpl {
    private static final String TAG = "SessionServiceAGImpl";
    public static final String PATH = "/ums/member/sso_token";

    public void requestSSOToken(final String accessToken, final RequestSSOTokenListener listener) {
        new Thread(() -> {
            String body;
            try {
                // With no gateway configured, the URL is just "/ums/member/sso_token". It has no
                // protocol, so new URL throws and the request ends as a 3000 error.
                URL url = new URL(ModulesManager.serviceURLBuilderManager().url(PATH));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    // A null access token is sent as an empty value, not as the text "null".
                    out.write(("access_token=" + URLEncoder.encode(accessToken == null ? "" : accessToken, "UTF-8")).getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // Any status outside 200–299 fails with 4000 without the body being read.
                if (code < 200 || code >= 300) {
                    listener.onFinished(GPCException.exception("4000", "10"), null);
                    return;
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    // read blocks until at least one byte arrives, or returns -1 at end of stream,
                    // so this test ends the loop only at the end.
                    for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                    body = bytes.toString("UTF-8");
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "request sso token failed.", e);
                listener.onFinished(GPCException.exception("3000", "10"), null);
                return;
            }
            try {
                GeneralResponse response = GeneralResponse.generator(body);
                if (!response.isSuccess()) {
                    listener.onFinished(response.createException(), null);
                    return;
                }
                // The body is parsed a second time to reach "data". A missing or non-object "data"
                // throws and is reported as 6000, as is any failure inside GeneralResponse.
                JSONObject data = new JSONObject(body).getJSONObject("data");
                listener.onFinished(GPCException.noneException(), SSOToken.createFormJson(accessToken, data));
            } catch (Exception e) {
                LogUtils.e(TAG, "sso token response is invalid.", e);
                listener.onFinished(GPCException.exception("6000", "10"), null);
            }
        }, TAG).start();
    }
}
