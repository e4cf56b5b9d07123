/*
 * Static helpers that draw a clock face onto an Android Canvas: pie-wedge fills for a span of
 * ordered minutes, a ring-shaped highlight border around such a span, and the hour numbers, hour
 * ticks and half-hour dots along the rim. Each span is split into an AM part and a PM part with
 * CUtil's range helpers, and each non-empty part is drawn on its own. The fill is either one flat
 * wedge or a run of coloured segments with shadows, chosen by the "pref_is_gradient_drawing"
 * preference, which defaults to true. Callers pass CircleRects, CirclePaths and
 * ShadowDrawingAssets objects, which every method here resets and refills as scratch space, so
 * their contents do not carry over between calls.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.FontCache;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.datastructure.CirclePaths;
import com.alrenex.foradayapp.datastructure.CircleRects;
import com.alrenex.foradayapp.datastructure.SpanRegion;
import com.alrenex.foradayapp.structs.ShadowDrawingAssets;
import com.alrenex.foradayapp.util.CUtil;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;

import java.util.Map;

/**
 * All methods are static and keep no drawing state of their own; the paths and rects they need
 * come from the caller's shared CircleRects, CirclePaths and ShadowDrawingAssets.
 */
public class DrawingUtil {

  private static final Lawg L = Lawg.newInstance(DrawingUtil.class.getSimpleName());

  /**
   * Same as the full overload with a manualHeightIncrease of 0, so the border height follows the
   * span's real sweep angle.
   */
  public static void drawClockFaceBorder(
      Context context,
      Canvas canvas,
      int color,
      int startMinutes,
      int endMinutes,
      Paint colorPaint,
      float width,
      CircleRects circleRects,
      CirclePaths circlePaths) {
    drawClockFaceBorder(context, canvas, color, startMinutes, endMinutes, colorPaint, width, circleRects, circlePaths, 0);
  }

  /**
   * Draws the highlight border for a minute span by splitting it into AM and PM parts and drawing
   * a border ring for each part that exists.
   */
  public static void drawClockFaceBorder(
      Context context,
      Canvas canvas,
      int color,
      int startMinutes,
      int endMinutes,
      Paint colorPaint,
      float width,
      CircleRects circleRects,
      CirclePaths circlePaths,
      int manualHeightIncrease) {

    // An empty span (start equal to end) draws nothing at all.
    if (startMinutes != endMinutes) {
      if (CUtil.isOrderedMinutesInAm(startMinutes) && CUtil.isOrderedMinutesInPm(endMinutes)) {
      }
      SpanRegion fullClockFace = new SpanRegion(startMinutes, endMinutes);
      // The extra value is added to the sweep angle in degrees, and that angle is only used to
      // pick the border thickness, so it thickens the ring without lengthening the arc that is
      // drawn.
      float overrideSweepAngle = fullClockFace.sweepAngle;
      overrideSweepAngle += manualHeightIncrease;

      // CUtil marks a missing AM or PM part with -1 in both slots, and such a part is skipped.
      float[] amClockFaceRange = CUtil.getAmClockFaceRange(startMinutes, endMinutes);
      float amClockFaceStart = amClockFaceRange[0];
      float amClockFaceEnd = amClockFaceRange[1];
      if (amClockFaceStart != -1 && amClockFaceEnd != -1) {
        // Both halves get the same sweep angle, taken from the full span, so the AM and PM rings
        // come out equally thick.
        drawSingleClockFaceBorder(context, canvas, color, (int) amClockFaceStart, (int) amClockFaceEnd, colorPaint, width, circleRects, circlePaths, overrideSweepAngle);
      }

      float[] pmClockFaceRange = CUtil.getPmClockFaceRange(startMinutes, endMinutes);
      float pmClockFaceStart = pmClockFaceRange[0];
      float pmClockFaceEnd = pmClockFaceRange[1];
      if (pmClockFaceStart != -1 && pmClockFaceEnd != -1) {
        drawSingleClockFaceBorder(context, canvas, color, (int) pmClockFaceStart, (int) pmClockFaceEnd, colorPaint, width, circleRects, circlePaths, overrideSweepAngle);
      }
    }
  }

  /**
   * Fills the wedge for a minute span, drawing the AM and PM parts separately; colorPaint's colour
   * is set to the given colour first, so a paint passed in for shadows also takes on that colour.
   */
  public static void drawClockFaceShape(Context context,
                                        Canvas canvas,
                                        int color,
                                        float startMinutes,
                                        float endMinutes,
                                        Paint colorPaint,
                                        CircleRects circleRects,
                                        CirclePaths circlePaths,
                                        boolean drawingClockFace,
                                        ShadowDrawingAssets shadowDrawingAssets) {
    colorPaint.setColor(color);

    // A part is drawn only when CUtil returns it and its start and end differ, so a zero-length
    // part never produces a wedge.
    boolean drawingAm = false;
    boolean drawingPm = false;

    float[] amClockFaceRange = CUtil.getAmClockFaceRange(startMinutes, endMinutes);
    float amClockFaceStart = amClockFaceRange[0];
    float amClockFaceEnd = amClockFaceRange[1];
    if (amClockFaceStart != -1 && amClockFaceEnd != -1) {
      if (amClockFaceStart != amClockFaceEnd) {
        drawingAm = true;
      }
    }


    float[] pmClockFaceRange = CUtil.getPmClockFaceRange(startMinutes, endMinutes);
    float pmClockFaceStart = pmClockFaceRange[0];
    float pmClockFaceEnd = pmClockFaceRange[1];
    if (pmClockFaceStart != -1 && pmClockFaceEnd != -1) {
      if (pmClockFaceStart != pmClockFaceEnd) {
        drawingPm = true;
      }
    }


    // The preference defaults to true, so gradients are drawn unless the user has turned them off.
    SharedPreferences sharedPrefs = ForadayApplication.getSharedPreferences(context);
    boolean isDrawingGradients = sharedPrefs.getBoolean("pref_is_gradient_drawing", true);

    // Gradient segments are used only when drawing a clock face; otherwise the branch below draws
    // flat wedges whatever the preference says.
    if (drawingClockFace) {
      if (isDrawingGradients == false) {
        if (drawingAm) {
          drawSingleClockFaceShape(context, canvas, amClockFaceStart, amClockFaceEnd, circleRects, circlePaths, colorPaint);
        }

        if (drawingPm) {
          drawSingleClockFaceShape(context, canvas, pmClockFaceStart, pmClockFaceEnd, circleRects, circlePaths, colorPaint);
        }
      } else {
        if (drawingAm) {
          drawGradientClockFaceShape(context, canvas, amClockFaceStart, amClockFaceEnd, colorPaint, circleRects, circlePaths, shadowDrawingAssets);
        }

        if (drawingPm) {
          drawGradientClockFaceShape(context, canvas, pmClockFaceStart, pmClockFaceEnd, colorPaint, circleRects, circlePaths, shadowDrawingAssets);
        }
      }
    }

    if (drawingClockFace == false) {
      if (drawingAm) {
        drawSingleClockFaceShape(context, canvas, amClockFaceStart, amClockFaceEnd, circleRects, circlePaths, colorPaint);
      }
      if (drawingPm) {
        drawSingleClockFaceShape(context, canvas, pmClockFaceStart, pmClockFaceEnd, circleRects, circlePaths, colorPaint);
      }
    }
  }

  /**
   * Draws one span as many thin wedges whose colours run from clock_am_color to clock_pm_color,
   * with a shadow pass under the first few segments.
   */
  private static void drawGradientClockFaceShape(
      Context context,
      Canvas canvas,
      float startMinutes,
      float endMinutes,
      Paint colorPaint,
      CircleRects circleRects,
      CirclePaths circlePaths,
      ShadowDrawingAssets shadowDrawingAssets) {

    Resources resources = context.getResources();
    int amColor = resources.getColor(R.color.clock_am_color);
    int pmColor = resources.getColor(R.color.clock_pm_color);

    // The segment count scales with the span's length: a span of half of MINUTES_IN_CLOCKFACE maps
    // to 80 segments, and a full clock face maps to 160.
    int numSegmentsOfGradient = (int) Etils.mapValue(endMinutes - startMinutes, 0f, Constants.MINUTES_IN_CLOCKFACE, 0, 160);
    // Colour fractions are taken against the whole AM-to-PM minute range, so a span's colour
    // depends on where it sits in the day and not only on its own length.
    float colorStartFraction = Etils.mapValue(startMinutes, Constants.MINIMUM_MINUTES_AM_CLOCKFACE, Constants.MAXIMUM_MINUTES_PM_CLOCKFACE, 0f, 1f);
    float colorEndFraction = Etils.mapValue(endMinutes, Constants.MINIMUM_MINUTES_AM_CLOCKFACE, Constants.MAXIMUM_MINUTES_PM_CLOCKFACE, 0f, 1f);
    float colorFractionRange = colorEndFraction - colorStartFraction;

    boolean isAmGradient = false;
    float[] amClockFaceRange = CUtil.getAmClockFaceRange(startMinutes, endMinutes);
    float amClockFaceStart = amClockFaceRange[0];
    float amClockFaceEnd = amClockFaceRange[1];
    if (amClockFaceStart != -1 && amClockFaceEnd != -1) {
      if (amClockFaceStart == amClockFaceEnd) {
      } else {
        isAmGradient = true;
      }
    }

    // At most 15 segments get a shadow, and at least one does even when the segment count rounds
    // down to 0.
    int shadowRange = numSegmentsOfGradient;
    if (shadowRange > 15) {
      shadowRange = 15;
    }
    if (shadowRange <= 0) {
      shadowRange = 1;
    }
    // Counting down means the segments nearest the span's start are drawn last, over the extra
    // minute of the segment after them.
    for (int i = shadowRange - 1; i >= 0; i--) {
      // Math.max guards the division here, because this loop always runs at least once even when
      // numSegmentsOfGradient is 0.
      float minutesPerSegment = (endMinutes - startMinutes) / Math.max(numSegmentsOfGradient, 1);
      float startMinutesSegment = startMinutes + (i * minutesPerSegment);
      // Extending each segment one minute into the next hides seams between neighbouring wedges.
      float endMinutesSegment = startMinutes + ((i+1) * minutesPerSegment) + 1; // overlap the next segment by a minute
      drawSingleClockFaceShape(context, canvas, startMinutesSegment, endMinutesSegment, circleRects, circlePaths, colorPaint, true, shadowDrawingAssets);
    }
    // For spans starting at or after ORDERED_MINUTES_PM_HR3, a wedge of the shadow just drawn is
    // cleared before the colour segments go on top.
    if (startMinutes >= Constants.ORDERED_MINUTES_PM_HR3) {
      circleRects.populateCircleRects(context);
      RectF outerRect = circleRects.outerRect;
      float left = outerRect.width() / 2;
      float top = outerRect.height() / 2;

      // The erase path must be reset and switched back to EVEN_ODD here, because
      // drawSingleClockFaceShape leaves it set to INVERSE_EVEN_ODD after its shadow pass.
      Path erasePath = shadowDrawingAssets.erasePath;
      erasePath.reset();
      erasePath.setFillType(Path.FillType.EVEN_ODD);
      // The path starts 20dp to the right of the half-width, half-height point of outerRect, runs
      // straight down to the rect's bottom, then follows the oval.
      erasePath.moveTo(left + Etils.dpToPx(20), top);
      erasePath.lineTo(left, outerRect.bottom); // Straight line down to bottom
      // The arc starts at 90 degrees and sweeps 110 degrees clockwise along the oval before the
      // path closes back to its start.
      erasePath.arcTo(outerRect, 90, 110);
      erasePath.close();
      Paint erasePaint = shadowDrawingAssets.erasePaint;
      // CLEAR mode makes the drawn area transparent instead of painting over it.
      erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      canvas.drawPath(erasePath, erasePaint);
    }

    // When numSegmentsOfGradient is 0 this loop does not run, so the division by it below is never
    // reached with 0.
    for (int i = numSegmentsOfGradient - 1; i >= 0; i--) { // TODO: skip this one if this piece is already drawn...
      // For example, with colour fractions 0.25 to 0.75 and 80 segments, segment 40 gets 0.25 + 40
      // × 0.5 / 80 = 0.5, halfway between the AM and PM colours.
      float colorFraction = colorStartFraction + (i * colorFractionRange / numSegmentsOfGradient);
      int intermediateColor = Etils.getIntermediateColor(amColor, pmColor, colorFraction);
      colorPaint.setColor(intermediateColor);
      float minutesPerSegment = (endMinutes - startMinutes) / numSegmentsOfGradient;
      float startMinutesSegment = startMinutes + (i * minutesPerSegment);
      float endMinutesSegment = startMinutes + ((i+1) * minutesPerSegment) + 1; // overlap the next segment by a minute
      drawSingleClockFaceShape(context, canvas, startMinutesSegment, endMinutesSegment, circleRects, circlePaths, colorPaint);
    }
  }

  /**
   * Draws one clock face for a minute span: the filled wedge, then an hour tick and number at each
   * even half-hour position, and a dot at each odd one, colouring alarm positions with
   * foraday_red.
   */
  public static void drawClockFaceWithDecoration(
      Context context,
      Canvas canvas,
      boolean isAm,
      int color,
      Paint colorPaint,
      Paint clockFacePaint,
      Paint clockTickPaint,
      CircleRects circleRects,
      CirclePaths circlePaths,
      int startMinutes,
      int endMinutes,
      Path linePath,
      Map<String, Integer> alarmsList,
      ShadowDrawingAssets shadowDrawingAssets
      ) {
    // An empty span draws neither the wedge nor any decoration.
    if (startMinutes == endMinutes) return;
    // Tick lines end at half of the clock_face_size dimension in both axes, not at the centre of
    // outerRect.
    float clockFaceSize = context.getResources().getDimensionPixelSize(R.dimen.clock_face_size);
    float clockFaceWidth = clockFaceSize;
    float clockFaceHeight = clockFaceSize;

    circlePaths.resetPaths();
    Path circlePath = circlePaths.circlePath;
    Path mainPath = circlePaths.mainPath;
    circleRects.populateCircleRects(context);
    RectF circleRect = circleRects.outerRect;


    float rimFraction;

    // circlePath is only used to find rim points by fraction of its length; only the wedges drawn
    // below use mainPath.
    circlePath.addOval(circleRect, Path.Direction.CW);
    mainPath.setFillType(Path.FillType.EVEN_ODD);
    linePath.reset();

    Resources resources = context.getResources();

    float centerX = clockFaceWidth / 2;
    float centerY = clockFaceHeight / 2;
    boolean isPm = !isAm;

    // SHADOW
    if (isAm == false) {
      Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      shadowPaint.setShadowLayer(15, 0, 0, 0x35000000);

      drawClockFaceShape(context, canvas, color, startMinutes, endMinutes, shadowPaint, circleRects, circlePaths, true, shadowDrawingAssets);
    }

    drawClockFaceShape(context, canvas, color, startMinutes, endMinutes, colorPaint, circleRects, circlePaths, true, shadowDrawingAssets);

    SharedPreferences sharedPrefs = ForadayApplication.getSharedPreferences(context);
    boolean isDrawingGradients = sharedPrefs.getBoolean("pref_is_gradient_drawing", true);

    // Ticks run between the half-hour positions closest to each end, swapped into ascending order
    // so the loop below runs forward.
    int startPos = CUtil.minuteToClosestHalfHourPosition(startMinutes);
    int endPos = CUtil.minuteToClosestHalfHourPosition(endMinutes);

    if (endPos < startPos) {
      int[] swappedEnds = Util.swap(startPos, endPos);
      startPos = swappedEnds[0];
      endPos = swappedEnds[1];
    }

    // The end position is exclusive, so no tick or number is drawn at the span's last position.
    for (int i = startPos; i < endPos; i++) {
      int currentPos = (int) Etils.betterMod(i, Constants.HALF_HOURS_IN_CLOCKFACE);
      // Positions are spread over 24 steps of the rim, shifted back a quarter turn and wrapped
      // into 0 to 1: position 3 gives 3/24 − 0.25 = −0.125, which wraps to 0.875.
      rimFraction = Etils.betterMod((currentPos / 24f) - 0.25f, 1f);

      float[] rimPoint = Etils.getDistanceInPathCoordinates(circlePath, rimFraction);

      // The line runs from the rim point to the centre, so fractions along it measure inward from
      // the rim.
      linePath.reset();
      linePath.moveTo(rimPoint[0], rimPoint[1]);
      linePath.lineTo(centerX, centerY);
      // Even positions are whole hours and get a tick and a number; odd positions are half hours
      // and get a dot.
      boolean isHoursTick = currentPos % 2 == 0;
      if (isHoursTick) {
        // Draw hours tick
        float[] tick = Etils.getDistanceInPathCoordinates(linePath, 1f/16);

        if (isAm) {
          clockTickPaint.setColor(resources.getColor(R.color.clock_face_line_grey_am));
        } else {
          clockTickPaint.setColor(resources.getColor(R.color.clock_face_line_grey_pm));
        }

        // With gradients on, one tick colour replaces the AM and PM greys.
        if (isDrawingGradients) {
          clockTickPaint.setColor(resources.getColor(R.color.gradient_line_color));
        }
        canvas.drawLine(rimPoint[0], rimPoint[1], tick[0], tick[1], clockTickPaint);

        // Draw clock number
        float[] numberCoordinate = Etils.getDistanceInPathCoordinates(linePath, 0.17857143f);

        // Two positions make an hour, wrapped by HOURS_IN_CLOCKFACE, and hour 0 shows as "12"; for
        // example position 14 gives hour 7.
        int hour = (int) Etils.betterMod(currentPos / 2, Constants.HOURS_IN_CLOCKFACE);
        String clockNumber = hour == 0 ? "12" : String.valueOf(hour);

        float textYMargin = Etils.dpToPx(8);

        Typeface typeface = FontCache.get(context, 9);
        clockFacePaint.setTypeface(typeface);
        clockFacePaint.setTextSize(Etils.dpToPx(22));

        float hourNumberMarginX = 0;
        float hourNumberMarginY = 0;

        // Fixed nudges, in proportion to the face size, shift the numbers 12, 10, 11 and 6 from
        // their computed rim spot.
        if (hour == 0) {
          hourNumberMarginX = clockFaceWidth * 0.03f;
          hourNumberMarginY = clockFaceHeight * 0.01f;
        } else if (hour == 10 || hour == 11) {
          hourNumberMarginX = clockFaceWidth * 0.02f;
        } else if (hour == 6) {
          hourNumberMarginX = -clockFaceWidth * 0.03f;
          hourNumberMarginY = -clockFaceHeight * 0.01f;
        }

        // true if there is an alarm in this spot already
        boolean doesHalfHourHaveAlarm = (isAm && alarmsList.containsValue(currentPos))
            || (isPm && alarmsList.containsValue(Constants.HALF_HOURS_IN_CLOCKFACE + currentPos));

        // Alarm values are half-hour positions, with PM positions offset by
        // HALF_HOURS_IN_CLOCKFACE, so the PM check adds that offset to currentPos.
        if (doesHalfHourHaveAlarm) {
          clockFacePaint.setColor(resources.getColor(R.color.foraday_red));
        } else {
          clockFacePaint.setColor(resources.getColor(R.color.clock_face_numbers_grey));
        }

        // This gradient colour is set after the alarm colour, so with gradients on it replaces the
        // red on hour numbers too.
        if (isDrawingGradients) {
          int amClockHourColor = resources.getColor(R.color.clock_am_color);
          int pmClockHourColor = resources.getColor(R.color.clock_pm_color);

          // The gradient uses the loop index i, not the wrapped currentPos, and PM faces are
          // offset by HALF_HOURS_IN_CLOCKFACE.
          int adjustedIndex = i;
          if (isPm) {
            adjustedIndex = adjustedIndex + Constants.HALF_HOURS_IN_CLOCKFACE;
          }
          // The index is mapped over 0 to 96, so an adjusted index of 48 gives 0.5; the colours
          // are passed PM first, the reverse of the wedge gradient's order.
          float gradientColorFraction = Etils.mapValue(adjustedIndex, 0, 96, 0f, 1f);
          int colorNumber = Etils.getIntermediateColor(pmClockHourColor, amClockHourColor, gradientColorFraction);
          clockFacePaint.setColor(colorNumber);
        }
        canvas.drawText(clockNumber, numberCoordinate[0] + hourNumberMarginX, numberCoordinate[1] + textYMargin + hourNumberMarginY, clockFacePaint);
      } else {
        // Draw 30min tick
        float[] smallDotCoordinate = Etils.getDistanceInPathCoordinates(linePath, 1f / 10);

        // Dots get AM or PM greys, or black_transp_20 with gradients on.
        if (isAm) {
          clockFacePaint.setColor(resources.getColor(R.color.clock_face_midhour_dot_grey_am));
        } else {
          clockFacePaint.setColor(resources.getColor(R.color.clock_face_midhour_dot_grey_pm));
        }

        if (isDrawingGradients) {
          clockFacePaint.setColor(resources.getColor(R.color.black_transp_20));
        }


        // note these are int values so we use the pos as-is instead of in units of hours
        if ((isAm && alarmsList.containsValue(currentPos)) || (isPm && alarmsList.containsValue(Constants.HALF_HOURS_IN_CLOCKFACE + currentPos))) {
          clockFacePaint.setColor(resources.getColor(R.color.foraday_red));
        }

        float dotRadius = Etils.dpToPx(2);
        canvas.drawCircle(smallDotCoordinate[0], smallDotCoordinate[1], dotRadius, clockFacePaint);
      }
    }
  }

  /**
   * Flat-wedge overload: no shadow pass, so the shadow assets can be null.
   */
  public static void drawSingleClockFaceShape(Context context,
                                              Canvas canvas,
                                              float startMinutes,
                                              float endMinutes,
                                              CircleRects circleRects,
                                              CirclePaths circlePaths,
                                              Paint colorPaint) {
    drawSingleClockFaceShape(context, canvas, startMinutes, endMinutes, circleRects, circlePaths, colorPaint, false, null);
  }

  /**
   * Builds a pie wedge from the centre of outerRect over the span's angles, then either fills it
   * with colorPaint or draws it as a shadow.
   */
  public static void drawSingleClockFaceShape(Context context,
                                              Canvas canvas,
                                              float startMinutes,
                                              float endMinutes,
                                              CircleRects circleRects,
                                              CirclePaths circlePaths,
                                              Paint colorPaint,
                                              boolean isShadow,
                                              ShadowDrawingAssets shadowDrawingAssets) {
    // Resetting the shared paths and refilling the rects first keeps geometry left over from
    // earlier calls out of this wedge.
    circlePaths.resetPaths();
    Path circlePath = circlePaths.circlePath;
    Path mainPath = circlePaths.mainPath;
    circleRects.populateCircleRects(context);
    RectF outerRect = circleRects.outerRect;

    float centerX = outerRect.left + outerRect.width() / 2;
    float centerY = outerRect.top + outerRect.height() / 2;

    circlePath.addOval(outerRect, Path.Direction.CW);
    mainPath.setFillType(Path.FillType.EVEN_ODD);

    // SpanRegion turns the minutes into start and sweep angles; the arc plus a line to the centre
    // and back closes the wedge.
    SpanRegion mainSpanRegion = new SpanRegion(startMinutes, endMinutes);
    mainPath.arcTo(outerRect, mainSpanRegion.startAngle, mainSpanRegion.sweepAngle);
    mainPath.lineTo(centerX, centerY); // Draw the point in the middle of the circle
    mainPath.close();

    // The shadow branch needs a non-null shadowDrawingAssets; only the gradient drawing calls it
    // with true.
    if (isShadow) {
      Paint shadowPaint = shadowDrawingAssets.shadowPaint;
      Paint erasePaint = shadowDrawingAssets.erasePaint;
      Path erasePath = shadowDrawingAssets.erasePath;

      // The shadow is drawn with an opaque colour, a 30px blur and a 2px offset in x and y.
      shadowPaint.setShadowLayer(30, 2, 2, 0xff000000);
      canvas.drawPath(mainPath, shadowPaint);
      erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

      // Android's Path.reset keeps the fill type, so the inverse fill set here still holds for the
      // circle added below.
      erasePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

      erasePath.reset();
      float originalWidth = circleRects.getOriginalWidth(context);
      // With the inverse fill, the CLEAR draw wipes everything outside a circle the size of
      // outerRect, centred at half the original width, leaving shadow only on the face.
      erasePath.addCircle(originalWidth/2, originalWidth/2, outerRect.width() / 2, Path.Direction.CW);
      canvas.drawPath(erasePath, erasePaint);
    } else {
      canvas.drawPath(mainPath, colorPaint);
    }

    // mainPath is emptied so the shared CirclePaths does not carry this wedge into the next call.
    mainPath.reset();
  }

  /**
   * Draws the border as a ring segment between the face's edge and a larger oval, whose thickness
   * grows with the given sweep angle.
   */
  public static void drawSingleClockFaceBorder(Context context,
                                               Canvas canvas,
                                               int color,
                                               int startMinutes,
                                               int endMinutes,
                                               Paint colorPaint,
                                               float width,
                                               CircleRects circleRects,
                                               CirclePaths circlePaths,
                                               float sweepAngle) {
    Resources resources = context.getResources();
    colorPaint.setColor(color);

    Paint greenMediumStrokePaint = new Paint();
    greenMediumStrokePaint.setStyle(Paint.Style.STROKE);
    greenMediumStrokePaint.setStrokeWidth(Etils.dpToPx(3));
    greenMediumStrokePaint.setColor(resources.getColor(R.color.days_fragment_completed_green));

    circlePaths.resetPaths();
    Path circlePath = circlePaths.circlePath;
    Path mainPath = circlePaths.mainPath;

    // The thickness grows from 6dp to 80% of max_highlight_border_height as the sweep fraction
    // goes from 0 to 0.25, then up to the full maximum at 0.5; a 45-degree sweep (0.125) lands
    // halfway along the first range.
    float sweepFraction = sweepAngle / 360;
    float startBorderHeight = Etils.dpToPx(6);
    float maxBorderHeight = resources.getDimensionPixelSize(R.dimen.max_highlight_border_height);
    float sweepFractionBreakpoint = 0.25f;
    float borderHeightPostBreakpoint = maxBorderHeight * 0.8f;
    float controlledBorderHeight;
    if (sweepFraction < sweepFractionBreakpoint) {
      controlledBorderHeight = Etils.mapValue(sweepFraction, 0, sweepFractionBreakpoint, startBorderHeight, borderHeightPostBreakpoint);
    } else {
      controlledBorderHeight = Etils.mapValue(sweepFraction, sweepFractionBreakpoint, 0.5f, borderHeightPostBreakpoint, maxBorderHeight);
    }

    circleRects.populateCircleRects(context);

    RectF innerRect = circleRects.innerRect;
    RectF outerRect = circleRects.outerRect;

    // innerRect becomes a copy of the unexpanded outer rect, so the ring's inner edge sits on the
    // face's edge.
    innerRect.set(outerRect);

    // outerRect is changed in place here; the other methods in this class call populateCircleRects
    // before reading it again.
    Util.expandRect(outerRect, controlledBorderHeight);

    circlePath.addOval(outerRect, Path.Direction.CW);

    SpanRegion mainSpanRegion = new SpanRegion(startMinutes, endMinutes);

    // The start point is found as a fraction of the way around the expanded oval, using the span's
    // start angle over 360.
    float startFraction = mainSpanRegion.startAngle / 360;
    float[] mainPoint = Etils.getDistanceInPathCoordinates(circlePath, startFraction);

    mainPath.moveTo(mainPoint[0], mainPoint[1]);
    // The inner arc goes forward over the span and the outer arc goes back from the end angle with
    // a negative sweep, so closing the path encloses the band between them.
    mainPath.arcTo(innerRect, mainSpanRegion.startAngle, mainSpanRegion.sweepAngle);
    mainPath.arcTo(outerRect, mainSpanRegion.endAngle, -mainSpanRegion.sweepAngle);
    mainPath.close();

    canvas.drawPath(mainPath, colorPaint);
    // mainPath is emptied afterwards so the shared CirclePaths starts clean for the next drawing
    // call.
    mainPath.reset();
  }
}
