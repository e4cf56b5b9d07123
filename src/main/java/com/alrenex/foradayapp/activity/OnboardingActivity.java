/*
 * Decides at launch between onboarding and the clock. A stored flag sends the user straight to
 * ClockActivity. Without the flag, the onboarding pager is shown, and its finish button stores the
 * flag and then opens the clock. Either way this activity finishes after starting the clock, so
 * Back does not lead to it.
 */
package com.alrenex.foradayapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.adapter.OnboardingPagerAdapter;

/**
 * Shows the onboarding pages on the first open, then the clock; later opens go straight to the
 * clock.
 */
public class OnboardingActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final SharedPreferences sharedPreferences = ForadayApplication.getSharedPreferences(this);
    if (sharedPreferences.getBoolean(Constants.PREF_ONBOARDING_FINISHED, false)) {
      openClock();
      // Returning here skips setContentView, so no layout is inflated for an activity that is
      // already finishing.
      return;
    }

    setContentView(R.layout.activity_onboarding);
    ViewPager viewPager = findViewById(R.id.onboarding_view_pager);
    viewPager.setAdapter(new OnboardingPagerAdapter(getSupportFragmentManager()));
    findViewById(R.id.onboarding_finish_button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // apply writes to disk in the background but updates the in-memory value at once, so the
        // check above sees it on the next launch.
        sharedPreferences.edit().putBoolean(Constants.PREF_ONBOARDING_FINISHED, true).apply();
        openClock();
      }
    });
  }

  private void openClock() {
    startActivity(new Intent(this, ClockActivity.class));
    finish();
  }
}
