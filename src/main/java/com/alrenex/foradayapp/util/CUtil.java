package com.alrenex.foradayapp.util;

import android.graphics.Path;
import android.graphics.RectF;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.model.ClockEvent;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Helpers for converting between clock face angles, minutes and time text.
 */
public class CUtil {

  private static final Lawg L = Lawg.newInstance(CUtil.class.getSimpleName());

  private static final boolean DEBUG_CLOSEST = false;
  private static final boolean DEBUG_ANGLE_TRANSLATING = false;

  // One angle per half hour on a 12 hour face, 15 degrees apart
  public static float[] mHalfHourAngles = new float[24];

  static {
    for (int i = 0; i < 24; i++) {
      mHalfHourAngles[i] = i * 15f;
    }
  }

  /**
   * 7.5 degrees is 15 minutes at 2 minutes per degree; the half hour table steps 15 degrees, 30
   * minutes.
   */
  public static float[] mQuarterHourAngles = new float[48];
  static {
    for (int i = 0; i < 48; i++) {
      mQuarterHourAngles[i] = i * 7.5f;
    }
  }
  /**
   * Converts two points to an angle
   * @param xPoint x point of w/e object you're trying to convert
   * @param yPoint y point of w/e object you're trying to convert
   * @param centerX x point of the center of the clock face
   * @param centerY y point of the center of the clock face
   * @return an angle in degrees from 0-360
   */
  public static float coordinatesToAngle(float xPoint,
                                         float yPoint,
                                         float centerX,
                                         float centerY) {
    float angle;
    float x = Math.abs(xPoint - centerX);
    float y = Math.abs(yPoint - centerY);

    // A zero difference counts as not positive, so a point straight right of center falls in the
    // last branch and returns 360 rather than 0.
    boolean xPointPositive = (xPoint - centerX) > 0;
    boolean yPointPositive = (yPoint - centerY) > 0;

    // x and y are magnitudes, so atan yields 0 to 90 inside the quadrant and the sign flags below
    // pick the quadrant. For dx=1, dy=1 this is 45, and the first branch keeps it at 45. A point
    // level with the center gives 90 from the infinite ratio, and the center itself gives NaN.
    angle = (float) Math.toDegrees(Math.atan(x/y));

    if (xPointPositive && yPointPositive) {
      //first quad
      angle = 90f - angle;
    } else if (!xPointPositive && yPointPositive) {
      //second quad
      angle = 90f + angle;
    } else if (!xPointPositive && !yPointPositive) {
      //third quad
      angle = 180f + (90f - angle);
    } else {
      //forth quad
      angle = 270f + (angle);
    }

    return angle;
  }

  public static float timestampToAngle(long timestamp) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date(timestamp));
    // HOUR runs 0 to 11, so am and pm times map to the same angle. Before the shift, 3:00 gives
    // 180 / 720 * 360 = 90, and after it android angle 0.
    int hour = calendar.get(Calendar.HOUR);
    int minutes = calendar.get(Calendar.MINUTE);

    int numMinutes = hour * 60 + minutes;
    float angle = ((float) numMinutes / Constants.MINUTES_IN_CLOCKFACE) * 360f;
    return Etils.betterMod((angle - 90f), 360f);
  }

  /**
   * @return the angle of the given half hour index, 15 degrees per index, wrapped to 24 indices
   */
  public static float indexToAngle(int idx) {
    return 15f * (int) Etils.betterMod(idx, 24f);
  }

  /* Returns true if in pm, false if in am. */
  public static boolean isNumMinutesPm(int numMinutes) {
    int hourOfDay = numMinutes / 60;
    // Any value from 720 up returns true, including values past 1440.
    if (hourOfDay >= 12) {
      return true;
    }
    return false;
  }

  public static float closestHalfHourAndroidAngle(float androidAngle) {
    float humanAngle = closestHalfHourHumanAngle(humanizeAngle(androidAngle));
    return androidizeAngle(humanAngle);
  }

  public static float closestHalfHourHumanAngle(float humanAngle) {
    int closestHalfHourPosition = closestHalfHourPosition(humanAngle);
    return mHalfHourAngles[closestHalfHourPosition];
  }

  public static float closestQuarterHourAngle(float angle) {
    int closestQuarterHourPosition = closestQuarterHourPosition(angle);
    return mQuarterHourAngles[closestQuarterHourPosition];
  }

  public static int closestHalfHourPosition(float angle) {
    int position = -1;
    float lowestDist = Float.MAX_VALUE;
    for (int i = 0; i < mHalfHourAngles.length; i++) {
      // Smallest of the direct and both wrapped differences; strict comparison below keeps the
      // lowest index on ties. Only a NaN angle leaves -1.
      float dist = Math.min(
          Math.abs(angle - mHalfHourAngles[i]),
          Math.min(
              Etils.betterMod(angle - mHalfHourAngles[i], 360f),
              Etils.betterMod(mHalfHourAngles[i] - angle, 360f)
          )
      );
      if (DEBUG_CLOSEST) {
        L.d("i:" + i + " angle:" + angle + " hhAngle:" + mHalfHourAngles[i] + " dist:" + dist + " lowestDist:" + lowestDist);
      }
      if (dist < lowestDist) {
        position = i;
        lowestDist = dist;
        if (DEBUG_CLOSEST) {
          L.w("newLowestDist: " + lowestDist);
        }
      }
    }
    return position;
  }

  public static int closestQuarterHourPosition(float angle) {
    int position = -1;
    float lowestDist = Float.MAX_VALUE;
    for (int i = 0; i < mQuarterHourAngles.length; i++) {
      float dist = Math.min(
          Math.abs(angle - mQuarterHourAngles[i]),
          Math.min(
              Etils.betterMod(angle - mQuarterHourAngles[i], 360f),
              Etils.betterMod(mQuarterHourAngles[i] - angle, 360f)
          )
      );
      if (DEBUG_CLOSEST) {
        L.d("i:" + i + " angle:" + angle + " hhAngle:" + mQuarterHourAngles[i] + " dist:" + dist + " lowestDist:" + lowestDist);
      }
      if (dist < lowestDist) {
        position = i;
        lowestDist = dist;
        if (DEBUG_CLOSEST) {
          L.w("newLowestDist: " + lowestDist);
        }
      }
    }
    return position;
  }

  public static int angleToMinimumHalfHourPosition(float angle) {
    int position = -1;
    float lowestDist = Float.MAX_VALUE;
    for (int i = 0; i < 24; i++) {
      // distance measured forward from the given angle to each half hour angle
      float dist = Etils.betterMod(mHalfHourAngles[i] - angle, 360f);
      if (dist < lowestDist) {
        position = i;
        lowestDist = dist;
        if (DEBUG_CLOSEST) {
          L.w("newLowestDist: " + lowestDist);
        }
      }
    }
    return position;
  }

  public static boolean isNumMinuteInRange(int startNumMinutes, int endNumMinutes, float numMinutes) {
    // Both ends are excluded.
    return (startNumMinutes < numMinutes && numMinutes < endNumMinutes);
  }

  public static boolean containsNumMinutesRange(float startNumMinutes, float endNumMinutes, float minStart, float minEnd) {
    // True only when an endpoint of the second range lies strictly inside the first; shared
    // endpoints don't count.
    return (startNumMinutes < minStart && minStart < endNumMinutes)
        || startNumMinutes < minEnd && minEnd < endNumMinutes;
  }

  public static Path drawThickArc(Path clockFacePath,
                                  float clockFaceStart, float androidAngle,
                                  float thickRadiusAmount,
                                  Path startingLinePath, Path endingLinePath,
                                  float centerX, float centerY,
                                  RectF clockFaceRectF, RectF constrainedRectF, Path drawnPath) {

    float androidAngleSweep = Etils.betterMod(androidAngle - clockFaceStart, 360);

    float[] startingPoint = Etils.getDistanceInPathCoordinates(clockFacePath, clockFaceStart / 360f);
    float[] endingPoint = Etils.getDistanceInPathCoordinates(clockFacePath, androidAngle / 360f);

    // The line paths get new contours added rather than being reset, so callers own clearing them
    // between draws.
    startingLinePath.moveTo(startingPoint[0], startingPoint[1]);
    startingLinePath.lineTo(centerX, centerY);
    endingLinePath.moveTo(endingPoint[0], endingPoint[1]);
    endingLinePath.lineTo(centerX, centerY);

    Etils.getDistanceInPathCoordinates(startingLinePath, thickRadiusAmount, true);
    Etils.getDistanceInPathCoordinates(endingLinePath, thickRadiusAmount, true);

    // Outer arc forward, inner arc back, so the closed path forms a thick ring segment
    drawnPath.arcTo(clockFaceRectF, clockFaceStart, androidAngleSweep);
    drawnPath.arcTo(constrainedRectF, androidAngle, -androidAngleSweep);

    drawnPath.close();
    return drawnPath;
  }

  /**
   * @return the corresponding Android angle
   */
  public static float hourToAngle(int hour) {
    // Hour 3 gives 90, then 0 after the shift, the android angle for 3 o'clock.
    return denormalizeAngle((float) hour / 12 * 360f);
  }

  public static boolean inTemporalOrder(float a1, boolean isAm1, float a2, boolean isAm2) {
    a1 = Etils.betterMod((a1 + 90f), 360f);
    a2 = Etils.betterMod((a2 + 90f), 360f);

    if (!isAm1) {
      a1 += 360f;
    }

    if (!isAm2) {
      a2 += 360f;
    }

    // Strictly greater, so equal angles on the same face give false. Adding 360 for pm puts every
    // pm angle after every am angle; for example android 0 am becomes 90 and android 0 pm becomes
    // 450.
    if (a2 > a1) {
      return true;
    }
    return false;
  }

  /**
   * Takes a number of minutes from 12am and formats it as 12 hour time text.
   * Hours from 12 to 23 are pm, everything else is am.
   *
   * @param numMinutes number of minutes from 12am
   * @return a formatted time string like "3:48 am"
   */
  public static String orderedMinutesToTimeText(float numMinutes) {
    StringBuilder stringBuilder = new StringBuilder();
    // 1230 minutes gives hour 20, shown as 8:30 pm. Hours 24 and up show as am.
    int hour = (int) (numMinutes / 60);
    boolean isAm = true;
    if (hour >= 12 && hour <= 23) {
      isAm = false;
    }
    hour %= 12;
    if (hour == 0) {
      hour = 12;
    }
    stringBuilder.append(hour).append(":");

    int minute = (int) (numMinutes % 60);
    if (minute < 10) {
      stringBuilder.append("0");
    }
    stringBuilder.append(minute);
    stringBuilder.append(" ");

    if (isAm) {
      stringBuilder.append("am");
    } else {
      stringBuilder.append("pm");
    }
    return stringBuilder.toString();
  }

  /**
   * Formats a number of minutes as 12 hour time text. Hours 12 through 24 are shown as pm.
   * @param numMinutes number of minutes from 12am
   * @param showAmPm flag to show am/pm in timeText
   * @return A formatted time string
   */
  public static String minutesToTimeText(int numMinutes, boolean showAmPm) {
    // Eg. 11 significant hour rep 11am, but never 23 cuz it'll be 11pm
    int hour = numMinutes / 60;
    int significantHour = (int) Etils.betterMod(hour, 12f);
    if (significantHour == 0) {
      significantHour = 12;
    }
    StringBuilder sb = new StringBuilder();
    sb.append(significantHour);
    sb.append(":");
    int minute = numMinutes % 60;
    if (minute < 10) {
      sb.append("0");
    }
    sb.append(minute);
    if (showAmPm) {
      // Hour 24 also reads as pm, so 1440 prints 12:00pm. Unlike orderedMinutesToTimeText, no space
      // goes before am or pm.
      boolean isPm = (hour >= 12 && hour <= 24);
      sb.append(isPm ? "pm" : "am");
    }
    return sb.toString();
  }

  /**
   * 24 hour version of {@link #minutesToTimeText(int, boolean)}. Hour 0 is shown as 12.
   * The minutes are not translated with {@link #getPositionalMinutesFromHumanMinutes(float)}.
   *
   * @param numMinutes number of minutes from 12am
   * @return A formatted time string
   */
  public static String minutesToTimeText24Hour(int numMinutes) {
    StringBuilder sb = new StringBuilder();
    int hour = numMinutes / 60;
    // Only hour 0 prints as 12; 1440 wraps to hour 0 and prints 0:00. The hour isn't zero padded.
    if (hour == 0) {
      sb.append("12");
    } else {
      hour %= 24;
      sb.append(hour);
    }
    sb.append(":");
    int minute = numMinutes % 60;
    if (minute < 10) {
      sb.append("0");
    }
    sb.append(minute);
    return sb.toString();
  }

  /**
   * See also {@link #isAndroidAngleInAmClockFace(float, float)}
   * @param humanMinutes for objects in the am clock face
   * @param positionalMinutesClampLimit limit in positional minutes
   * @return true iff the minute is in the am clock face
   */
  public static boolean isHumanMinutesInAmClockFace(float humanMinutes, float positionalMinutesClampLimit) {
    float positionalMinutes = getPositionalMinutesFromHumanMinutes(humanMinutes);
    if (DEBUG_ANGLE_TRANSLATING) {
      L.d("isHumanMinutesInAmClockFace. humanMinutes:%s positionalMinutes:%s lim:%s", humanMinutes, positionalMinutes, positionalMinutesClampLimit);
    }
    return isPositionalMinutesInAmClockFace(positionalMinutes, positionalMinutesClampLimit);
  }

  /**
   * See also {@link #isAndroidAngleInAmClockFace(float, float)}
   * @param positionalMinutes for objects in the am clock face
   * @param positionalMinutesClampLimit limit in positional minutes
   * @return true iff the minute is in the am clock face
   */
  public static boolean isPositionalMinutesInAmClockFace(float positionalMinutes, float positionalMinutesClampLimit) {
    // The 6:00 mark sits on the boundary, so it belongs to the am face only when the limit is
    // exactly 360. Every other value must be strictly past the limit.
    if (positionalMinutes == 360) { // 6:00 in positional minutes
      return positionalMinutesClampLimit == 360;
    } else {
      return positionalMinutes > positionalMinutesClampLimit;
    }
  }

  /**
   * @param androidAngle angle to translate to positional minutes
   * @param clampLimit minute limit in positional minutes representation
   * @return true iff the angle's positional minutes are in the am clock face
   */
  public static boolean isAndroidAngleInAmClockFace(float androidAngle, float clampLimit) {
    float positionalMinutes = getPositionalMinutesFromAndroidAngle(androidAngle);
    return isPositionalMinutesInAmClockFace(positionalMinutes, clampLimit);
  }

  /**
   * @param orderedMinutes minutes as returned by {@link #getOrderedMinutes(float, float)}
   * @return true iff the ordered minutes fall in 360-720 or 1440-1800
   */
  public static boolean isOrderedMinutesInAm(float orderedMinutes) {
    // Both ranges are inclusive, so 720 and 1440 also count as pm in isOrderedMinutesInPm.
    if (orderedMinutes >= 360 && orderedMinutes <= 720) {
      return true;
    } else if (orderedMinutes >= 1440 && orderedMinutes <= 1800) {
      return true;
    }
    return false;
  }

  public static boolean isOrderedMinutesInPm(int androidNumMinutes) {
    return androidNumMinutes >= 720 && androidNumMinutes <= 1440;
  }

  public static boolean isAngleInAmClockFace(float androidAngle, float eventStartNumMinutesClockFace) {
    float positionalMinutes = getPositionalMinutesFromAndroidAngle(androidAngle);
    return isHumanMinutesInAmClockFace(positionalMinutes, eventStartNumMinutesClockFace);
  }

  public static int pickRandomColor(int[] colors, Collection<ClockEvent> clockEvents, float startNumMinutes) {
    // Rounding a value in 0 to length-1 gives the two end colors half the odds of the others; with
    // 5 colors, indexes 0 and 4 get 1/8 each and 1 to 3 get 1/4 each.
    int currentColor = colors[(int) Math.round(Math.random() * (colors.length - 1))];
    int count = 0;

    Set<Integer> alreadyUsedColors = new HashSet<>(clockEvents.size());

    // With fewer events than colors, at least one palette color is unused, so the loop below has a
    // color it can stop on.
    if (clockEvents.size() < colors.length) {

      for (ClockEvent clockEvent : clockEvents) {
        alreadyUsedColors.add(clockEvent.getColor());
      }

      // Make sure this color hasn't been picked yet
      while (alreadyUsedColors.contains(currentColor)) {
        currentColor = colors[(int) Math.round(Math.random() * (colors.length - 1))];
      }
    } else {

      // Only events covering startNumMinutes block a color here, and after 1000 tries a blocked
      // color can still be returned.
      for (ClockEvent upcomingEvent : clockEvents) {
        if (upcomingEvent.containsNumMinutes(startNumMinutes)) {
          alreadyUsedColors.add(upcomingEvent.getColor());
        }
      }

      // Make sure this color isn't used by an overlapping event, giving up after 1000 tries
      while (alreadyUsedColors.contains(currentColor) && count < 1000) {
        currentColor = colors[(int) Math.round(Math.random() * (colors.length - 1))];

        count++;
      }
    }

    return currentColor;
  }

  public static float androidizeAngle(float humanAngle) {
    return Etils.betterMod(humanAngle - 90, 360);
  }

  public static float humanizeAngle(float androidAngle) {
    return Etils.betterMod(androidAngle + 90, 360);
  }

  /**
   * @param androidAngle angle to translate
   * @param clampMinutes limit in positional minutes
   * @return positional minutes, plus 720 when not in the am clock face
   */
  public static float getOrderedMinutes(float androidAngle, float clampMinutes) {
    float positionalMinutes = getPositionalMinutesFromAndroidAngle(androidAngle);
    boolean inAmClockFace = isPositionalMinutesInAmClockFace(positionalMinutes, clampMinutes);
    if (DEBUG_ANGLE_TRANSLATING) {
      L.d("getOrderedMinutes() positionalMinutes:%s inAmClockFace:%s rawOrderedMinutes:%s a:%s c=%s", positionalMinutes, inAmClockFace, (inAmClockFace ? positionalMinutes : positionalMinutes + 720), androidAngle, clampMinutes);
    }
    // Non-am minutes get 720 added so that pm values order after am ones.
    return (inAmClockFace ? positionalMinutes : positionalMinutes + 720);
  }

  public static float getPositionalMinutesFromHumanAngle(float fingerAngle) {
    float humanMinutes = (fingerAngle / 360f) * 720f;
    return getPositionalMinutesFromHumanMinutes(humanMinutes);
  }

  public static float getPositionalMinutesFromAndroidAngle(float androidAngle) {
    // Half a degree per minute over 12 hours, so android angle 0 becomes human angle 90, then 180
    // minutes, then 900 positional minutes.
    float numMinutes = (humanizeAngle(androidAngle) / 360f) * 720f;
    return getPositionalMinutesFromHumanMinutes(numMinutes);
  }

  /**
   * Minutes in [0, 360) are shifted forward by 720 so they come after the rest of the face.
   *
   * @param humanMinutes numMinutes is typically computed from the human angle
   * @return retranslated back to positional minutes
   */
  public static float getPositionalMinutesFromHumanMinutes(float humanMinutes) {
    boolean isBeforeSixAm = false;
    // Minutes before 6:00 move to the end of the order, so 120 becomes 840 while 360 and later
    // stay as they are.
    if (humanMinutes >= 0 && humanMinutes < 360) {
      isBeforeSixAm = true;
    }

    return isBeforeSixAm ? humanMinutes + 720 : humanMinutes;
  }

  public static float getAndroidAngleFromMinutes(float numMinutes) {
    // Wraps every 720 minutes, so 180 minutes gives 90 and then android angle 0.
    float normalizedAngle = (Etils.betterMod(numMinutes, 720f) / 720) * 360;
    return denormalizeAngle(normalizedAngle);
  }

  public static float getSweepAngleAmountFromMinutes(float totalNumMinutes) {
    // No wrapping here, so sweeps longer than 12 hours exceed 360; 90 minutes gives 45.
    return (totalNumMinutes / 720) * 360;
  }

  public static float getAndroidAngleFromHours(int hours) {
    return CUtil.getAndroidAngleFromMinutes(hours * 60);
  }

  public static float denormalizeAngle(float angle) {
    return Etils.betterMod(angle - 90, 360f);
  }

  public static boolean isMinutesInAmClockFace(float numMinutes) {
    // Inclusive on both ends, unlike isPositionalMinutesInAmClockFace.
    return numMinutes >= 360 && numMinutes <= 1080;
  }

  /**
   * @return the start and end minutes on the am clock face, or {-1, -1} if the start isn't on it
   */
  public static float[] getAmClockFaceRange(float numMinutes, float minutesLimit) {
    if (!isMinutesInAmClockFace(numMinutes)) {
      return new float[] { -1, -1 };
    }

    float startMinutes = numMinutes;
    float endMinutes = Util.clamp(minutesLimit, minutesLimit, 1080f);

    return new float[] { startMinutes, endMinutes };
  }

  public static float[] getPmClockFaceRange(float clampedMinutes, float unclampedMinutes) {
    boolean isClampedPm = clampedMinutes >= 1080 && clampedMinutes <= 1800;
    boolean isUnclampedAm = unclampedMinutes <= 1080;

    if (isUnclampedAm) {
      return new float[] { -1, -1 };
    }

    // Start falls back to 1080 when the clamped value is outside the pm face.
    float startMinutes = isClampedPm ? clampedMinutes : 1080;
    float endMinutes = Util.clamp(unclampedMinutes, unclampedMinutes, 1800f);
    return new float[] { startMinutes, endMinutes };
  }

  /**
   * Finds the closest half hour to the given number of minutes, as an approximation.
   *
   * @param minutes point in time to round to the nearest half hour
   * @return an int representing the index of the closest half hour
   */
  public static int minuteToClosestHalfHourPosition(int minutes) {
    // First find how far the given minutes are past a multiple of 30 minutes
    int minuteHalfHourOffset = (int) Etils.betterMod(minutes, 30f);

    // determine if we're closest to the next half hour, or back to the previous one
    int newMinutes = 0;
    // An offset of exactly 15 rounds up, so 105 becomes 120 and gives index 4, while 100 becomes
    // 90 and gives index 3. The result isn't wrapped, so 1440 gives 48.
    if (minuteHalfHourOffset < 15) {
      // we're closer to the previous half hour
      newMinutes = minutes - minuteHalfHourOffset;
    } else {
      // we're closer to the next half hour
      newMinutes = minutes + (30 - minuteHalfHourOffset);
    }

    // derive the fraction of 12 hours the rounded minutes represent
    float fraction = newMinutes / 720f;

    // find the half hour specified by the fraction computed above
    return (int) (fraction * 24f);
  }

  /**
   * @return The input minutes to account for 6am to 6am ranges
   */
  public static int shiftMinutesFor6To6(int minutes) {
    int timeSixAm = 6 * 60;
    // Both ends are inclusive, so 300 becomes 1740 and 6:00 itself becomes 1800, the end of the
    // day.
    if (minutes >= 0 * 60 && minutes <= timeSixAm) {
      minutes += 24 * 60;
    }

    return minutes;
  }

  /**
   * Note that calendars with an hour before 6am are moved back one day.
   * @return True iff the first calendar is on an earlier day than the second calendar
   */
  public static boolean isFirstCalendarInPast(Calendar cal1, Calendar cal2) {
    // Copies are shifted, so the callers' calendars keep their day.
    cal1 = (Calendar) cal1.clone();
    cal2 = (Calendar) cal2.clone();
    for (Calendar cal : new Calendar[] { cal1, cal2 }) {
      int hour = cal.get(Calendar.HOUR_OF_DAY);
      // The shift happens before the year is read, so 5:00 on the first day of a year counts as
      // the last day of the year before.
      if (hour < 6) { // the clock's day starts at 6am
        cal.add(Calendar.DAY_OF_YEAR, -1);
      }
    }

    // first calendar day of year
    int day1 = cal1.get(Calendar.DAY_OF_YEAR);

    // first calendar year
    int year1 = cal1.get(Calendar.YEAR);

    // second calendar day of year
    int day2 = cal2.get(Calendar.DAY_OF_YEAR);

    // second calendar year
    int year2 = cal2.get(Calendar.YEAR);

    // if second calendar year is greater than first calendar year
    if (year1 < year2) {
      return true;
    }

    if (year1 > year2) {
      return false;
    }

    // years are the same

    // if second calendar day is greater than first calendar day
    if (day1 < day2) {
      return true;
    }

    // The same clock day gives false, so the result is strictly earlier and never equal.
    return false;
  }
}
