/*
 * One callback carries the error holder and both answers together, not separate success and
 * failure paths.
 */
package com.garbelix.sdk.risk.listener;

import com.garbelix.sdk.error.GPCException;

/**
 * Whether the device is seen in the region asked for, and the region it is seen in (null on error).
 */
public interface GPCRegionCheckingListener {
    void onComplete(GPCException exception, boolean inRegion, String region);
}
