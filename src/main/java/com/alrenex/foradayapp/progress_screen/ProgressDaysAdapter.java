/*
 * Shows a fixed number of day rows, with today at position 0 and each later position one day
 * earlier. Each row shows a short month name with the day of month, and a nested horizontal list
 * of that day's clock events read from Firestore. On bind a row hides its nested list, sets the
 * title, builds a new Firestore adapter for that day, starts it listening and shows the list
 * again. Recycling stops the listener of the holder's current nested adapter.
 */
package com.alrenex.foradayapp.progress_screen;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.util.DayUtil;
import com.alrenex.foradayapp.util.Lawg;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;

import java.util.Calendar;
import java.util.Locale;

public class ProgressDaysAdapter extends RecyclerView.Adapter {

  private static final Lawg L = Lawg.newInstance(ProgressDaysAdapter.class.getSimpleName());
  /**
   * The row count and so the oldest day shown: position 29 is 29 days before today.
   */
  private static final int DAYS_SINCE_USER_CREATION = 30;

  /**
   * Taken once when the adapter is created. Every row's date is a clone of it moved back, so all
   * rows count from the same today.
   */
  private final Calendar mTodayCalendar = Calendar.getInstance();

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_day, parent, false);
    return new ProgressDayViewHolder(view);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    ProgressDayViewHolder progressDayViewHolder = (ProgressDayViewHolder) viewHolder;
    progressDayViewHolder.clearState();
    progressDayViewHolder.initDayTitle();
    progressDayViewHolder.initClockEventsRecyclerView();
  }

  @Override public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
    super.onViewRecycled(viewHolder);
    ProgressDayViewHolder progressDayViewHolder = (ProgressDayViewHolder) viewHolder;
    // Stops the nested adapter's query listener so a recycled row stops getting updates for its
    // old day; the next bind creates a new adapter.
    progressDayViewHolder.getFirestoreAdapter().stopListening();
  }

  @Override public int getItemCount() {
    return DAYS_SINCE_USER_CREATION;
  }

  public class ProgressDayViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.progress_day_title) TextView mDayTitle;
    @BindView(R.id.progress_day_clock_events_recycler_view) RecyclerView mClockEventsRecyclerView;

    private FirestoreRecyclerAdapter mProgressDayClockEventsAdapter;

    public ProgressDayViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    private Calendar getDayCalendar() {
      int adapterPosition = getAdapterPosition();
      // Cloned because Calendar.add changes the calendar in place, and the shared today calendar
      // must stay fixed.
      Calendar dayCalendar = (Calendar) mTodayCalendar.clone();
      // Calendar.add also moves the month and year as needed. For example, three days back from
      // January 2 lands in late December of the year before.
      dayCalendar.add(Calendar.DAY_OF_YEAR, -adapterPosition);
      return dayCalendar;
    }

    public void initDayTitle() {
      Calendar dayCalendar = getDayCalendar();
      // The month name comes from the default locale, followed by a space and the day-of-month
      // number.
      String dayDateText = dayCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault())
          + " " + dayCalendar.get(Calendar.DAY_OF_MONTH);
      mDayTitle.setText(dayDateText);
    }

    public void initClockEventsRecyclerView() {
      Calendar dayCalendar = getDayCalendar();
      // The same year and day of year as the title are turned into the key that the query matches
      // against the dayYear field.
      int dayYear = DayUtil.createDayYear(
          dayCalendar.get(Calendar.YEAR),
          dayCalendar.get(Calendar.DAY_OF_YEAR));
      FirestoreRecyclerOptions<ClockEvent> options = new FirestoreRecyclerOptions.Builder<ClockEvent>()
          .setQuery(
              ClockEvent.getClockEventsCollectionReference()
                  .whereEqualTo("dayYear", dayYear), ClockEvent.class
          ).build();
      mProgressDayClockEventsAdapter = new ProgressDayClockEventsAdapter(options);
      // Listening starts here and is stopped in onViewRecycled. The adapter is replaced on every
      // bind, so only the newest one is reachable for stopping.
      mProgressDayClockEventsAdapter.startListening();
      mClockEventsRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
      mClockEventsRecyclerView.setAdapter(mProgressDayClockEventsAdapter);
      // Undoes clearState, which hid the list at the start of this bind.
      mClockEventsRecyclerView.setVisibility(View.VISIBLE);
    }

    public FirestoreRecyclerAdapter getFirestoreAdapter() {
      return mProgressDayClockEventsAdapter;
    }

    private void clearState() {
      // INVISIBLE rather than GONE keeps the list's space in the row while the new adapter is set
      // up.
      mClockEventsRecyclerView.setVisibility(View.INVISIBLE);
    }
  }

}
