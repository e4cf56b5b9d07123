package com.alrenex.foradayapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.activity.OnboardingActivity;
import com.alrenex.foradayapp.fragment.ClockFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.StoreReset;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher does and drives the main looper, for the tests.
 */
public class AppTestSupport {

  public static void resetStores() {
    StoreReset.reset();
    FirebaseAnalytics.getLoggedEvents().clear();
  }

  /**
   * A later open: onboarding is finished, so the launcher hands on to the clock.
   */
  public static ClockActivity startClock() {
    return startClockController().get();
  }

  /** The same start, with the controller that drives the activity's life. */
  public static ActivityController<ClockActivity> startClockController() {
    ForadayApplication.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean(Constants.PREF_ONBOARDING_FINISHED, true)
        .putBoolean(Constants.PREF_SEEN_CREATE_EVENT_ONBOARDING, true)
        .commit();
    Activity launcher = Robolectric.buildActivity(OnboardingActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    Intent next = shadowOf(launcher).getNextStartedActivity();
    ActivityController<ClockActivity> controller = Robolectric.buildActivity(ClockActivity.class, next).setup();
    idle(500);
    return controller;
  }

  /** The pager's clock page, as it stands now. */
  public static ClockFragment clockPage(ClockActivity activity) {
    return (ClockFragment) activity.getSupportFragmentManager().getFragments().stream()
        .filter(f -> f instanceof ClockFragment).findFirst().get();
  }

  public static void idle(long millis) {
    for (long i = 0; i < millis; i += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }

  /**
   * A touch of the given action at (x, y) in the view's own coordinates, sent through its window
   * as a finger's would be.
   */
  public static void touch(View view, int action, float x, float y) {
    int[] location = new int[2];
    view.getLocationInWindow(location);
    long now = android.os.SystemClock.uptimeMillis();
    MotionEvent event = MotionEvent.obtain(now, now, action, location[0] + x, location[1] + y, 0);
    view.getRootView().dispatchTouchEvent(event);
    event.recycle();
  }

  /**
   * The text of the latest toast, plain or the app's custom one.
   */
  public static String latestToastText() {
    Toast toast = ShadowToast.getLatestToast();
    if (toast == null) return null;
    if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
    return ((TextView) toast.getView().findViewById(R.id.custom_toast_text)).getText().toString();
  }
}
