/*
 * Wraps android.util.Log with a fixed tag per instance, made only through newInstance.
 */
package com.alrenex.foradayapp.util;

import android.util.Log;

/**
 * Logs under the owning class's name. Messages may carry String.format arguments.
 */
public class Lawg {

  private final String mTag;

  private Lawg(String tag) {
    mTag = tag;
  }

  public static Lawg newInstance(String tag) {
    return new Lawg(tag);
  }

  private static String format(String message, Object... args) {
    // Without arguments the message is logged as is, so a "%" in it needs no escaping; with
    // arguments, a bad format string throws.
    return args.length == 0 ? message : String.format(message, args);
  }

  public void d(String message, Object... args) {
    Log.d(mTag, format(message, args));
  }

  public void e(String message, Object... args) {
    Log.e(mTag, format(message, args));
  }

  public void w(String message, Object... args) {
    Log.w(mTag, format(message, args));
  }

  public void i(String message, Object... args) {
    Log.i(mTag, format(message, args));
  }

  /**
   * m logs at the verbose level.
   */
  public void m(String message, Object... args) {
    Log.v(mTag, format(message, args));
  }
}
