// Stand-in for the Play Billing Library's PurchasesUpdatedListener, which is not served here.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
  void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
