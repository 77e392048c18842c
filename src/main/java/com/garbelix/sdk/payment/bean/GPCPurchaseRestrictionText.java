/*
 * Holds a restriction message template whose "{usedQuota}" placeholder is filled in on request.
 */
package com.garbelix.sdk.payment.bean;

import java.io.Serializable;

/** The Class GPCPurchaseRestrictionText. */
public class GPCPurchaseRestrictionText implements Serializable {
  private String restrcied;

  public GPCPurchaseRestrictionText(String restrcied) {
    this.restrcied = restrcied;
  }

  public String restrcied() {
    return restrcied;
  }

  public String restrciedOf(double usedQuota) {
    if (this.restrcied == null) {
      return "";
    }
    // A double concatenated to text keeps its decimal point, so 3 is written as "3.0" in every
    // placeholder.
    return this.restrcied.replace("{usedQuota}", usedQuota + "");
  }
}
