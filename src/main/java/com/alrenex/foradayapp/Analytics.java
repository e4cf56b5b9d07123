/*
 * Holds the event-name strings the app logs, plus one track method that reports an event name to
 * both Firebase Analytics and the app's Mixpanel class. Callers pass a constant from here, so the
 * same string reaches both services.
 */
package com.alrenex.foradayapp;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {

  /** Activities */
  public static final String CLOCK_ACTIVITY_SCREEN = "clock_activity_screen";
  public static final String LOGIN_SCREEN = "login_screen";

  /** Login */
  public static final String LOGIN_BUTTON_CLICK = "login_button_click";

  /** Premium */
  public static final String PREMIUM_UPSELL_SCREEN_SEEN = "premium_upsell_screen_seen";
  /**
   * The string value, not the constant's name, is what gets logged, so changing a value records
   * later events under the new name in both services.
   */
  public static final String PREMIUM_MONTHLY_PURCHASED = "premium_monthly_purchased";
  public static final String PREMIUM_LIFETIME_PURCHASED = "premium_lifetime_purchased";
  public static final String PREMIUM_LIFETIME_ALREADY_PURCHASED = "premium_lifetime_already_purchased";
  public static final String PREMIUM_UPSELL_FROM_PREMIUM_FL = "premium_upsell_from_premium_fl";

  public static final String PREMIUM_PURCHASE_MONTHLY_ATTEMPTED = "premium_purchase_monthly_attempted";
  public static final String PREMIUM_PURCHASE_LIFETIME_ATTEMPTED = "premium_purchase_lifetime_attempted";
  public static final String PREMIUM_PURCHASE_CANCELLED = "premium_purchase_cancelled";

  /** Events */
  public static final String CREATE_EVENT = "create_event";
  public static final String EVENT_DELETED = "event_deleted";

  /** Timeline Slider */
  public static final String TIMELINE_SLIDER_MOVED = "timeline_slider_moved";

  /** Etc. */
  public static final String REVIEW_APP = "review_app";
  public static final String FEEDBACK = "feedback";

  /** Event Titles */
  public static final String EVENT_TITLE_CLICKED = "event_title_clicked";
  public static final String EVENTS_LIST_TITLE_OPENED = "events_list_title_opened";

  public static final String UPDATE_EVENT = "update_event";

  public static final String UPDATE_EVENT_TIME = "update_event_time";

  /** Event Alarms */
  public static final String EVENT_ALARM_SWITCHED_ON = "event_alarm_switched_on";
  public static final String EVENT_ALARM_SWITCHED_OFF = "event_alarm_switched_off";

  public static final String PROGRESS_BUTTON_CLICK = "progress_button_click";

  /** Month view hidden or shown */
  public static final String MONTH_VIEW_HIDDEN = "month_view_hidden";
  public static final String MONTH_VIEW_SHOWN = "month_view_shown";

  public static final String UNRAVELER_USED = "unraveler_used";

  public static final String NAVIGATION_DAY_ITEM_CLICKED = "navigation_day_item_clicked";
  public static final String INITIATE_CREATE_EVENT = "initiate_create_event";

  /** Menu */
  public static final String MENU_BUTTON_CLICK = "menu_button_click";

  /** Settings */
  public static final String SETTINGS_DAY_MODE = "settings_day_mode";
  public static final String SETTINGS_NIGHT_MODE = "settings_night_mode";
  /**
   * Logs the event with no parameters to Firebase Analytics, then to Mixpanel. Firebase event
   * names must start with a letter, use only letters, digits and underscores, and be at most 40
   * characters long; every value above meets this, the longest being 35.
   */
  public static void track(Context context, String event) {
    FirebaseAnalytics.getInstance(context).logEvent(event, null);
    Mixpanel.logEvent(event);
  }
}
