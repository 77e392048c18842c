/*
 * Has one callback per load, and the showcase should be checked for null before use.
 */
package com.garbelix.sdk.promotion.listener;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.promotion.bean.GPCShowcase;

/**
 * The showcase is null on an error, or when there is none to show.
 */
public interface GPCShowcaseLoadingListener {
    void onShowcaseLoaded(GPCException error, GPCShowcase showcase);
}
