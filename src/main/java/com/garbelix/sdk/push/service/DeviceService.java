/*
 * Declares calls to register a device, unregister it and mark a message's delivery state, each
 * reporting its outcome through a listener. The three constants are string codes for message
 * states: arrived online, arrived offline unread, and arrived offline read.
 */
package com.garbelix.sdk.push.service;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface DeviceService {
    /**
     * 消息到达客户端状态标识
     */
    public static final String MESSAGE_STATE_ONLINE_ARRIVAL = "5";

    /**
     * 消息离线消息已到达通知中心未读状态标识
     */
    public static final String MESSAGE_STATE_OFFLINE_ARRIVAL = "2";

    /**
     * 消息离线消息已到达通知中心已读状态标识
     */
    public static final String MESSAGE_STATE_OFFLINE_READ = "3";

    void registerDevice(@NotNull Context context, String gameId, String type, String token, String oldToken,
                        String userId, String deviceId, final DeviceRegistrationListener handler);

    void markMessage(String message, String state, final MessageMarkingListener handler);

    void unregisterDevice(String deviceId, final DeviceUnregistrationListener handler);


}
