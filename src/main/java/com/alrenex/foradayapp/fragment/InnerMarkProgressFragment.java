/*
 * Displays an event title with an optional background color. newInstance packs both values into
 * the arguments bundle, and onCreateView reads them back onto the title view.
 */
package com.alrenex.foradayapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrenex.foradayapp.R;

public class InnerMarkProgressFragment extends Fragment {

  private static final String KEY_TITLE = "key_title";
  private static final String KEY_COLOR = "key_color";

  private String mTitle = null;
  /**
   * -1 means no color. Since -1 is opaque white in ARGB, white passed to newInstance counts as
   * unset, and the background stays as the layout defines it.
   */
  private int mColor = -1;

  private TextView mEventTitle;
  private View mRootView;

  public static InnerMarkProgressFragment newInstance(String title, int color) {
    Bundle bundle = new Bundle();
    bundle.putString(KEY_TITLE, title);
    bundle.putInt(KEY_COLOR, color);
    InnerMarkProgressFragment innerMarkProgressFragment = new InnerMarkProgressFragment();
    innerMarkProgressFragment.setArguments(bundle);
    return innerMarkProgressFragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_inner_mark_progress, null);
    mEventTitle = mRootView.findViewById(R.id.clock_event_title);

    Bundle bundle = getArguments();
    if (bundle != null) {
      mTitle = bundle.getString(KEY_TITLE);
      // getInt returns 0 when the key is missing, and 0 is not -1, so a bundle without a color
      // would apply 0, a fully transparent background.
      mColor = bundle.getInt(KEY_COLOR);
    }
    if (mTitle != null) {
      mEventTitle.setText(mTitle);
    }
    if (mColor != -1) {
      mEventTitle.setBackgroundColor(mColor);
    }

    return mRootView;
  }
}
