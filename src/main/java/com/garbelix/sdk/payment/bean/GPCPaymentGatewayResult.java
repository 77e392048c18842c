/*
 * Immutable holder of the gateway's answer: the delivery state number and the raw data JSON, both
 * set once at construction.
 */
package com.garbelix.sdk.payment.bean;

import java.io.Serializable;

/**
 * The payment gateway's answer to a paid purchase: how the item was delivered ("state") and the
 * whole "data" object of the answer, as JSON text.
 */
public class GPCPaymentGatewayResult implements Serializable {

    private final int deliveryState;
    private final String data;

    public GPCPaymentGatewayResult(int deliveryState, String data) {
        this.deliveryState = deliveryState;
        this.data = data;
    }

    public int deliveryState() {
        return deliveryState;
    }

    /**
     * Returned as text; callers parse it themselves.
     */
    public String getData() {
        return data;
    }
}
