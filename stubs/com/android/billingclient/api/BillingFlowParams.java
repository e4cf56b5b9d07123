// Stand-in for the Play Billing Library's BillingFlowParams, which is not served here: the product
// and its type for one purchase flow.
package com.android.billingclient.api;

public class BillingFlowParams {

  private final String mSku;
  final String mType;

  private BillingFlowParams(String sku, String type) {
    mSku = sku;
    mType = type;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    private String mSku;
    private String mType;

    private Builder() {}

    public Builder setSku(String sku) {
      mSku = sku;
      return this;
    }

    public Builder setType(String type) {
      mType = type;
      return this;
    }

    public BillingFlowParams build() {
      return new BillingFlowParams(mSku, mType);
    }
  }
}
