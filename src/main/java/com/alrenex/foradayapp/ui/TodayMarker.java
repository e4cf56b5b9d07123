/*
 * Draws a filled dot on a circle inset from the view's bounds, at the angle the current time takes
 * on a 12-hour face. The dot is colored by AM/PM or by a gradient, and dimmed when the time falls
 * outside the Clock's unravel window. Position and color are recomputed from the system time on
 * every onDraw, and a main-looper Handler invalidates every five minutes so the dot moves on its
 * own. The constructor starts that loop, onPauseCallback removes it and onResumeCallback posts it
 * again, so each resume should follow a pause; every extra post starts another chain.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;

import java.util.Calendar;
import java.util.Date;

public class TodayMarker extends View {
  private static final Lawg L = Lawg.newInstance(TodayMarker.class.getSimpleName());

  private static final int fiveMinutesMillis = 5 * 60 * 1000;
  private float mHeight;
  private float mWidth;
  private Date mDate = new Date();
  private Calendar mCalendar = Calendar.getInstance();
  private Paint redStrokePaint;
  private Paint markerFillPaint;
  private Paint whiteStrokePaint;
  private RectF circleRect = new RectF(0, 0, 0, 0);
  private int i = 0;
  private Clock mClock;
  private Handler mHandler;
  private int mAmColor;
  private int mPmColor;
  private float mMarkerWidth;
  private float mMarkerHeight;
  private float mCircleRadius;
  private final int mTodayMarkerPadding;

  public TodayMarker(Context context, Clock clock) {
    super(context);

    mResources = getResources();
    mTrianglePath = new Path();
    mClock = clock;

    markerFillPaint = new Paint();
    markerFillPaint.setStyle(Paint.Style.FILL);
    markerFillPaint.setColor(mResources.getColor(R.color.today_red));

    mAmColor = mResources.getColor(R.color.clock_am_color);
    mPmColor = mResources.getColor(R.color.clock_pm_color);

    whiteStrokePaint = new Paint();
    whiteStrokePaint.setStyle(Paint.Style.STROKE);
    whiteStrokePaint.setColor(mResources.getColor(R.color.white));
    whiteStrokePaint.setStrokeWidth(Etils.dpToPx(1));

    mHandler = new Handler(Looper.getMainLooper());
    mHandler.postDelayed(invalidateRunnable, fiveMinutesMillis);

    mMarkerWidth = mResources.getDimensionPixelSize(R.dimen.today_marker_width);
    mMarkerHeight = mResources.getDimensionPixelSize(R.dimen.today_marker_height);
    mCircleRadius = mResources.getDimensionPixelSize(R.dimen.today_marker_circle_radius);
    mTodayMarkerPadding = mResources.getDimensionPixelSize(R.dimen.today_marker_padding);
  }

  /**
   * Invalidates and then reposts itself, forming a loop that runs until removeCallbacks in
   * onPauseCallback stops it.
   */
  private Runnable invalidateRunnable = new Runnable() {
    @Override public void run() {
      invalidate();
      mHandler.postDelayed(invalidateRunnable, fiveMinutesMillis);
    }
  };

  public void onPauseCallback() {
    mHandler.removeCallbacks(invalidateRunnable);
  }

  public void onResumeCallback() {
    mHandler.postDelayed(invalidateRunnable, fiveMinutesMillis);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    mWidth = getWidth();
    mHeight = getHeight();

    circleRect.right = mWidth;
    circleRect.bottom = mHeight;

    mDate.setTime(System.currentTimeMillis());
    mCalendar.setTime(mDate);

    // Calendar.HOUR is the 12-hour field, 0 to 11, so morning and afternoon times share one angle;
    // for example, 15:30 gives hour 3 and minute 30.
    int hour = mCalendar.get(Calendar.HOUR);
    int minute = mCalendar.get(Calendar.MINUTE);

    float minutesElapsedToday = (hour * Constants.MINUTES_IN_HOUR) + minute;
    // minutesElapsedToday is a float, so the division keeps fractions. With MINUTES_IN_CLOCKFACE
    // at 720 and MINUTES_IN_HOUR at 60, 3:30 gives 210 minutes and 105 degrees.
    float rotationDegrees = minutesElapsedToday / Constants.MINUTES_IN_CLOCKFACE * 360;

    L.e(" mWidth: " + mWidth + " mHeight: " + mHeight + " rotationDegrees: " + rotationDegrees);

    int currentMinutes = Util.getCurrentMinutes();
    int color;
    if (currentMinutes <= Constants.MAXIMUM_MINUTES_AM_CLOCKFACE) {
      color = mAmColor;
    } else {
      color = mPmColor;
    }

    // The marker is dimmed when the current time lies outside the unraveled range
    int unravelMinutes = mClock.getUnravelMinutes();
    boolean isPm = currentMinutes >= Constants.MAXIMUM_MINUTES_AM_CLOCKFACE;
    // The window runs for one clock face from unravelMinutes, and each branch tests one side of
    // it. In the PM half, it checks whether now minus a clock face is past the start, meaning now
    // is after the window's end. In the AM half, it checks whether now is before the start.
    boolean isUnraveledMarker = isPm ? currentMinutes - Constants.MINUTES_IN_CLOCKFACE > unravelMinutes : currentMinutes < unravelMinutes;

    SharedPreferences sharedPreferences = ForadayApplication.getSharedPreferences(ForadayApplication.context);
    // The gradient setting defaults to true when never saved. percent is the fraction of the
    // current half-day, flipped after the AM maximum, so it rises through the morning and falls
    // through the afternoon: 9:00 (540) gives 0.75, and 15:00 (900 mod 720 = 180) gives 1 - 0.25 =
    // 0.75.
    if (sharedPreferences.getBoolean("pref_is_gradient_drawing", true)) {
      float percent = Etils.betterMod(currentMinutes, 12f * 60f) / (12f * 60f);
      if (currentMinutes > Constants.MAXIMUM_MINUTES_AM_CLOCKFACE) {
        percent = 1 - percent;
      }
      color = Etils.getIntermediateColor(mAmColor, mPmColor, percent);
    }

    if (isUnraveledMarker) {
      // Applied after the gradient branch so the dimming holds in both color modes.
      color = Etils.setAlpha(color, 0.4f);
    }

    markerFillPaint.setColor(color);

    RectF markerRect = new RectF(0, 0, mWidth, mHeight);
    Etils.constrainRect(markerRect, mTodayMarkerPadding);

    RectF markerRectNoPadding = new RectF(markerRect);
    Etils.constrainRect(markerRectNoPadding, mTodayMarkerPadding * 2);
    Path path = new Path();
    path.addCircle(markerRect.centerX(), markerRect.centerY(), (int) (markerRect.width() / 2f), Path.Direction.CW);
    float distance = Etils.betterMod(rotationDegrees - 90, 360) / 360;
    float[] startingXY = Etils.getDistanceInPathCoordinates(path, distance);
    startingX = startingXY[0];
    startingY = startingXY[1];

    canvas.drawCircle(startingX, startingY, mCircleRadius, markerFillPaint);
  }

  private float startingX;
  private float startingY;

  private final Resources mResources;
  private Path mTrianglePath;
}
