/*
 * Keeps at most one current Toast in a lazily created shared instance, so a caller can reach the
 * last toast set.
 */
package com.alrenex.foradayapp;

import android.widget.Toast;

public class Toaster {

  public static Toaster sInstance;
  private Toast currentToast;

  public static Toaster getInstance() {
    // Created on first use; both static accessors go through here, so the instance never needs to
    // be set up ahead of time.
    if (sInstance == null) sInstance = new Toaster();
    return sInstance;
  }

  public static Toast getCurrentToast() {
    return getInstance().currentToast;
  }

  public static void setCurrentToast(Toast currentToast) {
    getInstance().currentToast = currentToast;
  }
}
