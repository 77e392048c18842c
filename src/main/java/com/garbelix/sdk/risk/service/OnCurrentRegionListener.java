/*
 * Completion callback for RiskService's current-region lookup, carrying an error holder and a
 * region.
 */
package com.garbelix.sdk.risk.service;

import com.garbelix.sdk.error.GPCException;

public interface OnCurrentRegionListener {
    void onComplete(GPCException exception, String region);
}
