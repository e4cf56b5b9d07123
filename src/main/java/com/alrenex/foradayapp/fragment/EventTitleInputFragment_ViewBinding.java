/*
 * Connects an EventTitleInputFragment to its inflated layout. The constructor finds seventeen
 * views by id in the source hierarchy, assigns them to the fragment's fields, then resolves one
 * color resource into an int. unbind drops those view references and marks the binding cleared.
 * Construction belongs on the UI thread once the layout has been inflated, and each binding can be
 * unbound only once.
 */
package com.alrenex.foradayapp.fragment;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.ui.ColorImageView;

public class EventTitleInputFragment_ViewBinding implements Unbinder {
  /**
   * target is non-null from construction until unbind; null means the fields have already been
   * cleared.
   */
  private EventTitleInputFragment target;

  @UiThread
  public EventTitleInputFragment_ViewBinding(EventTitleInputFragment target, View source) {
    this.target = target;

    // A missing id makes the lookup throw with the quoted field name in its message. A typed
    // lookup also throws if the view is a different class, for example if the title input stops
    // being an AutoCompleteTextView.
    target.mTitleInput = Utils.findRequiredViewAsType(source, R.id.clock_event_title_input, "field 'mTitleInput'", AutoCompleteTextView.class);
    target.mMainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mMainContainer'", ViewGroup.class);
    target.mDeleteButton = Utils.findRequiredView(source, R.id.delete_button, "field 'mDeleteButton'");
    target.mCreateOrSaveEventButton = Utils.findRequiredView(source, R.id.create_or_save_button, "field 'mCreateOrSaveEventButton'");
    target.mCreateOrSaveText = Utils.findRequiredViewAsType(source, R.id.create_or_save_text, "field 'mCreateOrSaveText'", TextView.class);
    // The save icon must be the app's ColorImageView, not a plain image view, for this typed
    // lookup to succeed.
    target.mCreateOrSaveIcon = Utils.findRequiredViewAsType(source, R.id.create_or_save_check_icon, "field 'mCreateOrSaveIcon'", ColorImageView.class);
    target.mEventTimeStart = Utils.findRequiredViewAsType(source, R.id.clock_event_start_time, "field 'mEventTimeStart'", TextView.class);
    target.mEventTimeEnd = Utils.findRequiredViewAsType(source, R.id.clock_event_end_time, "field 'mEventTimeEnd'", TextView.class);
    target.mEventTimeContainer = Utils.findRequiredViewAsType(source, R.id.event_time_container, "field 'mEventTimeContainer'", ViewGroup.class);
    target.mEditColorButton = Utils.findRequiredView(source, R.id.clock_event_edit_color_button, "field 'mEditColorButton'");
    target.mEditColorButtonContainer = Utils.findRequiredView(source, R.id.edit_color_button_container, "field 'mEditColorButtonContainer'");
    target.mColorOptionsContainer = Utils.findRequiredViewAsType(source, R.id.color_options_container, "field 'mColorOptionsContainer'", ViewGroup.class);
    target.mColorOptionsScrollView = Utils.findRequiredViewAsType(source, R.id.color_options_scrollview, "field 'mColorOptionsScrollView'", ScrollView.class);
    // The four arrow views are bound as plain View, so any widget type with these ids satisfies
    // the lookup.
    target.mStartTimeArrowRight = Utils.findRequiredView(source, R.id.edit_event_start_time_arrow_right, "field 'mStartTimeArrowRight'");
    target.mStartTimeArrowLeft = Utils.findRequiredView(source, R.id.edit_event_start_time_arrow_left, "field 'mStartTimeArrowLeft'");
    target.mEndTimeArrowRight = Utils.findRequiredView(source, R.id.edit_event_end_time_arrow_right, "field 'mEndTimeArrowRight'");
    target.mEndTimeArrowLeft = Utils.findRequiredView(source, R.id.edit_event_end_time_arrow_left, "field 'mEndTimeArrowLeft'");

    Context context = source.getContext();
    // ContextCompat.getColor returns the resolved ARGB int and behaves the same across API levels,
    // so mDeleteRed holds a ready-to-use color value rather than a resource id.
    target.mDeleteRed = ContextCompat.getColor(context, R.color.clock_event_list_delete_red);
  }

  @Override
  @CallSuper
  public void unbind() {
    EventTitleInputFragment target = this.target;
    // Reading and clearing target first makes a repeated unbind throw instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // mDeleteRed is a primitive color value and keeps its value after unbinding.
    target.mTitleInput = null;
    target.mMainContainer = null;
    target.mDeleteButton = null;
    target.mCreateOrSaveEventButton = null;
    target.mCreateOrSaveText = null;
    target.mCreateOrSaveIcon = null;
    target.mEventTimeStart = null;
    target.mEventTimeEnd = null;
    target.mEventTimeContainer = null;
    target.mEditColorButton = null;
    target.mEditColorButtonContainer = null;
    target.mColorOptionsContainer = null;
    target.mColorOptionsScrollView = null;
    target.mStartTimeArrowRight = null;
    target.mStartTimeArrowLeft = null;
    target.mEndTimeArrowRight = null;
    target.mEndTimeArrowLeft = null;
  }
}
