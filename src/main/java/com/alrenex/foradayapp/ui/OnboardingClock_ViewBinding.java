/*
 * Copies three dimension resources into OnboardingClock's fields as whole pixels. The first two
 * constructors both delegate to the context constructor. Nothing is held, so unbind has nothing to
 * undo.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.alrenex.foradayapp.R;

public class OnboardingClock_ViewBinding implements Unbinder {
  public OnboardingClock_ViewBinding(OnboardingClock target) {
    this(target, target.getContext());
  }

  @SuppressWarnings("ResourceType")
  @Deprecated
  public OnboardingClock_ViewBinding(OnboardingClock target,
      View source) {
    this(target, source.getContext());
  }

  public OnboardingClock_ViewBinding(OnboardingClock target, Context context) {
    Resources res = context.getResources();
    // getDimensionPixelSize rounds the dimension to an int pixel size.
    target.clockFaceWidth    = res.getDimensionPixelSize(R.dimen.clock_face_size);
    target.shadowOffsetY     = res.getDimensionPixelSize(R.dimen.clock_face_shadow_offset_y);
    target.clockMarginTop    = res.getDimensionPixelSize(R.dimen.clock_margin_top);
  }

  /**
   * Empty because only primitive values were copied into the target.
   */
  @Override
  public void unbind() {
  }
}
