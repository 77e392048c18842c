package com.garbelix.sdk.utils.factory;

/**
 * Makes the timers of the SDK.
 */
public interface ITimerFactory {
}
