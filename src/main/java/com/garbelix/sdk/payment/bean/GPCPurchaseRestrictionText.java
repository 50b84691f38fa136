/*
 * Serializable wrapper for a restriction message template.
 */
package com.garbelix.sdk.payment.bean;

import java.io.Serializable;

public class GPCPurchaseRestrictionText implements Serializable {
  private String restrcied;

  public GPCPurchaseRestrictionText(String restrcied) {
    this.restrcied = restrcied;
  }

  /**
   * Replaces every "{usedQuota}" with Java's double-to-string form, so 5 becomes "5.0"; a null
   * template yields "".
   */
  public String restrciedOf(double usedQuota) {
    if (restrcied == null) {
      return "";
    }
    return restrcied.replace("{usedQuota}", usedQuota + "");
  }

  public String restrcied() {
    return restrcied;
  }
}
