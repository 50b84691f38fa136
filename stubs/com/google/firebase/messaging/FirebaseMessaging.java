/* Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging.FirebaseMessaging): the registration token. */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        // Completes at once here; Firebase first fetches the token from its server.
        source.setResult(FirebaseInstanceId.getInstance().getToken());
        return source.getTask();
    }
}
