package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.service.network.http.HTTPClient;
import com.garbelix.sdk.service.network.http.HTTPClientImpl;

/**
 * A new HTTP client for every caller, so interceptors added by one caller stay with it.
 */
public class HTTPFactoryImpl implements IHTTPFactory {

    @Override
    public HTTPClient createHTTPClient() {
        return new HTTPClientImpl();
    }
}
