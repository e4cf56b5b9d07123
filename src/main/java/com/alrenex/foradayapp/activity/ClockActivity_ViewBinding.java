/*
 * Looks up ClockActivity's five bound views by id and assigns them to its package-visible fields.
 * The one-argument constructor searches the window's decor view; the other searches any given
 * root. The findRequired helpers fail when an id is missing or has the wrong type. unbind nulls
 * the same fields and drops the target, throwing IllegalStateException on a second call.
 */
package com.alrenex.foradayapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrenex.foradayapp.R;

public class ClockActivity_ViewBinding implements Unbinder {
  private ClockActivity target;

  @UiThread
  public ClockActivity_ViewBinding(ClockActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClockActivity_ViewBinding(ClockActivity target, View source) {
    this.target = target;

    target.mGodViewPager = Utils.findRequiredViewAsType(source, R.id.god_view_pager, "field 'mGodViewPager'", ViewPager.class);
    target.mMonthViewContainer = Utils.findRequiredViewAsType(source, R.id.monthview_container, "field 'mMonthViewContainer'", ViewGroup.class);
    target.mMonthViewRecyclerView = Utils.findRequiredViewAsType(source, R.id.navigation_month_view_recyclerview, "field 'mMonthViewRecyclerView'", RecyclerView.class);
    target.mMonthViewExpandButton = Utils.findRequiredView(source, R.id.month_view_expand_button, "field 'mMonthViewExpandButton'");
    target.mBlackDimmingOverlay = Utils.findRequiredView(source, R.id.black_dimming_overlay, "field 'mBlackDimmingOverlay'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ClockActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind reaches the throw above.
    this.target = null;

    target.mGodViewPager = null;
    target.mMonthViewContainer = null;
    target.mMonthViewRecyclerView = null;
    target.mMonthViewExpandButton = null;
    target.mBlackDimmingOverlay = null;
  }
}
