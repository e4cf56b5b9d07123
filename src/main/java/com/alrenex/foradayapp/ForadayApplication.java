/*
 * Sets up process-wide state when the app starts: it stores the application context in a static
 * field, starts the Fresco image pipeline and keeps a Mixpanel instance. It also offers static
 * helpers for the default shared preferences and for opening the app's store page.
 */
package com.alrenex.foradayapp;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

public class ForadayApplication extends Application {

  private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

  /**
   * Set in onCreate, so it is null until the Application has been created.
   */
  public static Context context;

  private static MixpanelAPI sMixpanel;

  @Override
  public void onCreate() {
    super.onCreate();
    context = getApplicationContext();
    Fresco.initialize(this);
    sMixpanel = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
  }

  public static SharedPreferences getSharedPreferences(Context context) {
    // Whatever context is passed, the app's one default preferences file is read.
    return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
  }

  public static MixpanelAPI getMixpanel() {
    return sMixpanel;
  }

  public static void launchPlayStoreForReview(Activity activity) {
    String packageName = activity.getPackageName();
    try {
      // The market: scheme needs a store app; when no activity handles it, the web page is opened
      // instead. A second ActivityNotFoundException there is not caught.
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    } catch (ActivityNotFoundException e) {
      activity.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }
  }
}
