/*
 * Holds the two bounding squares of a ring-shaped clock face: the outer one covers the whole face,
 * and the inner one is inset by the ring's thickness. populateCircleRects sizes both from the
 * clock_face_size dimension and then passes only the outer one to Etils.constrainRect with a 5dp
 * value.
 */
package com.alrenex.foradayapp.datastructure;

import android.content.Context;
import android.graphics.RectF;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.R;

public class CircleRects {
  public RectF outerRect;
  public RectF innerRect;

  public CircleRects(RectF outerRect, RectF innerRect) {
    this.outerRect = outerRect;
    this.innerRect = innerRect;
  }

  public void populateCircleRects(final Context context) {
    outerRect.setEmpty();
    innerRect.setEmpty();

    float width = context.getResources().getDimensionPixelSize(R.dimen.clock_face_size);
    float height = width;
    final float radius = width / 2;
    // The thickness is a fraction of the radius. For example, a 200px face has radius 100, so the
    // inner square is inset by 100 times the ratio on every side.
    final float circleThickness = radius * Constants.CLOCKFACE_TO_CIRCLE_THICKNESS_RATIO;

    outerRect.set(0, 0, width, height);
    innerRect.set(circleThickness, circleThickness, width - circleThickness, height - circleThickness);
    int clockYDisplacement = Etils.dpToPx(5);

    Etils.constrainRect(outerRect, clockYDisplacement);
  }

  /**
   * Reads the dimension again, so the result is unaffected by what populateCircleRects did to
   * outerRect.
   */
  public float getOriginalWidth(final Context context) {
    return context.getResources().getDimensionPixelSize(R.dimen.clock_face_size);
  }

}
