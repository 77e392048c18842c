/*
 * An empty implementation of ITimerFactory, which itself declares no methods.
 */
package com.garbelix.sdk.utils.factory;

public class TimerFactoryImpl implements ITimerFactory {
}
