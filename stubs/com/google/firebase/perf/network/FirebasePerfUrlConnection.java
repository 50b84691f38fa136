/*
 * Stand-in for Firebase Performance Monitoring's URL-connection instrumentation (not served here).
 * It records nothing: the connection is handed back as it is.
 */
package com.google.firebase.perf.network;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {
    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
