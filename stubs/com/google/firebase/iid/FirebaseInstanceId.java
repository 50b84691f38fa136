/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId). The app instance gets
 * an id on first use and a registration token made from it; both stay for the life of the process.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.Base64;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private final String id;
    private final String token;

    /**
     * The id and the token come from local random bytes alone in this stub, unlike Firebase, where
     * the token is issued by its server.
     */
    private FirebaseInstanceId() {
        SecureRandom random = new SecureRandom();
        byte[] idBytes = new byte[16], tokenBytes = new byte[48];
        random.nextBytes(idBytes);
        random.nextBytes(tokenBytes);
        id = Base64.getUrlEncoder().withoutPadding().encodeToString(idBytes);
        token = id + ":" + Base64.getUrlEncoder().withoutPadding().encodeToString(tokenBytes);
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        source.setResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
        return source.getTask();
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
