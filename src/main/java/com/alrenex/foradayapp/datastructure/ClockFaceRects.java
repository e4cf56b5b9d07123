/*
 * Fills two reusable rectangles for a clock face. outerRect spans the face size, taken from the
 * Clock, or from the clock_face_size dimension when no Clock is given. innerRect starts as a copy
 * of outerRect and is then passed through Util.constrainRect with an inset.
 */
package com.alrenex.foradayapp.datastructure;

import android.content.Context;
import android.graphics.RectF;

import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.ui.Clock;
import com.alrenex.foradayapp.util.Util;

public class ClockFaceRects {

  public RectF outerRect;
  public RectF innerRect;

  public ClockFaceRects(RectF outerRect, RectF innerRect) {
    this.outerRect = outerRect;
    this.innerRect = innerRect;
  }

  public void populateClockFaceRects(Context context, Clock clock) {
    final RectF outerRect = this.outerRect;
    final RectF innerRect = this.innerRect;
    outerRect.setEmpty();
    innerRect.setEmpty();

    float width =
        (clock != null)
        ? clock.getClockFaceWidth()
        : context.getResources().getDimensionPixelSize(R.dimen.clock_face_size);
    float height =
        (clock != null)
        ? clock.getClockFaceHeight()
        : context.getResources().getDimensionPixelSize(R.dimen.clock_face_size);
    float radius = width / 2.f;
    float draggingRectScaling = 0.65f;
    // The inset is 0.65 of half the width: a 400-pixel face gives a radius of 200 and an inset of
    // 130.
    float inset = radius * draggingRectScaling;

    outerRect.set(0, 0, width, height);
    innerRect.set(outerRect);
    Util.constrainRect(innerRect, inset);
  }
}
