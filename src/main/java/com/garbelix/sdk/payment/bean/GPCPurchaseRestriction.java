package com.garbelix.sdk.payment.bean;

import java.io.Serializable;

/**
 * A restriction of purchases set by compliance; it carries no data of its own yet.
 */
public class GPCPurchaseRestriction implements Serializable {
}
