/*
 * A transparent overlay for the clock that draws the hour and minute hands, each with an offset
 * shadow, from the device's current time. A Runnable on the main looper invalidates the view each
 * second while it is attached, so every redraw reads the time again. setActive and setInactive
 * switch the hand paints between their colours and transparent and hide or show the Clock's
 * back-to-today button.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import butterknife.BindColor;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.R;

import java.util.Calendar;

public class ClockHands extends View {

  private Context mContext;
  private Resources mResources;
  private Paint mHandPaint;
  private Paint mHandShadowPaint;
  private Handler mHandler;

  private Clock mClock;

  /**
   * Reposts itself every second on the main looper, so the minute hand moves within a second of
   * the minute changing, until the view is detached.
   */
  private Runnable mUpdateByMinuteRunnable = new Runnable() {
    @Override
    public void run() {
      invalidate();
      mHandler.postDelayed(mUpdateByMinuteRunnable, Constants.MILLIS_IN_SECOND);
    }
  };

  @BindColor(R.color.white) int mHandColorActive;
  @BindColor(R.color.black_transp_20) int mHandShadowColorActive;

  private float mCenterX;
  private float mCenterY;

  /**
   * Fractions of half the view height, so the hands scale with the view.
   */
  private final float HOUR_HAND_PERCENT_OF_HEIGHT = 0.55f;
  private final float MINUTE_HAND_PERCENT_OF_HEIGHT = 0.78f;

  public ClockHands(Context context, Clock clock) {
    super(context);
    init(context, clock);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Starts again after a detach, replacing the post from init, so one chain runs.
    mHandler.removeCallbacks(mUpdateByMinuteRunnable);
    mHandler.post(mUpdateByMinuteRunnable);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mHandler.removeCallbacks(mUpdateByMinuteRunnable);
  }

  private void init(Context context, Clock clock) {
    mContext = context;
    new ClockHands_ViewBinding(this, mContext);

    mClock = clock;

    mResources = getResources();

    mHandler = new Handler(Looper.getMainLooper());
    // This first post starts ticking before the view is attached.
    mHandler.post(mUpdateByMinuteRunnable);

    mHandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mHandPaint.setStyle(Paint.Style.FILL);
    mHandPaint.setColor(mHandColorActive);

    mHandShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mHandShadowPaint.setStyle(Paint.Style.FILL);
    mHandShadowPaint.setColor(mHandShadowColorActive);
  }

  /**
   * Needs the Clock's mBackToTodayButton to exist; initViews creates it right after adding this
   * view.
   */
  public void setInactive() {
    mHandPaint.setColor(mResources.getColor(R.color.transparent));
    mHandShadowPaint.setColor(mResources.getColor(R.color.transparent));
    mClock.mBackToTodayButton.setVisibility(View.VISIBLE);
    invalidate();
  }

  public void setActive() {
    mHandPaint.setColor(mHandColorActive);
    mHandShadowPaint.setColor(mHandShadowColorActive);
    mClock.mBackToTodayButton.setVisibility(View.GONE);
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int clockContainerWidth = getWidth();
    int clockContainerHeight = getHeight();

    Paint transparentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    transparentPaint.setStyle(Paint.Style.STROKE);
    transparentPaint.setColor(mResources.getColor(R.color.foraday_red));

    int hourHandThickness = Etils.dpToPx(3);
    int minuteHandThickness = Etils.dpToPx(3);
    // For an 800px tall view the hour hand is 220px and the minute hand 312px long.
    int hourHandLength = (int) (HOUR_HAND_PERCENT_OF_HEIGHT * clockContainerHeight / 2);
    int minuteHandLength = (int) (MINUTE_HAND_PERCENT_OF_HEIGHT * clockContainerHeight / 2);

    mCenterX = clockContainerWidth / 2f;
    mCenterY = clockContainerHeight / 2f;

    // Determine Hour Hand Dimensions
    int hourHandLeftOffset = Etils.dpToPx(10);
    // Each rect starts this far before the centre, so a short tail sticks out past the pivot.
    float hourHandLeft = mCenterX - hourHandLeftOffset;
    float hourHandTop = mCenterY - hourHandThickness / 2f;

    // Determine Minute Hand Dimensions
    int minuteHandLeftOffset = Etils.dpToPx(18);
    float minuteHandLeft = mCenterX - minuteHandLeftOffset;
    float minuteHandTop = mCenterY - minuteHandThickness / 2f;

    // Get time
    Calendar calendar = Calendar.getInstance();
    // Calendar.HOUR runs from 0 to 11, so noon and midnight both give 0.
    int hours = calendar.get(Calendar.HOUR);
    int minutes = calendar.get(Calendar.MINUTE);

    // Determine hand angles
    float hourAngle = hours / 12f * 360 - 90;
    hourAngle = Etils.betterMod(hourAngle, 360);
    float minuteAngle = minutes / 60f * 360 - 90;
    minuteAngle = Etils.betterMod(minuteAngle, 360);

    // Draw Hands
    hourAngle += Clock.HOUR_ANGLE * (minutes / 60f); // advance the hour hand through the current hour
    drawClockHand(canvas, hourAngle, hourHandLeft, hourHandTop, hourHandLength, hourHandThickness);
    drawClockHand(canvas, minuteAngle, minuteHandLeft, minuteHandTop, minuteHandLength, minuteHandThickness);
  }

  private void drawClockHand(Canvas canvas, float angle, float left, float top, float handLength, float handThickness) {
    int shadowOffsetPx = Etils.dpToPx(2);

    // The outer save and restore undo the rotation, so the next hand starts from an unrotated
    // canvas.
    canvas.save();

    canvas.rotate(angle, mCenterX, mCenterY);

    // The inner save keeps the shadow's translation away from the hand drawn after it.
    canvas.save();
    // Flip the shadow offset for hands rotated between 90 and 270 degrees so it stays below on screen
    canvas.translate(0, angle > 90 && angle < 270 ? -shadowOffsetPx : shadowOffsetPx);
    canvas.drawRect(left, top, left + handLength, top + handThickness,  mHandShadowPaint);
    canvas.restore();

    // The hand is drawn after its shadow so it covers it.
    canvas.drawRect(left, top, left + handLength, top + handThickness, mHandPaint);

    canvas.restore();
  }
}
