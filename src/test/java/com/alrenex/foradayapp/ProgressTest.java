/*
 * Checks the progress page, which the days overview button opens as pager page 2 of ClockActivity,
 * against events written straight into the Firestore store. Each test starts from emptied stores
 * and a freshly started ClockActivity. store writes events through ClockEvent's collection, and
 * row reads back the texts one day's row shows. One test covers how rows pair with days, a live
 * update and the back arrow; the other covers the onboarding dialog.
 */
package com.alrenex.foradayapp;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.util.DayUtil;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.SetOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgressTest {

  private ClockActivity activity;

  @Before
  public void setUp() {
    AppTestSupport.resetStores();
    activity = AppTestSupport.startClock();
  }

  /**
   * Writes one event whose end is startMinutes + 60, with a fixed colour, under a fresh document
   * id that is also stored as the event's own id.
   */
  private static void store(int dayYear, int startMinutes, String title) {
    DocumentReference ref = ClockEvent.getClockEventsCollectionReference().document();
    ref.set(new ClockEvent(ref.getId(), dayYear, startMinutes, startMinutes + 60, 0xFF3F7FBF, title),
        SetOptions.merge());
  }

  private void openProgressPage() {
    activity.findViewById(R.id.days_overview_button).performClick();
    // Runs queued work so the page change and the store's answers reach the views before any row
    // is read.
    AppTestSupport.idle(1000);
  }

  /** The date and the event titles shown in the progress page's row for that position. */
  private List<String> row(int position) {
    // findViewByPosition returns null for a position that is not laid out, which would make row
    // throw; the tests read only the first three rows.
    RecyclerView days = activity.findViewById(R.id.progress_days_recyclerview);
    ViewGroup row = (ViewGroup) days.getLayoutManager().findViewByPosition(position);
    List<String> texts = new ArrayList<>();
    texts.add(((TextView) row.findViewById(R.id.progress_day_title)).getText().toString());
    RecyclerView events = row.findViewById(R.id.progress_day_clock_events_recycler_view);
    // Only the inner list's attached child views are counted, so titles that are not laid out are
    // not read.
    for (int i = 0; i < events.getChildCount(); i++) {
      texts.add(((TextView) events.getChildAt(i).findViewById(R.id.event_title)).getText().toString());
    }
    return texts;
  }

  /**
   * Builds the row title the page should show: the short month name in the default locale, a
   * space, then the day of month without padding.
   */
  private static String date(Calendar day) {
    return day.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " "
        + day.get(Calendar.DAY_OF_MONTH);
  }

  @Test
  public void eachDayRowListsThatDaysOwnEvents() {
    Calendar today = Calendar.getInstance();
    // Calendar.add carries into month and year, so on the first day of a month this is the last
    // day of the one before.
    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DAY_OF_YEAR, -1);
    store(DayUtil.getDayYearFromCalendar(today), 9 * 60, "Run");
    store(DayUtil.getDayYearFromCalendar(today), 13 * 60, "Lunch");
    store(DayUtil.getDayYearFromCalendar(yesterday), 10 * 60, "Read");

    openProgressPage();
    ViewPager pager = activity.findViewById(R.id.god_view_pager);
    // Opening the progress page moves the pager to page 2; the back arrow below returns it to page
    // 1.
    assertEquals(2, pager.getCurrentItem());
    List<String> first = row(0);
    // The test does not rely on the order of events within a row, so only the titles after the
    // date are sorted, in place through the subList view.
    Collections.sort(first.subList(1, first.size()));
    assertEquals(Arrays.asList(date(today), "Lunch", "Run"), first);
    assertEquals(Arrays.asList(date(yesterday), "Read"), row(1));
    // Row 2 shows its date but no event titles.
    assertEquals(1, row(2).size());

    // An event stored while the page is open reaches row 0 without reopening it: the date plus
    // three titles makes 4.
    store(DayUtil.getDayYearFromCalendar(today), 15 * 60, "Call");
    AppTestSupport.idle(500);
    assertEquals(4, row(0).size());

    activity.findViewById(R.id.back_to_clock_fragment_arrow).performClick();
    AppTestSupport.idle(1000);
    assertEquals(1, pager.getCurrentItem());
  }

  @Test
  public void theOnboardingDialogShowsOnTheFirstVisitOnly() {
    openProgressPage();
    assertEquals(1, ShadowDialog.getShownDialogs().size());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    ShadowDialog.getLatestDialog().dismiss();

    // The second visit goes through switchToClockFragment and back again; the count of shown
    // dialogs must stay 1.
    activity.switchToClockFragment();
    AppTestSupport.idle(1000);
    openProgressPage();
    assertEquals(1, ShadowDialog.getShownDialogs().size());
  }
}
