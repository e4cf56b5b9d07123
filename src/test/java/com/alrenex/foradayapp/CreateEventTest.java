/*
 * Tests creating and editing clock events through the real clock screen under Robolectric. Helpers
 * turn an hour of the dial into a point on the first face and send a press, move and release
 * through the window. Other helpers read the title input fragment by its tag and read the events
 * stored for a day. Each test starts from reset stores and a clock launched past onboarding. After
 * each step the main looper is idled so that animations, fragment transactions and store listeners
 * have finished before the asserts.
 */
package com.alrenex.foradayapp;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.fragment.ClockFragment;
import com.alrenex.foradayapp.fragment.EventTitleInputFragment;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.ui.Clock;
import com.alrenex.foradayapp.util.CUtil;
import com.alrenex.foradayapp.util.ClockUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateEventTest {

  /**
   * Clears the stores and the logged analytics events before each test, so writes from earlier
   * tests don't show up in the counts.
   */
  @Before
  public void setUp() {
    AppTestSupport.resetStores();
  }

  static View input(ClockActivity activity) {
    EventTitleInputFragment input = (EventTitleInputFragment) activity.getSupportFragmentManager()
        .findFragmentByTag(ClockActivity.EVENT_TITLE_INPUT_FRAGMENT_TAG);
    // Null when no input fragment is attached under that tag, which is how the tests check that
    // the input has closed.
    return input == null ? null : input.getView();
  }

  static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  static List<ClockEvent> stored(int dayYear) {
    // Reads the query's result directly, so callers idle first to let writes land.
    return ClockEvent.getClockEventsForDayYearQuery(dayYear).get().getResult().toObjects(ClockEvent.class);
  }

  /**
   * Drags on the first face, with its window from 6 am as the unraveler leaves it, from one hour
   * of the dial to another, held longer than a tap.
   */
  static void drag(Clock clock, double fromHour, double toHour) throws InterruptedException {
    // A window start of 360 minutes is 6 am, so dial hours map to the times the asserts expect:
    // hours 11 to 13 give 11 am to 1 pm.
    clock.mClockFaceAm.setUnravelMinutes(360, false);
    float[] from = dialPoint(clock, fromHour), to = dialPoint(clock, toHour);
    AppTestSupport.touch(clock, MotionEvent.ACTION_DOWN, from[0], from[1]);
    AppTestSupport.touch(clock, MotionEvent.ACTION_MOVE, to[0], to[1]);
    Thread.sleep(250); // Clock reads the JVM's clock, which Robolectric leaves running
    // The release comes only after the 250 ms sleep, which makes the press longer than a tap by
    // the clock's own timing.
    AppTestSupport.touch(clock, MotionEvent.ACTION_UP, to[0], to[1]);
    // Gives the input fragment time to open before the caller looks for it.
    AppTestSupport.idle(500);
  }

  static float[] dialPoint(Clock clock, double hour) {
    // The radius is a third of the face's width, and each dial hour is 30 degrees, which is 360
    // over 12.
    double radius = clock.mClockFaceAm.getWidth() / 3.0, angle = Math.toRadians(hour * 30);
    // Sine for x and minus cosine for y put hour 0 at the top and go clockwise. Hour 3 is 90
    // degrees, so its point is one radius right of the centre at the face's centre height. Hour 13
    // wraps to 390 degrees, the same point as hour 1.
    return new float[] {(float) (clock.getWidth() / 2 + radius * Math.sin(angle)),
        (float) (clock.mClockFaceAm.getCenterY() - radius * Math.cos(angle))};
  }

  static View openInput(ClockActivity activity, Bundle bundle) {
    // Opens the input the way the clock page does, then idles so the fragment is attached and its
    // view is built.
    AppTestSupport.clockPage(activity).showEventInputFragment(bundle, true);
    AppTestSupport.idle(500);
    return input(activity);
  }

  /**
   * Minutes count from midnight of dayYear and may pass 1440 into the next morning; for example,
   * 29 * 60 + 45 is 5:45 am.
   */
  static Bundle eventBundle(int dayYear, int start, int end) {
    Bundle bundle = new Bundle();
    bundle.putInt(EventTitleInputFragment.ARG_DAY_YEAR, dayYear);
    bundle.putInt(EventTitleInputFragment.ARG_EVENT_START_NUM_MINUTES, start);
    bundle.putInt(EventTitleInputFragment.ARG_EVENT_END_NUM_MINUTES, end);
    return bundle;
  }

  @Test
  public void dragOnClockCreatesEventListedForThatDay() throws Exception {
    ClockActivity activity = AppTestSupport.startClock();
    ClockFragment page = AppTestSupport.clockPage(activity);

    // A drag that starts and ends at the same hour counts as a tap: only the hint toast shows and
    // no input opens.
    drag(page.getClock(), 9, 9);
    assertEquals("Drag to Create Events!", ShadowToast.getTextOfLatestToast());
    assertNull(input(activity));

    drag(page.getClock(), 11, 13); // sideways across the top, which the pager must not take
    // Hours 11 to 13 run from 330 to 30 degrees across twelve o'clock, and the input opens in
    // create mode.
    View input = input(activity);
    assertEquals("Create", text(input, R.id.create_or_save_text));
    ((TextView) input.findViewById(R.id.clock_event_title_input)).setText("Standup");
    input.findViewById(R.id.create_or_save_button).performClick();
    // Long enough for the store write, the dialog and the input's exit to finish.
    AppTestSupport.idle(1500);

    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    List<ClockEvent> events = stored(page.getDayYear());
    assertEquals(1, events.size());
    assertEquals("Standup", events.get(0).getTitle());
    // Dial hours 11 and 13 come back as 660 and 780 minutes, given the 6 am window.
    assertEquals(11 * 60, events.get(0).getStartMinutes());
    assertEquals(13 * 60, events.get(0).getEndMinutes());
    RecyclerView list = page.getView().findViewById(R.id.clock_events_recycler_view);
    // The new event is also the first row of the page's list, and after saving the input is gone.
    assertEquals("Standup", text(list.getChildAt(0), R.id.clock_event_title));
    assertNull(input(activity));
  }

  @Test
  public void bundleWithEventIdOpensEditModeElseCreateMode() {
    ClockActivity activity = AppTestSupport.startClock();
    int dayYear = AppTestSupport.clockPage(activity).getDayYear();
    // An end of 1440 minutes is midnight, which is shown as 12:00 am.
    View create = openInput(activity, eventBundle(dayYear, 23 * 60, 24 * 60));
    assertEquals("Create", text(create, R.id.create_or_save_text));
    assertEquals("12:00 am", text(create, R.id.clock_event_end_time));
    // The bundle has no event id, so the input is in create mode with no delete button.
    assertEquals(View.GONE, create.findViewById(R.id.delete_button).getVisibility());
    activity.onBackPressed();
    // Back starts the input's exit fade; idling lets the fade finish before the next open.
    AppTestSupport.idle(1500);

    Bundle bundle = eventBundle(dayYear, 540, 600);
    // An event id in the bundle is what switches the input to edit mode, with Save, the given
    // title and a delete button.
    bundle.putString(EventTitleInputFragment.FRAGMENT_CLOCK_EVENT_ID, "event-1");
    bundle.putString(EventTitleInputFragment.FRAGMENT_EVENT_TITLE, "Standup");
    View edit = openInput(activity, bundle);
    assertEquals("Save", text(edit, R.id.create_or_save_text));
    assertEquals("Standup", text(edit, R.id.clock_event_title_input));
    assertEquals(View.VISIBLE, edit.findViewById(R.id.delete_button).getVisibility());
  }

  @Test
  public void leavingTheAppDuringTheExitFadeStillClosesTheInput() {
    ActivityController<ClockActivity> controller = AppTestSupport.startClockController();
    ClockActivity activity = controller.get();
    openInput(activity, eventBundle(AppTestSupport.clockPage(activity).getDayYear(), 540, 600));
    // Back starts the exit fade, and the activity then pauses, saves its state and stops before
    // the fade ends.
    activity.onBackPressed();
    controller.pause().saveInstanceState(new Bundle()).stop();
    AppTestSupport.idle(1500);
    // After the activity comes back, the input must be gone rather than left half faded.
    controller.start().resume();
    assertNull(input(activity));
  }

  @Test
  public void arrowsStepQuarterHoursAndStopAtSixAmBounds() {
    ClockActivity activity = AppTestSupport.startClock();
    int dayYear = AppTestSupport.clockPage(activity).getDayYear();
    // A start of 375 is 6:15 am and an end of 1785 is 5:45 am the next morning, each one
    // quarter-hour step inside the 360..1800 bounds.
    View input = openInput(activity, eventBundle(dayYear, 6 * 60 + 15, 29 * 60 + 45));

    // The first left click moves the start to 6:00 am; the second is refused with a toast and the
    // start stays at 6:00.
    input.findViewById(R.id.edit_event_start_time_arrow_left).performClick();
    input.findViewById(R.id.edit_event_start_time_arrow_left).performClick();
    assertEquals("Times can't go before 6 am", AppTestSupport.latestToastText());
    assertEquals("6:00 am", text(input, R.id.clock_event_start_time));
    // The same holds for the end: the first right click reaches 1800, and the second is refused.
    input.findViewById(R.id.edit_event_end_time_arrow_right).performClick();
    input.findViewById(R.id.edit_event_end_time_arrow_right).performClick();
    assertEquals("Times can't go past 6 am the next morning", AppTestSupport.latestToastText());
    // One step back on each side restores 375 and 1785, and those are the values that get saved.
    input.findViewById(R.id.edit_event_start_time_arrow_right).performClick();
    input.findViewById(R.id.edit_event_end_time_arrow_left).performClick();
    input.findViewById(R.id.create_or_save_button).performClick();
    AppTestSupport.idle(1500);

    ClockEvent event = stored(dayYear).get(0);
    assertEquals(6 * 60 + 15, event.getStartMinutes());
    assertEquals(29 * 60 + 45, event.getEndMinutes());
  }

  /** Android angles start at three o'clock, human (finger) angles at twelve. */
  @Test
  public void angleConversionsKeepTheirFrames() {
    // 15:00 today, whose angle on the dial in Android's frame is 0.
    Calendar threeOClock = Calendar.getInstance();
    threeOClock.set(Calendar.HOUR_OF_DAY, 15);
    threeOClock.set(Calendar.MINUTE, 0);
    assertEquals(0f, CUtil.timestampToAngle(threeOClock.getTimeInMillis()), 0f);
    // An angle of 2 degrees rounds to the half hour at 0.
    assertEquals(0f, CUtil.closestHalfHourAndroidAngle(2f), 0f);
    // Human angle 0, twelve o'clock, gives 720 minutes in both util classes.
    assertEquals(720f, CUtil.getPositionalMinutesFromHumanAngle(0f), 0f);
    assertEquals(720f, ClockUtil.getPositionalMinutesFromHumanAngle(0f), 0f);
  }
}
