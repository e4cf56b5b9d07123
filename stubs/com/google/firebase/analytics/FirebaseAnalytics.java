// Stand-in for Firebase Analytics, which is not served here: it records the names of the logged
// events, in order, for the whole process.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

  private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();
  private static final List<String> sLoggedEvents = new ArrayList<>();

  public static FirebaseAnalytics getInstance(Context context) {
    return sInstance;
  }

  public void logEvent(String name, Bundle params) {
    sLoggedEvents.add(name);
  }

  /** The recording itself, oldest first; tests may clear it. */
  public static List<String> getLoggedEvents() {
    return sLoggedEvents;
  }
}
