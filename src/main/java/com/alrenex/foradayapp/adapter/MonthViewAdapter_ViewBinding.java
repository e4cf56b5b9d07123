/*
 * Resolves the today_red color resource into the adapter's mTodayRedAccent field; the View
 * constructor just passes on that view's context. unbind has nothing to release because no views
 * are kept.
 */
package com.alrenex.foradayapp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

import com.alrenex.foradayapp.R;

public class MonthViewAdapter_ViewBinding implements Unbinder {

  @Deprecated public MonthViewAdapter_ViewBinding(MonthViewAdapter monthViewAdapter, View view) {
    this(monthViewAdapter, view.getContext());
  }

  public MonthViewAdapter_ViewBinding(MonthViewAdapter monthViewAdapter, Context context) {
    monthViewAdapter.mTodayRedAccent = ContextCompat.getColor(context, R.color.today_red);
  }

  @Override
  public void unbind() { }
}
