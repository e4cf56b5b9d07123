/*
 * Draws a ring preview of one ClockDay, with one thick arc per clock event: green for completed
 * events and grey for all others. The events come from a child listener on the day's clockEvents
 * node. Each added key triggers a one-time read of the event, which is appended to mClockEvents
 * before a redraw, and each removed key deletes the matching event from that list. The listener is
 * set when a day is given, removed on detach or when a new day is set, and set again on attach if
 * none is active.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.model.ClockDay;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.util.CUtil;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ClockPreview extends View {

  private static final Lawg L = Lawg.newInstance(ClockPreview.class.getSimpleName());

  /**
   * Null when the view is inflated from XML until setClockDay supplies a day; no listener is set
   * while it is null.
   */
  private ClockDay mClockDay = null;

  private Path mClockFacePath;
  private Path mDrawingPath;
  private Path mStartingLinePath;
  private Path mEndingLinePath;

  private RectF mClockFaceRect;
  private RectF mConstrainClockFaceRect;

  private Paint mUncompletedGreyPaint;
  private Paint mCompletedGreenPaint;

  /**
   * Filled asynchronously in the order the event reads finish. An entry can be null when an event
   * node is missing, and both drawing and removal skip such entries.
   */
  private List<ClockEvent> mClockEvents = new ArrayList<>();
  /**
   * The day's clockEvents node and the listener on it; the listener is null while none is set.
   */
  private DatabaseReference mClockEventsReference;
  private ChildEventListener mClockEventsListener;

  public ClockPreview(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ClockPreview(Context context, ClockDay clockDay) {
    super(context);
    mClockDay = clockDay;
    init();
  }

  private void init() {
    initFirebase();

    mClockFacePath = new Path();
    mDrawingPath = new Path();
    mDrawingPath.setFillType(Path.FillType.EVEN_ODD);
    mStartingLinePath = new Path();
    mEndingLinePath = new Path();

    mClockFaceRect = new RectF();
    mConstrainClockFaceRect = new RectF();

    mUncompletedGreyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mUncompletedGreyPaint.setStyle(Paint.Style.FILL);
    mUncompletedGreyPaint.setColor(getResources().getColor(R.color.days_fragment_main_grey));
    mCompletedGreenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mCompletedGreenPaint.setStyle(Paint.Style.FILL);
    mCompletedGreenPaint.setColor(getResources().getColor(R.color.days_fragment_completed_green));
  }

  // TODO: Do i even need to refresh items? not sure about this method... more like I'd need to pass in a list of items
  public void setClockDay(ClockDay clockDay) {
    mClockDay = clockDay;
    invalidate();
    // init() runs initFirebase again, which removes the previous listener and clears the events,
    // and then recreates the paths, rects and paints.
    init(); // Easy way to refresh...because not sure what else to do
  }

  private void initFirebase() {
    // A replaced day's listener and events go first, so only the current day's events are drawn.
    if (mClockEventsListener != null) mClockEventsReference.removeEventListener(mClockEventsListener);
    mClockEventsListener = null;
    mClockEvents.clear();
    // With no day there is nothing to listen to and the listener stays null, so onAttachedToWindow
    // tries again later.
    if (mClockDay == null) L.d("mClockDay is null in ClockPreview, probably because ClockPreview was directly added as XML and so has no ClockDay attached to it, without programmatically setting one");
    else {
    final DatabaseReference rootReference = ForadayApplication.getRootReference();

    // Now set listener on this clockDay to get clock events
    mClockEventsReference = rootReference.child("clockDays")
        .child(mClockDay.getKey())
        .child("clockEvents");
    // Reports each event key added to or removed from the day; onChildAdded also fires once for
    // every key already present when the listener is set.
    mClockEventsListener = mClockEventsReference.addChildEventListener(new ChildEventListener() {

          @Override
          public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            // addChildEventListener returns the listener it was given, so mClockEventsListener
            // equals this object only while this registration is the current one.
            final ChildEventListener childEventListener = this;
            String clockEventKey = dataSnapshot.getKey();
            rootReference.child("clockEvents").child(clockEventKey).addListenerForSingleValueEvent(new ValueEventListener() {
              @Override
              public void onDataChange(DataSnapshot dataSnapshot) {
                // A read that finishes after its listener was removed belongs to a replaced day.
                if (childEventListener != mClockEventsListener) return;
                ClockEvent clockEvent = dataSnapshot.getValue(ClockEvent.class);
                mClockEvents.add(clockEvent);
                invalidate();
              }

              @Override
              public void onCancelled(DatabaseError databaseError) {
                Util.logFirebaseError(L, databaseError, "error while getting clock event for ClockPreview");
              }
            });
          }

          @Override
          public void onChildChanged(DataSnapshot dataSnapshot, String s) {
          }

          @Override
          public void onChildRemoved(DataSnapshot dataSnapshot) {
            // Scans the whole list, so if a key appears twice the last match is removed. A removal
            // that arrives before that event's read has finished finds nothing and only logs.
            String removeClockEventKey = dataSnapshot.getKey();

              // Find index of the removed clock event in the local list
              int removeIndex = -1;
              for (int i = 0; i < mClockEvents.size(); i ++) {
                ClockEvent clockEvent = mClockEvents.get(i);
                if (clockEvent != null && TextUtils.equals(clockEvent.getKey(), removeClockEventKey)) {
                  removeIndex = i;
                }
              }

              if (removeIndex != -1) {
                mClockEvents.remove(removeIndex);
                invalidate();
              } else {
                L.e("Yo, something is wrong for the removed item index to not be found in the local list of clock events");
              }

          }

          @Override
          public void onChildMoved(DataSnapshot dataSnapshot, String s) {

          }

          @Override
          public void onCancelled(DatabaseError databaseError) {
            Util.logFirebaseError(L, databaseError, "error while getting clock events from day");
          }
        });
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Starts again the listener that a detach removed.
    if (mClockEventsListener == null) initFirebase();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops listening while the view is off screen; events already loaded stay in mClockEvents
    // until initFirebase clears them.
    if (mClockEventsListener != null) mClockEventsReference.removeEventListener(mClockEventsListener);
    mClockEventsListener = null;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float clockWidth = getWidth();
    float clockHeight = getHeight();
    float x = clockWidth / 2;
    float y = clockHeight / 2;

    float thickness = getResources().getDimensionPixelSize(R.dimen.clock_preview_thickness);

    if (mClockEvents != null) {
      for (ClockEvent clockEvent : mClockEvents) {
        if (clockEvent == null) continue;
        float startAngle = clockEvent.getStartAngle();
        float endAngle = clockEvent.getEndAngle();

        // The rectangles are reset from the view bounds for every event. mConstrainClockFaceRect
        // keeps the full bounds, copied before Util.constrainRect changes mClockFaceRect by the
        // thickness.
        mClockFaceRect.set(0, 0, clockWidth, clockHeight);
        mConstrainClockFaceRect.set(mClockFaceRect);
        Util.constrainRect(mClockFaceRect, thickness);

        mClockFacePath.addCircle(clockWidth / 2, clockHeight / 2, clockWidth / 2, Path.Direction.CW);

        // Then set drawing path
        mDrawingPath.reset();
        // CUtil.drawThickArc returns the path to fill between the event's start and end angles
        // around centre x, y. mDrawingPath is reset before being passed in, so no earlier event's
        // shape carries over.
        mDrawingPath = CUtil.drawThickArc(mClockFacePath, startAngle, endAngle,
            thickness, mStartingLinePath, mEndingLinePath, x, y, mClockFaceRect,
            mConstrainClockFaceRect, mDrawingPath);

        if (clockEvent.getIsCompleted()) {
          canvas.drawPath(mDrawingPath, mCompletedGreenPaint);
        } else {
          canvas.drawPath(mDrawingPath, mUncompletedGreyPaint);
        }
      }
    }
  }

}
