/*
 * Source of HTTP clients, so callers don't construct one directly.
 */
package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.service.network.http.HTTPClient;

public interface IHTTPFactory {

    HTTPClient createHTTPClient();
}
