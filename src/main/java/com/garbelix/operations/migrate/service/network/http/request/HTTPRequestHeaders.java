/*
 * Mutable header set backed by a HashMap, holding one value per name; adding a name that is
 * already present replaces its earlier value.
 */
package com.garbelix.operations.migrate.service.network.http.request;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class HTTPRequestHeaders {
    private Map<String, String> headers;

    public HTTPRequestHeaders() {
        headers = new HashMap<String, String>();
    }

    /**
     * Copies the entries into a new map, so the two instances can change independently.
     */
    public HTTPRequestHeaders(@NonNull HTTPRequestHeaders httpRequestHeaders) {
        headers = new HashMap<>();
        headers.putAll(httpRequestHeaders.getHeaders());
    }

    public String get(String key) {
        return headers.get(key);
    }

    public String remove(String key){
        return headers.remove(key);
    }

    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
    }

    /**
     * Returns the live map, not a copy, so changes made through it show up in this object.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addHeaders(Map<String, String> params) {
        if (params == null) {
            return;
        }

        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.putAll(params);
    }

    /**
     * Accepts null; addHeader and addHeaders then create a new map on the next add.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("");
        builder.append(headers);
        return builder.toString();
    }
}
