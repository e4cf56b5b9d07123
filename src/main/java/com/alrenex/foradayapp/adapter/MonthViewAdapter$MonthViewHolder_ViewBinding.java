/*
 * Connects a MonthViewHolder to the views of its inflated row. The month-name TextView and the
 * seven day-of-week ViewGroups are looked up by id and stored in the holder's fields.
 * Utils.findRequiredViewAsType fails when a view is missing or has another type, and its error
 * names the field from the given description. The holder builds its dayOfWeekViews array from
 * these fields, so this lookup must run first. unbind clears the fields and the stored target.
 */
package com.alrenex.foradayapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrenex.foradayapp.R;

public class MonthViewAdapter$MonthViewHolder_ViewBinding implements Unbinder {
  private MonthViewAdapter.MonthViewHolder target;

  public MonthViewAdapter$MonthViewHolder_ViewBinding(MonthViewAdapter.MonthViewHolder target, View source) {
    this.target = target;

    target.monthName = Utils.findRequiredViewAsType(source, R.id.month_name, "field 'monthName'", TextView.class);
    target.sundayView = Utils.findRequiredViewAsType(source, R.id.day_of_week_sunday, "field 'sundayView'", ViewGroup.class);
    target.mondayView = Utils.findRequiredViewAsType(source, R.id.day_of_week_monday, "field 'mondayView'", ViewGroup.class);
    target.tuesdayView = Utils.findRequiredViewAsType(source, R.id.day_of_week_tuesday, "field 'tuesdayView'", ViewGroup.class);
    target.wednesdayView = Utils.findRequiredViewAsType(source, R.id.day_of_week_wednesday, "field 'wednesdayView'", ViewGroup.class);
    target.thursdayView = Utils.findRequiredViewAsType(source, R.id.day_of_week_thursday, "field 'thursdayView'", ViewGroup.class);
    target.fridayView = Utils.findRequiredViewAsType(source, R.id.day_of_week_friday, "field 'fridayView'", ViewGroup.class);
    target.saturdayView = Utils.findRequiredViewAsType(source, R.id.day_of_week_saturday, "field 'saturdayView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MonthViewAdapter.MonthViewHolder target = this.target;
    // A second unbind finds no target and throws, so the bindings are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.monthName = null;
    target.sundayView = null;
    target.mondayView = null;
    target.tuesdayView = null;
    target.wednesdayView = null;
    target.thursdayView = null;
    target.fridayView = null;
    target.saturdayView = null;
  }
}
