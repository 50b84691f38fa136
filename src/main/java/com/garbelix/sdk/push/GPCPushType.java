/*
 * Each push type carries a fixed code string. toString returns that code instead of the constant
 * name, so FCM prints as "8".
 */
package com.garbelix.sdk.push;

public enum GPCPushType {
    GCM("3"), GETUI("7"), ADM("6"), FCM("8"),GETUI_NEW("11");
    private String typeValue;
    private GPCPushType(String value) {
        typeValue = value;
    }

    @Override
    public String toString() {
        return typeValue;
    }
}
