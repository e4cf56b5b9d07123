/*
 * Copies the active hand colour and its shadow colour from colour resources into a ClockHands
 * view, resolving both through whichever Context the chosen constructor passes along.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

import com.alrenex.foradayapp.R;

public class ClockHands_ViewBinding implements Unbinder {
  public ClockHands_ViewBinding(ClockHands target) {
    this(target, target.getContext());
  }

  @Deprecated
  public ClockHands_ViewBinding(ClockHands target, View source) {
    this(target, source.getContext());
  }

  public ClockHands_ViewBinding(ClockHands target, Context context) {
    target.mHandColorActive = ContextCompat.getColor(context, R.color.white);
    target.mHandShadowColorActive = ContextCompat.getColor(context, R.color.black_transp_20);
  }

  /**
   * Nothing to release, because the constructor keeps no reference to the target.
   */
  @Override
  public void unbind() {
  }
}
