/*
 * Builds the page for one day, given as a day-of-year number in the fragment arguments. It fills
 * the date titles and the background, creates a Clock view and an Unraveler wired to it, and fills
 * the event list from a Firestore query for that day. The list adapter listens to the store only
 * between onStart and onStop. This fragment is passed as the callback to the clock and the
 * adapter, and it opens the event input fragment over the activity's fragment container.
 */
package com.alrenex.foradayapp.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alrenex.foradayapp.ClockObjectsCallback;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.adapter.ClockEventsAdapter;
import com.alrenex.foradayapp.interfaces.ShowEventInputCallback;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.ui.Clock;
import com.alrenex.foradayapp.ui.Unraveler;
import com.alrenex.foradayapp.util.DayUtil;
import com.alrenex.foradayapp.util.Util;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The clock page of one day: its two clock faces, the unraveler strip below them and the day's
 * event list.
 */
public class ClockFragment extends Fragment implements ShowEventInputCallback, ClockObjectsCallback {

  /**
   * Bundle key for the day, written by newInstance and read back by getDayYear.
   */
  private static final String ARG_DAY_YEAR = "arg_day_year";

  /**
   * Filled by ButterKnife.bind in onCreateView, so none of these may be used before that call.
   */
  DraweeView mActivityBackground;
  TextView mDayWordTitleView;
  TextView mDayOfWeekTitleView;
  FrameLayout mClockContainer;
  View mDraggableClockEventsListContainer;
  View mClockEventsTitleContainer;
  ProgressBar mProgressBar;
  RecyclerView mClockEventsRecyclerView;
  View mMenuButton;
  View mDaysOverviewButton;
  TextView mCurrentTimeText;
  ViewGroup mEventsSlidingContainer;
  View mClockEventsExpandArrow;
  View mDrawerHandle;
  View mCurrentDateTopBarContainer;
  ViewGroup mUnravelerContainer;
  ViewGroup mMainContainer;
  TextView mOnboardingUnravelerText;
  View mOnboardingCursor;
  TextView mUnraveledTimeRange;
  int mTimelineSliderHeight;
  int mClockFaceSize;
  int mMaxEventHeight;

  private Unbinder mUnbinder;
  private Clock mClock;
  private ClockEventsAdapter mClockEventsAdapter;
  /**
   * False while the list is expanded; toggleEventsList flips it before choosing the target
   * position.
   */
  private boolean mIsEventsListCollapsed = false;

  /**
   * The day travels in the arguments bundle, which the system restores when it recreates the
   * fragment.
   */
  public static ClockFragment newInstance(int dayYear) {
    ClockFragment fragment = new ClockFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_DAY_YEAR, dayYear);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * getArguments is null if the fragment was not made through newInstance; if the bundle lacks the
   * key, getInt gives 0.
   */
  public int getDayYear() {
    return getArguments().getInt(ARG_DAY_YEAR);
  }

  /**
   * Null until onCreateView has run.
   */
  @Override
  public Clock getClock() {
    return mClock;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_clock, container, false);
    // Binding must come first, because every step below uses the bound views.
    mUnbinder = ButterKnife.bind(this, rootView);
    int dayYear = getDayYear();

    initTitles(dayYear);
    initBackgroundImage();

    // The clock receives this fragment as its callback object and the same day as the list.
    mClock = new Clock(getContext(), this, dayYear);
    mClockContainer.addView(mClock, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // The unraveler takes the clock and writes into mUnraveledTimeRange, and the clock is then
    // given the unraveler, so the clock must exist first and the two refer to each other.
    Unraveler unraveler = new Unraveler(getContext(), mClock, mUnraveledTimeRange);
    mUnravelerContainer.addView(unraveler, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    mClock.setUnraveler(unraveler);

    // The list and listeners come after the clock because the adapter and the callbacks may reach
    // it through getClock.
    initClockEventsList(dayYear);
    setListeners();
    maybeShowCreateEventOnboarding();
    return rootView;
  }

  private void initTitles(int dayYear) {
    // With an English locale the titles read like "March 5" and "Tuesday".
    Calendar day = DayUtil.getCalendarFromDayYear(dayYear);
    mDayWordTitleView.setText(new SimpleDateFormat("MMMM d", Locale.getDefault()).format(day.getTime()));
    mDayOfWeekTitleView.setText(new SimpleDateFormat("EEEE", Locale.getDefault()).format(day.getTime()));
    // Shows the time at view creation; nothing in this class updates it afterwards.
    mCurrentTimeText.setText(Util.getCurrentTimeString());
  }

  /**
   * Shows the image chosen on the settings page, or none while the stored id is -1.
   */
  private void initBackgroundImage() {
    // The stored value is a drawable resource id, passed to Fresco below.
    int bgImageResId = ForadayApplication.getSharedPreferences(getContext()).getInt("pref_selected_bg_image_res_id", -1);
    if (bgImageResId == -1) {
      // Clearing the controller removes any image left from an earlier choice.
      mActivityBackground.setController(null);
      return;
    }
    // Passing the old controller lets Fresco reuse it rather than build one from scratch.
    mActivityBackground.setController(Fresco.newDraweeControllerBuilder()
        .setOldController(mActivityBackground.getController())
        .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(bgImageResId).build())
        .build());
  }

  private void initClockEventsList(int dayYear) {
    FirestoreRecyclerOptions<ClockEvent> options = new FirestoreRecyclerOptions.Builder<ClockEvent>()
        .setQuery(ClockEvent.getClockEventsForDayYearQuery(dayYear), ClockEvent.class)
        .build();
    // The adapter receives this fragment as its callback and the day, besides the query options.
    mClockEventsAdapter = new ClockEventsAdapter(options, this, dayYear);
    // The spinner shows until the day's events have come from the store.
    mClockEventsAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
      @Override
      public void onChanged() {
        // Only onChanged is overridden, so the item-range notifications leave the spinner as it
        // is.
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
      }
    });
    mClockEventsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mClockEventsRecyclerView.setAdapter(mClockEventsAdapter);

    // A swiped row waits in its undo state before the adapter deletes its event.
    new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
      @Override
      public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rows are never reordered.
        return false;
      }

      @Override
      public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mClockEventsAdapter.pendingRemoval(viewHolder);
      }
    }).attachToRecyclerView(mClockEventsRecyclerView);
  }

  private void setListeners() {
    mMenuButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((ClockActivity) getActivity()).switchToSettingsFragment();
      }
    });
    mDaysOverviewButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((ClockActivity) getActivity()).switchToProgressFragment();
      }
    });
    // One listener is shared, so the handle and the arrow both toggle the same state.
    View.OnClickListener toggleEventsListListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleEventsList();
      }
    };
    mDrawerHandle.setOnClickListener(toggleEventsListListener);
    mClockEventsExpandArrow.setOnClickListener(toggleEventsListListener);
  }

  /**
   * Slides the events list down until only its title bar shows, or back up.
   */
  private void toggleEventsList() {
    mIsEventsListCollapsed = !mIsEventsListCollapsed;
    // Heights are read on each toggle. For example, a 600 px container with an 80 px title bar
    // moves down 520 px, leaving only the 80 px bar in view.
    float collapsedY = mDraggableClockEventsListContainer.getHeight() - mClockEventsTitleContainer.getHeight();
    mDraggableClockEventsListContainer.animate().translationY(mIsEventsListCollapsed ? collapsedY : 0);
    // The arrow turns 180 degrees while the list is collapsed and back to 0 when expanded.
    mClockEventsExpandArrow.animate().rotation(mIsEventsListCollapsed ? 180 : 0);
  }

  private void maybeShowCreateEventOnboarding() {
    SharedPreferences sharedPreferences = ForadayApplication.getSharedPreferences(getContext());
    // The flag is written before the message is added, so the message appears once even if this
    // page is created again.
    if (sharedPreferences.getBoolean(Constants.PREF_SEEN_CREATE_EVENT_ONBOARDING, false)) return;
    sharedPreferences.edit().putBoolean(Constants.PREF_SEEN_CREATE_EVENT_ONBOARDING, true).apply();
    // The message goes into the activity's fragment container, above this page, not into this
    // fragment's own views.
    getActivity().getSupportFragmentManager().beginTransaction()
        .add(R.id.fragment_container, FloatingMessageFragment.newInstance(getString(R.string.onboarding_drag_to_create_event)))
        .commit();
  }

  @Override
  public void onStart() {
    super.onStart();
    // The adapter receives query updates only while the fragment is started.
    mClockEventsAdapter.startListening();
  }

  @Override
  public void onStop() {
    super.onStop();
    mClockEventsAdapter.stopListening();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the ButterKnife bindings; mClock and mClockEventsAdapter keep their values.
    mUnbinder.unbind();
  }

  /**
   * Opens the event input over the activity: in create mode for a drag on the clock, and in edit
   * mode when the bundle names an existing event.
   */
  @Override
  public void showEventInputFragment(Bundle eventBundle, boolean addToBackStack) {
    // The mode depends only on whether the id key is present, not on its value; a bundle from a
    // drag, with no id, gets create mode true.
    eventBundle.putBoolean(EventTitleInputFragment.ARG_IS_CREATE_MODE,
        !eventBundle.containsKey(EventTitleInputFragment.FRAGMENT_CLOCK_EVENT_ID));
    EventTitleInputFragment eventTitleInputFragment = EventTitleInputFragment.newInstance();
    eventTitleInputFragment.setArguments(eventBundle);
    // The input fragment gets a direct reference back to this page.
    eventTitleInputFragment.setClockFragment(this);

    // The input is added rather than replaced, so this page stays underneath it, and it is tagged
    // with the constant that ClockActivity defines.
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction()
        .add(R.id.fragment_container, eventTitleInputFragment, ClockActivity.EVENT_TITLE_INPUT_FRAGMENT_TAG);
    // Without the back stack entry, Back does not pop the input through the fragment manager.
    if (addToBackStack) transaction.addToBackStack(null);
    transaction.commit();
  }
}
