/*
 * Holds clock geometry, minute and angle tables, SharedPreferences keys and debug flags used
 * across the app. Some values are computed once at class load, such as the Android angles from
 * ClockUtil, and the minute ranges here set the bounds ClockFace clamps and draws within.
 */
package com.alrenex.foradayapp;

import com.alrenex.foradayapp.util.ClockUtil;

public class Constants {

  // ================
  // Clock Constants
  // ================
  public static final int MINUTES_IN_HOUR = 60;
  public static final int MINUTES_IN_HALF_HOUR = MINUTES_IN_HOUR / 2;

  public static final int MINUTES_IN_CLOCKFACE = 720;
  /**
   * Integer division gives exactly 30 degrees per hour mark.
   */
  public static final float HOUR_ANGLE_DEGREES = 360 / 12;
  public static final float CLOCKFACE_TO_CIRCLE_THICKNESS_RATIO = 0.65f;
  public static final float CLOCKFACE_TO_CLOCK_CONTAINER = 0.7f;
  public static final float EVENT_BORDER_TO_CLOCKFACE = 0.3f;

  /**
   * Computed once by ClockUtil when this class first loads, so ClockUtil must not depend on these
   * fields during its own class initialization.
   */
  public static final float ANDROID_ANGLE_HR0 = ClockUtil.getAndroidAngleFromHours(0);
  public static final float ANDROID_ANGLE_HR12 = ClockUtil.getAndroidAngleFromHours(0);
  public static final float ANDROID_ANGLE_HR1 = ClockUtil.getAndroidAngleFromHours(1);
  public static final float ANDROID_ANGLE_HR2 = ClockUtil.getAndroidAngleFromHours(2);
  public static final float ANDROID_ANGLE_HR3 = ClockUtil.getAndroidAngleFromHours(3);
  public static final float ANDROID_ANGLE_HR4 = ClockUtil.getAndroidAngleFromHours(4);
  public static final float ANDROID_ANGLE_HR5 = ClockUtil.getAndroidAngleFromHours(5);
  public static final float ANDROID_ANGLE_HR6 = ClockUtil.getAndroidAngleFromHours(6);
  public static final float ANDROID_ANGLE_HR7 = ClockUtil.getAndroidAngleFromHours(7);
  public static final float ANDROID_ANGLE_HR8 = ClockUtil.getAndroidAngleFromHours(8);
  public static final float ANDROID_ANGLE_HR9 = ClockUtil.getAndroidAngleFromHours(9);
  public static final float ANDROID_ANGLE_HR10 = ClockUtil.getAndroidAngleFromHours(10);
  public static final float ANDROID_ANGLE_HR11 = ClockUtil.getAndroidAngleFromHours(11);

  // Ordered list of minutes for the AM clock face, from 6 AM around to 6 AM of the next day
  public static final int ORDERED_MINUTES_AM_HR0 = ((24+0) * 60); // 1440 Aka Midnight
  public static final int ORDERED_MINUTES_AM_HR1 = ((24+1) * 60); // 1500 Aka 1 AM
  public static final int ORDERED_MINUTES_AM_HR2 = ((24+2) * 60); // 1560 Aka 2 AM
  public static final int ORDERED_MINUTES_AM_HR3 = ((24+3) * 60); // 1620 Aka 3 AM
  public static final int ORDERED_MINUTES_AM_HR4 = ((24+4) * 60); // 1680 Aka 4 AM
  public static final int ORDERED_MINUTES_AM_HR5 = ((24+5) * 60); // 1740 Aka 5 AM
  public static final int ORDERED_MINUTES_AM_HR6_START = ((0+6) * 60); // 360 Aka 6 AM
  public static final int ORDERED_MINUTES_AM_HR6_END   = ((24+6) * 60); // 1800 Aka 6 AM of the next day
  public static final int ORDERED_MINUTES_AM_HR7 = ((0+7) * 60); // 420 Aka 7 AM
  public static final int ORDERED_MINUTES_AM_HR8 = ((0+8) * 60); // 480 Aka 8 AM
  public static final int ORDERED_MINUTES_AM_HR9 = ((0+9) * 60); // 540 Aka 9 AM
  public static final int ORDERED_MINUTES_AM_HR10 = ((0+10) * 60); // 600 Aka 10 AM
  public static final int ORDERED_MINUTES_AM_HR11 = ((0+11) * 60); // 660 Aka 11 AM
  public static final int ORDERED_MINUTES_AM_HR12 = ((0+12) * 60); // 720 Aka 12 PM

  // PM Display Minutes
  public static final int ORDERED_MINUTES_PM_HR0 = ((12+0) * 60); // 720 Aka 12 PM
  public static final int ORDERED_MINUTES_PM_HR1 = ((12+1) * 60); // 780 Aka 1 PM
  public static final int ORDERED_MINUTES_PM_HR2 = ((12+2) * 60); // 840 Aka 2 PM
  public static final int ORDERED_MINUTES_PM_HR3 = ((12+3) * 60); // 900 Aka 3 PM
  public static final int ORDERED_MINUTES_PM_HR4 = ((12+4) * 60); // 960 Aka 4 PM
  public static final int ORDERED_MINUTES_PM_HR5 = ((12+5) * 60); // 1020 Aka 5 PM
  public static final int ORDERED_MINUTES_PM_HR6 = ((12+6) * 60); // 1080 Aka 6 PM
  public static final int ORDERED_MINUTES_PM_HR7 = ((12+7) * 60); // 1140 Aka 7 PM
  public static final int ORDERED_MINUTES_PM_HR8 = ((12+8) * 60); // 1200 Aka 8 PM
  public static final int ORDERED_MINUTES_PM_HR9 = ((12+9) * 60); // 1260 Aka 9 PM
  public static final int ORDERED_MINUTES_PM_HR10 = ((12+10) * 60); // 1320 Aka 10 PM
  public static final int ORDERED_MINUTES_PM_HR11 = ((12+11) * 60); // 1380 Aka 11 PM
  public static final int ORDERED_MINUTES_PM_HR12_END = (12+11+1) * 60; // 1440 Aka Midnight

  /**
   * Plain minutes since midnight for each hour mark, counted on a 12-hour face with no day offset.
   */
  public static final int HUMAN_MINUTES_HR0 = 0;
  public static final int HUMAN_MINUTES_HR1 = 60;
  public static final int HUMAN_MINUTES_HR2 = 120;
  public static final int HUMAN_MINUTES_HR3 = 180;
  public static final int HUMAN_MINUTES_HR4 = 240;
  public static final int HUMAN_MINUTES_HR5 = 300;
  public static final int HUMAN_MINUTES_HR6 = 360; // 6:00 Aka 360
  public static final int HUMAN_MINUTES_HR7 = 420;
  public static final int HUMAN_MINUTES_HR8 = 480;
  public static final int HUMAN_MINUTES_HR9 = 540;
  public static final int HUMAN_MINUTES_HR10 = 600;
  public static final int HUMAN_MINUTES_HR11 = 660;
  public static final int HUMAN_MINUTES_HR12_END = 720;

  public static final int HOURS_IN_CLOCKFACE = 12;

  /**
   * Each hour mark is 30 degrees times the hour, mod 360: 7 gives 210, and both 12 and 0 give 0.
   */
  public static final float HUMAN_ANGLE_HR7 = 210;
  public static final float HUMAN_ANGLE_HR8 = 240;
  public static final float HUMAN_ANGLE_HR9 = 270;
  public static final float HUMAN_ANGLE_HR10 = 300;
  public static final float HUMAN_ANGLE_HR11 = 330;
  public static final float HUMAN_ANGLE_HR12 = 0; // 0^o is the same as 360^o for rotation angles
  public static final float HUMAN_ANGLE_HR1 = 30;
  public static final float HUMAN_ANGLE_HR2 = 60;
  public static final float HUMAN_ANGLE_HR3 = 90;
  public static final float HUMAN_ANGLE_HR4 = 120;
  public static final float HUMAN_ANGLE_HR5 = 150;
  public static final float HUMAN_ANGLE_HR0 = 0;

  public static final float HUMAN_ANGLE_HR6 = 180;

  public static final float NO_OVERRIDE_SWEEP_ANGLE = -1;

  /**
   * 12 hours times 4 quarters.
   */
  public static final int QUARTER_HOURS_IN_CLOCKFACE = 48;

  // Min and max minutes for each clock face
  public static final int MINIMUM_MINUTES_AM_CLOCKFACE = 6 * 60; // 6:00AM
  public static final int MAXIMUM_MINUTES_AM_CLOCKFACE = 18 * 60; // 6:00PM

  /**
   * ClockFace.getCurrentUnravelMinutes subtracts this from the current minutes before clamping.
   */
  public static final int UNRAVEL_GAP_IN_MINUTES = 30;

  public static final int MINIMUM_MINUTES_PM_CLOCKFACE = MAXIMUM_MINUTES_AM_CLOCKFACE;
  public static final int MAXIMUM_MINUTES_PM_CLOCKFACE = 30 * 60; // 6:00AM of the next day


  public static final int HOURS_IN_DAY = 24;
  public static final int MINUTES_IN_DAY = 24 * MINUTES_IN_HOUR;
  /**
   * Twelve hours of two half-hours each, which equals the 24 of HOURS_IN_DAY.
   */
  public static final int HALF_HOURS_IN_CLOCKFACE = HOURS_IN_DAY; // 24 because we get to go around twice


  // ================
  // Util / Misc
  // ================
  public static final int MILLIS_IN_SECOND = 1000;

  /**
   * 24*60*60*1000, which still fits in an int.
   */
  public static final int MILLIS_IN_DAY = 86400000;

  /**
   * SharedPreferenceConstants
   */

  public static final String PREF_FIRST_LOGIN_MILLIS = "pref_first_login_millis";

  public static final String IS_MONTH_VIEW_OPENED = "is_month_view_opened";

  // Onboarding processes
  public static final String PREF_SEEN_CREATE_EVENT_ONBOARDING = "pref_seen_create_event_onboarding";
  public static final String PREF_SEEN_PROGRESS_FRAGMENT_ONBOARDING = "pref_seen_progress_fragment_onboarding";
  public static final String PREF_ONBOARDING_FIRST_EVENT_CREATED = "pref_onboarding_first_event_created";
  public static final String PREF_SELECTED_BG_IMAGE_RES_ID = "pref_selected_bg_image_res_id";
  public static final String PREF_ONBOARDING_NAVIGATION_DAYS_BUTTON = "pref_onboarding_navigation_days_button";
  public static final String PREF_ONBOARDING_BACK_TO_TODAY_BUTTON = "pref_onboarding_back_to_today_button";

  public static final String PREF_IS_GRADIENT_DRAWING = "pref_is_gradient_drawing";
  public static final boolean defaultIsGradientDrawing = true;

  // Themes
  public static final String PREF_SELECTED_THEME = "pref_selected_theme";
  /**
   * DEFAULT_THEME and DAY_THEME share the value 0, so a default is read back as the day theme.
   */
  public static final int DEFAULT_THEME = 0;
  public static final int DAY_THEME = 0;
  public static final int NIGHT_THEME = 1;

  public static final String PREF_SELECTED_FONT = "pref_selected_fonts";
  public static final int DEFAULT_FONT = 10;

  public static final String PREF_KEY_EMAIL = "pref_key_email";

  /**
   * The stored key text differs from the field name; the key string is what matters for saved
   * data.
   */
  public static final String PREF_ONBOARDING_FINISHED = "pref_first_time_open_app";

  public static final boolean DEBUG_MONTH_VIEW = false;
  public static final boolean DEBUG_ONDRAW = false;

  public static final String PREF_ONBOARDING_UNRAVELER = "pref_onboarding_unraveler";
  /**
   * The three counts below are upper limits for how often each onboarding hint is counted.
   */
  public static final int ONBOARDING_UNRAVELER_MAX_COUNT = 50;
  public static final int ONBOARDING_NAVIGATION_DAYS_BUTTON_COUNT = 5;
  public static final int ONBOARDING_BACK_TO_TODAY_BUTTON_COUNT = 5;

}
