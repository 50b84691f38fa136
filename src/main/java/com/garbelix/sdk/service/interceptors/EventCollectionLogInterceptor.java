/*
 * Reports failed API calls as SDKEvents, but only when the log module's remote API profiling
 * exists and is open. On an exception, it sends the unwrapped throwable with its stack trace as
 * the message. On a response, it sends an event only if the profiling config accepts the HTTP
 * code, using the headers and body as the message. Both paths take the URL from originalRequest
 * and the x-gpc-trace-id from the request as passed in. Requests pass through unchanged.
 */
package com.garbelix.sdk.service.interceptors;

import android.text.TextUtils;
import android.util.Log;

import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;
import com.garbelix.sdk.utils.common.eventcollection.SDKEvent;
import com.garbelix.sdk.utils.common.eventcollection.SDKEventHelper;
import com.garbelix.sdk.utils.modules.ModulesManager;

public class EventCollectionLogInterceptor implements HTTPInterceptor {

    public static final String TAG = "EventCollectionLogInterceptor";

    @Override
    public void interceptException(HTTPRequest originalRequest, HTTPRequest request, HTTPException exception) {
        // Each link of the profiling chain is null-checked before isOpen, so a missing config
        // turns reporting off instead of throwing.
        if (ModulesManager.logModule().getProfiling() != null
                && ModulesManager.logModule().getProfiling().getRemoteApi() != null
                && ModulesManager.logModule().getProfiling().getRemoteApi().isOpen()) {

            // Unwraps at most two levels: the exception itself, then its wrapped throwable, then
            // that throwable's cause. For example, an HTTPException that wraps an IOException
            // caused by a timeout reports the timeout, and any deeper cause is not followed.
            Throwable throwable = exception;
            if(exception.getThrowable()!=null) {
                throwable = exception.getThrowable();
            }
            if(exception.getThrowable()!=null && exception.getThrowable().getCause()!=null){
                throwable = exception.getThrowable().getCause();
            }

            SDKEvent sdkEvent=new SDKEvent();
            sdkEvent.setException(throwable);

            // The URL comes from originalRequest and is left unset when null.
            if(originalRequest.getUrl()!=null) {
                sdkEvent.setURL(originalRequest.getUrl());
            }

            // The trace id is read from the request argument rather than from originalRequest, and
            // it is set only when non-empty.
            if (request.getHeaders()!=null) {
                String traceId = request.getHeaders().get("x-gpc-trace-id");
                if (!TextUtils.isEmpty(traceId)) {
                    sdkEvent.setTraceId(traceId);
                }
            }
            sdkEvent.setMsg(Log.getStackTraceString(throwable));
            SDKEventHelper.Companion.sdkAPIFailedEvent(sdkEvent);
        }
    }

    @Override
    public void interceptRequest(HTTPRequest request) {

    }

    @Override
    public void interceptResponse(HTTPRequest originalRequest, HTTPRequest request, HTTPResponse response) {
        if (response!=null){
            if (ModulesManager.logModule().getProfiling() != null
                    && ModulesManager.logModule().getProfiling().getRemoteApi() != null
                    && ModulesManager.logModule().getProfiling().getRemoteApi().isOpen()) {
                // Whether a code is reported is decided entirely by isValidResponseCode in the
                // profiling config. The null check on the response keeps getCode from being called
                // on null.
                if (ModulesManager.logModule().getProfiling().getRemoteApi().isValidResponseCode(response.getCode())){
                    SDKEvent sdkEvent = new SDKEvent();
                    sdkEvent.setHTTPCode(response.getCode());
                    sdkEvent.setURL(originalRequest.getUrl());
                    // The message is the headers text, then a newline and the body text. When both
                    // are null, it is empty and is replaced by a fixed note.
                    StringBuilder sb = new StringBuilder();
                    if(response.getHeaders()!=null) {
                        sb.append(response.getHeaders().toString());
                    }
                    if(response.getBody()!=null) {
                        sb.append("\n");
                        sb.append(response.getBody().getString());
                    }
                    sdkEvent.setMsg(sb.toString());
                    if(TextUtils.isEmpty(sdkEvent.getMsg())){
                        sdkEvent.setMsg("response body and header is null.");
                    }

                    if (request.getHeaders()!=null) {
                        String traceId = request.getHeaders().get("x-gpc-trace-id");
                        if (!TextUtils.isEmpty(traceId)) {
                            sdkEvent.setTraceId(traceId);
                        }
                    }
                    SDKEventHelper.Companion.sdkAPIFailedEvent(sdkEvent);
                }
            }
        }
    }

}
