package com.garbelix.sdk.payment.bean;

import java.io.Serializable;

/**
 * A group of prices of a game item; the platform sends none yet.
 */
public class GPCGameItemPricingGroup implements Serializable {
}
