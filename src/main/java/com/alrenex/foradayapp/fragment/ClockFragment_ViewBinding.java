/*
 * Wires a ClockFragment to its inflated layout. The constructor looks up twenty views under the
 * given source view, stores each in a field of the fragment, then reads three pixel sizes from
 * resources. unbind sets those view fields back to null so the fragment stops holding the views.
 * The constructor must run on the UI thread after the layout exists. Each binding can be unbound
 * once; a second call throws.
 */
package com.alrenex.foradayapp.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrenex.foradayapp.R;
import com.facebook.drawee.view.DraweeView;

/**
 * target is non-null from construction until unbind; null marks the binding as already cleared,
 * and that is the only state unbind checks.
 */
public class ClockFragment_ViewBinding implements Unbinder {
  private ClockFragment target;

  @UiThread
  public ClockFragment_ViewBinding(ClockFragment target, View source) {
    this.target = target;

    // Each lookup searches the source hierarchy by id and throws, naming the quoted field, when
    // the id is absent. The typed variant also throws when the found view is not of the given
    // class, so removing or retyping one of these views in the layout breaks binding at once
    // rather than later with a null.
    target.mActivityBackground = Utils.findRequiredViewAsType(source, R.id.activity_background_image, "field 'mActivityBackground'", DraweeView.class);
    target.mDayWordTitleView = Utils.findRequiredViewAsType(source, R.id.current_date_title, "field 'mDayWordTitleView'", TextView.class);
    target.mDayOfWeekTitleView = Utils.findRequiredViewAsType(source, R.id.day_of_week_title, "field 'mDayOfWeekTitleView'", TextView.class);
    target.mClockContainer = Utils.findRequiredViewAsType(source, R.id.clock_container, "field 'mClockContainer'", FrameLayout.class);
    // Fields bound without a class get a plain View, so their declared type in ClockFragment must
    // accept a View.
    target.mDraggableClockEventsListContainer = Utils.findRequiredView(source, R.id.draggable_clock_events_list_container, "field 'mDraggableClockEventsListContainer'");
    target.mClockEventsTitleContainer = Utils.findRequiredView(source, R.id.clock_events_title_container, "field 'mClockEventsTitleContainer'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mClockEventsRecyclerView = Utils.findRequiredViewAsType(source, R.id.clock_events_recycler_view, "field 'mClockEventsRecyclerView'", RecyclerView.class);
    target.mMenuButton = Utils.findRequiredView(source, R.id.menu_button, "field 'mMenuButton'");
    target.mDaysOverviewButton = Utils.findRequiredView(source, R.id.days_overview_button, "field 'mDaysOverviewButton'");
    target.mCurrentTimeText = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'mCurrentTimeText'", TextView.class);
    target.mEventsSlidingContainer = Utils.findRequiredViewAsType(source, R.id.events_slider_container, "field 'mEventsSlidingContainer'", ViewGroup.class);
    target.mClockEventsExpandArrow = Utils.findRequiredView(source, R.id.clock_events_menu_expand_arrow, "field 'mClockEventsExpandArrow'");
    target.mDrawerHandle = Utils.findRequiredView(source, R.id.clock_events_list_drawer_handle, "field 'mDrawerHandle'");
    target.mCurrentDateTopBarContainer = Utils.findRequiredView(source, R.id.current_date_topbar_container, "field 'mCurrentDateTopBarContainer'");
    target.mUnravelerContainer = Utils.findRequiredViewAsType(source, R.id.unraveler_container, "field 'mUnravelerContainer'", ViewGroup.class);
    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mMainContainer'", ViewGroup.class);
    target.mOnboardingUnravelerText = Utils.findRequiredViewAsType(source, R.id.onboarding_unraveling_text, "field 'mOnboardingUnravelerText'", TextView.class);
    target.mOnboardingCursor = Utils.findRequiredView(source, R.id.onboarding_cursor, "field 'mOnboardingCursor'");
    target.mUnraveledTimeRange = Utils.findRequiredViewAsType(source, R.id.unraveled_time_range, "field 'mUnraveledTimeRange'", TextView.class);

    // Resources come from the source view's context, so the sizes follow that context's
    // configuration, such as screen density.
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize converts the dimension to whole pixels; for example, 48dp at a density
    // of 2.0 yields 96.
    target.mTimelineSliderHeight = res.getDimensionPixelSize(R.dimen.timeline_slider_height);
    target.mClockFaceSize = res.getDimensionPixelSize(R.dimen.clock_face_size);
    target.mMaxEventHeight = res.getDimensionPixelSize(R.dimen.max_highlight_border_height);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClockFragment target = this.target;
    // target is read and cleared before the fields are touched, so a repeated unbind reaches this
    // check and throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are nulled; the three pixel sizes are primitive ints and keep their values
    // after unbinding.
    target.mActivityBackground = null;
    target.mDayWordTitleView = null;
    target.mDayOfWeekTitleView = null;
    target.mClockContainer = null;
    target.mDraggableClockEventsListContainer = null;
    target.mClockEventsTitleContainer = null;
    target.mProgressBar = null;
    target.mClockEventsRecyclerView = null;
    target.mMenuButton = null;
    target.mDaysOverviewButton = null;
    target.mCurrentTimeText = null;
    target.mEventsSlidingContainer = null;
    target.mClockEventsExpandArrow = null;
    target.mDrawerHandle = null;
    target.mCurrentDateTopBarContainer = null;
    target.mUnravelerContainer = null;
    target.mMainContainer = null;
    target.mOnboardingUnravelerText = null;
    target.mOnboardingCursor = null;
    target.mUnraveledTimeRange = null;
  }
}
