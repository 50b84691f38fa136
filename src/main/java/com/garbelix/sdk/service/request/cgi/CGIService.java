/*
 * Sends GET and POST requests through a legacy service client and turns each raw reply into a
 * JSONObject handed to a CGIRequestListener. Every public method passes the call to the client
 * with an anonymous callback, and that callback runs one of two parsers. parseCGIGeneralResponse
 * hands back the whole parsed body, while parseCGIResponse, used by getWithUnflatStruct and
 * postWithFlatStruct, digs into the body's "result" object. Both parsers check, in order, a
 * client-reported exception, a status other than 200, a null body and a body shorter than 32
 * characters, then strip the last 32 characters before parsing. Overloads without timeouts use
 * 15000 for both the connect and read timeout.
 */
package com.garbelix.sdk.service.request.cgi;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.utils.factory.Factory;
import com.garbelix.util.LogUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CGIService implements ICGIService {

    public static final String TAG = "CGIService";

    /**
     * Created once by the constructor and shared by every request this instance sends.
     */
    private ILegacyServiceClient service;

    public CGIService() {
        this.service = Factory.serviceFactory().createService();
    }

    /**
     * Returns the nested object under key, or null when the key is missing, its value is not an
     * object or jsonObject is null; the error is logged and swallowed, so callers must null-check
     * the result.
     */
    private JSONObject getJSONObject(String key, JSONObject jsonObject) {
        JSONObject result = null;
        try {
            result = jsonObject.getJSONObject(key);
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
        return result;
    }

    /**
     * Makes exactly one listener call per reply, and on every failure the object argument is null.
     * On success the listener gets the whole parsed body plus the untrimmed responseString. Unlike
     * parseCGIResponse, a null body is reported here with code 5001.
     */
    private void parseCGIGeneralResponse(GPCException exception, Integer responseCode, String responseString, final CGIRequestListener listener) {
        // A client-side failure is forwarded unchanged, before the status code is looked at.
        if (exception.isOccurred()) {
            listener.onCGIRequestFinished(exception, null, responseString);
        } else {
            // responseCode is unboxed here, so the comparison is by value.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogUtils.e(TAG, "The response status code is " + responseCode + "but not HttpStatus.SC_OK");
                listener.onCGIRequestFinished(GPCException.exception("6000"), null, responseString);
            } else if (responseString == null) {
                LogUtils.e(TAG, "Can not read response content");
                listener.onCGIRequestFinished(GPCException.exception("5001"), null, responseString);
            } else if (responseString.length() < 32) {
                LogUtils.e(TAG, "The length of response content is invalid. Actual length is: " + responseString.length());
                listener.onCGIRequestFinished(GPCException.exception("5001"), null, responseString);
            } else {
                // The last 32 characters are not part of the JSON body
                String result = responseString.substring(0, responseString.length() - 32);
                LogUtils.i(TAG, "CGIGeneralPostRequest result:" + result);
                try {
                    // For a 50-character reply the first 18 characters are parsed; a syntax error
                    // in them is reported as 5001 with the raw reply.
                    JSONObject cgiResponse = new JSONObject(result);
                    listener.onCGIRequestFinished(GPCException.noneException(), cgiResponse, responseString);
                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    listener.onCGIRequestFinished(GPCException.exception("5001"), null, responseString);
                }
            }
        }
    }

    /**
     * @param isFlatStruct true to hand back "result" itself, false to hand back its "0" entry
     */
    private void parseCGIResponse(GPCException exception, Integer responseCode, String responseString, final boolean isFlatStruct, final CGIRequestListener listener) {
        // Runs the same checks as parseCGIGeneralResponse, but a null body maps to code 5000. On
        // success the listener's third argument is the trimmed JSON text rather than the raw
        // reply.
        if (exception.isOccurred()) {
            // Logged under its own tag rather than TAG.
            LogUtils.e("CGIPostRequest", "CGIPostRequest failed responseString:" + responseString);
            listener.onCGIRequestFinished(exception, null, responseString);
        } else {
            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogUtils.e(TAG, "The response status code is " + responseCode + "but not HttpStatus.SC_OK");
                listener.onCGIRequestFinished(GPCException.exception("6000"), null, responseString);
            } else if (responseString == null) {
                LogUtils.e(TAG, "Can not read response content");
                listener.onCGIRequestFinished(GPCException.exception("5000"), null, responseString);
            } else if (responseString.length() < 32) {
                LogUtils.e(TAG, "The length of response content is invalid. Actual length is: " + responseString.length());
                listener.onCGIRequestFinished(GPCException.exception("5001"), null, responseString);
            } else {
                // The last 32 characters are not part of the JSON body
                String result = responseString.substring(0, responseString.length() - 32);
                LogUtils.i(TAG, "result:" + result);
                try {
                    JSONObject cgiResponse = new JSONObject(result);
                    // For a body {"result":{"0":{"a":1}}}, the flat branch passes {"0":{"a":1}}
                    // and the other branch passes {"a":1}. A missing "result" or "0" still reports
                    // no exception, but the object is null.
                    if (isFlatStruct) {
                        listener.onCGIRequestFinished(GPCException.noneException(), getJSONObject("result", cgiResponse), result);
                    } else {
                        JSONObject jsonObject = getJSONObject("result", cgiResponse);
                        JSONObject defaultJsonObject = null;
                        // Without this guard getJSONObject would be called on null and log an
                        // extra error before returning null anyway.
                        if (jsonObject != null) {
                            defaultJsonObject = getJSONObject("0", jsonObject);
                        }
                        listener.onCGIRequestFinished(GPCException.noneException(), defaultJsonObject, result);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "", e);
                    listener.onCGIRequestFinished(GPCException.exception("5001"), null, responseString);
                }
            }
        }
    }

    /**
     * Not declared in ICGIService; routes the reply through parseCGIResponse, with isFlatStruct
     * choosing between "result" and its "0" entry.
     */
    public void get(final String URL, final HashMap<String, String> params, final int connectionTimeout, final int readTimeout, final boolean isFlatStruct, final HTTPRequestHeadersDelegate headersDelegate,
                    final CGIRequestListener listener) {
        service.getRequest(URL, params, connectionTimeout, readTimeout, headersDelegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer responseCode, String responseString) {
                parseCGIResponse(exception, responseCode, responseString, isFlatStruct, listener);
            }
        });
    }

    /**
     * POST counterpart of the flag variant above, with the same reply shaping.
     */
    public void post(final String URL, final HashMap<String, String> params, final int connectionTimeout, final int readTimeout, final boolean isFlatStruct, final HTTPRequestHeadersDelegate headersDelegate,
                     final CGIRequestListener listener) {
        service.postRequest(URL, params, connectionTimeout, readTimeout, headersDelegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer responseCode, String responseString) {
                parseCGIResponse(exception, responseCode, responseString, isFlatStruct, listener);
            }
        });
    }

    @Override
    public void get(final String URL, final HashMap<String, String> params, final CGIRequestListener listener) {
        // Uses a null headers delegate and 15000 for both timeouts; this resolves to the
        // six-argument overload, so the reply goes through parseCGIGeneralResponse.
        this.get(URL, params, 15000, 15000, null, listener);
    }

    @Override
    public void post(final String URL, final HashMap<String, String> params, final CGIRequestListener listener) {
        this.post(URL, params, 15000, 15000, null, listener);
    }

    @Override
    public void get(final String URL, final HashMap<String, String> params, final HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener) {
        // Same defaults as above, but keeps the caller's headers delegate.
        this.get(URL, params, 15000, 15000, headersDelegate, listener);
    }

    @Override
    public void post(final String URL, final HashMap<String, String> params, final HTTPRequestHeadersDelegate headersDelegate, final CGIRequestListener listener) {
        this.post(URL, params, 15000, 15000, headersDelegate, listener);
    }

    @Override
    public void get(final String URL, final HashMap<String, String> params, final int connectionTimeout, final int readTimeout, final HTTPRequestHeadersDelegate headersDelegate,
                    final CGIRequestListener listener) {
        // Whole-body variant: the parsed reply is not narrowed to "result".
        service.getRequest(URL, params, connectionTimeout, readTimeout, headersDelegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer responseCode, String responseString) {
                parseCGIGeneralResponse(exception, responseCode, responseString, listener);
            }
        });
    }

    @Override
    public void post(final String URL, final HashMap<String, String> params, final int connectionTimeout, final int readTimeout, final HTTPRequestHeadersDelegate headersDelegate,
                     final CGIRequestListener listener) {
        // POST counterpart of the whole-body variant.
        service.postRequest(URL, params, connectionTimeout, readTimeout, headersDelegate, new ILegacyServiceClient.GeneralRequestListener() {
            @Override
            public void onGeneralRequestFinished(GPCException exception, Integer responseCode, String responseString) {
                parseCGIGeneralResponse(exception, responseCode, responseString, listener);
            }
        });
    }

    @Override
    public void getWithUnflatStruct(final String URL, final HashMap<String, String> params, final int connectionTimeout, final int readTimeout, final HTTPRequestHeadersDelegate headersDelegate,
                                    final CGIRequestListener listener) {
        // Always unflattened: the listener receives the "0" entry of "result".
        this.get(URL, params, connectionTimeout, readTimeout, false, headersDelegate, listener);
    }

    @Override
    public void postWithFlatStruct(final String URL, final HashMap<String, String> params, final int connectionTimeout, final int readTimeout, final HTTPRequestHeadersDelegate headersDelegate,
                                   final CGIRequestListener listener) {
        // Always flat: the listener receives the "result" object itself.
        this.post(URL, params, connectionTimeout, readTimeout, true, headersDelegate, listener);
    }
}
