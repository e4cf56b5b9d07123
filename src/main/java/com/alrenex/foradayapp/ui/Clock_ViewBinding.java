/*
 * Copies the event colour array and three pixel sizes from resources into fields of a Clock: the
 * top margin, the maximum highlight border height and the today-marker padding. Each value is
 * resolved through the Context that the constructor forwards.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.alrenex.foradayapp.R;

public class Clock_ViewBinding implements Unbinder {
  public Clock_ViewBinding(Clock target) {
    this(target, target.getContext());
  }

  @Deprecated
  public Clock_ViewBinding(Clock target, View source) {
    this(target, source.getContext());
  }

  public Clock_ViewBinding(Clock target, Context context) {
    Resources res = context.getResources();
    target.mEventColors = res.getIntArray(R.array.clock_event_colors);
    target.clockMarginTop = res.getDimensionPixelSize(R.dimen.clock_margin_top);
    target.maxHighlightBorder = res.getDimensionPixelSize(R.dimen.max_highlight_border_height);
    target.mTodayMarkerPadding = res.getDimensionPixelSize(R.dimen.today_marker_padding);
  }

  /**
   * Nothing is kept after construction, so there is nothing to undo.
   */
  @Override
  public void unbind() {
  }
}
