// Stand-in for Crashlytics, which is not served here: log lines go to the Android log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

  public static void log(String message) {
    Log.i("Crashlytics", message);
  }
}
