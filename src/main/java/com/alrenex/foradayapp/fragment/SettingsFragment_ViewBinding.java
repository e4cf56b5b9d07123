/*
 * Connects a SettingsFragment to its inflated layout. The constructor looks up each bound view id
 * in source and assigns it to the matching field, and unbind clears those fields again. The
 * findRequired calls fail when an id is absent from the layout, and their messages name the field.
 */
package com.alrenex.foradayapp.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrenex.foradayapp.R;

/**
 * Holds the fragment only between construction and unbind.
 */
public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.mBackToClockFragmentButton = Utils.findRequiredView(source, R.id.back_to_clock_fragment_arrow, "field 'mBackToClockFragmentButton'");
    // The AsType lookups also check that the found view is a ViewGroup or an ImageView before the
    // field assignment.
    target.mBackgroundImageSection = Utils.findRequiredViewAsType(source, R.id.background_image_section, "field 'mBackgroundImageSection'", ViewGroup.class);
    target.mDayThemeCircle = Utils.findRequiredView(source, R.id.day_theme_circle_option, "field 'mDayThemeCircle'");
    target.mNightThemeCircle = Utils.findRequiredView(source, R.id.night_theme_circle_option, "field 'mNightThemeCircle'");
    target.mThemeCheckmark = Utils.findRequiredView(source, R.id.settings_theme_checkmark, "field 'mThemeCheckmark'");
    target.mFontsSection = Utils.findRequiredViewAsType(source, R.id.fonts_section, "field 'mFontsSection'", ViewGroup.class);
    target.mFeedbackButton = Utils.findRequiredView(source, R.id.feedback_button, "field 'mFeedbackButton'");
    target.mReviewButton = Utils.findRequiredView(source, R.id.review_button, "field 'mReviewButton'");
    target.mFeedbackIcon = Utils.findRequiredViewAsType(source, R.id.feedback_icon, "field 'mFeedbackIcon'", ImageView.class);
    target.mReviewIcon = Utils.findRequiredViewAsType(source, R.id.review_icon, "field 'mReviewIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // The target is cleared before the fields are reset, so a second call to unbind throws instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All ten bound fields are set back to null, so the fragment keeps no references into the
    // detached layout.
    target.mBackToClockFragmentButton = null;
    target.mBackgroundImageSection = null;
    target.mDayThemeCircle = null;
    target.mNightThemeCircle = null;
    target.mThemeCheckmark = null;
    target.mFontsSection = null;
    target.mFeedbackButton = null;
    target.mReviewButton = null;
    target.mFeedbackIcon = null;
    target.mReviewIcon = null;
  }
}
