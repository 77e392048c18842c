/*
 * Callback for the distributor app store lookup, delivering a GPCException together with the
 * GPCDistributorAppStore data.
 */
package com.garbelix.sdk.apprating.service;

import com.garbelix.sdk.apprating.GPCDistributorAppStore;
import com.garbelix.sdk.error.GPCException;

/**
 * app rating service listener
 */
public interface GPCAppRatingServiceListener {
    void onResponse(GPCException exception, GPCDistributorAppStore data);
}
