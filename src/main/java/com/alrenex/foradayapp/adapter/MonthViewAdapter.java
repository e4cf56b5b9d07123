/*
 * Feeds a RecyclerView in which each row is one Sunday-to-Saturday week. Future weeks sit at the
 * lowest positions, the current week at getTodayIndex() and older weeks after it. Binding a row
 * computes its Sunday, then walks the seven day cells. For each cell it writes the day's DayYear
 * as a tag for the shared click listener, styles today and the selected day, and attaches a
 * Firestore snapshot listener that fills the cell's dot grid. Each grid keeps its own listener
 * registration in its tag, so rebinding a recycled row swaps listeners instead of stacking them.
 */
package com.alrenex.foradayapp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrenex.foradayapp.EventDotsListAdapter;
import com.alrenex.foradayapp.FontCache;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.util.DayUtil;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MonthViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private static final Lawg L = Lawg.newInstance(MonthViewAdapter.class.getSimpleName());

  /**
   * This represents how many weeks in the future you're allowed to scroll to
   */
  private static final int MAX_FUTURE_WEEKS = 3;
  /**
   * Index of the future week nearest to today: with 3 future weeks, indexes 0, 1 and 2 are future,
   * and index 2 is one week ahead.
   */
  private static final int MAX_FUTURE_WEEK_INDEX = MAX_FUTURE_WEEKS - 1;

  @BindColor(R.color.today_red) int mTodayRedAccent;

  private final Context mContext;
  /**
   * DayYear of the day drawn with the highlight circle, compared with each cell's DayYear during
   * binding.
   */
  private int mSelectedDayYear;
  private View.OnClickListener mMonthDayClickListener;
  /**
   * Number of past weeks before the current one that the list reaches back to; getItemCount uses
   * it.
   */
  private int mEarliestWeeksAgo;
  private int mDefaultNumberColor;
  /** Key is the getDayYear */
  private Map<Integer, ListAdapter> mMonthDayGridAdapters = new HashMap<>();
  /**
   * Every live snapshot registration made by populateEventDots; a registration leaves this list
   * when its grid is rebound to another day.
   */
  private List<ListenerRegistration> mFirestoreListenerRegistrations = new ArrayList<>();

  public MonthViewAdapter(
      Context context,
      int earliestWeeksAgo,
      int selectedDayYear,
      View.OnClickListener monthDayClickListener) {
    mContext = context;
    mSelectedDayYear = selectedDayYear;
    mMonthDayClickListener = monthDayClickListener;
    mEarliestWeeksAgo = earliestWeeksAgo;

    // Fills mTodayRedAccent, which onBindViewHolder uses to paint today's number, so it must run
    // before any row binds.
    new MonthViewAdapter_ViewBinding(this, mContext);
    mDefaultNumberColor = Util.getAttributeColor(mContext, R.attr.foregroundColorPrimary90);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month_view_row, parent, false);
    return new MonthViewHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final MonthViewHolder monthViewHolder = (MonthViewHolder) holder;
    Calendar startOfWeekCal = getStartOfWeekCalendarForIndex(position);
    boolean showMonthName = false;

    int todayDayYear = DayUtil.getDayYearFromCalendar(Calendar.getInstance());

    for (ViewGroup dayOfWeekView : monthViewHolder.dayOfWeekViews) {
      // A week that contains the first day of a month gets a month header; the check runs on each
      // of the seven days before the calendar advances.
      if (startOfWeekCal.get(Calendar.DAY_OF_MONTH) == 1) {
        showMonthName = true;
      }

      // The click listener reads this DayYear from the tag
      int dayOfWeekDayYear = DayUtil.getDayYearFromCalendar(startOfWeekCal);
      dayOfWeekView.setTag(R.id.tag_month_view_item_day_year, dayOfWeekDayYear);
      dayOfWeekView.setOnClickListener(mMonthDayClickListener);

      TextView monthDayTextView = ButterKnife.findById(dayOfWeekView, R.id.monthview_day_number);
      GridView monthDayEventDotsGridView = ButterKnife.findById(dayOfWeekView, R.id.monthview_event_dots_gridview);
      View dayOfWeekViewCircle = ButterKnife.findById(dayOfWeekView, R.id.selected_day_circle);

      monthDayTextView.setText(String.valueOf(startOfWeekCal.get(Calendar.DAY_OF_MONTH)));

      Typeface regularFont = FontCache.get(mContext, 10);
      Typeface todayFont = FontCache.get(mContext, 11);
      if (dayOfWeekDayYear == todayDayYear) {
        monthDayTextView.setTextColor(mTodayRedAccent);
        monthDayTextView.setTypeface(todayFont);
      } else {
        monthDayTextView.setTextColor(mDefaultNumberColor);
        monthDayTextView.setTypeface(regularFont);
      }

      // Highlight the selected day
      if (dayOfWeekDayYear == mSelectedDayYear) {
        // The selected day's circle fades in, while every other cell's circle is hidden at once,
        // so a recycled cell does not keep the highlight of the day it showed before.
        dayOfWeekViewCircle.animate().alpha(1.0f);
      } else {
        dayOfWeekViewCircle.setAlpha(0.f);
      }

      // Each bind replaces the grid's snapshot listener with one for its new day. The grid is
      // updated whenever that day's query result changes.
      populateEventDots(monthDayEventDotsGridView, dayOfWeekDayYear);

      startOfWeekCal.add(Calendar.DAY_OF_YEAR, 1);
    }

    if (showMonthName) {
      monthViewHolder.monthName.setVisibility(View.VISIBLE);
      // After the loop the calendar sits on the next Sunday, which is always in the same month as
      // the 1st found in this week: if the 1st is a Saturday, the calendar is on the 2nd, and if
      // it is a Sunday, the calendar is on the 8th.
      monthViewHolder.monthName.setText(startOfWeekCal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
    } else {
      monthViewHolder.monthName.setVisibility(View.GONE);
    }
  }

  private void populateEventDots(GridView monthDayEventDotsGridView, final int dayOfWeekDayYear) {
    // The listener of the day that this recycled grid showed before is removed, so it no longer
    // writes into the grid.
    ListenerRegistration previousRegistration = (ListenerRegistration) monthDayEventDotsGridView.getTag();
    if (previousRegistration != null) {
      previousRegistration.remove();
      mFirestoreListenerRegistrations.remove(previousRegistration);
    }
    ListenerRegistration listenerRegistration = ClockEvent.getClockEventsForDayYearQuery(dayOfWeekDayYear).addSnapshotListener(
        new EventListener<QuerySnapshot>() {
          @Override
          public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {
            // An error is only logged, and the grid changes only when a snapshot is present, so
            // otherwise it keeps its previous dots.
            if (e != null) {
              L.e("Couldn't get events for dayYear: " + dayOfWeekDayYear);
            }
            if (documentSnapshots != null) {
              List<ClockEvent> dayYearClockEvents = documentSnapshots.toObjects(ClockEvent.class);
              EventDotsListAdapter eventDotsListAdapter = new EventDotsListAdapter(mContext, dayYearClockEvents);
              monthDayEventDotsGridView.setAdapter(eventDotsListAdapter);
              mMonthDayGridAdapters.put(dayOfWeekDayYear, eventDotsListAdapter);
            }
          }
        }
    );
    mFirestoreListenerRegistrations.add(listenerRegistration);
    // Stored on the grid itself so that the next bind of this grid can find and remove it.
    monthDayEventDotsGridView.setTag(listenerRegistration);
  }

  @Override
  public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
    super.onViewDetachedFromWindow(holder);
  }

  @Override public int getItemCount() {
    // One row for each past week, plus three future weeks and the current week: with
    // mEarliestWeeksAgo at 10 there are 14 rows, and the last index, 13, is 10 weeks back.
    return mEarliestWeeksAgo + MAX_FUTURE_WEEKS + 1;
  }

  /**
   * Indexes below getTodayIndex() are future weeks, getTodayIndex() is the current week,
   * and higher indexes go further back in time.
   */
  private Calendar getStartOfWeekCalendarForIndex(int index) {
    Calendar calendar = Calendar.getInstance();
    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    // Calendar.SUNDAY is 1, so subtracting DAY_OF_WEEK minus 1 lands on this week's Sunday; a
    // Wednesday (4) steps back 3 days.
    int startOfWeekIndexOffset = dayOfWeek - 1;
    calendar.add(Calendar.DAY_OF_YEAR, -(startOfWeekIndexOffset));

    int todayIndex = getTodayIndex();
    if (index < todayIndex) { // We're in the future
      // Index 0 gives 3 weeks forward and index 2 gives 1, so lower indexes lie further ahead.
      int indexesToGoForward = MAX_FUTURE_WEEK_INDEX - index + 1;
      calendar.add(Calendar.DAY_OF_YEAR, indexesToGoForward * 7);
    } else { // We're in the current week, or the past
      // Index getTodayIndex() gives 0 weeks back, and each later index is one more week back.
      int indexesToGoBack = index - todayIndex;
      calendar.add(Calendar.DAY_OF_YEAR, -(indexesToGoBack * 7));
    }

    return calendar;
  }

  public void setSelectedDayYear(int selectedDayYear) {
    mSelectedDayYear = selectedDayYear;
    // Rebinds every row so the circle moves to the new day.
    notifyDataSetChanged();
  }

  public static int getTodayIndex() {
    return MAX_FUTURE_WEEKS;
  }

  public class MonthViewHolder extends RecyclerView.ViewHolder {

    public ViewGroup dayOfWeekViews[];
    @BindView(R.id.day_of_week_sunday) ViewGroup sundayView;
    @BindView(R.id.day_of_week_monday) ViewGroup mondayView;
    @BindView(R.id.day_of_week_tuesday) ViewGroup tuesdayView;
    @BindView(R.id.day_of_week_wednesday) ViewGroup wednesdayView;
    @BindView(R.id.day_of_week_thursday) ViewGroup thursdayView;
    @BindView(R.id.day_of_week_friday) ViewGroup fridayView;
    @BindView(R.id.day_of_week_saturday) ViewGroup saturdayView;
    @BindView(R.id.month_name) TextView monthName;

    public MonthViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);

      // Built after ButterKnife.bind has filled the fields, in Sunday-to-Saturday order, which
      // onBindViewHolder relies on as it adds one day per cell.
      dayOfWeekViews = new ViewGroup[] {
          sundayView,
          mondayView,
          tuesdayView,
          wednesdayView,
          thursdayView,
          fridayView,
          saturdayView,
      };
    }
  }
}
