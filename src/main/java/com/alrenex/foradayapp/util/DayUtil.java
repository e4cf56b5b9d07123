package com.alrenex.foradayapp.util;

import java.util.Calendar;

public class DayUtil {

  // dayYear is a shorthand to represent both a day out of the year, and the year,
  // therefore "dayYear" = (day of year) + (year)
  // i.e  264th day of 2014 = 2014264
  public static int getDayYearFromCalendar(Calendar cal) {
    return createDayYear(cal.get(Calendar.YEAR), cal.get(Calendar.DAY_OF_YEAR));
  }

  /**
   * Splits off the first four digits, so only four-digit years are read: 2014005 gives year 2014,
   * day 5. The time of day stays at the current moment.
   */
  public static Calendar getCalendarFromDayYear(int dayYear) {
    String dayYearString = String.valueOf(dayYear);
    String dayOfYearString = dayYearString.substring(4);
    String yearString = dayYearString.substring(0,4);
    Calendar nowCalendar = Calendar.getInstance();
    nowCalendar.set(Calendar.YEAR,Integer.parseInt(yearString));
    nowCalendar.set(Calendar.DAY_OF_YEAR,Integer.parseInt(dayOfYearString));
    return nowCalendar;
  }

  public static int createDayYear(int year, int dayOfYear) {
    return (year * 1000) + dayOfYear;
  }

}
