/*
 * Receives a CGI request's outcome: an exception, the parsed JSON result, and the raw response
 * text.
 */
package com.garbelix.sdk.service.request.cgi;

import com.garbelix.sdk.error.GPCException;

import org.json.JSONObject;

public interface CGIRequestListener {

    void onCGIRequestFinished(GPCException exception, JSONObject result, String rawResponse);
}
