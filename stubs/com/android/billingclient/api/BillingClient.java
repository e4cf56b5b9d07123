// Stand-in for the Play Billing Library 1.x, which is not served here: a billing service that
// connects, finds no purchase and never grants one. Answers are posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class BillingClient {

  public @interface BillingResponse {
    int OK = 0;
    int USER_CANCELED = 1;
    int ITEM_ALREADY_OWNED = 7;
  }

  public @interface SkuType {
    String INAPP = "inapp";
    String SUBS = "subs";
  }

  /**
   * Set only by tests in this package: the purchase that the next billing flow reports as bought.
   * While it is null, every flow ends cancelled.
   */
  static Purchase sTestPurchase;

  private final PurchasesUpdatedListener mListener;
  private final Handler mHandler = new Handler(Looper.getMainLooper());

  private BillingClient(PurchasesUpdatedListener listener) {
    mListener = listener;
  }

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public void startConnection(final BillingClientStateListener listener) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onBillingSetupFinished(BillingResponse.OK);
      }
    });
  }

  public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onPurchaseHistoryResponse(BillingResponse.OK, null);
      }
    });
  }

  public int launchBillingFlow(Activity activity, BillingFlowParams params) {
    final Purchase purchase = sTestPurchase;
    sTestPurchase = null;
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (purchase == null) {
          mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        } else {
          mListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        }
      }
    });
    return BillingResponse.OK;
  }

  public static class Builder {
    private PurchasesUpdatedListener mListener;

    private Builder() {}

    public Builder setListener(PurchasesUpdatedListener listener) {
      mListener = listener;
      return this;
    }

    public BillingClient build() {
      return new BillingClient(mListener);
    }
  }
}
