/*
 * Shows a dismissible floating text message. newInstance stores the text in the fragment's
 * arguments, and onCreateView inflates the layout, binds the two views and fills in the text. Any
 * touch on the root view starts a fade-and-rise animation that removes the fragment when it ends.
 * The fragment must be created through newInstance and hosted by a ClockActivity.
 */
package com.alrenex.foradayapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.util.Lawg;

public class FloatingMessageFragment extends Fragment implements View.OnTouchListener {

  private static final Lawg L = Lawg.newInstance(FloatingMessageFragment.class.getSimpleName());

  public static final String ARG_ONBOARDING_TEXT = "arg_onboarding_text";

  @BindView(R.id.main_container) View mMainContainer;
  @BindView(R.id.main_text) TextView mMainText;

  private View mRootView;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public static Fragment newInstance(String onboardingText) {
    FloatingMessageFragment floatingMessageFragment = new FloatingMessageFragment();
    Bundle bundle = new Bundle();
    // Keeping the text in the arguments bundle lets the framework restore it when it recreates the
    // fragment.
    bundle.putString(ARG_ONBOARDING_TEXT, onboardingText);
    floatingMessageFragment.setArguments(bundle);
    return floatingMessageFragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    mRootView = inflater.inflate(R.layout.fragment_floating_message, container, false);
    ButterKnife.bind(this, mRootView);
    mRootView.setOnTouchListener(this);

    mMainText.setText(getArguments().getString(ARG_ONBOARDING_TEXT));

    return mRootView;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // Returning true consumes the touch, so the event is not passed on to other handlers.
    finishFragment();
    return true;
  }

  private void finishFragment() {
    // The container fades to transparent while rising by 40dp converted to pixels over 300 ms; at
    // a density of 2.0 that is 80 pixels.
    float moveUpBy = Etils.dpToPx(40);
    mMainContainer.animate()
        .setDuration(300)
        .alpha(0)
        .translationY(-moveUpBy)
        .withEndAction(new Runnable() {
          // Removal waits until the animation ends, so the message is seen leaving before the
          // fragment goes.
          @Override
          public void run() {
            ((ClockActivity) getActivity()).getSupportFragmentManager()
                .beginTransaction()
                .remove(FloatingMessageFragment.this)
                .commit();
          }
        });
  }
}
