/*
 * Checks ClockActivity's start and exit: the page it opens on, the clock it builds, the analytics
 * event it logs, that nothing stays scheduled on the main looper once it is destroyed, and how
 * back presses move between pages and finish it. Every test starts from emptied stores.
 */
package com.alrenex.foradayapp;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.fragment.ClockFragment;
import com.alrenex.foradayapp.util.DayUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

  @Before
  public void setUp() {
    AppTestSupport.resetStores();
  }

  @Test
  public void aClosedClockLeavesNothingTicking() {
    ActivityController<ClockActivity> controller = AppTestSupport.startClockController();
    controller.pause().stop().destroy();
    AppTestSupport.idle(5000);
    // After a full pause, stop and destroy and a long idle, the main looper must have no task left
    // scheduled; a timer still repeating would show as a next task time other than zero.
    assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
  }

  @Test
  public void startsOnTodaysClockPage() {
    ClockActivity activity = AppTestSupport.startClock();

    ViewPager pager = activity.findViewById(R.id.god_view_pager);
    assertEquals(1, pager.getCurrentItem());
    ClockFragment page = AppTestSupport.clockPage(activity);
    assertEquals(DayUtil.getDayYearFromCalendar(Calendar.getInstance()), page.getDayYear());
    assertNotNull(page.getClock().mClockFaceAm);
    assertTrue(page.getClock().getClockFaceSize()[0] > 0);
    // The face must be measured, above 0 wide, and its size's width must equal getClockFaceWidth()
    // with zero tolerance.
    assertEquals(page.getClock().getClockFaceWidth(), page.getClock().getClockFaceSize()[0], 0);
    assertTrue(FirebaseAnalytics.getLoggedEvents().contains("clock_activity_screen"));
  }

  @Test
  public void backReturnsToTheClockThenExitsOnTheSecondPress() {
    ClockActivity activity = AppTestSupport.startClock();
    ViewPager pager = activity.findViewById(R.id.god_view_pager);

    activity.switchToSettingsFragment();
    // From another page, back returns to page 1 without finishing.
    activity.onBackPressed();
    assertEquals(1, pager.getCurrentItem());

    activity.onBackPressed();
    // On the clock page the first press only shows this toast; a second press soon after finishes
    // the activity.
    assertEquals("Press back button again to exit.", AppTestSupport.latestToastText());
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aSecondPressAfterFiveSecondsOnlyToastsAgain() {
    ClockActivity activity = AppTestSupport.startClock();

    activity.onBackPressed();
    // Idling past the five seconds in the test's name makes the next press count as a first press
    // again, so the activity does not finish.
    AppTestSupport.idle(5100);
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
  }
}
