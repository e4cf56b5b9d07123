/*
 * Fills MarkProgressFragment's eight view fields from the given root view by id, and sets them
 * back to null on unbind. ButterKnife.bind(this, root) in the fragment uses this class, and unbind
 * may run only once.
 */
package com.alrenex.foradayapp.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrenex.foradayapp.R;

public class MarkProgressFragment_ViewBinding implements Unbinder {
  private MarkProgressFragment target;

  public MarkProgressFragment_ViewBinding(MarkProgressFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the given class; the string names the
    // field in that error.
    target.mProgressBarContainer = Utils.findRequiredViewAsType(source, R.id.progress_bar_container, "field 'mProgressBarContainer'", LinearLayout.class);
    target.mCompletedFractionText = Utils.findRequiredViewAsType(source, R.id.completed_fraction_text, "field 'mCompletedFractionText'", TextView.class);
    target.mYesButton = Utils.findRequiredViewAsType(source, R.id.yes_button, "field 'mYesButton'", TextView.class);
    target.mNoButton = Utils.findRequiredViewAsType(source, R.id.no_button, "field 'mNoButton'", TextView.class);
    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mMainContainer'", ViewGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // The arrows are bound as plain View, so any view type is accepted for them.
    target.mLeftArrow = Utils.findRequiredView(source, R.id.left_arrow, "field 'mLeftArrow'");
    target.mRightArrow = Utils.findRequiredView(source, R.id.right_arrow, "field 'mRightArrow'");
  }

  @Override
  public void unbind() {
    MarkProgressFragment target = this.target;
    // A second unbind call fails here instead of silently nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks this binding as used before the fields are released.
    this.target = null;

    target.mProgressBarContainer = null;
    target.mCompletedFractionText = null;
    target.mYesButton = null;
    target.mNoButton = null;
    target.mMainContainer = null;
    target.mViewPager = null;
    target.mLeftArrow = null;
    target.mRightArrow = null;
  }
}
