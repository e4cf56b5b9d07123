/*
 * Checks the premium upsell screen. A buy button pressed before billing is ready shows a loading
 * toast. Purchases that end cancelled log one analytics event each and grant nothing. The
 * keep-free text closes the screen.
 */
package com.alrenex.foradayapp;


import com.alrenex.foradayapp.activity.PremiumUpsellActivity;
import com.alrenex.foradayapp.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

  @Before
  public void setUp() {
    AppTestSupport.resetStores();
  }

  @Test
  public void upsellButtonsLeaveTheUserFree() {
    // The activity is only created, not started, so the buy button still finds billing loading.
    ActivityController<PremiumUpsellActivity> controller = Robolectric.buildActivity(PremiumUpsellActivity.class).create();
    PremiumUpsellActivity upsell = controller.get();
    // Before the billing connection is set up
    upsell.findViewById(R.id.buy_premium_monthly_button).performClick();
    assertEquals(upsell.getString(R.string.toast_billing_client_still_loading), AppTestSupport.latestToastText());

    // Starting, resuming and showing the screen, then idling, lets the billing connection be set
    // up.
    controller.start().resume().visible();
    AppTestSupport.idle(100);
    upsell.findViewById(R.id.buy_premium_monthly_button).performClick();
    upsell.findViewById(R.id.buy_premium_lifetime_button).performClick();
    AppTestSupport.idle(100);
    // Each of the two purchases ends cancelled and logs one event; no premium is granted and no
    // activity is started.
    assertEquals(2, FirebaseAnalytics.getLoggedEvents().stream().filter("premium_purchase_cancelled"::equals).count());
    assertFalse(Util.isPremiumOrGodUser(upsell));
    assertNull(shadowOf(upsell).getNextStartedActivity());

    upsell.findViewById(R.id.premium_upsell_keep_using_free_text).performClick();
    // Keep using free closes the upsell screen.
    assertTrue(upsell.isFinishing());
  }
}
