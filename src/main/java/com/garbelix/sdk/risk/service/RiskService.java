/*
 * Looks up the device's current region asynchronously, optionally with explicit connect and read
 * timeouts.
 */
package com.garbelix.sdk.risk.service;

/**
 * The region the device is seen in by the platform.
 */
public interface RiskService {

    void getCurrentRegion(OnCurrentRegionListener listener);

    void getCurrentRegion(int connectTimeout, int readTimeout, OnCurrentRegionListener listener);
}
