package com.garbelix.sdk.payment.bean;

/** The Enum GPCPaymentPurchaseLimitation. */
public enum GPCPaymentPurchaseLimitation {
  /** The GPCPaymentPurchase limitation none. */
  GPCPaymentPurchaseLimitationNone(0),

  /** The GPCPaymentPurchase limitation user. */
  GPCPaymentPurchaseLimitationUser(1),

  /** The GPCPaymentPurchase limitation device. */
  GPCPaymentPurchaseLimitationDevice(2),

  /** The GPCPaymentPurchase limitation both. */
  GPCPaymentPurchaseLimitationBoth(3),

  /** The GPCPaymentPurchase limitation run out of quota. */
  GPCPaymentPurchaseLimitationRunOutOfQuota(4);

  /**
   * The number each constant is built with, read through getValue; it matches the constant's
   * position in asArray.
   */
  int value;

  GPCPaymentPurchaseLimitation(int i) {
    value = i;
  }

  /**
   * As array.
   *
   * @return the GPCPaymentPurchase limitation[]
   */
  public static GPCPaymentPurchaseLimitation[] asArray() {
    GPCPaymentPurchaseLimitation[] list = new GPCPaymentPurchaseLimitation[5];
    int index = 0;
    list[index++] = GPCPaymentPurchaseLimitationNone;
    list[index++] = GPCPaymentPurchaseLimitationUser;
    list[index++] = GPCPaymentPurchaseLimitationDevice;
    list[index++] = GPCPaymentPurchaseLimitationBoth;
    list[index++] = GPCPaymentPurchaseLimitationRunOutOfQuota;

    return list;
  }

  public int getValue() {
    return value;
  }
}
