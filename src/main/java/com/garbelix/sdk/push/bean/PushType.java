/*
 * Enumerates four push kinds: FCM, GETUI, ADM and NONE.
 */
package com.garbelix.sdk.push.bean;

public enum PushType {
    FCM,
    GETUI,
    ADM,
    NONE
}
