/*
 * Declares the GET and POST entry points of the CGI request layer, four of each, which differ in
 * whether timeouts and a headers delegate are supplied and in how the parsed reply is shaped.
 * Every method returns void, and results reach the caller only through the CGIRequestListener.
 */
package com.garbelix.sdk.service.request.cgi;

import com.garbelix.sdk.service.network.http.request.HTTPRequestHeadersDelegate;

import java.util.HashMap;

public interface ICGIService {
    /**
     * Timeouts go straight to the underlying client; in CGIService this overload hands back the
     * whole parsed body.
     */
    void get(final String URL,
             final HashMap<String, String> params,
             final int connectTimeOut,
             final int readTimeOut,
             final HTTPRequestHeadersDelegate headerDelegate,
             final CGIRequestListener listener
    );

    void get(final String URL,
             final HashMap<String, String> params,
             final CGIRequestListener listener
    );

    void get(final String URL,
             final HashMap<String, String> params,
             final HTTPRequestHeadersDelegate headerDelegate,
             final CGIRequestListener listener
    );

    /**
     * In CGIService the listener gets the "0" entry of the reply's "result" object.
     */
    void getWithUnflatStruct(final String URL,
                             final HashMap<String, String> params,
                             final int connectTimeOut,
                             final int readTimeOut,
                             final HTTPRequestHeadersDelegate headerDelegate,
                             final CGIRequestListener listener
    );


    void post(final String URL,
              final HashMap<String, String> params,
              final int connectTimeOut,
              final int readTimeOut,
              final HTTPRequestHeadersDelegate headerDelegate,
              final CGIRequestListener listener
    );

    void post(final String URL,
              final HashMap<String, String> params,
              final HTTPRequestHeadersDelegate headerDelegate,
              final CGIRequestListener listener
    );

    void post(final String URL,
              final HashMap<String, String> params,
              final CGIRequestListener listener
    );


    /**
     * In CGIService the listener gets the reply's "result" object itself.
     */
    void postWithFlatStruct(final String URL,
                            final HashMap<String, String> params,
                            final int connectTimeOut,
                            final int readTimeOut,
                            final HTTPRequestHeadersDelegate headerDelegate,
                            final CGIRequestListener listener
    );

}
