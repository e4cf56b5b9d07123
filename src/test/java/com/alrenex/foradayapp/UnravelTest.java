/*
 * Sends touches through ClockActivity.dispatchTouchEvent onto the unraveler strip of today's clock
 * page and checks how far the unravel window moves, where it stops, and how the back to today
 * button springs it back. drag puts a finger down at the strip's centre and moves it by fractions
 * of the strip's width, and send builds, dispatches and recycles each MotionEvent. setUp starts a
 * fresh activity and keeps its clock page and that page's Clock.
 */
package com.alrenex.foradayapp;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.fragment.ClockFragment;
import com.alrenex.foradayapp.ui.Clock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Drags on the Unraveler strip go through the window, as a finger's do, so the pager gets its say.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UnravelTest {

  private ClockActivity mActivity;
  private ClockFragment mPage;
  private Clock mClock;

  @Before
  public void setUp() {
    AppTestSupport.resetStores();
    mActivity = AppTestSupport.startClock();
    mPage = AppTestSupport.clockPage(mActivity);
    mClock = mPage.getClock();
  }

  /** A finger put down mid-strip, then moved by each fraction of the strip's width in turn. */
  private void drag(boolean lift, float... widths) {
    // Child 1 of the unraveler container is taken as the strip.
    View strip = ((ViewGroup) mPage.getView().findViewById(R.id.unraveler_container)).getChildAt(1);
    int[] at = new int[2];
    strip.getLocationInWindow(at);
    // Window coordinates, since the activity's dispatchTouchEvent expects positions within the
    // window.
    float x = at[0] + strip.getWidth() / 2f, y = at[1] + strip.getHeight() / 2f;
    send(MotionEvent.ACTION_DOWN, x, y);
    // Each move is measured from the down point, not from the last move: widths 1/6 then 1/3 end
    // one third of the width from the centre.
    for (float width : widths) send(MotionEvent.ACTION_MOVE, x + width * strip.getWidth(), y);
    // The finger lifts where the last move left it; with lift set, widths must not be empty, or
    // the index widths.length - 1 is -1 and throws.
    if (lift) send(MotionEvent.ACTION_UP, x + widths[widths.length - 1] * strip.getWidth(), y);
  }

  private void send(int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    // Down time and event time are the same instant, and the meta state is 0.
    MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
    mActivity.dispatchTouchEvent(event);
    event.recycle();
  }

  @Test
  public void aDragShiftsTheWindowAndBackToTodaySpringsItBack() {
    int start = mClock.getUnravelMinutes();
    // A third of the strip is 200 minutes; the drag goes towards the farther end of 6 am..6 pm.
    int direction = start < 720 ? 1 : -1;
    TextView range = mPage.getView().findViewById(R.id.unraveled_time_range);

    // The finger stays down, so the time range label is checked while the drag is still in
    // progress.
    drag(false, direction / 6f, direction / 3f);
    assertEquals(start + direction * 200, mClock.getUnravelMinutes(), 1);
    assertEquals(View.VISIBLE, range.getVisibility());
    assertTrue(range.getText().toString().contains(" \u2013 "));
    // A new drag from the centre moves a third of the width again and lifts; after idling, the
    // label hides, the pager stays on page 1 and back to today shows.
    drag(true, direction / 3f);
    AppTestSupport.idle(4000);
    assertEquals(View.GONE, range.getVisibility());
    assertEquals(1, mActivity.<ViewPager>findViewById(R.id.god_view_pager).getCurrentItem());
    assertEquals(View.VISIBLE, mClock.mBackToTodayButton.getVisibility());

    int now = ClockFace.getCurrentUnravelMinutes();
    mClock.mBackToTodayButton.performClick();
    // Touch stays disabled while the window springs back, and is enabled again once it has reached
    // now.
    assertTrue(mClock.isTouchDisabled());
    assertEquals(mActivity.getString(R.string.onboarding_back_to_today_button), AppTestSupport.latestToastText());
    AppTestSupport.idle(2000);
    assertEquals(now, mClock.getUnravelMinutes());
    assertEquals(View.GONE, mClock.mBackToTodayButton.getVisibility());
    assertFalse(mClock.isTouchDisabled());
  }

  @Test
  public void theWindowStopsAtSixAmAndSixPm() {
    // Near either end, the window snaps to now instead, as everywhere within 30 minutes of it.
    int now = ClockFace.getCurrentUnravelMinutes();
    drag(false, -2f);
    // Example: with now at 370, 370 - 360 = 10 < 30, so 370 is expected instead of 360.
    assertEquals(now - 360 < 30 ? now : 360, mClock.getUnravelMinutes());
    drag(true, 2f);
    // Each drag starts afresh from the strip's centre; with now at 1060, 1080 - 1060 = 20 < 30, so
    // 1060 is expected instead of 1080.
    assertEquals(1080 - now < 30 ? now : 1080, mClock.getUnravelMinutes());
  }
}
