/*
 * Looks up ProgressFragment's three bound views by id when ButterKnife.bind is called, and sets
 * them back to null on unbind. A lookup throws if its view is missing or of the wrong type.
 */
package com.alrenex.foradayapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrenex.foradayapp.R;

public class ProgressFragment_ViewBinding implements Unbinder {
  private ProgressFragment target;

  public ProgressFragment_ViewBinding(ProgressFragment target, View source) {
    this.target = target;

    target.mBackToClockFragmentButton = Utils.findRequiredView(source, R.id.back_to_clock_fragment_arrow, "field 'mBackToClockFragmentButton'");
    // Only the recycler view is checked against a class; the other two are accepted as any View.
    target.mProgressDaysRecyclerView = Utils.findRequiredViewAsType(source, R.id.progress_days_recyclerview, "field 'mProgressDaysRecyclerView'", RecyclerView.class);
    target.mPastDaysTitle = Utils.findRequiredView(source, R.id.past_days_title, "field 'mPastDaysTitle'");
  }

  @Override
  public void unbind() {
    ProgressFragment target = this.target;
    // unbind works once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackToClockFragmentButton = null;
    target.mProgressDaysRecyclerView = null;
    target.mPastDaysTitle = null;
  }
}
