/*
 * Shows the premium upsell screen, which sells a monthly subscription and a one-time lifetime
 * purchase through the Play Billing client. onCreate binds the views, wires the three buttons and
 * starts the billing connection. The two buy buttons only launch a flow once setup has reported
 * OK; before that they show a "still loading" toast. Purchase results arrive in
 * mPurchasesUpdatedListener, which hands each purchase to the main thread. There handlePurchase
 * stores the premium flag through Util and returns to ClockActivity, while cancels and other
 * errors are only tracked or logged and the screen stays open.
 */
package com.alrenex.foradayapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.alrenex.foradayapp.Analytics;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;
import com.crashlytics.android.Crashlytics;

import java.util.List;

public class PremiumUpsellActivity extends AppCompatActivity {

  private static final Lawg L = Lawg.newInstance(PremiumUpsellActivity.class.getSimpleName());

  @BindView(R.id.buy_premium_monthly_button)
  View mPremiumMonthlyButton;
  @BindView(R.id.buy_premium_lifetime_button)
  View mPremiumLifetimeButton;
  @BindView(R.id.premium_upsell_keep_using_free_text)
  View mDismissButton;

  /**
   * Product id sent with the subscription flow and compared in handlePurchase to tell monthly
   * purchases from lifetime ones.
   */
  public static final String SKU_MONTHLY_PREMIUM_1 = "monthly_premium_1";
  /**
   * Product id sent with the one-time purchase flow.
   */
  public static final String SKU_LIFETIME = "lifetime";
  public static final String IS_PREMIUM_LIFETIME_USER = "is_premium_lifetime_user";
  public static final String IS_PREMIUM_MONTHLY_USER = "is_premium_monthly_user";

  private BillingClient mBillingClient;

  /**
   * Set true only by a successful onBillingSetupFinished. Both buy buttons check it, so taps
   * during the asynchronous connection fall back to the loading toast instead of calling
   * launchBillingFlow.
   */
  private boolean mHasBillingInitialized = false;

  /**
   * Main-looper handler, used to move purchase results onto the UI thread before they touch views,
   * preferences or activity navigation.
   */
  private Handler mHandler;

  /**
   * Attached to the client at build time, so it receives the outcome of every flow started by
   * launchPurchaseFlow or launchSubscriptionFlow.
   */
  private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
      // Only an OK code with a non-null list counts as success. An OK code with a null list falls
      // through to the final branch and is logged with its code.
      if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
        for (Purchase purchase : purchases) {
          final Purchase finalPurchase = purchase;
          // Each purchase is posted separately. If one callback carries several purchases,
          // handlePurchase, and with it purchaseSuccessful, runs once per purchase.
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              handlePurchase(finalPurchase);
            }
          });
        }
      } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
        // Handle an error caused by a user cancelling the purchase flow.

        Analytics.track(PremiumUpsellActivity.this, "premium_purchase_cancelled");

      } else {
        // Handle any other error codes.

        Crashlytics.log("PremiumUpsellActivity" + " onPurchasesUpdated responseCode: " + responseCode);
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_premium_upsell);
    // Must run before setListeners, because the button fields stay null until ButterKnife fills
    // them.
    ButterKnife.bind(this);

    init();
    setListeners();
    // The connection completes later in a callback, so the buttons work only after onCreate has
    // returned and setup has reported OK.
    initBilling();

    // Read only when a purchase update is delivered, which needs a flow launched from a button
    // tap.
    mHandler = new Handler(Looper.getMainLooper());

    Analytics.track(this, "premium_upsell_screen_seen");
  }

  private void init() {

  }

  private void setListeners() {
    mPremiumMonthlyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The attempt is tracked whether or not billing is ready, so the analytics count includes
        // taps that only showed the loading toast.
        if (mHasBillingInitialized) {
          launchSubscriptionFlow(SKU_MONTHLY_PREMIUM_1);
        } else {
          showBillingClientStillLoading();
        }
        Analytics.track(PremiumUpsellActivity.this, "premium_purchase_monthly_attempted");
      }
    });
    mPremiumLifetimeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mHasBillingInitialized) {
          launchPurchaseFlow(SKU_LIFETIME);
        } else {
          showBillingClientStillLoading();
        }
        Analytics.track(PremiumUpsellActivity.this, "premium_purchase_lifetime_attempted");
      }
    });
    mDismissButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void showBillingClientStillLoading() {
    Util.showCustomToast(this, R.string.toast_billing_client_still_loading);
  }

  private void initBilling() {
    // Builds the client with the purchase listener and then opens the connection. Any setup code
    // other than OK leaves mHasBillingInitialized false and only logs the code.
    mBillingClient = BillingClient.newBuilder(this).setListener(mPurchasesUpdatedListener).build();
    mBillingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(int billingResponseCode) {
        if (billingResponseCode == BillingClient.BillingResponse.OK) {
          // The billing client is ready.
          mHasBillingInitialized = true;

        } else {
          Crashlytics.log("PremiumUpsellActivity" + " onBillingSetupFinished billingResponseCode: " + billingResponseCode);
        }

      }

      @Override
      public void onBillingServiceDisconnected() {
      }
    });
  }

  /**
   * Records which premium flag to set from the purchase's SKU, then navigates home. Any SKU other
   * than SKU_MONTHLY_PREMIUM_1 is handled as the lifetime purchase.
   */
  private void handlePurchase(Purchase purchase) {
    String premiumMonthly = SKU_MONTHLY_PREMIUM_1;
    if (purchase.getSku().equals(premiumMonthly)) {
      L.d("Premium monthly has been purchased");

      Analytics.track(this, "premium_monthly_purchased");
      Util.setPremiumMonthlyUser(this, true);

    } else {
      L.d("Premium lifetime has been purchased");

      Analytics.track(this, "premium_lifetime_purchased");
      Util.setPremiumLifetimeUser(this, true);
    }

    purchaseSuccessful();
  }

  /**
   * Finishing after starting ClockActivity removes the upsell screen from the back stack, so Back
   * does not return to it.
   */
  private void purchaseSuccessful() {
    //It worked, so let's go back to the home screen
    Intent intentBackToHome = new Intent(this, ClockActivity.class);
    startActivity(intentBackToHome);
    finish();
  }

  /**
   * Starts a one-time (INAPP) purchase. OK only means the flow was shown; the purchase itself
   * arrives later in mPurchasesUpdatedListener.
   */
  private void launchPurchaseFlow(String sku) {
    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
        .setSku(sku)
        .setType(BillingClient.SkuType.INAPP)
        .build();
    int responseCode = mBillingClient.launchBillingFlow(this, flowParams);
    if (responseCode == BillingClient.BillingResponse.OK) {
      L.d("Purchase flow launching ok");
    } else if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
      // Premium Lifetime has already been purchased

      L.d("Premium lifetime already purchased. This could be a cancelled order though. I couldn't find a way to query for that.");

      Analytics.track(this, "premium_lifetime_already_purchased");

      // Already-owned is treated as a completed purchase: the lifetime flag is set and navigation
      // happens here directly, without going through the purchase listener.
      Util.setPremiumLifetimeUser(this, true);

      purchaseSuccessful();

    } else {
      Crashlytics.log("Purchase flow launching failed with response code: " + responseCode);
    }
  }

  /**
   * Starts a subscription (SUBS) flow. Unlike the one-time flow, every non-OK code, including
   * already owned, is only logged and the user stays on this screen.
   */
  private void launchSubscriptionFlow(String sku) {
    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
        .setSku(sku)
        .setType(BillingClient.SkuType.SUBS)
        .build();
    int responseCode = mBillingClient.launchBillingFlow(this, flowParams);
    if (responseCode == BillingClient.BillingResponse.OK) {
      L.d("Purchase flow launching ok");
    } else {
      Crashlytics.log("Purchase flow launching failed with response code: " + responseCode);
    }
  }

}
