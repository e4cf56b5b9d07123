/*
 * Supplies the three pages of a ViewPager: settings at 0, the clock at 1 and progress at 2.
 * getItem first reuses a fragment already registered under the "android:switcher:<pager
 * id>:<position>" tag, and only otherwise creates one. setSelectedDayYear changes mDayYear and
 * calls notifyDataSetChanged; getItemPosition answers POSITION_NONE for any ClockFragment so it is
 * rebuilt with the new day.
 */
package com.alrenex.foradayapp.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.alrenex.foradayapp.fragment.ClockFragment;
import com.alrenex.foradayapp.fragment.ProgressFragment;
import com.alrenex.foradayapp.fragment.SettingsFragment;
import com.alrenex.foradayapp.util.DayUtil;

import java.util.Calendar;

public class GodPagerAdapter extends FragmentStatePagerAdapter {

  public static final int SETTINGS_FRAGMENT_POSITION = 0;
  public static final int CLOCK_FRAGMENT_POSITION = 1;
  public static final int PROGRESS_FRAGMENT_POSITION = 2;

  private final Context mContext;

  private FragmentManager mFragmentManager;
  private ViewPager mViewPager;
  /**
   * Starts as DayUtil's value for the current Calendar, so the clock page opens on today until
   * setSelectedDayYear changes it.
   */
  private int mDayYear = DayUtil.getDayYearFromCalendar(Calendar.getInstance());

  public GodPagerAdapter(Context context, FragmentManager fm, ViewPager viewPager) {
    super(fm);
    mContext = context;
    mFragmentManager = fm;
    mViewPager = viewPager;
  }

  @Override
  public Fragment getItem(int position) {
    // A fragment found under this tag is returned as is, so a reused ClockFragment keeps the day
    // it was created with.
    Fragment f = mFragmentManager.findFragmentByTag("android:switcher:" + mViewPager.getId() + ":" + position);
    if (f != null)
      return f;

    if (position == SETTINGS_FRAGMENT_POSITION) {
      return SettingsFragment.newInstance();
    } else if (position == CLOCK_FRAGMENT_POSITION) {
      return ClockFragment.newInstance(mDayYear);
    } else {
      return ProgressFragment.newInstance();
    }
  }

  @Override
  public int getItemPosition(Object object) {
    if (object instanceof ClockFragment) {
      // Lets the clock fragment be recreated for the newly selected day on notifyDataSetChanged()
      return POSITION_NONE;
    }
    return super.getItemPosition(object);
  }

  public void setSelectedDayYear(int dayYear) {
    mDayYear = dayYear;
    notifyDataSetChanged();
  }

  public int getDayYear() {
    return mDayYear;
  }

  @Override
  public int getCount() {
    return 3;
  }

}
