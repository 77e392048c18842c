/*
 * Builds payment-related services. Each getter returns an object registered in ModuleBaseFactory
 * under the requested interface's name, logging it, if one is present. Otherwise it constructs a
 * new implementation on every call, with no caching.
 */
package com.garbelix.sdk.utils.factory;

import com.garbelix.sdk.payment.external.ExPaymentService;
import com.garbelix.sdk.payment.external.ExPaymentServiceImpl;
import com.garbelix.sdk.payment.PaymentServiceImpl;
import com.garbelix.sdk.payment.PurchaseServiceImpl;
import com.garbelix.sdk.payment.SubscriptionServiceImpl;
import com.garbelix.sdk.payment.service.PaymentService;
import com.garbelix.sdk.payment.service.PurchaseService;
import com.garbelix.sdk.payment.service.SubscriptionService;
import com.garbelix.util.LogUtils;

public final class PaymentFactory extends ModuleBaseFactory {

  public static final String LOG_TAG = "PaymentFactory";

  /**
   * 创建支付服务（后台独立下单服务）
   *
   * @return ExPaymentService
   */
  public static ExPaymentService getExPaymentService() {
    // Keyed on ExPaymentService, separate from PaymentService, so either one can be substituted
    // without affecting the other.
    ExPaymentService spy = getSpyObject(ExPaymentService.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    return new ExPaymentServiceImpl();
  }

  /**
   * 创建支付服务
   *
   * @return PaymentService
   */
  public static PaymentService getPaymentService() {
    PaymentService spy = getSpyObject(PaymentService.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    return new PaymentServiceImpl();
  }

  /**
   * create PurchaseService
   *
   * @return PurchaseService
   */
  public static PurchaseService getPurchaseService() {
    // Purchase and subscription services also use their interface names as keys. A null stored
    // under a key counts as no spy, and the real class is built instead.
    PurchaseService spy = getSpyObject(PurchaseService.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    return new PurchaseServiceImpl();
  }

  /**
   * @return SubscriptionService
   */
  public static SubscriptionService getSubscriptionService() {
    SubscriptionService spy = getSpyObject(SubscriptionService.class);
    if (spy != null) {
      LogUtils.e(LOG_TAG, spy.getClass().getName() + " is a spy.");
      return spy;
    }

    // Each call without a spy gets its own SubscriptionServiceImpl.
    return new SubscriptionServiceImpl();
  }
}
