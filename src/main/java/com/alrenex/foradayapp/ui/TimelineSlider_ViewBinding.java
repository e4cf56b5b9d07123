/*
 * Fills TimelineSlider's six color fields and its side padding from resources. Every constructor
 * ends in the Context one, which reads the colors through ContextCompat and the padding as a pixel
 * size, then writes them straight into the target's package-private fields. TimelineSlider builds
 * one at the start of its own constructor; the binding keeps no references, so unbind has nothing
 * to release.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

import com.alrenex.foradayapp.R;

public class TimelineSlider_ViewBinding implements Unbinder {

  public TimelineSlider_ViewBinding(TimelineSlider target) {
    this(target, target.getContext());
  }

  @Deprecated
  public TimelineSlider_ViewBinding(TimelineSlider target, View source) {
    this(target, source.getContext());
  }

  public TimelineSlider_ViewBinding(TimelineSlider target, Context context) {
    Resources res = context.getResources();
    target.mAmColor = ContextCompat.getColor(context, R.color.clock_am_color);
    target.mPmColor = ContextCompat.getColor(context, R.color.clock_pm_color);
    target.mGradientAmColor = ContextCompat.getColor(context, R.color.gradient_am_color);
    target.mGradientPmColor = ContextCompat.getColor(context, R.color.gradient_pm_color);
    target.mWhite = ContextCompat.getColor(context, R.color.white);
    target.mBlack = ContextCompat.getColor(context, R.color.black);
    target.mSliderKnobPadding = res.getDimensionPixelSize(R.dimen.timeline_slider_padding_from_sides);
  }

  @Override
  public void unbind() {}
}
