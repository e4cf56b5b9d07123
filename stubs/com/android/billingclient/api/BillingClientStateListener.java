// Stand-in for the Play Billing Library's BillingClientStateListener, which is not served here.
package com.android.billingclient.api;

public interface BillingClientStateListener {
  void onBillingSetupFinished(int billingResponseCode);

  void onBillingServiceDisconnected();
}
