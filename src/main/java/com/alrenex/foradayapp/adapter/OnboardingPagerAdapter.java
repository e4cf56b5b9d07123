/*
 * Supplies the three onboarding pages to a pager. Positions 0 and 1 get the first and second
 * fragments, every other position gets the third, and each fragment is given its position.
 * getCount keeps positions within 0 to 2.
 */
package com.alrenex.foradayapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alrenex.foradayapp.fragment.OnboardingFragment1;
import com.alrenex.foradayapp.fragment.OnboardingFragment2;
import com.alrenex.foradayapp.fragment.OnboardingFragment3;

public class OnboardingPagerAdapter extends FragmentStatePagerAdapter {

  public OnboardingPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {
    if (position == 0) return OnboardingFragment1.newInstance(position);
    else if (position == 1) return OnboardingFragment2.newInstance(position);
    else return OnboardingFragment3.newInstance(position);
  }

  @Override public int getCount() {
    return 3;
  }
}
