/*
 * Fills the timeline's five dimension fields with pixel sizes read from resources. Two
 * constructors take the context from the target or from a view and hand it to the Context
 * constructor, which ClockDayPreviewTimeline calls directly. unbind has nothing to release because
 * only int values are set.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.alrenex.foradayapp.R;

public class ClockDayPreviewTimeline_ViewBinding implements Unbinder {

  public ClockDayPreviewTimeline_ViewBinding(ClockDayPreviewTimeline target) {
    this(target, target.getContext());
  }

  @Deprecated
  public ClockDayPreviewTimeline_ViewBinding(ClockDayPreviewTimeline target, View source) {
    this(target, source.getContext());
  }

  public ClockDayPreviewTimeline_ViewBinding(ClockDayPreviewTimeline target, Context context) {
    Resources res = context.getResources();
    target.mTimelineHourTextSize = res.getDimensionPixelSize(R.dimen.timeline_hour_text_size);
    target.mEventTextSize = res.getDimensionPixelSize(R.dimen.timeline_event_text_size);
    target.mEventBlockMarginTop = res.getDimensionPixelSize(R.dimen.timeline_event_text_margin_bottom);
    target.mEventBlockHeight = res.getDimensionPixelSize(R.dimen.timeline_event_block_height);
    target.mTimelineHourTextMarginTop = res.getDimensionPixelSize(R.dimen.timeline_hour_text_margin_top);
  }

  @Override
  public void unbind() {
  }
}
