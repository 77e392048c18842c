/*
 * Reports the end of promotion setup, passing an error and the service together.
 */
package com.garbelix.sdk.promotion.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.promotion.GPCPromotionService;

public interface GPCInitializationListener {
    void onInitializeFinished(GPCException error, GPCPromotionService service);
}
