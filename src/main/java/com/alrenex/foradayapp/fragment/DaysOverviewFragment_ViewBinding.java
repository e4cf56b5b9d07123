/*
 * Finds the list view and the black backdrop by id in a given view and assigns them to
 * DaysOverviewFragment's two bound fields. The lookups throw if either view is missing. unbind
 * clears both fields.
 */
package com.alrenex.foradayapp.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrenex.foradayapp.R;

public class DaysOverviewFragment_ViewBinding implements Unbinder {
  private DaysOverviewFragment target;

  public DaysOverviewFragment_ViewBinding(DaysOverviewFragment target, View source) {
    this.target = target;

    target.mClockDaysListView = Utils.findRequiredViewAsType(source, R.id.days_list_view, "field 'mClockDaysListView'", ListView.class);
    target.mBlackTranspBackground = Utils.findRequiredView(source, R.id.black_transp_background, "field 'mBlackTranspBackground'");
  }

  @Override
  public void unbind() {
    DaysOverviewFragment target = this.target;
    // target is set to null below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClockDaysListView = null;
    target.mBlackTranspBackground = null;
  }
}
