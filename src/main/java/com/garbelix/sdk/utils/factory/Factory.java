/*
 * Supplies SDK-wide factory objects. The HTTP, service and timer factories are created lazily on
 * first request, cached in static fields, and can be replaced through the setters. Every method is
 * static synchronized, so a getter and a setter never run at the same time. The OAID generator is
 * not cached: each call returns a spy registered in ModuleBaseFactory if there is one, otherwise a
 * new generator.
 */
package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.utils.common.MSAOAIDGenerator;
import com.garbelix.util.LogUtils;

import java.util.concurrent.TimeUnit;

public final class Factory extends ModuleBaseFactory {
  private static IHTTPFactory httpFactory;
  private static IServiceFactory serviceFactory;
  private static ITimerFactory timerFactory;

  private static final String TAG = "Factory";

  /**
   * @return MSAOAIDGenerator
   */
  public synchronized static MSAOAIDGenerator getOAIDgenerator(boolean debug) {
    MSAOAIDGenerator spy = getSpyObject(MSAOAIDGenerator.class);
    if (spy != null) {
      LogUtils.e(TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    // Builds a new instance on every call, passing the debug flag and a duration of 1 in
    // TimeUnit.SECONDS.
    return new MSAOAIDGenerator(debug, 1L, TimeUnit.SECONDS);
  }

  /**
   * @return IHTTPFactory
   */
  public synchronized static IHTTPFactory httpFactory() {
    if (null == httpFactory) {
      httpFactory = new HTTPFactoryImpl();
    }

    return httpFactory;
  }

  /**
   * @return IServiceFactory
   */
  public synchronized static IServiceFactory serviceFactory() {
    if (null == serviceFactory) {
      serviceFactory = new ServiceFactoryImpl();
    }

    return serviceFactory;
  }

  /**
   * @param factory url={@link com.garbelix.sdk.utils.factory.IHTTPFactory}
   */
  public synchronized static void setHttpFactory(IHTTPFactory factory) {
    // Passing null clears the cache, so the next httpFactory() call builds a fresh
    // HTTPFactoryImpl; the other two setters behave the same way.
    httpFactory = factory;
  }

  /**
   * @param factory url={@link com.garbelix.sdk.utils.factory.IServiceFactory}
   */
  public synchronized static void setServiceFactory(IServiceFactory factory) {
    serviceFactory = factory;
  }

  /**
   * @param factory url={@link com.garbelix.sdk.utils.factory.ITimerFactory}
   */
  public synchronized static void setTimerFactory(ITimerFactory factory) {
    timerFactory = factory;
  }

  /**
   * @return ITimerFactory
   */
  public synchronized static ITimerFactory timerFactory() {
    if (null == timerFactory) {
      timerFactory = new TimerFactoryImpl();
    }

    return timerFactory;
  }
}
