/*
 * Tests moving between days: the month view and the week strip open a day's page, show event dots
 * and lay out their week rows. Each test resets the stores and starts the clock screen. Events are
 * written through the model's own write, and the looper is then idled so that the views' store
 * listeners deliver them. Days are found by the day-year tag that each day view carries, searched
 * for either inside the month view's rows or among the strip's direct children.
 */
package com.alrenex.foradayapp;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.adapter.MonthViewAdapter;
import com.alrenex.foradayapp.fragment.ClockFragment;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.util.DayUtil;
import com.google.firebase.firestore.StoreReset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DayNavigationTest {

  /**
   * Column order of each week row, Sunday first, matching the row's Sunday-to-Saturday days.
   */
  private static final int[] DAYS = {R.id.day_of_week_sunday, R.id.day_of_week_monday,
      R.id.day_of_week_tuesday, R.id.day_of_week_wednesday, R.id.day_of_week_thursday,
      R.id.day_of_week_friday, R.id.day_of_week_saturday};

  /**
   * Read once per test instance, when the test class is built, from the current date.
   */
  private final int mToday = DayUtil.getDayYearFromCalendar(Calendar.getInstance());
  private ClockActivity mActivity;

  @Before
  public void setUp() {
    AppTestSupport.resetStores();
    mActivity = AppTestSupport.startClock();
  }

  private static int dayYear(int daysFromToday) {
    Calendar day = Calendar.getInstance();
    // Negative counts go back, so -1 is yesterday, across month and year ends by Calendar's rules.
    day.add(Calendar.DATE, daysFromToday);
    return DayUtil.getDayYearFromCalendar(day);
  }

  private void store(String id, int dayYear, int color) {
    // Every stored event runs from 600 to 660 minutes, 10 to 11 am, and uses its id as its title.
    new ClockEvent(id, dayYear, 600, 660, color, id).updateFirestore(mActivity);
    // Lets the write reach the store's listeners before the caller looks at the views.
    AppTestSupport.idle(100);
  }

  private ClockFragment page() {
    return AppTestSupport.clockPage(mActivity);
  }

  /** The day with that dayYear among the parent's children, or deeper too. */
  private View day(ViewGroup parent, int dayYear, boolean deep) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      // Integer.valueOf makes the comparison an equals on the boxed tag; a view with no tag gives
      // null and never matches.
      if (Integer.valueOf(dayYear).equals(child.getTag(R.id.tag_month_view_item_day_year))) return child;
      // The search descends only when deep is set, so the week strip search looks at direct
      // children alone.
      View found = deep && child instanceof ViewGroup ? day((ViewGroup) child, dayYear, true) : null;
      if (found != null) return found;
    }
    return null;
  }

  @Test
  public void aTapOnAMonthViewDayOrAWeekStripDayShowsThatDaysPage() {
    store("today", mToday, 0xFF2196F3);
    store("yesterday", dayYear(-1), 0xFF4CAF50);
    View expand = mActivity.findViewById(R.id.month_view_expand_button);
    ViewGroup monthView = mActivity.findViewById(R.id.monthview_container);

    // The first expand shows the month view at translation 0, together with its onboarding toast.
    expand.performClick();
    AppTestSupport.idle(1000);
    assertEquals(0f, monthView.getTranslationY(), 0);
    assertEquals(mActivity.getString(R.string.toast_onboarding_navigation_days_button), AppTestSupport.latestToastText());
    // Yesterday's day sits inside a row of the recycler view, so the search has to go deep.
    day(mActivity.findViewById(R.id.navigation_month_view_recyclerview), dayYear(-1), true).performClick();
    AppTestSupport.idle(500);
    assertEquals(dayYear(-1), page().getDayYear());
    RecyclerView events = page().getView().findViewById(R.id.clock_events_recycler_view);
    // Yesterday's page lists only its own event, not today's.
    assertEquals(1, events.getAdapter().getItemCount());

    expand.performClick();
    AppTestSupport.idle(1000);
    // Collapsing moves the month view up by its own height, out of sight.
    assertEquals(-monthView.getHeight(), monthView.getTranslationY(), 0);
    // The week strip's days are the month view's siblings in monthview_container.
    day(monthView, mToday, false).performClick();
    AppTestSupport.idle(500);
    assertEquals(mToday, page().getDayYear());
  }

  @Test
  public void aDayWithTwoEventsShowsADotInEachColour() {
    store("first", mToday, 0xFF2196F3);
    store("second", mToday, 0xFFFF9800);
    GridView dots = day(mActivity.findViewById(R.id.navigation_month_view_recyclerview), mToday, true)
        .findViewById(R.id.monthview_event_dots_gridview);

    // There is one dot per event on the day, each with a GradientDrawable background in the
    // event's colour.
    ListAdapter adapter = dots.getAdapter();
    assertEquals(2, adapter.getCount());
    int[] colors = new int[2];
    for (int i = 0; i < 2; i++) {
      colors[i] = ((GradientDrawable) adapter.getView(i, null, dots).getBackground()).getColor().getDefaultColor();
    }
    // Sorting makes the check independent of dot order; as signed ints, the blue 0xFF2196F3 is
    // lower than the orange 0xFFFF9800.
    Arrays.sort(colors);
    assertEquals(0xFF2196F3, colors[0]);
    assertEquals(0xFFFF9800, colors[1]);
  }

  @Test
  public void aRowReboundToOtherWeeksKeepsOnlyItsDaysListeners() {
    RecyclerView monthView = mActivity.findViewById(R.id.navigation_month_view_recyclerview);
    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = monthView.getAdapter();
    // A fresh holder, bound by hand as a recycled row would be.
    RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(monthView, 0);
    // The listener count before the binds, read from the stores' own counter.
    int listeners = StoreReset.listenerCount();
    for (int week = 0; week < 3; week++) {
      adapter.onBindViewHolder(holder, MonthViewAdapter.getTodayIndex() + week);
    }
    // Three binds of seven days each add only seven listeners, so each rebind drops the listeners
    // of the week bound before it.
    assertEquals(listeners + 7, StoreReset.listenerCount());
  }

  @Test
  public void theMonthViewRowsAreFutureWeeksThisWeekAndPastWeeks() {
    RecyclerView monthView = mActivity.findViewById(R.id.navigation_month_view_recyclerview);
    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = monthView.getAdapter();
    Calendar sunday = Calendar.getInstance();
    // Moves to this week's Sunday, then three weeks ahead to the Sunday of the first row.
    sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
    sunday.add(Calendar.DATE, 7 * 3);
    int todayRed = ContextCompat.getColor(mActivity, R.color.today_red);

    // Three weeks ahead, two, one, this week, then six weeks back: each row Sunday to Saturday.
    assertEquals(10, adapter.getItemCount());
    for (int row = 0; row < 10; row++) {
      RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(monthView, 0);
      adapter.onBindViewHolder(holder, row);
      boolean hasFirst = false;
      for (int column = 0; column < 7; column++) {
        View cell = holder.itemView.findViewById(DAYS[column]);
        int dayYear = DayUtil.getDayYearFromCalendar(sunday);
        assertEquals(dayYear, cell.getTag(R.id.tag_month_view_item_day_year));
        TextView number = cell.findViewById(R.id.monthview_day_number);
        // Only today's day number is in today_red.
        assertEquals(dayYear == mToday, number.getCurrentTextColor() == todayRed);
        hasFirst |= sunday.get(Calendar.DAY_OF_MONTH) == 1;
        sunday.add(Calendar.DATE, 1);
      }
      // The month name shows only on a row that holds the 1st of a month.
      assertEquals(hasFirst ? View.VISIBLE : View.GONE, holder.itemView.findViewById(R.id.month_name).getVisibility());
      // The inner loop moved seven days on, so going back fourteen lands on the previous week's
      // Sunday; for example, +28 becomes +14 for row 1.
      sunday.add(Calendar.DATE, -14);
    }
  }
}
