/*
 * Fills the color fields of a ClockFace from resources, in the style of a Butter Knife binding.
 * All of its constructors end in the Context one.
 */
package com.alrenex.foradayapp;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

public class ClockFace_ViewBinding implements Unbinder {

  public ClockFace_ViewBinding(ClockFace clockfaceView) {
    this(clockfaceView, clockfaceView.getContext());
  }

  @Deprecated
  public ClockFace_ViewBinding(ClockFace clockfaceView, View source) {
    this(clockfaceView, source.getContext());
  }

  /**
   * Reads the three colors through ContextCompat and stores them straight into the view's fields;
   * there are no views or listeners to bind.
   */
  public ClockFace_ViewBinding(ClockFace clockFaceView, Context context) {
    // Colors
    clockFaceView.mClockFaceShadowColor = ContextCompat.getColor(context, R.color.clock_face_shadow);
    clockFaceView.mAmColor = ContextCompat.getColor(context, R.color.clock_am_color);
    clockFaceView.mPmColor = ContextCompat.getColor(context, R.color.clock_pm_color);
  }

  @Override
  public void unbind() {
  }
}
