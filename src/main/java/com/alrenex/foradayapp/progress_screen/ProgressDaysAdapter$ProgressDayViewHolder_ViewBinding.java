/*
 * Binds the day row holder's title text and nested clock event list from the row's inflated view,
 * and nulls both again on unbind.
 */
package com.alrenex.foradayapp.progress_screen;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrenex.foradayapp.R;

public class ProgressDaysAdapter$ProgressDayViewHolder_ViewBinding implements Unbinder {
  private ProgressDaysAdapter.ProgressDayViewHolder target;

  @UiThread
  public ProgressDaysAdapter$ProgressDayViewHolder_ViewBinding(ProgressDaysAdapter.ProgressDayViewHolder target, View source) {
    this.target = target;

    target.mDayTitle = Utils.findRequiredViewAsType(source, R.id.progress_day_title, "field 'mDayTitle'", TextView.class);
    // Throws if the id is missing or the view there is not a RecyclerView.
    target.mClockEventsRecyclerView = Utils.findRequiredViewAsType(source, R.id.progress_day_clock_events_recycler_view, "field 'mClockEventsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProgressDaysAdapter.ProgressDayViewHolder target = this.target;
    // The target is cleared before its fields, so a repeated unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDayTitle = null;
    target.mClockEventsRecyclerView = null;
  }
}
