/*
 * Read by the UI to show a price: both texts, a discount flag and the price's source.
 */
package com.garbelix.sdk.payment.bean;

import com.garbelix.sdk.payment.GPCGameItemPriceSource;

/**
 * The text that shows a game item's price.
 */
public interface GPCGameItemPriceTag {

    String getOriginalPriceText();

    String getText();

    boolean isDiscounted();

    GPCGameItemPriceSource source();
}
