/*
 * Adds an x-gpc-ver header to requests whose URL path starts with a registered API path, using
 * that path's version. Targets are checked in list order and the first match wins. Responses and
 * exceptions are ignored.
 */
package com.garbelix.sdk.service.interceptors;

import android.text.TextUtils;

import com.garbelix.sdk.service.network.http.HTTPException;
import com.garbelix.sdk.service.network.http.HTTPInterceptor;
import com.garbelix.sdk.service.network.http.request.HTTPRequest;
import com.garbelix.sdk.service.network.http.response.HTTPResponse;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HeaderIGXVerInterceptor implements HTTPInterceptor {
    /**
     * The list is public and mutable, so entries added later are matched after the built-in ones.
     * A broader path placed earlier would hide a narrower one.
     */
    public static List<ApiVersionTarget> targets = new ArrayList<>();

    static {
        targets.add(new ApiVersionTarget("/ums/member", "2.5"));
        targets.add(new ApiVersionTarget("/ums/policy", "1.1"));
        targets.add(new ApiVersionTarget("/ums/verify", "2.2"));
    }

    @Override
    public void interceptException(HTTPRequest originalRequest, HTTPRequest request, HTTPException error) {
    }

    @Override
    public void interceptRequest(HTTPRequest request) {
        URL url = request.getUrl();
        for (ApiVersionTarget target : targets) {
            // This is a plain string prefix test. For example, "/ums/member/info" gets 2.5, and
            // "/ums/members" would also match "/ums/member". An empty path matches nothing.
            if (!TextUtils.isEmpty(url.getPath()) && url.getPath().startsWith(target.apiPath)) {
                request.getHeaders().addHeader("x-gpc-ver", target.version);
                break;
            }
        }
    }

    @Override
    public void interceptResponse(HTTPRequest originalRequest, HTTPRequest request, HTTPResponse response) {

    }

    public static class ApiVersionTarget {
        public String apiPath;
        public String version;

        public ApiVersionTarget(String path, String ver) {
            this.apiPath = path;
            this.version = ver;
        }
    }
}
