/*
 * Runs a monthly and then a lifetime purchase through PremiumUpsellActivity against the billing
 * stub, checking the stored flag, the hand-off to ClockActivity, and that the flag survives the
 * purchase check when the clock starts. Living in the billing package gives it the package-private
 * BillingClient.sTestPurchase and Purchase constructor. tearDown clears both the pending purchase
 * and the history so nothing leaks into another test.
 */
package com.android.billingclient.api;

import android.content.Intent;
import android.content.SharedPreferences;

import com.alrenex.foradayapp.AppTestSupport;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.activity.PremiumUpsellActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Makes the billing stand-in report a purchase, which only code among the tests can do.
 */
@RunWith(RobolectricTestRunner.class)
public class TestPurchases {

  @Before
  public void setUp() {
    AppTestSupport.resetStores();
  }

  @After
  public void tearDown() {
    BillingClient.sTestPurchase = null;
    BillingClient.sPurchaseHistory.clear();
  }

  @Test
  public void aReportedPurchaseSetsItsFlagAndReturnsToTheClock() {
    // Three arrays paired by index: the sku, the button that buys it, and the preference flag its
    // purchase sets.
    String[] skus = {PremiumUpsellActivity.SKU_MONTHLY_PREMIUM_1, PremiumUpsellActivity.SKU_LIFETIME};
    int[] buttons = {R.id.buy_premium_monthly_button, R.id.buy_premium_lifetime_button};
    String[] flags = {PremiumUpsellActivity.IS_PREMIUM_MONTHLY_USER, PremiumUpsellActivity.IS_PREMIUM_LIFETIME_USER};
    for (int i = 0; i < 2; i++) {
      PremiumUpsellActivity upsell = Robolectric.buildActivity(PremiumUpsellActivity.class).setup().get();
      AppTestSupport.idle(100);
      // Set just before the tap; launchBillingFlow takes it and clears it, so each flow reports
      // only this purchase.
      BillingClient.sTestPurchase = new Purchase(skus[i], true);
      upsell.findViewById(buttons[i]).performClick();
      // The stub posts its answer to the main looper, so idling delivers onPurchasesUpdated before
      // the checks.
      AppTestSupport.idle(100);

      SharedPreferences prefs = ForadayApplication.getSharedPreferences(upsell);
      assertTrue(flags[i], prefs.getBoolean(flags[i], false));
      assertTrue(upsell.isFinishing());
      Intent next = shadowOf(upsell).getNextStartedActivity();
      assertEquals(ClockActivity.class.getName(), next.getComponent().getClassName());
      // Back at the clock, the purchase queries at start find the purchase: the flag stays set.
      Robolectric.buildActivity(ClockActivity.class, next).setup();
      AppTestSupport.idle(500);
      assertTrue(flags[i], prefs.getBoolean(flags[i], false));
      // Emptied so the next pass starts with no recorded purchase.
      BillingClient.sPurchaseHistory.clear();
    }
  }
}
