/*
 * Mutable holder for a push message's text, mqId, display and state values, all strings that stay
 * null until set.
 */
package com.garbelix.sdk.bean;

/**
 * A push message handed to the message centre's listeners.
 */
public class GPCPushCommonMessageInfo {

    private String message;
    private String mqId;
    private String display;
    /**
     * The state is free text; nothing here restricts its values.
     */
    private String messageState;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMqId() {
        return mqId;
    }

    public void setMqId(String mqId) {
        this.mqId = mqId;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getMessageState() {
        return messageState;
    }

    public void setMessageState(String messageState) {
        this.messageState = messageState;
    }
}
