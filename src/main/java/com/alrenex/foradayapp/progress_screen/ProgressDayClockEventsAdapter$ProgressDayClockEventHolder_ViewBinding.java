/*
 * Binds the clock event row holder's time text, title container and title views from the row's
 * inflated view, and clears them again on unbind.
 */
package com.alrenex.foradayapp.progress_screen;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrenex.foradayapp.R;

public class ProgressDayClockEventsAdapter$ProgressDayClockEventHolder_ViewBinding implements Unbinder {
  private ProgressDayClockEventsAdapter.ProgressDayClockEventHolder target;

  @UiThread
  public ProgressDayClockEventsAdapter$ProgressDayClockEventHolder_ViewBinding(ProgressDayClockEventsAdapter.ProgressDayClockEventHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout, and the quoted field name
    // appears in that error message.
    target.mStartEndTimeText = Utils.findRequiredViewAsType(source, R.id.start_end_time_text, "field 'mStartEndTimeText'", TextView.class);
    target.mEventTitleContainer = Utils.findRequiredView(source, R.id.event_title_container, "field 'mEventTitleContainer'");
    target.mEventTitle = Utils.findRequiredViewAsType(source, R.id.event_title, "field 'mEventTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ProgressDayClockEventsAdapter.ProgressDayClockEventHolder target = this.target;
    // A second unbind finds the target already nulled and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStartEndTimeText = null;
    target.mEventTitleContainer = null;
    target.mEventTitle = null;
  }
}
