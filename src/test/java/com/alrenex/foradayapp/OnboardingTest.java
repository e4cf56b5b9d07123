/*
 * Tests the onboarding screen shown at launch and its animated third page. Each test resets the
 * stores, opens the onboarding activity with a launcher intent as the app icon would, and then
 * idles briefly. A finished onboarding must hand on to the clock screen and end itself, both when
 * the finish button is pressed and on the next open.
 */
package com.alrenex.foradayapp;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.activity.OnboardingActivity;
import com.alrenex.foradayapp.ui.OnboardingClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnboardingTest {

  @Before
  public void setUp() {
    AppTestSupport.resetStores();
  }

  private static OnboardingActivity open() {
    OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    // A short idle for the first layout and for any hand-off to the clock.
    AppTestSupport.idle(300);
    return activity;
  }

  private static void assertOpensTheClock(OnboardingActivity activity) {
    Intent next = shadowOf(activity).getNextStartedActivity();
    // The next started activity must be the clock, and the onboarding activity must be finishing.
    assertEquals(ClockActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void aFirstOpenShowsTheOnboardingAndASecondGoesStraightToTheClock() {
    OnboardingActivity first = open();
    ViewPager pager = first.findViewById(R.id.onboarding_view_pager);
    assertEquals(0, pager.getCurrentItem());
    // The pager starts at page 0 of 3, showing the first title, with nothing started yet.
    assertEquals(3, pager.getAdapter().getCount());
    assertEquals(first.getString(R.string.onboarding_1_title),
        ((TextView) first.findViewById(R.id.onboarding_title)).getText().toString());
    assertNull(shadowOf(first).getNextStartedActivity());

    first.findViewById(R.id.onboarding_finish_button).performClick();
    assertOpensTheClock(first);

    OnboardingActivity second = open();
    // After onboarding has been finished once, the second open builds no pager and goes straight
    // to the clock.
    assertNull(second.findViewById(R.id.onboarding_view_pager));
    assertOpensTheClock(second);
  }

  @Test
  public void pageThreeAnimatesItsClockUnderTheMovingHand() {
    // Frames follow the clock, instead of each animation running to its end at once.
    ShadowChoreographer.setPaused(true);
    OnboardingActivity activity = open();
    ((ViewPager) activity.findViewById(R.id.onboarding_view_pager)).setCurrentItem(2, false);
    // Page index 2 is the third page, reached without a smooth scroll.
    AppTestSupport.idle(300);
    ViewGroup container = activity.findViewById(R.id.onboarding_clock_container);
    // The am face is the second child of the onboarding clock.
    ClockFace amFace = (ClockFace) ((OnboardingClock) container.getChildAt(0)).getChildAt(1);
    View hand = activity.findViewById(R.id.onboarding_hand);

    float handBefore = hand.getTranslationX();
    int minutesBefore = amFace.getUnravelMinutes();
    AppTestSupport.idle(700);
    assertNotEquals(handBefore, hand.getTranslationX(), 1);
    // After 700 ms both the hand and the face must have moved. For example, 630 minutes gives (630
    // - 480) / 300 = 0.5, so the hand should be near 65 dp, within 0.03 of that ratio.
    assertNotEquals(minutesBefore, amFace.getUnravelMinutes());
    // The clock's 480..780 minutes follow the hand's 0..130 dp.
    assertEquals((amFace.getUnravelMinutes() - 480) / 300f,
        hand.getTranslationX() / Etils.dpToPx(130), 0.03);

    // Once the page's view is destroyed, its animation stops.
    ((ViewPager) activity.findViewById(R.id.onboarding_view_pager)).setCurrentItem(0, false);
    // Page 0 is two pages away from page 2, beyond the pager's default offscreen limit of one, so
    // the third page's view is destroyed.
    AppTestSupport.idle(300);
    float handAfterLeaving = hand.getTranslationX();
    AppTestSupport.idle(700);
    // The hand no longer moves, so the animation stopped along with the view.
    assertEquals(handAfterLeaving, hand.getTranslationX(), 0);
  }
}
