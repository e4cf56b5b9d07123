/*
 * Shows a list of clock events one at a time in a pager and lets the user answer yes or no for the
 * current one, with a row of equal-width bars (green if completed, grey otherwise) and an
 * "n/total" label above it. onCreateView binds the views and builds one pager page per event.
 * onResume picks the first event that is not completed as the current index and calls init, which
 * redraws the bars, label, pager position and yes-button style. markCompleted stores the answer on
 * the event, advances the shared index and calls init again, which calls finishFragment once the
 * index runs past the last event.
 */
package com.alrenex.foradayapp.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.util.Lawg;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is silenced because the class has a constructor that takes arguments.
 */
@SuppressLint("ValidFragment")
public class MarkProgressFragment extends FloatingBaseFragment implements View.OnTouchListener {
  /**
   * Tagged with the simple class name; it logs only the "already init" message in onResume.
   */
  private static final Lawg L = Lawg.newInstance(MarkProgressFragment.class.getSimpleName());

  @BindView(R.id.progress_bar_container)
  LinearLayout mProgressBarContainer;
  @BindView(R.id.completed_fraction_text)
  TextView mCompletedFractionText;
  @BindView(R.id.yes_button)
  TextView mYesButton;
  @BindView(R.id.no_button)
  TextView mNoButton;
  @BindView(R.id.main_container)
  ViewGroup mMainContainer;
  @BindView(R.id.view_pager)
  ViewPager mViewPager;
  @BindView(R.id.left_arrow)
  View mLeftArrow;
  @BindView(R.id.right_arrow)
  View mRightArrow;

  private Resources mResources;
  private View mRootView;

  private ClockActivity mClockActivity;
  /**
   * Starts empty so size() and the loops work when the empty constructor is used. The constructor
   * keeps the caller's list itself, so setIsCompleted changes the caller's event objects.
   */
  private List<ClockEvent> mClockEvents = new ArrayList<>();
  /**
   * -1 means no event has been chosen yet. Otherwise it indexes mClockEvents, and it reaches
   * size() after the last event is answered.
   */
  private int mCurrentClockEventIndex = -1;

  /**
   * Android needs a no-argument constructor to recreate the fragment.
   */
  public MarkProgressFragment() {}

  /**
   * The list lives only in this field, so a fragment that Android recreates through the empty
   * constructor starts with an empty list.
   */
  public MarkProgressFragment(List<ClockEvent> clockEvents) {
    mClockEvents = clockEvents;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The host must be a ClockActivity; any other host throws ClassCastException here.
    mClockActivity = (ClockActivity) getActivity();
    mResources = mClockActivity.getResources();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = super.createRootView(inflater, R.layout.fragment_mark_progress);
    // This fills the @BindView fields, so it must run before any of them is used below.
    ButterKnife.bind(this, mRootView);

    mRootView.setOnTouchListener(this);

    // The page count is fixed here from the list size; later changes to the list's size do not
    // change it.
    MarkProgressPagerAdapter markProgressPagerAdapter = new MarkProgressPagerAdapter(getChildFragmentManager(), mClockEvents.size());
    mViewPager.setAdapter(markProgressPagerAdapter);
    mViewPager.addOnPageChangeListener(mOnPageChangeListener);
    // Calling the listener by hand sets the arrows for page 0 before any scroll. With one event
    // both arrows end up invisible; with none, the count minus one is -1, so only the left arrow
    // is hidden.
    mOnPageChangeListener.onPageScrolled(0, 0, 0);

    mLeftArrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goToPreviousPage();
      }
    });

    mRightArrow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        goToNextPage();
      }
    });

    return mRootView;
  }

  /**
   * Only onPageScrolled acts: it hides the left arrow on the first page and the right arrow on the
   * last. While a scroll is under way, position is the page on the left.
   */
  private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      if (position == 0) {
        mLeftArrow.setVisibility(View.INVISIBLE);
      } else {
        mLeftArrow.setVisibility(View.VISIBLE);
      }

      if (position == (mViewPager.getAdapter().getCount() - 1)) {
        mRightArrow.setVisibility(View.INVISIBLE);
      } else {
        mRightArrow.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
  };

  /**
   * Moves one page right, unless the pager is already on the last page. For example, with 3 pages
   * and the current page at 2, the new index 3 exceeds 2 and nothing happens.
   */
  private void goToNextPage() {
    int newPageIndex = mViewPager.getCurrentItem() + 1;
    if (newPageIndex <= (mViewPager.getAdapter().getCount() - 1)) {
      mViewPager.setCurrentItem(newPageIndex);
    }
  }

  /**
   * Moves one page left and stops at page 0.
   */
  private void goToPreviousPage() {
    int newPageIndex = mViewPager.getCurrentItem() - 1;
    int minPageIndex = 0;
    if (newPageIndex >= minPageIndex) {
      mViewPager.setCurrentItem(newPageIndex);
    }
  }

  /**
   * One page per event. The count is taken once at construction, not read from the list.
   */
  private class MarkProgressPagerAdapter extends FragmentPagerAdapter {
    private int NUM_PAGES;

    public MarkProgressPagerAdapter(FragmentManager fm, int numPages) {
      super(fm);
      NUM_PAGES = numPages;
    }

    @Override
    public int getCount() {
      return NUM_PAGES;
    }

    @Override
    public Fragment getItem(int position) {
      // Builds a new inner page from the title and color of the event at that position.
      // FragmentPagerAdapter calls this only for positions it has no stored fragment for.
      ClockEvent clockEvent = mClockEvents.get(position);
      return InnerMarkProgressFragment.newInstance(
          clockEvent.getTitle(), clockEvent.getColor());
    }
  }


  @Override public void onResume() {
    super.onResume();

    // Set mCurrentClockEventIndex to be the first non-completed ClockEvent
    boolean initialized = false;
    for (int i = 0; i < mClockEvents.size(); i++) {
      ClockEvent clockEvent = mClockEvents.get(i);
      if (clockEvent.getIsCompleted()) {
        continue;
      } else {
        // If the index already points at this same uncompleted event (for example, resuming with
        // nothing changed), the redraw is skipped. If every event is completed, the loop leaves
        // the index as it was.
        if (mCurrentClockEventIndex == i) {
          initialized = true;
        }
        mCurrentClockEventIndex = i;
        break;
      }
    }

    if (initialized) {
      L.e("already init");
      return;
    }

    // init reads events by index, so it needs at least one event. With an empty list nothing is
    // drawn.
    if (mClockEvents.size() != 0) {
      init();
    }
  }

  /**
   * Rebuilds the whole display from mClockEvents and mCurrentClockEventIndex. It runs from
   * onResume and after every answer.
   */
  private void init() {
    int numClockEvents = mClockEvents.size();

    // A weight sum equal to the count, with weight 1 for each bar, gives each bar 1/n of the
    // width; 4 events means 25% each.
    mProgressBarContainer.setWeightSum(numClockEvents);
    // Clearing first keeps repeated calls from stacking extra bars.
    mProgressBarContainer.removeAllViews();
    for (ClockEvent clockEvent : mClockEvents) {
      View newProgressBar = new View(mClockActivity);

      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
          0, ViewGroup.LayoutParams.MATCH_PARENT);
      layoutParams.weight = 1;
      newProgressBar.setLayoutParams(layoutParams);
      if (clockEvent.getIsCompleted()) {
        newProgressBar.setBackgroundColor(getResources().getColor(R.color.days_fragment_completed_green));
      } else {
        newProgressBar.setBackgroundColor(getResources().getColor(R.color.days_fragment_main_grey));
      }

      mProgressBarContainer.addView(newProgressBar);
    }

    // An index equal to size() means the last event was just answered. The rest of the method
    // would read past the end of the list, so it returns.
    if (mCurrentClockEventIndex >= mClockEvents.size()) {
      finishFragment();
      return;
    } else if (mCurrentClockEventIndex == -1) {
      // Just in case we haven't set the current clockEvent index yet
      mCurrentClockEventIndex = mClockEvents.size() - 1;
    }

    // The label shows the 1-based position of the current event: index 2 of 5 events gives "3/5".
    int numCompletedClockEvents = mCurrentClockEventIndex + 1; // +1 since it's 0-indexed
    mCompletedFractionText.setText(numCompletedClockEvents + "/" + numClockEvents);

    // Keeps the pager on the event that the buttons act on.
    mViewPager.setCurrentItem(mCurrentClockEventIndex);

    ClockEvent clockEvent = mClockEvents.get(mCurrentClockEventIndex);

    // The yes button is filled when the current event is already completed and outlined otherwise.
    if (clockEvent.getIsCompleted()) {
      mYesButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_circle_filled));
      mYesButton.setTextColor(getResources().getColor(R.color.white));
    } else {
      mYesButton.setBackground(getResources().getDrawable(R.drawable.green_circle_outline));
      mYesButton.setTextColor(getResources().getColor(R.color.days_fragment_completed_green));
    }

    // Both click listeners are set again on every init call; each new one replaces the previous
    // one.
    mYesButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // markCompleted moves the pager to the next event itself.
        markCompleted(true);
      }
    });

    mNoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        markCompleted(false);
      }
    });
  }

  /**
   * Writes the answer into the current event and calls updateFirestore with the context, then
   * advances the index. Answering the last event pushes the index to size(), so the following init
   * calls finishFragment.
   */
  private void markCompleted(boolean isCompleted) {
    ClockEvent clockEvent = mClockEvents.get(mCurrentClockEventIndex);
    clockEvent.setIsCompleted(isCompleted);
    clockEvent.updateFirestore(getContext());

    mCurrentClockEventIndex++;
    init();
  }
}
