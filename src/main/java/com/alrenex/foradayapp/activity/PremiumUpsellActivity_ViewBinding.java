/*
 * Connects PremiumUpsellActivity's three button fields to their views. The constructors look each
 * id up under the given root, the window's decor view by default, with Utils.findRequiredView.
 * unbind nulls the fields and the stored target; a second unbind finds the target already null and
 * throws IllegalStateException.
 */
package com.alrenex.foradayapp.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrenex.foradayapp.R;

public class PremiumUpsellActivity_ViewBinding implements Unbinder {
  private PremiumUpsellActivity target;

  public PremiumUpsellActivity_ViewBinding(PremiumUpsellActivity target) {
    // Uses the activity's decor view as the search root, so the layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public PremiumUpsellActivity_ViewBinding(PremiumUpsellActivity target, View source) {
    this.target = target;

    target.mPremiumMonthlyButton = Utils.findRequiredView(source, R.id.buy_premium_monthly_button, "field 'mPremiumMonthlyButton'");
    target.mPremiumLifetimeButton = Utils.findRequiredView(source, R.id.buy_premium_lifetime_button, "field 'mPremiumLifetimeButton'");
    target.mDismissButton = Utils.findRequiredView(source, R.id.premium_upsell_keep_using_free_text, "field 'mDismissButton'");
  }

  @Override
  public void unbind() {
    PremiumUpsellActivity target = this.target;
    // Guards against unbinding twice, since the target reference is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPremiumMonthlyButton = null;
    target.mPremiumLifetimeButton = null;
    target.mDismissButton = null;
  }
}
