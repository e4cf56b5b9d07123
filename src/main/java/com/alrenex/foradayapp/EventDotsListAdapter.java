/*
 * Backs a grid of colored dots, one per clock event, with each cell built as a fresh oval View
 * filled with that event's color. The adapter keeps the caller's list, so later changes to it show
 * up once the adapter is told to refresh.
 */
package com.alrenex.foradayapp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.util.Lawg;

import java.util.List;

public class EventDotsListAdapter extends BaseAdapter {

  private static final Lawg L = Lawg.newInstance(EventDotsListAdapter.class.getSimpleName());

  private final Resources mResources;
  private Context mContext;
  private List<ClockEvent> mClockEvents;

  public EventDotsListAdapter(Context context, List<ClockEvent> clockEvents) {
    mContext = context;
    mResources = mContext.getResources();

    mClockEvents = clockEvents;
  }

  @Override
  public int getCount() {
    // Reads the caller's list directly, since the constructor stores it without copying.
    return mClockEvents.size();
  }

  /**
   * No item objects or stable ids are given: getItem is always null and getItemId always 0.
   */
  @Override
  public Object getItem(int position) {
    return null;
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // convertView is never reused; every call builds a new dot View.
    View view = new View(mContext);
    GradientDrawable shape = new GradientDrawable();
    shape.setShape(GradientDrawable.OVAL);
    shape.setColor(mClockEvents.get(position).getColor());
    view.setBackground(shape);

    // The dot is square at this dimension, so the oval shape draws as a circle.
    int size = mResources.getDimensionPixelSize(R.dimen.gridview_event_dot_size);

    view.setLayoutParams(new ViewGroup.LayoutParams(size, size));

    return view;
  }
}
