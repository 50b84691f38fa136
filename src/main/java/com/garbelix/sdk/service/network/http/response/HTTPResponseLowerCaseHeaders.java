package com.garbelix.sdk.service.network.http.response;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The headers with lower case,
 * A decorator for HTTPResponseHeaders to get the result of downcasing of a response's headers
 * more efficiently
 */
public class HTTPResponseLowerCaseHeaders {

    private HTTPResponseHeaders httpResponseHeaders;

    private Map<String, List<String>> originalHeaders = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();

    /**
     * Copies both header maps with keys lowercased under Locale.US, so lookups do not depend on
     * the device locale. If two keys differ only in case, one value overwrites the other. A null
     * key stays null.
     */
    public HTTPResponseLowerCaseHeaders(HTTPResponseHeaders httpResponseHeaders){
        this.httpResponseHeaders = httpResponseHeaders;

        if(httpResponseHeaders.getOriginalHeaders() != null){
            Set<String> keySet = httpResponseHeaders.getOriginalHeaders().keySet();

            for (String key : keySet){
                String newKey = key == null ? key : key.toLowerCase(Locale.US);
                originalHeaders.put(newKey, httpResponseHeaders.getOriginalHeaders().get(key));
            }
        }

        if(httpResponseHeaders.getHeaders() != null){
            Set<String> keySet = httpResponseHeaders.getHeaders().keySet();

            for (String key : keySet){
                String newKey = key == null ? key : key.toLowerCase(Locale.US);
                headers.put(newKey, httpResponseHeaders.getHeaders().get(key));
            }
        }
    }
    /**
     * First tries the key as given, then its lowercase form. A null key throws when the first
     * lookup misses, because toLowerCase is called on it.
     */
    public String getHeaderWithLowerCaseKey(String key){

        String value = headers.get(key);
        //Get this header with the given key
        if(TextUtils.isEmpty(value)){
            //make sure this key is lowerCase
            value = headers.get(key.toLowerCase(Locale.US));
        }
        return value;
    }

    /**
     * Same fallback as the single-value lookup: a missing or empty list triggers a retry with the
     * lowercased key.
     */
    public List<String> getHeadersWithLowerCaseKey(String key){

        List<String> value = originalHeaders.get(key);
        //Get the headers with the given key
        //multiple headers with the same key names are permitted
        if(value == null || value.size() == 0){
            //make sure this key is lowerCase
            value = originalHeaders.get(key.toLowerCase(Locale.US));
        }

        return value;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, List<String>> getOriginalHeaders() {
        return originalHeaders;
    }

    @Override
    public String toString() {

        String headersToStringFormat = "HTTPResponseLowerCaseHeaders{originalHeaders=%s}";
        return String.format(headersToStringFormat, originalHeaders);
    }
}
