package com.alrenex.foradayapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;

public class BaseActivity extends AppCompatActivity {

  /**
   * The signed-in user's e-mail, the key of the user's events in the store.
   */
  public static String mEmail;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Theme ids: 0 = day, 1 = night
    int themeId = ForadayApplication.getSharedPreferences(this).getInt("pref_selected_theme", Constants.DEFAULT_THEME);
    setTheme(themeId == Constants.NIGHT_THEME ? R.style.NightTheme : R.style.DayTheme);
    super.onCreate(savedInstanceState);
  }
}
