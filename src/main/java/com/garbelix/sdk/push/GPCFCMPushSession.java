/*
 * Persists a single FCM token string under the "token" key in a LocalStorage named
 * "fcm_push_session_info"; updateToken overwrites the value and currentToken reads it back.
 */
package com.garbelix.sdk.push;

import android.content.Context;

import com.garbelix.util.LocalStorage;

public class GPCFCMPushSession {

    public static final String TOKEN = "token";
    public static final String FCM_PUSH_SESSION_INFO = "fcm_push_session_info";

    private LocalStorage storage;

    public GPCFCMPushSession(Context context) {
        storage = new LocalStorage(context, FCM_PUSH_SESSION_INFO);
    }

    public String currentToken() {
        return storage.readString(TOKEN);
    }

    public void updateToken(String token) {
        storage.writeString(TOKEN, token);
    }
}
