/*
 * Draws a coloured border arc on the clock face for each clock event of one day, and animates
 * deleted events shrinking away. The constructor reads the day from the given Clock and registers
 * a Firestore snapshot listener. Each snapshot replaces the event list and triggers a redraw.
 * onDraw clips every event against the clock's unravel minutes before handing its span to
 * DrawUtil. The event list and the set of shrinking events are shared between onDraw and the
 * spring callbacks, and the listener registrations are removed when the view is detached.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.datastructure.CirclePaths;
import com.alrenex.foradayapp.datastructure.ClockFaceRects;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ExistingClockBorders extends View {
  public static final boolean DEBUG_EXISTING_BORDERS = true;
  private static final Lawg L = Lawg.newInstance(ExistingClockBorders.class.getSimpleName());
  private final Resources mResources;
  private final SpringSystem mSpringSystem;

  /**
   * Replaced wholesale by each Firestore snapshot; onDraw also removes events whose start has
   * reached their end.
   */
  private List<ClockEvent> mClockEvents = new ArrayList<>();
  /**
   * Deleted events that already own a shrink spring, so later draws do not create a second one; an
   * entry leaves when its event is dropped from the list.
   */
  private Set<ClockEvent> mShrinkingClockEvents = new HashSet<>();
  private Context mContext;
  private Clock mClock;
  /**
   * Read once from the clock in the constructor and used as the Firestore filter, so the view
   * shows one day only.
   */
  private final int mDayYear;
  private Paint colorPaint;
  private RectF outerRect = new RectF();
  private RectF innerRect = new RectF();
  private Path circlePath = new Path();
  private Path mainPath = new Path();
  /**
   * Handed to DrawUtil on every border draw, together with circlePaths, so each call works on the
   * same rect and path objects.
   */
  private ClockFaceRects mClockFaceRects = new ClockFaceRects(outerRect, innerRect);
  private CirclePaths circlePaths = new CirclePaths(circlePath, mainPath);

  /**
   * Removed in onDetachedFromWindow, so no snapshot callback reaches a detached view.
   */
  private List<ListenerRegistration> mFirestoreListenerRegistrations = new ArrayList<>();

  @Override
  protected void onDraw(Canvas canvas) {
    int currentMinutes = mClock.getUnravelMinutes();

    // An explicit iterator lets finished events be removed mid-loop without a
    // ConcurrentModificationException.
    Iterator<ClockEvent> clockEvents = mClockEvents.iterator();
    while (clockEvents.hasNext()) {
      final ClockEvent clockEvent = clockEvents.next();
      if (clockEvent == null) continue;
      // A deleted event shrinks from its start, on one spring of its own, created by its first
      // draw. Each spring update adds round(currentValue * 6) minutes to the start, e.g. 3 at value
      // 0.5, and redraws. Once the start reaches the end, the spring is destroyed and the check
      // below drops the event.
      if (clockEvent.getIsDeleted() && mShrinkingClockEvents.add(clockEvent)) {
        Spring spring = mSpringSystem.createSpring();
        spring.setSpringConfig(new SpringConfig(50, 7));
        spring.addListener(new SimpleSpringListener() {
          @Override
          public void onSpringUpdate(Spring spring) {
            int amountToIncrease = Math.round(((float) spring.getCurrentValue()) * 6f);
            int newStartMinutes = clockEvent.getStartMinutes() + amountToIncrease;
            clockEvent.setStartMinutes(newStartMinutes);
            if (newStartMinutes >= clockEvent.getEndMinutes()) spring.destroy();
            invalidate();
          }
        });
        // The spring moves from 0 toward 1, so the minutes added per update grow as it settles.
        spring.setEndValue(1);
      }

      // Also drops any event whose stored start already meets or passes its end, deleted or not.
      if (clockEvent.getStartMinutes() >= clockEvent.getEndMinutes()) {
        clockEvents.remove();
        mShrinkingClockEvents.remove(clockEvent);
        continue;
      }

      L.d("calc startNum: " + clockEvent.getStartMinutes() + " endNum: " + clockEvent.getEndMinutes()
          + " startedInAm: " + clockEvent.isStartAmClockFace()
      );

      /**
       * Compute whether this `Event` should be visible
       * and which part of it to draw, as the running clock unravels
       */
      boolean startInAm = clockEvent.isStartAmClockFace();
      boolean startInPm = !startInAm;
      int computingStartNum = clockEvent.getStartMinutes();
      int computingEndNum = clockEvent.getEndMinutes();

      // An event ending at or before the running clock has nothing left to draw, e.g. 480–540 with
      // the clock at 600.
      boolean completelyToTheRightOfRunningClock = computingEndNum <= currentMinutes;
      if (completelyToTheRightOfRunningClock) continue;

      boolean straddlesRunningClock = computingStartNum < currentMinutes && currentMinutes < computingEndNum;
      // An AM event that straddles the running clock is drawn only from the clock onward, e.g.
      // 540–660 with the clock at 600 draws 600–660.
      if (straddlesRunningClock && startInAm) {
        computingStartNum = currentMinutes;
      }

      if (startInPm) {
        boolean halfwayAroundCircle = currentMinutes >= Constants.MINUTES_IN_CLOCKFACE;
        // approximate position of the running clock, shifted by up to 2 minutes
        float shiftOffDivider = 0.25f;
        float maxShiftMinutes = 2f;
        // The value passed to mapValue is shiftOffDivider minus the distance of halfTurnFraction
        // from 0.25. It peaks at 0.25 when halfTurnFraction is 0.25 and is 0 when halfTurnFraction
        // is 0 or 0.5. That range 0..0.25 is mapped onto 0..maxShiftMinutes.
        float halfTurnFraction = Etils.betterMod(currentMinutes/720f, 0.5f);
        float shiftMinutes = Etils.mapValue(shiftOffDivider - Math.abs(shiftOffDivider - halfTurnFraction), 0f, shiftOffDivider, 0f, maxShiftMinutes);

        int offset;
        // Before the halfway point the offset trails the running clock by the shift; from then on
        // it leads it.
        if (!halfwayAroundCircle) {
          offset = (int) (currentMinutes - shiftMinutes);
        } else {
          offset = (int) (currentMinutes + shiftMinutes);
        }

        int modStartNum = computingStartNum - Constants.MINUTES_IN_CLOCKFACE;

        // PM starts and ends are compared with MINUTES_IN_CLOCKFACE subtracted. A PM event
        // spanning the offset is cut at the offset, then shifted back into PM numbering.
        if (modStartNum < offset && offset < (computingEndNum - Constants.MINUTES_IN_CLOCKFACE)) {
          computingEndNum = offset + Constants.MINUTES_IN_CLOCKFACE;
        }
        // event starts after the shifted running clock: skip it
        if (computingStartNum - Constants.MINUTES_IN_CLOCKFACE >= offset) {
          continue;
        }
      }

      // Only events whose start, shifted back by MINUTES_IN_CLOCKFACE, is at or before the running
      // clock are drawn.
      if ((computingStartNum - Constants.MINUTES_IN_CLOCKFACE) <= currentMinutes) {
        boolean eventDrewAssumingClockAt12_BUTClockHandIsBeyond = (computingStartNum - Constants.MINUTES_IN_CLOCKFACE) < currentMinutes && (computingEndNum - Constants.MINUTES_IN_CLOCKFACE) > currentMinutes;
        if (eventDrewAssumingClockAt12_BUTClockHandIsBeyond) {
          computingEndNum = currentMinutes + Constants.MINUTES_IN_CLOCKFACE; // wrap it to pm
        }

        // The event is fully opaque while its computed end is after Util.getCurrentMinutes(),
        // otherwise 0.9.
        float alpha = (computingEndNum > Util.getCurrentMinutes()) ? 1f : 0.9f;

        // Dim this event if another event starts or ends inside it
        for (ClockEvent eventInside : mClockEvents) {
          if (DEBUG_EXISTING_BORDERS) {
            // With the flag set, an event is not compared with itself. The check uses the other
            // event's stored minutes against this event's possibly clipped bounds.
            if (eventInside == clockEvent) continue;
          }
          int otherStartMinutes = eventInside.getStartMinutes();
          int otherEndMinutes = eventInside.getEndMinutes();
          boolean differentDividerStartWithinThisDivider = computingStartNum < otherStartMinutes && otherStartMinutes < computingEndNum;
          boolean differentDividerEndWithinThisDivider = computingStartNum < otherEndMinutes && otherEndMinutes < computingEndNum;
          if (differentDividerStartWithinThisDivider || differentDividerEndWithinThisDivider) {
            alpha = 0.7f;
          }
        }

        // The translation centres the clock face inside this view, since the face can be smaller
        // than the view.
        float clockFaceWidth = mClock.getClockFaceWidth();
        float translateX = (getWidth() - clockFaceWidth) / 2;
        float clockFaceHeight = mClock.getClockFaceHeight();
        float translateY = (getHeight() - clockFaceHeight) / 2;

        // Save and restore keep each event's translation from piling onto the next one.
        canvas.save();
        canvas.translate(translateX, translateY);
        DrawUtil.drawClockFaceBorder(mContext, canvas, Etils.setAlpha(clockEvent.getColor(), alpha), computingStartNum, computingEndNum, mClock, colorPaint, mClockFaceRects, circlePaths, 0);
        canvas.restore();
      }
    }

  }

  /**
   * The clock's day must already be set, because it is read here and the Firestore listener is
   * registered straight away.
   */
  public ExistingClockBorders(Context context, Clock clock) {
    super(context);
    mContext = context;
    mResources = mContext.getResources();
    mSpringSystem = SpringSystem.create();
    mClock = clock;
    mDayYear = mClock.getDayYear();

    colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    colorPaint.setStyle(Paint.Style.FILL);

    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    initExistingClockEvents();
  }

  private void initExistingClockEvents() {
    // The snapshot listener fires once on registration and again on every change to the matching
    // documents.
    mFirestoreListenerRegistrations.add(ClockEvent.getClockEventsCollectionReference()
        .whereEqualTo("dayYear", mDayYear)
        .addSnapshotListener(new EventListener<QuerySnapshot>() {
          @Override
          public void onEvent(QuerySnapshot querySnapshot, FirebaseFirestoreException e) {
            // On an error or a null snapshot the current list is kept and nothing is redrawn.
            if (e != null) {
              L.e("Error when trying to get existing clock events e: " + e.toString());
              return;
            }
            if (querySnapshot == null) {
              L.i("Couldn't find any existing clock events");
              return;
            }
            // Deserialized events replace the list in one step, then invalidate schedules a draw
            // with them.
            List<ClockEvent> clockEvents = querySnapshot.toObjects(ClockEvent.class);
            mClockEvents.clear();
            mClockEvents.addAll(clockEvents);
            invalidate();
          }
        }));
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    for (ListenerRegistration registration : mFirestoreListenerRegistrations) {
      registration.remove();
    }
  }
}
