/*
 * One static onboarding page. newInstance stores the page position in the argument bundle;
 * onCreateView inflates fragment_onboarding_1, binds its root, title and description views, and
 * reads the position back from the arguments.
 */
package com.alrenex.foradayapp.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.util.Lawg;

public class OnboardingFragment1 extends Fragment {
  /**
   * Key shared by newInstance and onCreateView; the other onboarding pages use the same string.
   */
  public static final String ARG_ONBOARDING_POSITION = "arg_onboarding_position";

  private static final Lawg L = Lawg.newInstance(OnboardingFragment1.class.getSimpleName());

  @BindView(R.id.onboarding_root)
  View mRootView;
  @BindView(R.id.onboarding_title)
  TextView mTitle;
  @BindView(R.id.onboarding_description)
  TextView mDescription;

  private Resources mResources;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * The position goes into the arguments, which Android keeps when it recreates the fragment.
   */
  public static Fragment newInstance(int position) {
    Fragment fragment = new OnboardingFragment1();
    Bundle args = new Bundle();
    args.putInt(ARG_ONBOARDING_POSITION, position);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    mRootView = inflater.inflate(R.layout.fragment_onboarding_1, container, false);
    ButterKnife.bind(this, mRootView);
    mResources = getResources();

    // getArguments is set only through newInstance; a fragment built directly with the constructor
    // has null arguments and fails here.
    int pageIndex = getArguments().getInt(ARG_ONBOARDING_POSITION);

    return mRootView;
  }
}
