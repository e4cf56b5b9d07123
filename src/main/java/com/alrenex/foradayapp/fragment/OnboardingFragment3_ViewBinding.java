/*
 * Binds five views of OnboardingFragment3's layout to its fields: the same root, title and
 * description as the other onboarding pages, plus a clock container and a hand view. The
 * constructor looks each one up from the given root view, and unbind nulls them all and may run
 * only once.
 */
package com.alrenex.foradayapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrenex.foradayapp.R;

public class OnboardingFragment3_ViewBinding implements Unbinder {
  private OnboardingFragment3 target;

  @UiThread
  public OnboardingFragment3_ViewBinding(OnboardingFragment3 target, View source) {
    this.target = target;

    target.mRootView = Utils.findRequiredView(source, R.id.onboarding_root, "field 'mRootView'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.onboarding_title, "field 'mTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.onboarding_description, "field 'mDescription'", TextView.class);
    // The container is cast to ViewGroup, so views can be added to it; the hand stays a plain
    // View.
    target.mClockContainer = Utils.findRequiredViewAsType(source, R.id.onboarding_clock_container, "field 'mClockContainer'", ViewGroup.class);
    target.mHand = Utils.findRequiredView(source, R.id.onboarding_hand, "field 'mHand'");
  }

  @Override
  @CallSuper
  public void unbind() {
    OnboardingFragment3 target = this.target;
    // A second unbind throws, because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All five fields are cleared, including the two that only this page has.
    target.mRootView = null;
    target.mTitle = null;
    target.mDescription = null;
    target.mClockContainer = null;
    target.mHand = null;
  }
}
