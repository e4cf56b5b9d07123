/*
 * Tests editing and deleting a stored event from the clock page's list. Set-up writes one event,
 * 9:00 to 10:30 am, straight to the collection under a generated id, then keeps a reference to the
 * page's list view. Tests reach the event either by tapping its title to open the input or by
 * swiping its row for the undoable delete. The looper is idled in steps so that fades, the delete
 * timeout and store listeners have run before each assert.
 */
package com.alrenex.foradayapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.adapter.ClockEventsAdapter;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.ui.Clock;
import com.alrenex.foradayapp.ui.ExistingClockBorders;
import com.facebook.rebound.SpringSystem;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.SetOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.alrenex.foradayapp.CreateEventTest.input;
import static com.alrenex.foradayapp.CreateEventTest.stored;
import static com.alrenex.foradayapp.CreateEventTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditDeleteEventTest {

  /**
   * Day-year of the clock page when the test started, which is the day the stored event uses.
   */
  private int mToday;
  private ClockActivity mActivity;
  private RecyclerView mList;

  @Before
  public void setUp() {
    AppTestSupport.resetStores();
    mActivity = AppTestSupport.startClock();
    mToday = AppTestSupport.clockPage(mActivity).getDayYear();
    // A new document reference, whose generated id is also stored as the event's id.
    DocumentReference document = ClockEvent.getClockEventsCollectionReference().document();
    // 540 to 630 minutes is 9:00 to 10:30 am; merge writes the fields onto the new document.
    document.set(new ClockEvent(document.getId(), mToday, 540, 630, 0xff1e88e5, "Standup"), SetOptions.merge());
    AppTestSupport.idle(500);
    // Read after the idle so that the list already holds the event's row.
    mList = AppTestSupport.clockPage(mActivity).getView().findViewById(R.id.clock_events_recycler_view);
  }

  private View tapTitle() {
    // Taps the title's scroll view near its corner, with a press and a release sent through the
    // window.
    View title = mList.getChildAt(0).findViewById(R.id.clock_event_title_container_scroll_view);
    AppTestSupport.touch(title, MotionEvent.ACTION_DOWN, 10, 10);
    AppTestSupport.touch(title, MotionEvent.ACTION_UP, 10, 10);
    // Waits for the input to open, then returns its view, or null if it did not open.
    AppTestSupport.idle(800);
    return input(mActivity);
  }

  private void swipeRow() {
    // The vertical middle of the first row, in the list's coordinates.
    float y = mList.getChildAt(0).getY() + mList.getChildAt(0).getHeight() / 2f;
    AppTestSupport.touch(mList, MotionEvent.ACTION_DOWN, 50, y);
    // Moves right from 90 to 690 in 40 px steps, 16 moves, idling between them so the moves are
    // spread over time like a swipe.
    for (int x = 90; x <= 690; x += 40) {
      AppTestSupport.touch(mList, MotionEvent.ACTION_MOVE, x, y);
      AppTestSupport.idle(50);
    }
    AppTestSupport.touch(mList, MotionEvent.ACTION_UP, 690, y);
    AppTestSupport.idle(500);
  }

  /**
   * Finds the standup row by its 10:30 am end time, since a second event can change the row order.
   */
  private View standupRow() {
    for (int i = 0; i < mList.getChildCount(); i++) {
      if (text(mList.getChildAt(i), R.id.clock_event_end_time).equals("10:30 am")) return mList.getChildAt(i);
    }
    return null;
  }

  @Test
  public void tappingTitleEditsEvent() {
    View input = tapTitle();
    assertEquals("Standup", text(input, R.id.clock_event_title_input));
    // The input opens in edit mode, filled in from the stored event.
    assertEquals("10:30 am", text(input, R.id.clock_event_end_time));
    ((TextView) input.findViewById(R.id.clock_event_title_input)).setText("Daily standup");
    // One step right moves the end a quarter hour, from 630 to 645 minutes, which is 10:45 am.
    input.findViewById(R.id.edit_event_end_time_arrow_right).performClick();
    input.findViewById(R.id.create_or_save_button).performClick();
    AppTestSupport.idle(1500);

    ClockEvent event = stored(mToday).get(0);
    assertEquals("Daily standup", event.getTitle());
    assertEquals(645, event.getEndMinutes());
    // Row 0 shows the saved edit once the store listener has run.
    assertEquals("Daily standup", text(mList.getChildAt(0), R.id.clock_event_title));
    assertEquals("10:45 am", text(mList.getChildAt(0), R.id.clock_event_end_time));
  }

  @Test
  public void deleteAsksAndDeletesOnlyOnConfirm() {
    View input = tapTitle();
    input.findViewById(R.id.delete_button).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    AppTestSupport.idle(500);
    assertEquals(1, stored(mToday).size());

    input.findViewById(R.id.delete_button).performClick();
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    AppTestSupport.idle(1500);
    assertEquals(0, stored(mToday).size());
    assertEquals(0, mList.getAdapter().getItemCount());
    assertNull(input(mActivity));
  }

  @Test
  public void undoWithinTimeoutKeepsSwipedEvent() {
    swipeRow();
    // Another event written meanwhile leaves the swiped row in its undo state.
    new ClockEvent("review", mToday, 840, 900, 0xff43a047, "Review").updateFirestore(mActivity);
    AppTestSupport.idle(300);
    View row = standupRow();
    // The swiped row shows the undo button and still shows its original times.
    assertEquals(View.VISIBLE, row.findViewById(R.id.undo_button).getVisibility());
    assertEquals("10:30 am", text(row, R.id.clock_event_end_time));
    row.findViewById(R.id.undo_button).performClick();
    // Idles well past the delete timeout, so both events still being stored shows that undo
    // cancelled the delete.
    AppTestSupport.idle(3000);
    assertEquals(2, stored(mToday).size());
    assertEquals(View.VISIBLE, standupRow().findViewById(R.id.clock_event_title).getVisibility());
  }

  @Test
  public void swipedEventIsDeletedAfterTimeout() {
    swipeRow();
    // The event is still stored 1 s after the swipe and gone after 2.5 s, so the delete waits out
    // a timeout.
    AppTestSupport.idle(1000);
    assertEquals(1, stored(mToday).size());
    AppTestSupport.idle(1500);
    assertEquals(0, stored(mToday).size());
    assertEquals(0, mList.getAdapter().getItemCount());
  }

  @Test
  public void aRowReboundFromAPastEventToAnUpcomingOneIsNotFaded() {
    Calendar now = Calendar.getInstance();
    // One minute before now, clamped at 0 just after midnight, so the one-minute event ends at now
    // and counts as past.
    int pastStart = Math.max(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - 1, 0);
    new ClockEvent("past", mToday, pastStart, pastStart + 1, 0xff1e88e5, "Past").updateFirestore(mActivity);
    // 1500 to 1560 minutes is 1 to 2 am the next morning, which is after now on the same day-year.
    new ClockEvent("upcoming", mToday, 25 * 60, 26 * 60, 0xff1e88e5, "Upcoming").updateFirestore(mActivity);
    AppTestSupport.idle(500);
    ClockEventsAdapter adapter = (ClockEventsAdapter) mList.getAdapter();
    List<String> titles = new ArrayList<>();
    // Titles in adapter order give each event's position without relying on how the adapter sorts.
    for (int i = 0; i < adapter.getItemCount(); i++) titles.add(adapter.getItem(i).getTitle());

    // One holder is bound first to the past event and then to the upcoming one, as recycling would
    // do.
    ClockEventsAdapter.ClockEventHolder holder = adapter.onCreateViewHolder(mList, 0);
    adapter.onBindViewHolder(holder, titles.indexOf("Past"));
    TextView title = holder.itemView.findViewById(R.id.clock_event_title);
    int white = mActivity.getResources().getColor(R.color.white);
    // The past row's title is not white; after rebinding to the upcoming event it must be white.
    assertNotEquals(white, title.getCurrentTextColor());
    adapter.onBindViewHolder(holder, titles.indexOf("Upcoming"));
    assertEquals(white, title.getCurrentTextColor());
  }

  @Test
  public void anEventMarkedDeletedShrinksOnASingleSpring() {
    ClockEvent gone = new ClockEvent("gone", mToday, 25 * 60, 26 * 60, 0xff1e88e5, "Gone");
    // Marked deleted before its first write.
    gone.setIsDeleted(true);
    gone.updateFirestore(mActivity);
    AppTestSupport.idle(300);
    View borders = null;
    Clock clock = AppTestSupport.clockPage(mActivity).getClock();
    for (int i = 0; i < clock.getChildCount(); i++) {
      // Keeps the last ExistingClockBorders child of the clock.
      if (clock.getChildAt(i) instanceof ExistingClockBorders) borders = clock.getChildAt(i);
    }
    // Frames as the system draws them, each one while the spring runs.
    Canvas frame = new Canvas(Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888));
    for (int i = 0; i < 3; i++) {
      borders.draw(frame);
      AppTestSupport.idle(50);
    }
    // Reads the private spring system by name and checks that the draws have left it with at most
    // one spring.
    SpringSystem springs = ReflectionHelpers.getField(borders, "mSpringSystem");
    assertTrue(springs.getAllSprings().size() <= 1);
  }
}
