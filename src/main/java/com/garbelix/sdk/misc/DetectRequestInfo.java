/*
 * Immutable carrier of one detection call, built once and read by DetectRequestSender. Values are
 * kept as given, nulls included. The sender replaces a null scenario, data id, type or payload
 * with "" in the form, but copies the raw values onto the result. The queue tag is never sent; it
 * is only copied to the result.
 */
package com.garbelix.sdk.misc;

import com.garbelix.sdk.blacklistedword.listener.GPCDetectResultListener;

/**
 * One content to check, with the detector's scenario and queue and the caller's listener.
 */
public class DetectRequestInfo {

    private final String scenario;
    private final String queueTag;
    private final String content;
    private final String dataId;
    private final String dataType;
    private final String payload;
    private final GPCDetectResultListener listener;

    public DetectRequestInfo(String scenario, String queueTag, String content, String dataId, String dataType,
                             String payload, GPCDetectResultListener listener) {
        this.scenario = scenario;
        this.queueTag = queueTag;
        this.content = content;
        this.dataId = dataId;
        this.dataType = dataType;
        this.payload = payload;
        this.listener = listener;
    }

    public String getScenario() {
        return scenario;
    }

    public String getQueueTag() {
        return queueTag;
    }

    public String getContent() {
        return content;
    }

    public String getDataId() {
        return dataId;
    }

    public String getDataType() {
        return dataType;
    }

    public String getPayload() {
        return payload;
    }

    public GPCDetectResultListener getListener() {
        return listener;
    }
}
