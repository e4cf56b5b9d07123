/*
 * Fills a horizontal list of clock events from a Firestore query, one row per event, with a
 * start–end time text, a rounded background in the event's color and the event title. For each
 * row, onBindViewHolder first stores the event in the holder and then runs three init methods that
 * all read it, so setClockEvent must be called before any of them. The init methods overwrite
 * every field they touch, so a reused holder shows no state from its earlier event.
 */
package com.alrenex.foradayapp.progress_screen;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.util.ClockUtil;
import com.alrenex.foradayapp.util.Util;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;

public class ProgressDayClockEventsAdapter extends FirestoreRecyclerAdapter<ClockEvent, ProgressDayClockEventsAdapter.ProgressDayClockEventHolder> {

  public ProgressDayClockEventsAdapter(FirestoreRecyclerOptions<ClockEvent> options) {
    super(options);
  }

  @Override public ProgressDayClockEventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The parent is passed only so the layout gets its params; attachToRoot is false because
    // RecyclerView adds the row itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(
        R.layout.item_progress_day_clock_event, parent, false);
    return new ProgressDayClockEventHolder(view);
  }

  @Override protected void onBindViewHolder(ProgressDayClockEventHolder holder, int position, ClockEvent clockEvent) {
    holder.setClockEvent(clockEvent);
    holder.initStartEndTimeText();
    holder.initRoundedColorBackground();
    holder.initEventTitle();
  }

  public class ProgressDayClockEventHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.start_end_time_text) TextView mStartEndTimeText;
    @BindView(R.id.event_title_container) View mEventTitleContainer;
    @BindView(R.id.event_title) TextView mEventTitle;

    private ClockEvent mClockEvent;

    public ProgressDayClockEventHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    public void setClockEvent(ClockEvent clockEvent) {
      mClockEvent = clockEvent;
    }

    public void initStartEndTimeText() {
      StringBuilder timeTextBuilder = new StringBuilder();
      // True when ClockUtil.isNumMinutesPm gives different answers for the start and end minutes.
      boolean spansMultipleAmPm =
          ClockUtil.isNumMinutesPm(mClockEvent.getStartMinutes()) !=
          ClockUtil.isNumMinutesPm(mClockEvent.getEndMinutes());
      // The end time is always formatted with the flag set to true. The start time is formatted
      // that way only when start and end fall on different sides of isNumMinutesPm.
      timeTextBuilder
          .append(ClockUtil.minutesToClockEvents12TimeString(mClockEvent.getStartMinutes(), spansMultipleAmPm))
          .append(" - ")
          .append(ClockUtil.minutesToClockEvents12TimeString(
              mClockEvent.getEndMinutes(), true));

      mStartEndTimeText.setText(timeTextBuilder.toString());
      // The time text uses the same color as the title background, so both show the event's color.
      mStartEndTimeText.setTextColor(mClockEvent.getColor());
    }

    public void initRoundedColorBackground() {
      // A new drawable is built on every bind, so rows never share one background and recoloring
      // one row cannot change another.
      GradientDrawable gradientDrawable = new GradientDrawable();
      gradientDrawable.setColor(mClockEvent.getColor());
      // The corner radius is 4 dp, turned into pixels by Util.dpToPx.
      gradientDrawable.setCornerRadius(Util.dpToPx(4));
      mEventTitleContainer.setBackground(gradientDrawable);
    }

    public void initEventTitle() {
      mEventTitle.setText(mClockEvent.getTitle());
    }
  }

}
