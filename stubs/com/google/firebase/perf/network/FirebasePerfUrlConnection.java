// Stand-in for Firebase Performance Monitoring's URLConnection instrumentation (firebase-perf),
// an outside service not served here. There is no metrics backend, so the connection is handed
// back as it is and the request runs unchanged.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
