/*
 * Stand-in for Firebase Performance Monitoring's URLConnection instrumentation
 * (com.google.firebase.perf.network.FirebasePerfUrlConnection, not served here). No traces are
 * collected: the connection is handed back as it is.
 */
package com.google.firebase.perf.network;

import java.net.URLConnection;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
