/*
 * Draws, beside the user's finger, the titles of the day's events that cover the touched minute,
 * while the finger is near the edge of the clock face. The constructor starts a Firestore snapshot
 * listener for the clock's day, which refills the event map and redraws, and the registration is
 * removed when the view leaves the window. setTouch records the point and starts drawing. onDraw
 * turns the point into an angle and then into minutes offset by the clock's unravel minutes.
 * stopDrawing clears the point.
 */
package com.alrenex.foradayapp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.ui.Clock;
import com.alrenex.foradayapp.util.ClockUtil;
import com.alrenex.foradayapp.util.Lawg;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClockEventNames extends View {

  private static final Lawg L = Lawg.newInstance(ClockEventNames.class.getSimpleName());

  private Context mContext;
  private Resources mResources;

  private Clock mClock;

  private Paint fillPaint;
  private Paint whiteStrokePaint;

  private int startHalfHour, endHalfHour;
  /**
   * -1 means no touch is held; setTouch sets them and stopDrawing resets them.
   */
  private float touchX = -1, touchY = -1;
  private float drawAtX = -1, drawAtY = -1;
  private boolean isHoverInAm, isHoverInPm, isDrawing;

  private float touchAngle = -1; // -1 when the touch is outside the clock face band
  /**
   * Taken from the clock at construction and set before initFirebase, whose query reads it.
   */
  private final int mDayYear;

  /**
   * Keyed by event id, so a repeated id keeps only the last copy from a snapshot.
   */
  Map<String, ClockEvent> mClockEvents = new HashMap<>();

  /**
   * All are removed in onDetachedFromWindow, so the listeners stop once the view is detached.
   */
  private List<ListenerRegistration> mFirestoreListenerRegistrations = new ArrayList<>();

  public ClockEventNames(Context context, Clock clock) {
    super(context);
    mContext = context;
    mResources = mContext.getResources();
    mClock = clock;

    Typeface clockTypeface = FontCache.get(context, 4);

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setTextSize(Etils.dpToPx(16));
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setTypeface(clockTypeface);

    whiteStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    whiteStrokePaint.setStyle(Paint.Style.STROKE);
    whiteStrokePaint.setTextSize(Etils.dpToPx(16));
    whiteStrokePaint.setStrokeWidth(Etils.dpToPx(4));
    whiteStrokePaint.setColor(mResources.getColor(R.color.white));
    whiteStrokePaint.setTypeface(clockTypeface);

    mDayYear = mClock.getDayYear();
    initFirebase();
    bounds = new Rect();
  }

  /**
   * Reused on every draw to measure each title.
   */
  private final Rect bounds;

  @Override
  protected void onDraw(Canvas canvas) {
    // While isDrawing is true, each draw requests the next, so the labels follow the finger until
    // stopDrawing.
    if (isDrawing) {
      invalidate();
    }

    float centerX = getWidth() / 2;
    float centerY = getHeight() / 2;

    touchAngle = getTouchAngleInBand(centerX, centerY);
    ClockUtil.closestHalfHourPosition(touchAngle);

    // Minutes for the touched angle, offset by the clock's unravel minutes, then checked against
    // each event's start and end minutes.
    int orderedTouchMinutes = (int) ClockUtil.getOrderedMinutes(touchAngle, mClock.getUnravelMinutes());

    // -1 comes from the band check in getTouchAngleInBand and means no label is drawn.
    if (touchAngle == -1) return; // Means we're not in the right place.

    for (ClockEvent clockEvent : mClockEvents.values()) {
      int startMinutes = clockEvent.getStartMinutes();
      int endMinutes = clockEvent.getEndMinutes();
      boolean minutesInRange = ClockUtil.isNumMinuteInRange(startMinutes, endMinutes, orderedTouchMinutes);

      if (minutesInRange) {
        String title = clockEvent.getTitle();
        // An untitled event has no label; the other events' labels are still drawn.
        if (TextUtils.isEmpty(title)) continue;

        float canvasDrawingOffsetLeftAlignX = -Etils.dpToPx(10);
        float canvasDrawingOffsetRightAlignX = Etils.dpToPx(40);
        float canvasDrawingOffsetLeftAlignY = Etils.dpToPx(50);
        float canvasDrawingOffsetRightAlignY = Etils.dpToPx(40);

        // The horizontal factor is 1 at the horizontal center and 0 at the side edges; the
        // vertical factor is the reverse, 0 at the center and 1 at the top or bottom.
        float percentOfFromXCenter = 1 - (Math.abs((centerX) - touchX) / centerX);
        float percentOfFromYCenter = Math.abs((centerY) - touchY) / centerY;

        fillPaint.getTextBounds(title, 0, title.length(), bounds);
        int textBoundsWidth = bounds.right - bounds.left;

        // With the touch at the horizontal center, the label starts 30dp right of the finger (-10
        // + 40 × 1); at a side edge it starts 10dp left. Right of center the text width is
        // subtracted, so the label extends back toward the center.
        float drawAtX = canvasDrawingOffsetLeftAlignX + canvasDrawingOffsetRightAlignX * percentOfFromXCenter;
        if (touchX > centerX) drawAtX -= textBoundsWidth;
        // The label sits 50dp above the finger; in the upper half it moves down by up to 40dp, so
        // at the very top it is only 10dp above.
        float drawAtY = -canvasDrawingOffsetLeftAlignY;
        if (touchY < centerY) drawAtY += canvasDrawingOffsetRightAlignY * percentOfFromYCenter;

        fillPaint.setColor(clockEvent.getColor());

        canvas.save();
        canvas.translate(drawAtX, drawAtY);
        // The white stroke is drawn first and the colored fill over it, giving each title a white
        // outline; in the reverse order the 4dp stroke would cover the fill.
        canvas.drawText(title, touchX, touchY, whiteStrokePaint);
        canvas.drawText(title, touchX, touchY, fillPaint);
        canvas.restore();
      }
    }
  }

  /**
   * Stores the touch point in view coordinates and turns on continuous redrawing.
   */
  public void setTouch(float x, float y, boolean isHoverInAm) {
    touchX = x;
    touchY = y;
    this.isHoverInAm = isHoverInAm;
    isHoverInPm = !isHoverInAm;
    isDrawing = true;
    invalidate();
  }

  /**
   * Resets the point to -1 and ends the redraw loop.
   */
  public void stopDrawing() {
    isDrawing = false;
    touchX = -1;
    touchY = -1;
  }

  /**
   * Returns -1 unless the touch lies in a ring around the face edge, from 50dp inside its radius
   * to 60dp outside. With a 300px face and 1px per dp, the ring spans 100px to 210px from the
   * center.
   */
  private float getTouchAngleInBand(float centerX, float centerY) {
    float distFromCenter = (float) Math.sqrt(Math.pow(Math.abs(centerX - touchX), 2)
        + Math.pow(Math.abs(centerY - touchY), 2));
    float clockFaceSize = this.getResources().getDimensionPixelSize(R.dimen.clock_face_size);

    // Only accept touches within a band around the clock face edge
    float marginFromInsideRadius = Etils.dpToPx(50);
    float marginFromOutsideRadius = Etils.dpToPx(60);
    if (distFromCenter < (clockFaceSize / 2) - marginFromInsideRadius || distFromCenter > (clockFaceSize / 2) + marginFromOutsideRadius) {
      return -1;
    }

    return ClockUtil.coordinatesToAngle(touchX, touchY, centerX, centerY);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    for (ListenerRegistration listenerRegistration : mFirestoreListenerRegistrations) {
      listenerRegistration.remove();
    }
  }

  private void initFirebase() {
    mFirestoreListenerRegistrations.add(
        ClockEvent.getClockEventsForDayYearQuery(mDayYear).addSnapshotListener(new EventListener<QuerySnapshot>() {
          @Override
          public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
            // An error is only logged; a snapshot that is present is still applied.
            if (e != null) {
              L.e("Failed to get clock events for day year: " + mDayYear);
            }
            if (snapshots != null) {
              List<ClockEvent> clockEvents = snapshots.toObjects(ClockEvent.class);
              // Clearing before refilling makes the map match the latest snapshot, so deleted
              // events drop out.
              mClockEvents.clear();
              for (ClockEvent clockEvent : clockEvents) {
                mClockEvents.put(clockEvent.getId(), clockEvent);
                invalidate();
              }
            }
          }
        }));
  }
}
