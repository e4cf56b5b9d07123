/*
 * Onboarding page that demonstrates the clock. onCreateView inflates the layout and adds an
 * OnboardingClock, sized to clock_face_size, into the clock container. init then starts a looping
 * animator whose single progress value drives both the hand's horizontal offset and the clock's
 * unravel minutes, so the two move in step. onDestroyView cancels that animator through the stored
 * mValueAnimator.
 */
package com.alrenex.foradayapp.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.ui.OnboardingClock;
import com.alrenex.foradayapp.util.Lawg;

public class OnboardingFragment3 extends Fragment {
  /**
   * Key written by newInstance and read back in onCreateView.
   */
  public static final String ARG_ONBOARDING_POSITION = "arg_onboarding_position";

  private static final Lawg L = Lawg.newInstance(OnboardingFragment3.class.getSimpleName());

  @BindView(R.id.onboarding_root)
  View mRootView;
  @BindView(R.id.onboarding_title)
  TextView mTitle;
  @BindView(R.id.onboarding_description)
  TextView mDescription;
  @BindView(R.id.onboarding_clock_container)
  ViewGroup mClockContainer;
  @BindView(R.id.onboarding_hand)
  View mHand;

  private Context mContext;
  private Resources mResources;
  private OnboardingClock mOnboardingClock;
  /**
   * Holds the running animator so onDestroyView can cancel it; each onCreateView replaces it with
   * a new one.
   */
  private ValueAnimator mValueAnimator;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public static Fragment newInstance(int position) {
    OnboardingFragment3 fragment = new OnboardingFragment3();
    Bundle args = new Bundle();
    args.putInt(ARG_ONBOARDING_POSITION, position);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_onboarding_3, container, false);
    ButterKnife.bind(this, mRootView);

    mContext = getContext();
    mResources = getResources();

    int pageIndex = getArguments().getInt(ARG_ONBOARDING_POSITION);

    // The same pixel size is used for width and height, so the clock is square.
    int clockSize = mResources.getDimensionPixelSize(R.dimen.clock_face_size);
    mOnboardingClock = new OnboardingClock(mContext);
    mClockContainer.addView(mOnboardingClock,
        new ViewGroup.LayoutParams(clockSize, clockSize));

    // init must come after mHand is bound and mOnboardingClock is created, because every animation
    // frame uses both.
    init();

    return mRootView;
  }

  /**
   * Starts an endless animation that drives both the hand and the clock from one progress value,
   * until the view is destroyed.
   */
  private void init() {
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
    mValueAnimator = valueAnimator;
    valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
    // Each pass lasts 2000 ms. REVERSE with INFINITE makes progress run 0 to 1, then back to 0,
    // without end.
    valueAnimator.setDuration(2000);
    valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // Per the arguments passed below, the 0 to 1 progress is mapped onto 0 to 130 dp for the
        // hand and onto 480 to 780 for the clock.
        float progress = (float) animation.getAnimatedValue();

        // Animate the hand moving...
        int translationX = (int) Etils.mapValue(progress, 0, 1, 0, Etils.dpToPx(130));
        mHand.setTranslationX(translationX);

        // and showing the clock markings
        int unravelMinutes = (int) Etils.mapValue(progress, 0, 1, 480, 780);
        // The int casts drop fractions, so the hand moves in whole pixels and the clock in whole
        // minutes.
        mOnboardingClock.setUnravelMinutes(unravelMinutes);
      }
    });
    valueAnimator.start();
  }

  /**
   * Without the cancel, updates would keep touching mHand and mOnboardingClock after their view is
   * gone.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // onCreateView starts a new one with the new view.
    mValueAnimator.cancel();
  }

}
