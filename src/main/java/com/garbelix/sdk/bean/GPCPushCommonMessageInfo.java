/*
 * A mutable holder of a push message's text together with its mqId, display and messageState
 * values. All of them are filled through setters, and only the text can be read back.
 */
package com.garbelix.sdk.bean;

/**
 * A received push message as the message centre hands it to its listeners.
 */
public class GPCPushCommonMessageInfo {

    private String message;
    private String mqId;
    private String display;
    private String messageState;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMqId(String mqId) {
        this.mqId = mqId;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setMessageState(String messageState) {
        this.messageState = messageState;
    }
}
