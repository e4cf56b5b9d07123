/*
 * Shows a list of ClockDay entries in a RecyclerView, with each row holding a short weekday name,
 * a month-day string and a timeline preview for that day. onCreateViewHolder inflates
 * item_clock_day and wraps it in a ClockDayHolder, which looks up the row's three child views
 * once. onBindViewHolder then reads the ClockDay at the position and fills those views from its
 * key. The adapter keeps the list passed to its constructor as given, so the item count follows
 * that list.
 */
package com.alrenex.foradayapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.model.ClockDay;
import com.alrenex.foradayapp.ui.ClockDayPreviewTimeline;
import com.alrenex.foradayapp.util.Lawg;

import java.util.List;

public class ClockDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final Lawg L = Lawg.newInstance(ClockDayAdapter.class.getSimpleName());

  private final Context mContext;
  private final LayoutInflater mLayoutInflater;
  private List<ClockDay> mClockDays;
  private Resources mResources;

  public ClockDayAdapter(Context context, List<ClockDay> clockDays) {
    mContext = context;
    mResources = mContext.getResources();
    mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mClockDays = clockDays;
  }

  @Override
  public int getItemCount() {
    // The size is read from the held list on each call, so entries added to that list are counted
    // once the RecyclerView is notified.
    return mClockDays.size();
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
    // The cast holds because onCreateViewHolder returns a ClockDayHolder for every view type.
    ClockDayHolder holder = (ClockDayHolder) viewHolder;
    ClockDay clockDay = mClockDays.get(adapterPosition);
    String clockDayKey = clockDay.getKey();

    // Both strings come from the day's key alone; no other ClockDay field is read for the row
    // text.
    String dayOfWeek = ClockDay.getDayOfWeekShortString(mContext, clockDayKey);
    String monthDay = ClockDay.getMonthDayString(clockDayKey);
    holder.dayOfWeekText.setText(dayOfWeek);
    holder.monthDayText.setText(monthDay);

    // The timeline fills the container's width and wraps its own height. A recycled holder's
    // timeline for its previous day is removed first.
    holder.previewContainer.removeAllViews();
    // A new timeline is built on every bind instead of updating the old one, so its content
    // depends only on the key passed here.
    ClockDayPreviewTimeline clockDayPreviewTimeline = new ClockDayPreviewTimeline(mContext, clockDayKey);
    holder.previewContainer.addView(clockDayPreviewTimeline, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // attachToRoot is false because the RecyclerView attaches rows itself, but parent is still
    // passed so the layout's root params are resolved against it.
    ViewGroup clockDayView = (ViewGroup) inflater.inflate(R.layout.item_clock_day, parent, false);
    return new ClockDayHolder(clockDayView);
  }

  /**
   * Caches a row's views so each bind does not search the view tree again.
   */
  public class ClockDayHolder extends RecyclerView.ViewHolder {
    public ViewGroup rootView;
    public TextView dayOfWeekText;
    public TextView monthDayText;
    public ViewGroup previewContainer;

    public ClockDayHolder(View itemView) {
      super(itemView);
      rootView = (ViewGroup) itemView;
      dayOfWeekText = ButterKnife.findById(itemView, R.id.day_of_week_text);
      monthDayText = ButterKnife.findById(itemView, R.id.month_day_text);
      previewContainer = ButterKnife.findById(itemView, R.id.preview_container);
    }
  }
}
