// Stand-in for the Play Billing Library's Purchase, which is not served here. Only tests in this
// package can make one.
package com.android.billingclient.api;

public class Purchase {

  private final String mSku;
  private final boolean mAutoRenewing;

  Purchase(String sku, boolean autoRenewing) {
    mSku = sku;
    mAutoRenewing = autoRenewing;
  }

  public String getSku() {
    return mSku;
  }

  public boolean isAutoRenewing() {
    return mAutoRenewing;
  }
}
