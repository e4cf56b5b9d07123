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

public class ClockUtil {
  private static final Lawg L = Lawg.newInstance(ClockUtil.class.getSimpleName());
  private static final boolean DEBUG_ANGLE_TRANSLATING = false;
  private static final boolean DEBUG_CLOSEST = false;
  /**
   * 24 slots 15 degrees apart, each half an hour of the 720-minute face. The quarter-hour table
   * has 48 slots 7.5 degrees apart.
   */
  public static float[] mHalfHourAngles = new float[24];
  public static float[] mQuarterHourAngles = new float[48];
  static {
    for (int i = 0; i < 24; i++) {
      mHalfHourAngles[i] = i * 15;
    }
    for (int i = 0; i < 48; i++) {
      mQuarterHourAngles[i] = i * 7.5f;
    }
  }

  /**
   * This method does not need the view context / local x,y
   * @param x
   * @param y
   */
  public static float coordinatesToAngle(float x, float y, float originX, float originY) {
    // The result is degrees clockwise from 3 o'clock with y growing downwards, matching Android
    // arc angles. (1,1) gives 45, (-1,1) gives 135 and (0,-1) gives 270. A y equal to originY
    // divides by zero: a point to the right gives 360 rather than 0, and the origin itself gives
    // NaN.
    x -= originX; // Translate to origin
    y -= originY; // Translate to origin
    boolean xIsPositive = x > 0;
    boolean yIsPositive = y > 0;
    x = Math.abs(x);
    y = Math.abs(y);
    float angle = (float) Math.toDegrees(Math.atan(x/y));
    if (xIsPositive && yIsPositive) angle = 90 - angle;
    else if (!xIsPositive && yIsPositive) angle = 90 + angle;
    else if (!xIsPositive && !yIsPositive) angle = 90 - angle + 180;
    else angle = angle + 270;
    return angle;
  }

  /**
   * Calendar.HOUR is 0..11, so afternoon times land on the same angles as morning ones, read in
   * the default time zone. Zero minutes lies at 90 degrees: 3:00 is 180 minutes, a quarter of 720,
   * so 90 + 90 = 180.
   */
  public static float timestampToAngle(long timestamp) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date(timestamp));
    int hour = calendar.get(Calendar.HOUR);
    int minutes = calendar.get(Calendar.MINUTE);
    int totalMinutes = hour*60 + minutes;
    int minutesInHalf = 12*60;
    float percentIntoHalf = (float) totalMinutes/minutesInHalf;
    return Etils.betterMod(90 + (360 * percentIntoHalf), 360);
  }

  /**
   * Takes an index from 0 to 23 and converts it to the left-justified angle of that percentage
   * along the full 720 minutes
   * @param index
   * @return angle
   */
  public static float indexToAngle(int index) {
    // Wraps the index into 0..23 first, so 25 gives 1 and then 15 degrees.
    index = (int) Etils.betterMod(index,24);
    return index * 15;
  }

  /**
   * Every count from 720 up reads as pm, including 6-6 values past 1440.
   */
  public static boolean isNumMinutesPm(int numMinutes) {
    int hour = numMinutes/60;
    return (hour >= 12);
  }

  public static float closestHalfHourAndroidAngle(float angle) {
    return androidizeAngle(closestHalfHourHumanAngle(angle));
  }
  public static float closestHalfHourHumanAngle(float angle) {
    int position = ClockUtil.closestHalfHourPosition(angle);
    return mHalfHourAngles[position];
  }

  public static float closestQuarterHourAngle(float angle) {
    int position = ClockUtil.closestQuarterHourPosition(angle);
    return mQuarterHourAngles[position];
  }

  /**
   * Distances are taken both ways round the circle, so 359 degrees is 1 away from slot 0 and picks
   * it. Ties keep the lower index. The result is -1 only if no distance compares below
   * Float.MAX_VALUE, as with a NaN angle.
   */
  public static int closestHalfHourPosition(float angle) {
    int position = -1;
    float min = Float.MAX_VALUE;
    for (int i = 0; i < mHalfHourAngles.length; i++) {
      float difference = angle - mHalfHourAngles[i];
      float diffAbs = Math.abs(difference);
      float diffPositive = Etils.betterMod(difference, 360);
      float diffNegative = Etils.betterMod(mHalfHourAngles[i] - angle, 360);
      float diffMin = Math.min(diffAbs, Math.min(diffPositive, diffNegative));
      if (DEBUG_CLOSEST) {
        L.m("35 difference == " + difference + " | diffAbs == " + diffAbs + " | diffPositive == " + diffPositive + " | diffNegative == " + diffNegative + " | diffMin == " + diffMin);
      }
      if (diffMin < min) {
        min = diffMin;
        position = i;
      }
    }
    return position;
  }

  /**
   * Same search over the 48 quarter-hour slots, 7.5 degrees apart.
   */
  public static int closestQuarterHourPosition(float angle) {
    int position = -1;
    float min = Float.MAX_VALUE;
    for (int i = 0; i < mQuarterHourAngles.length; i++) {
      float difference = angle - mQuarterHourAngles[i];
      float diffAbs = Math.abs(difference);
      float diffPositive = Etils.betterMod(difference, 360);
      float diffNegative = Etils.betterMod(mQuarterHourAngles[i] - angle, 360);
      float diffMin = Math.min(diffAbs, Math.min(diffPositive, diffNegative));
      if (DEBUG_CLOSEST) {
        L.m("57 difference == " + difference +
                " | diffAbs == " + diffAbs +
                " | diffPositive == " + diffPositive +
                " | diffNegative == " + diffNegative +
                " | diffMin == " + diffMin);
      }
      if (diffMin < min) {
        min = diffMin;
        position = i;
      }
    }
    return position;
  }

  /**
   * Get the "least clockwise" (i.e. minimum) available half-hour angle position from the current angle
   */
  public static int angleToMinimumHalfHourPosition(float angle) {
    int position = -1;
    float smallestPositive = Float.MAX_VALUE;
    for (int i = 0; i < 24; i++) {
      float difference = Etils.betterMod(mHalfHourAngles[i] - angle, 360);
      if (DEBUG_CLOSEST) {
        L.d("51 angle == " + angle + " | mHalfHourAngles["+i+"] == " + mHalfHourAngles[i] + " | difference == " + difference);
      }
      if (difference < smallestPositive) {
        smallestPositive = difference;
        position = i;
      }
    }
    return position;
  }

  /**
   * Builds a ring segment. The outer arc runs clockwise from start, the inner arc runs back from
   * end, arcTo joins them with a straight line and close() draws the remaining side. All paths are
   * appended to, so callers pass empty ones.
   */
  public static Path drawThickArc(Path wheelPath, float androidStartAngle, float androidEndAngle, float widthPercent, Path startEdge, Path endEdge, float centerX, float centerY, RectF outerRectF, RectF innerRectF, Path outputPath) {

    // Wrapped so a span crossing 0 stays short: start 350 and end 10 give a 20-degree sweep. Equal
    // angles give no sweep.
    float sweepAngle = Etils.betterMod(androidEndAngle - androidStartAngle, 360);

    float[] startPoint = Etils.getDistanceInPathCoordinates(wheelPath, androidStartAngle / 360);
    float[] endPoint = Etils.getDistanceInPathCoordinates(wheelPath, androidEndAngle / 360);
    startEdge.moveTo(startPoint[0], startPoint[1]);
    startEdge.lineTo(centerX, centerY);
    endEdge.moveTo(endPoint[0], endPoint[1]);
    endEdge.lineTo(centerX, centerY);
    Etils.getDistanceInPathCoordinates(startEdge, widthPercent, true);
    Etils.getDistanceInPathCoordinates(endEdge, widthPercent, true);

    outputPath.arcTo(outerRectF, androidStartAngle, sweepAngle);
    outputPath.arcTo(innerRectF, androidEndAngle, -sweepAngle);
    outputPath.close();

    return outputPath;
  }

  /**
   * Hour 3 gives 90, then 0, the Android angle of 3 o'clock. Hour 0 or 12 gives 270.
   */
  public static float hourToAngle(int hour) {
    return denormalizeAngle((hour/12f)*360);
  }

  /**
   * Adding 90 turns the human angle into an order along the face. Any angle not drawn over the
   * midpoint is pushed a full 360 later. Equal values are not in order.
   */
  public static boolean inTemporalOrder(float humanAngleFirst, boolean drawOverMidpointFirst,
                                         float humanAngleSecond, boolean drawOverMidpointSecond) {
    float orderedMinutesFirst = Etils.betterMod(humanAngleFirst + 90, 360);
    float orderedMinutesSecond = Etils.betterMod(humanAngleSecond + 90, 360);
    if (!drawOverMidpointFirst) orderedMinutesFirst += 360;
    if (!drawOverMidpointSecond) orderedMinutesSecond += 360;

    return orderedMinutesSecond > orderedMinutesFirst;
  }

  /**
   * The value is a minute count: 750 gives "12:30 pm" and 1500 gives "1:00 am". Counts
   * below 720, or from 1440 on, read am.
   */
  public static String orderedMinutesToTimeText(float numMinutes) {
    StringBuilder timeStringBuilder = new StringBuilder();

    int hours = (int) (numMinutes/60);
    boolean isAm = hours < 12 || hours > 23;
    hours %= 12;
    timeStringBuilder.append(hours == 0 ? 12 : hours);

    timeStringBuilder.append(":");

    int minutes = (int) (numMinutes%60);
    if (minutes < 10) timeStringBuilder.append("0");
    timeStringBuilder.append(minutes);

    timeStringBuilder.append(" ");

    if (isAm) {
      timeStringBuilder.append("am");
    } else {
      timeStringBuilder.append("pm");
    }

    return timeStringBuilder.toString();
  }

  /**
   * Hours are wrapped by 12 so the face shows 1..12: 780 gives "1:00 pm" and 60 gives "1:00 am".
   */
  public static String minutesToTimeText(int numMinutes, boolean addAmPm) {
    StringBuilder timeStringBuilder = new StringBuilder();

    int hours = numMinutes/60;
    boolean isPm = hours >= 12 && hours < 24;
    hours = (int) Etils.betterMod(hours,12);
    timeStringBuilder.append((hours == 0 ? 12 : hours));

    timeStringBuilder.append(":");

    int minutes = (numMinutes%60);
    if (minutes < 10) timeStringBuilder.append("0");
    timeStringBuilder.append(minutes);

    if (addAmPm) {
      timeStringBuilder.append(" ");

      if (isPm) timeStringBuilder.append("pm");
      else timeStringBuilder.append("am");
    }

    return timeStringBuilder.toString();
  }

  /**
   * Returns the string representation of a minutes value in a 24-hour clock format.
   * i.e. 720 minutes would return "12" and 780 would return "13"
   * @param minutes
   * @return the time string in 24-hour clock format
   */
  public static String minutesToClockEvents24TimeString(int minutes) {
    StringBuilder minutesStringBuilder = new StringBuilder();
    int hours = minutes / 60;
    if (hours == 0) {
      minutesStringBuilder.append("12");
    } else {
      minutesStringBuilder.append(hours % 24);
    }
    minutes %= 60;
    if (minutes != 0) {
      minutesStringBuilder.append(":");
      if (minutes < 10) minutesStringBuilder.append("0");
      minutesStringBuilder.append(minutes);
    }
    return minutesStringBuilder.toString();
  }

  /**
   * Returns the string representation of a minutes value in a 12-hour clock format.
   * i.e. 720 minutes would return "12" and 780 would return "1"
   * @param minutes
   * @return the time string in 12-hour clock format
   */
  public static String minutesToClockEvents12TimeString(int minutes, boolean showAmPm) {
    StringBuilder minutesStringBuilder = new StringBuilder();
    boolean isAm;
    int hours = minutes / 60;
    int halfDay = hours/12;
    isAm = (halfDay < 1 || halfDay > 1);
    hours = hours % 12;
    if (hours == 0) {
      minutesStringBuilder.append("12");
      isAm = false;
    } else {
      minutesStringBuilder.append(hours);
    }
    minutes %= 60;
    if (minutes != 0) {
      minutesStringBuilder.append(":");
      if (minutes < 10) minutesStringBuilder.append("0");
      minutesStringBuilder.append(minutes);
    }

    if (showAmPm) {
      minutesStringBuilder.append(" ");
      if (isAm) {
        minutesStringBuilder.append("am");
      } else {
        minutesStringBuilder.append("pm");
      }
    }

    return minutesStringBuilder.toString();
  }

  public static boolean isHumanMinutesInAmClockFace(float orderedMinutes, float orderedStartMinutes) {
    float positionalMinutes = getPositionalMinutesFromHumanMinutes(orderedMinutes);
    return isPositionalMinutesInAmClockFace(positionalMinutes,orderedStartMinutes);
  }

  public static boolean isAndroidAngleInAmClockFace(float androidAngle, float orderedStartMinutes) {
    float positionalMinutes = getPositionalMinutesFromAndroidAngle(androidAngle);
    return isPositionalMinutesInAmClockFace(positionalMinutes,orderedStartMinutes);
  }

  public static boolean isAngleInAmClockFace(float androidAngleMinimum, float orderedStartMinutes) {
    return isHumanMinutesInAmClockFace(getPositionalMinutesFromAndroidAngle(androidAngleMinimum),orderedStartMinutes);
  }

  public static int pickRandomColor(int[] clockEventColors, Collection<ClockEvent> events, float positionalStartMinutes) {
    // Rounding gives the first and last colors half the chance of the others.
    int rand = (int) Math.round(Math.random() * (clockEventColors.length-1));
    int randColor = clockEventColors[rand];
    Set<Integer> colorsInSurrounding = new HashSet<>(events.size());
    // With fewer events than clockEventColors, every event's color can be avoided; otherwise only
    // the colors of events containing positionalStartMinutes are avoided, with a bounded number of tries
    if (events.size() < clockEventColors.length) {
      for (ClockEvent event : events) {
        colorsInSurrounding.add(event.getColor());
      }
      // This loop ends only if clockEventColors holds a value no event uses. Having fewer events
      // than entries ensures this when the array has no repeated colors.
      while (colorsInSurrounding.contains(randColor)) {
        rand = (int) Math.round(Math.random() * (clockEventColors.length - 1));
        randColor = clockEventColors[rand];
      }
    } else {
      for (ClockEvent event : events) {
        if (event.containsNumMinutes(positionalStartMinutes)) {
          colorsInSurrounding.add(event.getColor());
        }
      }
      int i = 0;
      while (colorsInSurrounding.contains(randColor) && i < 1000) {
        rand = (int) Math.round(Math.random() * (clockEventColors.length - 1));
        randColor = clockEventColors[rand];
        i++;
      }
    }
    return randColor;
  }

  /**
   * androidizeAngle and humanizeAngle undo each other: human 0 (12 o'clock) is Android 270.
   */
  public static float androidizeAngle(float degrees) {
    return Etils.betterMod(degrees - 90, 360);
  }
  public static float humanizeAngle(float degrees) {
    return Etils.betterMod(degrees + 90, 360);
  }

  /**
   * Turns the passed in Android angle into positional minutes, shifted by another 720 minutes
   * when it isn't in the Am clock face relative to orderedStartMinutes
   * @param degrees
   * @return the minutes that represent a clockevent's time continuity
   */
  public static float getOrderedMinutes(float degrees, float orderedStartMinutes) {
    degrees = ClockUtil.getPositionalMinutesFromAndroidAngle(degrees);
    boolean inAmClockFace = isPositionalMinutesInAmClockFace(degrees,orderedStartMinutes);
    return inAmClockFace ? degrees : degrees + 720;
  }

  public static float getPositionalMinutesFromHumanAngle(float humanAngle) {
    float minutes = humanAngle / 360 * 720;
    return getPositionalMinutesFromHumanMinutes(minutes);
  }

  // Turns an Android angle into positional minutes
  public static float getPositionalMinutesFromAndroidAngle(float angle) {
    angle = humanizeAngle(angle);
    float minutes = angle / 360 * 720;
    return getPositionalMinutesFromHumanMinutes(minutes);
  }

  /**
   * Converts minutes on the 12-hour clock face into an Android angle
   * @param minutes
   * @return angle
   */
  public static float getAndroidAngleFromMinutes(float minutes) {
    // Inputs past 720 wrap first. 180 minutes gives 90, then 0 (3 o'clock), and 0 minutes gives
    // 270.
    minutes = Etils.betterMod(minutes, 720);
    float angle = minutes / 720 * 360;
    return denormalizeAngle(angle);
  }

  /**
   * Converts an hour on the clock face into an Android angle
   * @param hour
   */
  public static float getAndroidAngleFromHours(int hour) {
    return getAndroidAngleFromMinutes(hour * 60);
  }

  /**
   * Takes care of conversion from library Android angle into denormalized angle
   * where 0 degrees is at 3 oclock, which mirrors standard libraryCoordinates coordinate systems
   * @param angle
   * @return angle
   */
  public static float denormalizeAngle(float angle) {

    return Etils.betterMod(angle - 90, 360);
  }

  /**
   * Only values in [0, 360) move, by 720, so 0..359 become 720..1079 and the face reads as one run
   * from 360 to 1080.
   */
  public static float getPositionalMinutesFromHumanMinutes(float minutes) {
    if (minutes >= 0 && minutes < 360) {
      minutes += 720;
    }
    return minutes;
  }

  /**
   * {-1, -1} marks a start outside 360..1080. The end is capped at 1080 (360 + 12 * 60).
   */
  public static float[] getAmClockFaceRange(float startMinutes, float endMinutes) {
    if (!isMinutesInAmClockFace(startMinutes)) return new float[]{-1,-1};
    return new float[]{startMinutes, Util.clamp(endMinutes,endMinutes,360 + 12 * 60)};
  }

  /**
   * Returns {-1, -1} when endMinutes is 1080 or less. The start is raised to 1080 unless it
   * already lies in 1080..1800, and the end is capped at 1800.
   */
  public static float[] getPmClockFaceRange(float startMinutes, float endMinutes) {
    boolean isInPmFace = (startMinutes >= 1080 && startMinutes <= 1800);
    if (endMinutes <= 1080) return new float[]{-1,-1};
    return new float[]{isInPmFace ? startMinutes : 1080, Util.clamp(endMinutes,endMinutes,1800)};
  }

  /**
   * Converts an amount of minutes into the sweep angle it covers on the 12-hour clock face
   * @param minute
   * @return the sweep angle in degrees
   */
  public static float getSweepAngleAmountFromMinutes(float minute) {
    // 720 minutes is a full turn, so 90 minutes gives 45 degrees.
    return (minute / Constants.MINUTES_IN_CLOCKFACE) * 360;
  }

  public static boolean isMinutesInAmClockFace(float orderedMinutes) {
    return (orderedMinutes >= Constants.MINIMUM_MINUTES_AM_CLOCKFACE && orderedMinutes <= Constants.MAXIMUM_MINUTES_AM_CLOCKFACE);
  }

  /**
   * The comparison is strict, so equal values count as outside the Am face. A positionalMinutes of
   * exactly 360 is in the Am face only when orderedStartMinutes is also 360.
   */
  public static boolean isPositionalMinutesInAmClockFace(float positionalMinutes, float orderedStartMinutes) {
    if (positionalMinutes == Constants.MINIMUM_MINUTES_AM_CLOCKFACE) {
      if (orderedStartMinutes == Constants.MINIMUM_MINUTES_AM_CLOCKFACE) { // Overlap case; use orderedStartMinutes to determine position since it might be where it was clicked.
        orderedStartMinutes += 1;
        return orderedStartMinutes >= Constants.MINIMUM_MINUTES_AM_CLOCKFACE && orderedStartMinutes <= Constants.MAXIMUM_MINUTES_AM_CLOCKFACE;
      } else {
        return false;
      }
    }
    return positionalMinutes > orderedStartMinutes;
  }

  /**
   * Shifts minutes between midnight and 6am to the end of the 6-6 day.
   * @param minutes
   * @return the minutes in the 6-6 format
   */
  public static int shiftMinutesFor6To6(int minutes) {
    if (minutes >= 0 && minutes <= 360) {
      minutes += 1440;
    }
    return minutes;
  }

  /**
   * Both this check and isOrderedMinutesInPm include 720 and 1440, so those values count as both
   * am and pm.
   */
  public static boolean isOrderedMinutesInAm(float orderedMinutes) {
    return (orderedMinutes >= Constants.ORDERED_MINUTES_AM_HR6_START && orderedMinutes <= Constants.ORDERED_MINUTES_AM_HR12) ||
            (orderedMinutes >= Constants.ORDERED_MINUTES_AM_HR0 && orderedMinutes <= Constants.ORDERED_MINUTES_AM_HR6_END);
  }

  public static boolean isOrderedMinutesInPm(int orderedMinutes) {
    return (orderedMinutes >= 720 && orderedMinutes <= 1440);
  }

  /**
   * True when either end of the second range lies strictly inside the first. A second range that
   * encloses the first, or matches its ends, gives false.
   */
  public static boolean containsNumMinutesRange(float firstStartMinutes, float firstEndMinutes, float secondStartMinutes, float secondEndMinutes) {
    return ((firstStartMinutes < secondStartMinutes && secondStartMinutes < firstEndMinutes) ||
            (firstStartMinutes < secondEndMinutes && secondEndMinutes < firstEndMinutes));
  }

  /**
   * 15 past a half hour rounds up: 735 gives 750 and position 25. Positions are not wrapped, so
   * minutes from 705 on give 24 or more.
   */
  public static int minuteToClosestHalfHourPosition(int minute) {
    int minutesPastHalfHour = (int) Etils.betterMod(minute, 30);
    int nearestHalfHour;
    if (minutesPastHalfHour < 15) {
      nearestHalfHour = minute - minutesPastHalfHour;
    } else {
      nearestHalfHour = minute + (30 - minutesPastHalfHour);
    }
    // return position
    return (int) ((nearestHalfHour / 720f) * 24);
  }

  /**
   * Determines whether the first calendar's day is before the second calendar's day,
   * where days run from 6am to 6am. Times before 6am are moved into the previous day.
   * @param firstCalendar
   * @param secondCalendar
   * @return True if "firstCalendar" is on an earlier day than "secondCalendar", otherwise false
   */
  public static boolean isFirstCalendarInPast(Calendar firstCalendar, Calendar secondCalendar) {
    // 6-6 offset, on copies so the caller's calendars keep their day
    firstCalendar = (Calendar) firstCalendar.clone();
    secondCalendar = (Calendar) secondCalendar.clone();
    for (Calendar calendar : new Calendar[]{firstCalendar, secondCalendar}) {
      if (calendar.get(Calendar.HOUR_OF_DAY) < 6) {
        calendar.add(Calendar.DAY_OF_YEAR,-1);
      }
    }

    int dayOfYearFirst = firstCalendar.get(Calendar.DAY_OF_YEAR);
    int yearFirst = firstCalendar.get(Calendar.YEAR);
    int dayOfYearSecond = secondCalendar.get(Calendar.DAY_OF_YEAR);
    int yearSecond = secondCalendar.get(Calendar.YEAR);
    // Years are compared first because DAY_OF_YEAR restarts at 1 each year, so day 1 of a later
    // year must still count as later.
    if (yearFirst < yearSecond) {
      return true;
    } else if (yearFirst > yearSecond) {
      return false;
    }
    return (dayOfYearFirst < dayOfYearSecond);
  }

  /**
   * Both ends are excluded.
   */
  public static boolean isNumMinuteInRange(int firstNumMinutes, int secondNumMinutes, float numMinutes) {
    return (firstNumMinutes < numMinutes && numMinutes < secondNumMinutes);
  }
}
