/*
 * Persists a custom-handle flag in a separate LocalStorage store named getui_push_message. Writing
 * it here does not change the flag that GPCNotificationMessageCenter.Config reads.
 */
package com.garbelix.sdk.push;

import android.content.Context;

import com.garbelix.util.LocalStorage;

public class GPCPushStorageService {
    // 保存される場所
    private static final String PUSH_MESSAGE_STORAGE_NAME = "getui_push_message";
    /**
     * This key also appears in GPCPushNotificationProfile, but that class uses a different storage
     * name, so the two flags are stored separately.
     */
    private static final String PUSH_MESSAGE_HANDLE_FLAG = "pushMessageHandleFlag";
    private LocalStorage storage;

    public GPCPushStorageService(Context context) {
        storage = new LocalStorage(context, PUSH_MESSAGE_STORAGE_NAME);
    }

    public boolean isCustomHandleMessage() {
        return storage.readBoolean(PUSH_MESSAGE_HANDLE_FLAG);
    }

    public synchronized void setCustomHandleMessageFlag(boolean flag) {
        storage.writeBoolean(PUSH_MESSAGE_HANDLE_FLAG, flag);
    }
}
