/*
 * Immutable holder of the payload string sent with a subscription purchase. It is set once and
 * returned unchanged.
 */
package com.garbelix.sdk.payment.bean;

import java.io.Serializable;

/**
 * The payload a subscription purchase is sent with (GPCGatewayPayload.generateSubItemPayload).
 */
public class GPCSubscriptionPayload implements Serializable {

    private final String payload;

    public GPCSubscriptionPayload(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
