/*
 * Renders a clock face from minute spans: filled wedges, border rings, and hour dashes, numbers
 * and half-hour dots. ClockUtil splits each span into an AM part and a PM part, and each part is
 * drawn on its own. A stored preference decides whether a wedge is painted in one colour or as
 * many thin slices stepping between the AM and PM colours. Every method works on caller-owned
 * ClockFaceRects, CirclePaths, ShadowDrawingAssets and Paints, repopulating the rects, resetting
 * the paths and recolouring the paints. Callers should treat their contents as scratch values
 * between calls.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.FontCache;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.datastructure.CirclePaths;
import com.alrenex.foradayapp.datastructure.ClockFaceRects;
import com.alrenex.foradayapp.datastructure.SpanRegion;
import com.alrenex.foradayapp.structs.ShadowDrawingAssets;
import com.alrenex.foradayapp.util.ClockUtil;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;
import com.facebook.device.yearclass.YearClass;

import java.util.Map;

public class DrawUtil {

  private static final Lawg L = Lawg.newInstance(DrawUtil.class.getSimpleName());

  /**
   * Draws one ring segment for each AM or PM part of the span. Both parts get the whole span's
   * sweep plus extraSweep, so their thickness reflects the full span even after the split. Each
   * arc still follows only its own part's minutes.
   */
  public static void drawClockFaceBorder(Context context,
                                         Canvas c,
                                         int borderLineColor,
                                         int startMinutes,
                                         int endMinutes,
                                         Clock clock,
                                         Paint mBg_focusedCirclePaint,
                                         ClockFaceRects mRects,
                                         CirclePaths mCirclePaths,
                                         int extraSweep
                                         ) {
    // A zero-length span draws nothing and is not logged.
    if (startMinutes == endMinutes) {
      return;
    } // eo if startMinutes == endMinutes

    L.d("drawClockFaceBorder startMinutes: " + startMinutes + " endMinutes: " + endMinutes);

    // TODO: Handle remaining event edge cases
    SpanRegion mDrawSpan = new SpanRegion(startMinutes, endMinutes);
    float sweepAngle = mDrawSpan.sweepAngle;
    {
      // Only a positive extraSweep widens the sweep. It changes border thickness only, not where
      // the arc runs.
      if (extraSweep > 0) {
        sweepAngle += extraSweep;
      }
    }
    float[] amClockFaceRange = ClockUtil.getAmClockFaceRange(startMinutes, endMinutes);
    float amStartMinutes = amClockFaceRange[0];
    float amEndMinutes = amClockFaceRange[1];
    // ClockUtil returns -1 when the span does not reach this half of the day. The minutes are
    // truncated to int for the border call.
    if (amStartMinutes != -1 && amEndMinutes != -1) {
      drawSingleClockFaceBorder(context, c, borderLineColor, (int) amStartMinutes, (int) amEndMinutes, clock, mBg_focusedCirclePaint, mRects, mCirclePaths, sweepAngle);
    }

    float[] pmClockFaceRange = ClockUtil.getPmClockFaceRange(startMinutes, endMinutes);
    float pmStartMinutes = pmClockFaceRange[0];
    float pmEndMinutes = pmClockFaceRange[1];
    if (pmStartMinutes != -1 && pmEndMinutes != -1) {
      drawSingleClockFaceBorder(context, c, borderLineColor, (int) pmStartMinutes, (int) pmEndMinutes, clock, mBg_focusedCirclePaint, mRects, mCirclePaths, sweepAngle);
    }

  }

  /**
   * Same as the full form, with gradient slicing allowed whenever the preference enables it.
   */
  public static void drawClockFaceShape(Context context, Canvas c, Clock clock, int color,
      float startMinutes, float endMinutes,
      Paint mBg_blackBgPaint, ClockFaceRects mRects, CirclePaths mCirclePaths, ShadowDrawingAssets mShadowDrawingAssets) {
    drawClockFaceShape(context, c, clock, color, startMinutes, endMinutes, mBg_blackBgPaint, mRects, mCirclePaths, mShadowDrawingAssets, true);
  }

  public static void drawClockFaceShape(Context context, Canvas c, Clock clock, int color,
                                        float startMinutes, float endMinutes,
                                        Paint backgroundPaint, ClockFaceRects mRects,
                                        CirclePaths mCirclePaths, ShadowDrawingAssets mShadowDrawingAssets,
                                        boolean enableDrawInOneColor
                                        ) {
    // In the gradient branch this colour is overwritten slice by slice, so it only survives in the
    // single-colour branch.
    backgroundPaint.setColor(color);

    float[] amClockFaceRange = ClockUtil.getAmClockFaceRange(startMinutes, endMinutes);
    float amStart = amClockFaceRange[0];
    float amEnd = amClockFaceRange[1];
    // A part is skipped when either end is -1 or when its start equals its end, so empty parts
    // never reach the slicing code.
    boolean hasAm = (amStart != -1 && amEnd != -1 && (amStart != amEnd));

    float[] pmClockFaceRange = ClockUtil.getPmClockFaceRange(startMinutes, endMinutes);
    float pmStart = pmClockFaceRange[0];
    float pmEnd = pmClockFaceRange[1];
    boolean hasPm = (pmStart != -1 && pmEnd != -1 && (pmStart != pmEnd));

    boolean isGradientDrawing = ForadayApplication.getSharedPreferences(context)
        .getBoolean("pref_is_gradient_drawing", true);

    // Gradient slices are used only when both the preference (default true) and the caller's flag
    // allow them. Otherwise each part is filled flat with backgroundPaint.
    if (isGradientDrawing && enableDrawInOneColor) {
      if (hasAm) drawClockFaceShapeWithGradient(context, c, amStart, amEnd, clock, backgroundPaint, mRects, mCirclePaths, mShadowDrawingAssets);
      if (hasPm) drawClockFaceShapeWithGradient(context, c, pmStart, pmEnd, clock, backgroundPaint, mRects, mCirclePaths, mShadowDrawingAssets);
    }
    else {
      if (hasAm) drawClockFaceWithSingleColor(context, c, amStart, amEnd, clock, mRects, mCirclePaths, backgroundPaint, false, null);
      if (hasPm) drawClockFaceWithSingleColor(context, c, pmStart, pmEnd, clock, mRects, mCirclePaths, backgroundPaint, false, null);
    }
  } // eo drawClockFaceShape

  /**
   * Paints one part as a shadow pass, then as thin wedges coloured from the AM colour toward the
   * PM colour according to each minute's place in the whole-day range.
   */
  private static void drawClockFaceShapeWithGradient(Context context,
      Canvas c, float startMinutes, float endMinutes, Clock clock,
      Paint mBg_blackBgPaint, ClockFaceRects mRects,
      CirclePaths mCirclePaths, ShadowDrawingAssets mShadowDrawingAssets) {
    Resources res = context.getResources();
    int clockAmColor = res.getColor(R.color.clock_am_color);
    int clockPmColor = res.getColor(R.color.clock_pm_color);

    // Slower devices get a smaller slice budget: 70 below CLASS_2010, 120 below CLASS_2014, and
    // 160 otherwise. That budget is then scaled by the part's share of a clockface and truncated
    // to int.
    int deviceYearClass = YearClass.get(context);
    int maxGradientDividings = 160;
    if (deviceYearClass < YearClass.CLASS_2010) {
      maxGradientDividings = 70;
    }
    else if (deviceYearClass < YearClass.CLASS_2014) {
      maxGradientDividings = 120;
    }
    int gradientDividings = (int) Etils.mapValue(endMinutes - startMinutes, 0, Constants.MINUTES_IN_CLOCKFACE, 0, maxGradientDividings);
    // Colour positions are measured across the full AM-to-PM range rather than within this part,
    // so a given minute gets the same colour in any span.
    float startGradientProportion = Etils.mapValue(startMinutes, Constants.MINIMUM_MINUTES_AM_CLOCKFACE, Constants.MAXIMUM_MINUTES_PM_CLOCKFACE, 0, 1);
    float endGradientProportion = Etils.mapValue(endMinutes, Constants.MINIMUM_MINUTES_AM_CLOCKFACE, Constants.MAXIMUM_MINUTES_PM_CLOCKFACE, 0, 1);
    float gradientSpanDiff = endGradientProportion - startGradientProportion;

    // Draw the shadow for at most 15 slices
    int shadowSliceCount = 15;
    if (gradientDividings < 15) shadowSliceCount = gradientDividings;
    if (shadowSliceCount <= 0) shadowSliceCount = 1;
    for (int i = shadowSliceCount - 1; i >= 0; i--) {
      // Shadow slices use the colour slice width. With 80 dividings over 240 minutes, each slice
      // is 3 minutes wide and the 15 passes cover only the first 46 minutes. Math.max keeps the
      // width finite when there are zero dividings, which still get one pass.
      float minutesPerSlice = (endMinutes - startMinutes) / Math.max(gradientDividings, 1);
      drawClockFaceWithSingleColor(context, c, startMinutes + (i * minutesPerSlice), startMinutes + (i + 1) * minutesPerSlice + 1, clock, mRects, mCirclePaths, mBg_blackBgPaint, true, mShadowDrawingAssets);
    }

    // Erase a wedge of the shadow for spans that start at minute 900 or later
    if (startMinutes >= Constants.ORDERED_MINUTES_PM_HR3) {
      // The rects are refreshed because drawSingleClockFaceBorder leaves outerRect expanded.
      mRects.populateClockFaceRects(context, clock);
      RectF outerRect = mRects.outerRect;
      float halfWidth = outerRect.width() / 2;
      float halfHeight = outerRect.height() / 2;

      float topBottomBuffer = outerRect.bottom;
      Path erasePath = mShadowDrawingAssets.erasePath;
      erasePath.reset();
      erasePath.setFillType(Path.FillType.EVEN_ODD);
      // The wedge runs from the centre straight down to the rect's bottom edge. It then follows
      // the rim from 90° (6 o'clock, since Android angles run clockwise from 3 o'clock) for a
      // further 110° clockwise, and closes back to the centre.
      erasePath.moveTo(halfWidth, halfHeight);
      erasePath.lineTo(halfWidth, topBottomBuffer);
      erasePath.arcTo(outerRect, 90, 110);
      erasePath.close();
      Paint erasePaint = mShadowDrawingAssets.erasePaint;
      // CLEAR wipes the shadow pixels under this wedge before the coloured slices are drawn.
      // erasePaint stays in this mode afterwards.
      erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      c.drawPath(erasePath, erasePaint);
    }

    // Slices are drawn from last to first, so slice 0 is drawn last and wins where slices overlap.
    for (int i = (gradientDividings - 1); i >= 0; i--) {
      // Slice i gets proportion start + i × span/dividings. Slice 0 takes the start colour, and
      // the last slice stops one step short of the end colour.
      mBg_blackBgPaint.setColor(Etils.getIntermediateColor(clockAmColor, clockPmColor, (startGradientProportion + (i * gradientSpanDiff) / gradientDividings)));
      // Inside the loop gradientDividings is at least 1, so this division is safe. The +1 minute
      // makes neighbouring slices overlap: 4 dividings over minutes 0–120 give 0–31, 30–61, 60–91
      // and 90–121, leaving no gap between wedges.
      float singleGradientSliceMinutes = (endMinutes - startMinutes) / gradientDividings;
      drawClockFaceWithSingleColor(context, c, startMinutes + (i * singleGradientSliceMinutes), (startMinutes + (i + 1) * singleGradientSliceMinutes + 1), clock, mRects, mCirclePaths, mBg_blackBgPaint, false, null);
    }
  } // eo drawClockFaceShapeWithGradient

  /**
   * Draws a face part, then marks every half-hour slot inside the highlight with a rim dash. Whole
   * hours also get an hour number, and half hours get a small dot. hourEventMap's values are
   * half-hour indices across the whole day, and slots found among them are coloured red.
   */
  public static void drawClockFaceWithNumbersAndDashes(Context context, Canvas c,
      Clock clock,
      boolean isAm, int clockFaceColor, Paint backgroundPaint, Paint clockNumberPaint, Paint clockDashPaint,
      ClockFaceRects mRects, CirclePaths mCirclePaths,
      int highlightStartMinutes, int highlightEndMinutes,
      Path mPath, Map<String, Integer> hourEventMap, ShadowDrawingAssets mShadowDrawingAssets
      ) {

    // An empty highlight draws neither the shape nor any marks.
    if (highlightStartMinutes == highlightEndMinutes) {
      return;
    } // eo if startMinutes == endMinutes

    final Resources res = context.getResources();

    // arrays
    {
      mCirclePaths.resetPaths();
    }
    Path mCirclePath = mCirclePaths.circlePath;
    Path mMainPath = mCirclePaths.mainPath;

    mRects.populateClockFaceRects(context, clock);
    RectF outerRect = mRects.outerRect;

    mCirclePath.addOval(outerRect, Path.Direction.CW);
    mMainPath.setFillType(Path.FillType.EVEN_ODD);

    mPath.reset();

    // Without a Clock, both sizes fall back to the clock_face_size dimension. The centre is then
    // taken at half those sizes from the canvas origin.
    float width = (clock != null) ?
        clock.getClockFaceWidth() :
        res.getDimensionPixelSize(R.dimen.clock_face_size);
    float height = (clock != null) ?
        clock.getClockFaceHeight() :
        res.getDimensionPixelSize(R.dimen.clock_face_size);

    float cx = width / 2;
    float cy = height / 2;

    boolean isPm = !isAm;

    // The PM face gets an extra pass with a soft dark shadow layer beneath the normal fill. The
    // colour of this new Paint is set inside drawClockFaceShape.
    if (isPm) {
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setShadowLayer(15, 0, 0, 0x35000000);
      drawClockFaceShape(context, c, clock, clockFaceColor, highlightStartMinutes, highlightEndMinutes, paint, mRects, mCirclePaths, mShadowDrawingAssets);
    }

    // Draw the clock face shape
    drawClockFaceShape(context, c, clock, clockFaceColor, highlightStartMinutes, highlightEndMinutes, backgroundPaint, mRects, mCirclePaths, mShadowDrawingAssets);

    boolean isGradientDrawing = ForadayApplication.getSharedPreferences(context)
        .getBoolean("pref_is_gradient_drawing", true);

    // Every half hour slice, draw a dash
    int closestStartHalfHour = ClockUtil.minuteToClosestHalfHourPosition(highlightStartMinutes);
    int closestEndHalfHour = ClockUtil.minuteToClosestHalfHourPosition(highlightEndMinutes);
    // The ends are swapped when needed so the loop counts upward.
    if (closestEndHalfHour < closestStartHalfHour) {
      int[] swapped = Util.swap(closestStartHalfHour, closestEndHalfHour);
      closestStartHalfHour = swapped[0];
      closestEndHalfHour = swapped[1];
    }
    for (int i = closestStartHalfHour; i < closestEndHalfHour; i++) {
      int sliceIndex = (int) Etils.betterMod(i, Constants.HALF_HOURS_IN_CLOCKFACE);

      // Each slot's fraction of the rim is shifted back a quarter turn and wrapped into 0–1, so
      // slot 0 lands at 0.75 of the rim path's length.
      float percentPosition = Etils.betterMod(((float) (sliceIndex) / Constants.HALF_HOURS_IN_CLOCKFACE) - .25f, 1);
      float[] lineStartCoordinates = Etils.getDistanceInPathCoordinates(mCirclePath, percentPosition);

      // mPath is reused as a spoke from the rim point to the centre. Marks sit at fixed fractions
      // along it: 0.0625 for hour dashes, 40/224 for numbers and 0.1 for half-hour dots.
      mPath.reset();
      mPath.moveTo(lineStartCoordinates[0], lineStartCoordinates[1]);
      mPath.lineTo(cx, cy);

      boolean isHourSlice = (sliceIndex % 2 == 0);
      if (isHourSlice) {
        float pathLength = 0.0625f;
        float[] coordinates = Etils.getDistanceInPathCoordinates(mPath, pathLength);

        if (isAm) {
          clockDashPaint.setColor(res.getColor(R.color.clock_face_line_grey_am));
        }
        else {
          clockDashPaint.setColor(res.getColor(R.color.clock_face_line_grey_pm));
        }
        if (isGradientDrawing) {
          clockDashPaint.setColor(res.getColor(R.color.gradient_line_color));
        }

        c.drawLine(lineStartCoordinates[0], lineStartCoordinates[1],
            coordinates[0], coordinates[1], clockDashPaint);
        float clockNumbersPathLength = 40f / 224f;
        float[] clockNumbersCoordinates = Etils.getDistanceInPathCoordinates(mPath, clockNumbersPathLength);

        // There are two slots per hour, so slot 6 gives hour 3, and hour 0 is labelled 12.
        int hour = (int) Etils.betterMod(sliceIndex / 2, Constants.HOURS_IN_CLOCKFACE);
        String labelText = (hour == 0) ? "12" : String.valueOf(hour);

        float lineGap = Etils.dpToPx(8);

        float singleDigitNumberXPadding = 0;
        float numberYPadding = 0;
        clockNumberPaint.setTypeface(FontCache.get(context, 9));
        clockNumberPaint.setTextSize(Etils.dpToPx(22));
        // Small per-label nudges, given as fractions of the face size, for the labels 12, 10, 11
        // and 6.
        if (hour == 0) {
          singleDigitNumberXPadding = 0.030f * width;
          numberYPadding = 0.010f * height;
        }
        else if (hour == 10 || hour == 11) {
          singleDigitNumberXPadding = 0.020f * width;
        }
        else if (hour == 6) {
          singleDigitNumberXPadding = -0.030f * width;
          numberYPadding = -0.010f * height;
        }

        boolean hasRegisteredEventAtCurrentHour = false;
        if (isAm) {
          // containsValue checks the map's values only. PM slots are offset by one face of half
          // hours so that they match the whole-day indices.
          if (hourEventMap.containsValue(sliceIndex)) {
            hasRegisteredEventAtCurrentHour = true;
          }
        } else {
          if (hourEventMap.containsValue(sliceIndex + Constants.HALF_HOURS_IN_CLOCKFACE)) {
            hasRegisteredEventAtCurrentHour = true;
          }
        }

        // Highlight red text
        if (hasRegisteredEventAtCurrentHour) {
          clockNumberPaint.setColor(res.getColor(R.color.foraday_red));
        }
        else {
          clockNumberPaint.setColor(res.getColor(R.color.clock_face_numbers_grey));
        }

        // With gradient drawing on, this colour replaces the grey or red chosen above. It uses the
        // unwrapped loop index i, shifted by one face for PM, and blends from the PM colour toward
        // the AM colour.
        if (isGradientDrawing) {
          int clockAmColor = res.getColor(R.color.clock_am_color);
          int clockPmColor = res.getColor(R.color.clock_pm_color);

          int adjustedIndex = i;
          if (isPm) {
            adjustedIndex += Constants.HALF_HOURS_IN_CLOCKFACE;
          }

          clockNumberPaint.setColor(Etils.getIntermediateColor(clockPmColor, clockAmColor, Etils.mapValue(adjustedIndex, 0, 96, 0, 1)));
        }
        c.drawText(labelText, clockNumbersCoordinates[0] + singleDigitNumberXPadding, clockNumbersCoordinates[1] + lineGap + numberYPadding, clockNumberPaint);
      }
      // Draw the secondary time markers
      else {
        float pathLength = 0.1f;
        float[] coordinates = Etils.getDistanceInPathCoordinates(mPath, pathLength);

        if (isAm) {
          clockNumberPaint.setColor(res.getColor(R.color.clock_face_midhour_dot_grey_am));
        }
        else {
          clockNumberPaint.setColor(res.getColor(R.color.clock_face_midhour_dot_grey_pm));
        }
        if (isGradientDrawing) {
          clockNumberPaint.setColor(res.getColor(R.color.black_transp_20));
        }

        // Unlike the numbers, the event check here comes after the gradient override, so a dot at
        // an event slot stays red even in gradient mode.
        boolean hasRegisteredEventAtCurrentHour = false;
        if (isAm) {
          if (hourEventMap.containsValue(sliceIndex)) {
            hasRegisteredEventAtCurrentHour = true;
          }
        } else {
          if (hourEventMap.containsValue(sliceIndex + Constants.HALF_HOURS_IN_CLOCKFACE)) {
            hasRegisteredEventAtCurrentHour = true;
          }
        }

        // Highlight red text
        if (hasRegisteredEventAtCurrentHour) {
          clockNumberPaint.setColor(res.getColor(R.color.foraday_red));
        }
        c.drawCircle(coordinates[0], coordinates[1], Etils.dpToPx(2), clockNumberPaint);
      }
    }
  }

  /**
   * Fills one pie wedge from startMinutes to endMinutes. With enableShadow set, it instead draws
   * only the wedge's shadow, with everything outside the face circle cleared, and
   * mShadowDrawingAssets must then be non-null.
   */
  public static void drawClockFaceWithSingleColor(Context context, Canvas c, float startMinutes, float endMinutes, Clock clock, ClockFaceRects mRects, CirclePaths mCirclePaths, Paint backgroundPaint, boolean enableShadow, ShadowDrawingAssets mShadowDrawingAssets) {
    final Resources res = context.getResources();
    mCirclePaths.resetPaths();
    Path mCirclePath = mCirclePaths.circlePath;
    Path mMainPath = mCirclePaths.mainPath;

    mRects.populateClockFaceRects(context, clock);
    RectF outerRect = mRects.outerRect;
    float cx = outerRect.left + outerRect.width() / 2;
    float cy = outerRect.top + outerRect.height() / 2;

    mCirclePath.addOval(outerRect, Path.Direction.CW);
    mMainPath.setFillType(Path.FillType.EVEN_ODD);

    SpanRegion mDrawSpan = new SpanRegion(startMinutes, endMinutes);

    // The arc, a line to the centre and close() together form the pie wedge.
    mMainPath.arcTo(outerRect, mDrawSpan.startAngle, mDrawSpan.sweepAngle);
    mMainPath.lineTo(cx, cy);
    mMainPath.close();

    if (enableShadow) {
      Paint shadowPaint = mShadowDrawingAssets.shadowPaint;
      Paint erasePaint = mShadowDrawingAssets.erasePaint;
      Path erasePath = mShadowDrawingAssets.erasePath;

      shadowPaint.setShadowLayer(30, 2, 2, Color.BLACK);
      c.drawPath(mMainPath, shadowPaint);

      erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      // INVERSE_EVEN_ODD makes the circle cover everything outside it, so CLEAR removes shadow
      // that spreads past the rim. Path.reset keeps the fill type, so setting it before the reset
      // still holds.
      erasePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
      erasePath.reset();
      float width = clock != null ?
          clock.getClockFaceWidth() :
          res.getDimensionPixelSize(R.dimen.clock_face_size);
      float radius = width / 2;
      erasePath.addCircle(radius, radius, outerRect.width() / 2, Path.Direction.CW);
      c.drawPath(erasePath, erasePaint);
    }
    else {
      c.drawPath(mMainPath, backgroundPaint);
    }

    // Leaves mainPath empty for the next user of the shared CirclePaths.
    mMainPath.reset();
  }

  /**
   * Draws a ring segment just outside the face along the span. clock must be non-null.
   */
  public static void drawSingleClockFaceBorder(Context context, Canvas c,
                                               int borderColor,
                                               int startMinutes, int endMinutes,
                                               Clock clock, Paint mBg_focusedCirclePaint,
                                               ClockFaceRects mRects,
                                               CirclePaths mCirclePaths, float sweepAngle
                                               ) {
    final Resources res = context.getResources();

    // Sets the paint
    mBg_focusedCirclePaint.setColor(borderColor);

    // Populate our circle paths and rects to draw the arc stuff
    mCirclePaths.resetPaths();
    Path mCirclePath = mCirclePaths.circlePath;
    Path mMainPath = mCirclePaths.mainPath;

    // Create the outer circle path and arc-ify it
    float fractionSpan = sweepAngle / 360;
    // Border thickness grows with the span. Spans under a quarter circle map from 6dp up to 80% of
    // the maximum, and quarter-to-half spans map from 80% up to the maximum. For example, a 90°
    // sweep gives fractionSpan 0.25, the lower bound of the second branch, so the border is 80% of
    // the maximum.
    float minStartEndBorder = Etils.dpToPx(6);
    float maxStartEndBorder = res.getDimensionPixelSize(R.dimen.max_highlight_border_height);
    float maxStartEndBorder_mediumBarHeight = maxStartEndBorder * .8f; // Let's make the medium bar height lower so it better shows the differentiation between the size variation between 0-180 and 180-360
    float borderWidth = (fractionSpan < 0.25f) ?
        Etils.mapValue(fractionSpan, 0, 0.25f, minStartEndBorder, maxStartEndBorder_mediumBarHeight) :
        Etils.mapValue(fractionSpan, 0.25f, 0.5f, maxStartEndBorder_mediumBarHeight, maxStartEndBorder);

    mRects.populateClockFaceRects(context, clock);
    RectF innerRect = mRects.innerRect;
    RectF outerRect = mRects.outerRect;
    // innerRect takes the face edge before outerRect is expanded, so the ring lies between the
    // face and the expanded rect. mRects.outerRect stays enlarged afterwards, which is why every
    // method repopulates the rects first.
    innerRect.set(outerRect);
    Util.expandRect(outerRect, borderWidth);
    mCirclePath.addOval(outerRect, Path.Direction.CW);

    SpanRegion mDrawSpan = new SpanRegion(startMinutes, endMinutes);

    // The path starts at startAngle/360 of the expanded circle's length, and arcTo joins it to the
    // inner arc. The outer arc then runs back from endAngle, so the outline closes into a single
    // ring segment.
    float[] startCoordinates = Etils.getDistanceInPathCoordinates(mCirclePath, mDrawSpan.startAngle / 360);
    mMainPath.moveTo(startCoordinates[0], startCoordinates[1]);
    mMainPath.arcTo(innerRect, mDrawSpan.startAngle, mDrawSpan.sweepAngle);
    mMainPath.arcTo(outerRect, mDrawSpan.endAngle, -mDrawSpan.sweepAngle); // draw negative sweep angle to draw counter-clockwise
    mMainPath.close();

    c.drawPath(mMainPath, mBg_focusedCirclePaint);

    mMainPath.reset();
  }

}
