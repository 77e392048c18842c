/*
 * Offers three detect overloads of growing detail: the content alone, the content with a payload,
 * or also a data id and type. Each one reports through its own listener.
 */
package com.garbelix.sdk.blacklistedword.listener;

/**
 * Checks contents one after another, in the order they are given.
 */
public interface GPCUserGeneratedContentDetector {

    void detect(String content, GPCDetectResultListener listener);

    void detect(String content, String payload, GPCDetectResultListener listener);

    void detect(String content, String dataId, String dataType, String payload, GPCDetectResultListener listener);
}
