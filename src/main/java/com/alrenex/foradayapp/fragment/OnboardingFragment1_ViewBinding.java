/*
 * Binds three views of OnboardingFragment1's layout to its fields and clears them again. The
 * constructor looks each one up from the given root view, and unbind nulls them and may run only
 * once.
 */
package com.alrenex.foradayapp.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrenex.foradayapp.R;

public class OnboardingFragment1_ViewBinding implements Unbinder {
  private OnboardingFragment1 target;

  @UiThread
  public OnboardingFragment1_ViewBinding(OnboardingFragment1 target, View source) {
    this.target = target;

    // A missing id throws, with the quoted field name in the message.
    target.mRootView = Utils.findRequiredView(source, R.id.onboarding_root, "field 'mRootView'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.onboarding_title, "field 'mTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.onboarding_description, "field 'mDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnboardingFragment1 target = this.target;
    // The first call sets target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from keeping the old views.
    target.mRootView = null;
    target.mTitle = null;
    target.mDescription = null;
  }
}
