/*
 * Keeps the GeTui registration id, user id and game id as strings in a LocalStorage named
 * getui_push_message. Every instance built on that name reads and writes the same values.
 */
package com.garbelix.sdk.push.getui;

import android.content.Context;

import com.garbelix.util.LocalStorage;

public class GPCGeTuiPushStorageService {

    public static final String storagePushName = "getui_push_message";
    private LocalStorage storage;

    public GPCGeTuiPushStorageService(Context context) {
        this.storage = new LocalStorage(context, storagePushName);
    }

    public String currentRegId() {
        return this.storage.readString("regId");
    }

    public String currentUserId() {
        return this.storage.readString("userId");
    }

    /**
     * Setters are synchronized per instance only. A null regId or userId is stored as an empty
     * string, while setGameId writes its argument as given.
     */
    public synchronized void setRegId(String regId) {
        if (null == regId) {
            regId = "";
        }

        this.storage.writeString("regId", regId);
    }

    public synchronized void setUserId(String userId) {
        if (null == userId) {
            userId = "";
        }
        this.storage.writeString("userId", userId);
    }

    public synchronized void setGameId(String gameId) {
        this.storage.writeString("gameId", gameId);
    }

    public String currentGameId() {
        return this.storage.readString("gameId");
    }
}
