/*
 * Sends analytics events to the application's Mixpanel instance, with or without properties built
 * from alternating key and value arguments.
 */
package com.alrenex.foradayapp;

import android.util.Log;

import com.alrenex.foradayapp.util.Lawg;

import org.json.JSONException;
import org.json.JSONObject;

public class Mixpanel {
  private final static Lawg L = Lawg.newInstance(Mixpanel.class.getSimpleName());

  public static final String TIME_SECONDS = "time_seconds";
  public static final String AGE = "age";
  public static final String BOUGHT_PREMIUM_PINLOCK_AT_AGE = "bought_premium_at_age";
  /**
   * Shares its key string with BOUGHT_PREMIUM_PINLOCK_AT_AGE, so both properties are stored under
   * the same name.
   */
  public static final String BOUGHT_PREMIUM_FONTS_AT_AGE = "bought_premium_at_age";

  public static void logEvent(String eventName) {
    ForadayApplication.getMixpanel().track(eventName);
  }

  // USAGE: pass logEvent a variable amount of alternating keys and values
  // e.g. Mixpanel.logEvent(eventName, Mixpanel.TIME_SECONDS, timeSeconds, Mixpanel.AGE, age)
  public static void logEvent(String eventName, Object... properties) {
    try {
      JSONObject jsonObject = new JSONObject();
      // Reads length/2 pairs, so an odd trailing argument is dropped: 5 arguments give 2 pairs.
      for (int i = 0; i < properties.length/2; i++) {
        // Every key must be a String; any other type throws ClassCastException, which the
        // JSONException handler does not catch.
        String key = (String) properties[i*2];
        Object val = properties[i*2 + 1];
        jsonObject.put(key, val);
      }

      ForadayApplication.getMixpanel()
          .track(
              eventName,
              jsonObject
          );
    } catch (JSONException e) {
      // When a property cannot be added, the event is not tracked at all.
      Log.e("MYAPP", "Unable to add properties to JSONObject", e);
    }
  }
}
