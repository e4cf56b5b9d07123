/*
 * Turns a horizontal drag into a new unravel start for the shared Clock, held within the ClockFace
 * limits and snapped to the current-time marker, and shows the resulting time range in a supplied
 * TextView. ACTION_DOWN records the drag origin and the Clock's unravel minutes, shows the label
 * and updates an onboarding counter. Each ACTION_MOVE offsets from that origin, writes the result
 * to the AM clock face and refreshes the label. ACTION_UP or ACTION_CANCEL fades the label out.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Analytics;
import com.alrenex.foradayapp.ClockFace;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Unraveler extends View {
  private static final Lawg L = Lawg.newInstance(Unraveler.class.getSimpleName());

  private final static boolean DEBUG_UNRAVELER = false;
  private Clock mClock;
  private Context mContext;
  private int mUnravelMinutes;
  private TextView mUnraveledTimeRange;
  /**
   * When true, onTouchEvent returns false at once, so this view claims no gesture and events go
   * back to the parent.
   */
  private boolean mIsTouchDisabled;
  private float startX;

  public Unraveler(Context context, Clock clock, TextView unraveledTimeRange) {
    super(context);

    init(context, clock);

    mUnraveledTimeRange = unraveledTimeRange;
  }

  private void init(Context context, Clock clock) {
    mContext = context;
    mClock = clock;
  }

  public boolean isTouchDisabled() {
    return mIsTouchDisabled;
  }

  public void setTouchDisabled(boolean isTouchDisabled) {
    mIsTouchDisabled = isTouchDisabled;
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    if (mIsTouchDisabled) {
      return false;
    }

    float x = event.getX();
    float xBuffer = 1.2f;
    // A drag of 1.2 view widths maps to a full MINUTES_IN_CLOCKFACE. With a width of 500 the limit
    // is 600 px, so a 300 px drag gives half a clock face.
    float maxStrengthXLimit = getWidth() * xBuffer;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        // Keeps the pager from taking the sideways drag as a page swipe.
        getParent().requestDisallowInterceptTouchEvent(true);
        showUnraveledTimeRange();
        startX = x;
        // Snapshots the starting value, so each move sets an absolute offset from it rather than
        // adding to the previous move.
        mUnravelMinutes = mClock.getUnravelMinutes();

        SharedPreferences sharedPreferences = ForadayApplication.getSharedPreferences(mContext);

        long firstLoginMillis = sharedPreferences.getLong("pref_first_login_millis", -1L);
        long millisSinceFirstLogin = System.currentTimeMillis() - firstLoginMillis;
        // Whole days come from integer division, so 3.9 days counts as 3 and fails the > 3 test.
        // With no saved first login, the -1 default makes the elapsed time nearly the whole epoch,
        // which passes it. The counter is bumped only while it is at most the maximum, so it stops
        // one above it.
        int daysSinceLogin = (int) ((millisSinceFirstLogin / 1000 / 60 / 60 / 24));
        int onboardingUnravelerCountInt = sharedPreferences.getInt("pref_onboarding_unraveler", 0);
        if (onboardingUnravelerCountInt <= Constants.ONBOARDING_UNRAVELER_MAX_COUNT && daysSinceLogin > 3) {
          SharedPreferences.Editor editor = sharedPreferences.edit();
          editor.putInt("pref_onboarding_unraveler", onboardingUnravelerCountInt + 1);
          editor.apply();
        }

        Analytics.track(mContext, "unraveler_used");
        // Consuming ACTION_DOWN is what makes the following MOVE and UP events arrive here.
        return true;
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL: {
        hideUnraveledTimeRange();
        return true;
      }
      case MotionEvent.ACTION_MOVE: {
        float diffX = x - startX;
        int magnitude = (int) Etils.mapValue(Math.abs(diffX), 0f, maxStrengthXLimit, 0, Constants.MINUTES_IN_CLOCKFACE);
        if (diffX < 0) magnitude *= -1;

        int newAmount = mUnravelMinutes + magnitude;

        // For rubber band effects, where if we are at the edge and the finger keeps moving the clock shouldn't also
        // chase the finger. We need the start point to reflect that.
        if (newAmount > ClockFace.MAX_UNRAVEL_MINUTES || newAmount < ClockFace.MIN_UNRAVEL_MINUTES) {
          startX = x;
          mUnravelMinutes = mClock.getUnravelMinutes();
        }

        // Ensure they are within limits: 6-am to 6-pm.
        int min = ClockFace.MIN_UNRAVEL_MINUTES;
        int max = ClockFace.MAX_UNRAVEL_MINUTES; // 6 am + 12 hours = 360 + 720 minutes = 1080
        newAmount = (int) Util.clamp(newAmount, min, max);

        // vibing off the current unravel minutes
        {
          int ghostMarkerMinutes = ClockFace.getCurrentUnravelMinutes();
          int diff = Math.abs(ghostMarkerMinutes - newAmount);
          // Values within 30 minutes of the current-time marker snap onto it. For example, 500
          // against a marker at 520 becomes 520 and the hands turn active.
          if (diff < 30) {
            newAmount = ghostMarkerMinutes;
            mClock.mClockHands.setActive();
          } else {
            mClock.mClockHands.setInactive();
          }
        }

        mClock.mClockFaceAm.setUnravelMinutes(newAmount, false);
        // After the new value is stored, so the label shows this step's range.
        updateUnraveledTimeRange();

        return true;
      }
    }
    return super.onTouchEvent(event);
  }

  private void showUnraveledTimeRange() {
    mUnraveledTimeRange.setVisibility(View.VISIBLE);
    mUnraveledTimeRange.animate().cancel();
    mUnraveledTimeRange.setAlpha(1f);
  }

  /**
   * Reads the value back from the Clock rather than the local amount, rounds its minutes down to a
   * quarter hour, and adds HOURS_IN_CLOCKFACE for the end. With 60-minute hours, 425 shows 7:00 AM
   * as the start.
   */
  private void updateUnraveledTimeRange() {
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.HOUR_OF_DAY, mClock.getUnravelMinutes() / Constants.MINUTES_IN_HOUR);
    cal.set(Calendar.MINUTE, Util.roundDownToQuarterMinute(mClock.getUnravelMinutes() % Constants.MINUTES_IN_HOUR));

    SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
    String fromTimeText = sdf.format(cal.getTime());
    cal.add(Calendar.HOUR_OF_DAY, Constants.HOURS_IN_CLOCKFACE);
    String toTimeText = sdf.format(cal.getTime());

    mUnraveledTimeRange.setText(fromTimeText + " \u2013 " + toTimeText);
  }

  /**
   * Cancels any running fade, then fades out over 2.5 seconds after a one-second delay. The end
   * action that hides the label runs only if the fade ends normally, so when
   * showUnraveledTimeRange cancels the fade on a new touch, the label stays visible.
   */
  private void hideUnraveledTimeRange() {
    mUnraveledTimeRange.animate().cancel();
    mUnraveledTimeRange.animate()
        .alpha(0f)
        .setStartDelay(1000L)
        .setDuration(2500L)
        .withEndAction(new Runnable() {
          @Override
          public void run() {
            mUnraveledTimeRange.setVisibility(View.GONE);
          }
        });
  }

}
