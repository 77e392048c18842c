/*
 * Callback that receives an error holder and the device's cached region string.
 */
package com.garbelix.sdk.risk.listener;

import com.garbelix.sdk.error.GPCException;

/**
 * The region the device was last seen in.
 */
public interface GPCGetCachedRegionListener {
    void onComplete(GPCException exception, String region);
}
