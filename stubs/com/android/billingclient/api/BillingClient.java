// Stand-in for the Play Billing Library 1.x, which is not served here: a billing service that
// connects, finds no purchase and never grants one. Answers are posted to the main looper. Only a
// purchase that a test made a flow report shows in the purchase history afterwards.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

  /** The purchases that flows reported, by sku type; tests clear it. */
  static final Map<String, List<Purchase>> sPurchaseHistory = new HashMap<>();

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

  public void queryPurchaseHistoryAsync(final String skuType, final PurchaseHistoryResponseListener listener) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onPurchaseHistoryResponse(BillingResponse.OK, sPurchaseHistory.get(skuType));
      }
    });
  }

  public int launchBillingFlow(Activity activity, final BillingFlowParams params) {
    final Purchase purchase = sTestPurchase;
    sTestPurchase = null;
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (purchase == null) {
          mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        } else {
          sPurchaseHistory.put(params.mType, Collections.singletonList(purchase));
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
