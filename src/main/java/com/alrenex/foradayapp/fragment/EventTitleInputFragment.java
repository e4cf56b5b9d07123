/*
 * Shows an overlay for creating or editing one clock event: a title field with autocomplete, start
 * and end time controls, a colour picker, and save and delete buttons, animated in and out over a
 * dimmed background. onCreateView binds the views and then reads the arguments into the event
 * fields before init, initColor and the animations use them, so that order matters. Arrow taps and
 * the time picker change mStartMinutes and mEndMinutes, and colour dots change mColor. The save
 * button, or the keyboard's Go or Done action, writes the event to Firestore through ClockEvent
 * and then calls finishFragment. finishFragment animates the overlay away and removes the fragment
 * when the background fade ends; a tap outside the main controls and a confirmed delete leave the
 * same way.
 */
package com.alrenex.foradayapp.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Analytics;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.activity.BaseActivity;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.ui.Clock;
import com.alrenex.foradayapp.ui.ColorImageView;
import com.alrenex.foradayapp.util.ClockUtil;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("ValidFragment")
public class EventTitleInputFragment extends Fragment implements
    View.OnClickListener,
    View.OnTouchListener,
    ViewTreeObserver.OnGlobalLayoutListener {

  private static final Lawg L = Lawg.newInstance(EventTitleInputFragment.class.getSimpleName());

  /**
   * Keys read by initArguments. A caller fills a Bundle with them before the view is created.
   */
  public static final String ARG_IS_CREATE_MODE = "arg_is_create_mode";
  public static final String ARG_DAY_YEAR = "clock_day_key";
  public static final String ARG_EVENT_START_NUM_MINUTES = "fragment_event_start_num_minutes";
  public static final String ARG_EVENT_END_NUM_MINUTES = "fragment_event_end_num_minutes";
  public static final String FRAGMENT_EVENT_TITLE = "fragment_event_title";
  public static final String FRAGMENT_CLOCK_EVENT_ID = "fragment_event_key"; // used by both the fragment args as well as onSaveInstanceState
  public static final String ARG_EVENT_COLOR = "fragment_event_color";

  private static OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
  private static final FastOutSlowInInterpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();

  /**
   * Step for one arrow tap, so four taps move a time by one hour.
   */
  private static final int MINUTE_ADJUST_INCREMENT = 15;

  private Activity mActivity;
  private Context mContext;
  private Resources mResources;

  private ViewGroup mRootView;

  @BindView(R.id.main_container) ViewGroup mMainContainer;
  private View[] mAnimateActionContainerViews;
  @BindView(R.id.edit_color_button_container) View mEditColorButtonContainer;
  @BindView(R.id.event_edit_color) View mEditColorButton;
  @BindView(R.id.create_or_save_button) View mCreateOrSaveEventButton;
  @BindView(R.id.create_or_save_icon) ColorImageView mCreateOrSaveIcon;
  @BindView(R.id.create_or_save_text) TextView mCreateOrSaveText;
  @BindView(R.id.delete_button) View mDeleteButton;

  @BindView(R.id.color_options_container) ViewGroup mColorOptionsContainer;
  @BindView(R.id.color_options_scroll_view) ScrollView mColorOptionsScrollView;

  @BindView(R.id.edit_title_input_root_container) ViewGroup mEventTimeContainer;
  @BindView(R.id.edit_event_start_time_text) TextView mEventTimeStart;
  @BindView(R.id.edit_event_end_time_text) TextView mEventTimeEnd;
  @BindView(R.id.edit_event_start_time_arrow_left) View mStartTimeArrowLeft;
  @BindView(R.id.edit_event_start_time_arrow_right) View mStartTimeArrowRight;
  @BindView(R.id.edit_event_end_time_arrow_left) View mEndTimeArrowLeft;
  @BindView(R.id.edit_event_end_time_arrow_right) View mEndTimeArrowRight;

  @BindView(R.id.edit_title_input) AutoCompleteTextView mTitleInput;

  /**
   * Set only through setClockFragment. While it is null, onDestroyView skips clearing the dragged
   * event.
   */
  private ClockFragment mClockFragment;

  /**
   * Event being edited, filled from the arguments. mStartMinutes and mEndMinutes hold the values
   * that the time picker converts through ClockUtil and that the arrow taps compare with the
   * Constants bounds.
   */
  private int mDayYear;
  private String mClockEventId;
  private int mStartMinutes;
  private int mEndMinutes;
  private String mTitle;
  private int mColor;

  private boolean mIsCreateMode = false; // if create mode, the event doesn't exist yet

  private float mCurrentX;
  private float mCurrentY;
  private final boolean DEBUG_HIT_TARGET_DISMISSING = true;
  /**
   * Raw screen position of the last ACTION_DOWN, compared with the release position in onTouch; -1
   * until the first press.
   */
  private float startingX = -1;
  private float startingY = -1;

  @BindColor(R.color.delete_red) int mDeleteRed;
  /**
   * Read from a theme attribute in init and applied to the cancel button of the delete dialog.
   */
  private int mPassiveForegroundDialogNegativeButtonColor;

  /**
   * Backing list for the autocomplete adapter. Titles from the query are added through the
   * adapter, not directly to this list.
   */
  private List<String> mClockEventTitles = new ArrayList<>();
  /**
   * Only ever set to true, and only the save branch of onClick reads it; the delete dialog and
   * outside taps don't check it.
   */
  private boolean mIsExiting = false;

  public EventTitleInputFragment() {}

  /**
   * Supplies no arguments. Without a Bundle set by the caller, initArguments returns early and the
   * fields keep their defaults.
   */
  public static EventTitleInputFragment newInstance() {
    return new EventTitleInputFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_event_title_input, container, false);
    // Binding must come first, because every @BindView field used by the init steps below is null
    // until then.
    ButterKnife.bind(this, mRootView);
    mContext = getContext();
    mResources = getResources();
    mActivity = getActivity();

    Util.showKeyboard(mActivity);

    // Arguments come first, since init, initColor and both animation steps read the fields it
    // fills.
    initArguments();
    init();
    initAutocomplete();
    initColor();
    setListeners();

    // initAnimationState puts the main container at its hidden start values, and the entrance in
    // initAnimation animates from them once layout happens.
    initAnimationState();
    initAnimation();
    initEventColors();
    return mRootView;
  }

  private void setListeners() {
    // The root touch listener handles dismissal by tapping outside; see onTouch.
    mRootView.setOnTouchListener(this);

    mEditColorButtonContainer.setOnClickListener(this);
    mCreateOrSaveEventButton.setOnClickListener(this);
    mDeleteButton.setOnClickListener(this);

    mStartTimeArrowRight.setOnClickListener(this);
    mStartTimeArrowLeft.setOnClickListener(this);
    mEndTimeArrowRight.setOnClickListener(this);
    mEndTimeArrowLeft.setOnClickListener(this);

    // Each time label gets its own listener, and the flag picks which field receives the picked
    // time.
    mEventTimeStart.setOnClickListener(openTimePicker(true));
    mEventTimeEnd.setOnClickListener(openTimePicker(false));
  }

  /**
   * Builds a click listener that opens a time picker and writes the chosen time, after conversion,
   * into either the start or the end field, then refreshes that label.
   */
  private View.OnClickListener openTimePicker(final boolean isStartNotEnd) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
          @Override
          public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Picking 14:30 gives 14 * 60 + 30 = 870 minutes of the day, which is converted before
            // it is stored.
            int numMinutesInDay = hourOfDay * 60 + minute;

            int numMinutesInCircle = (int) ClockUtil.getPositionalMinutesFromHumanMinutes(numMinutesInDay);
            if (isStartNotEnd) {
              mStartMinutes = numMinutesInCircle;
              updateStartMinuteView();
            } else {
              mEndMinutes = numMinutesInCircle;
              updateEndMinuteView();
            }
          }
        };

        // The dialog opens at the hour and minute that ClockEvent.getEventCalendar gives for the
        // event's day and the current start or end value, and follows the device's 12 or 24 hour
        // setting.
        Calendar eventCalendar = ClockEvent.getEventCalendar(mDayYear, isStartNotEnd ? mStartMinutes : mEndMinutes);

        TimePickerDialog timePickerDialog = new TimePickerDialog(
            mActivity,
            onTimeSetListener,
            eventCalendar.get(Calendar.HOUR_OF_DAY),
            eventCalendar.get(Calendar.MINUTE),
            DateFormat.is24HourFormat(mActivity));

        timePickerDialog.show();
      }
    };
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    switch (id) {
      case R.id.edit_color_button_container : {
        // The toggle decides by visibility, which hideColorOptions sets to GONE only when its fade
        // ends.
        if (mColorOptionsScrollView.getVisibility() != View.VISIBLE) {
          showColorOptions();
        } else {
          hideColorOptions();
        }
      }
        break;

      case R.id.edit_event_start_time_arrow_right :
      case R.id.edit_event_start_time_arrow_left :
      case R.id.edit_event_end_time_arrow_right :
      case R.id.edit_event_end_time_arrow_left : {
        Analytics.track(mContext, "update_event_time");

        // All four arrow ids share this branch; these two comparisons decide the direction and
        // which time moves.
        boolean isRightArrow = view.getId() == R.id.edit_event_start_time_arrow_right ||
            view.getId() == R.id.edit_event_end_time_arrow_right;
        boolean isStart = view.getId() == R.id.edit_event_start_time_arrow_right ||
            view.getId() == R.id.edit_event_start_time_arrow_left;

        // Times must stay between 6am in the morning and 6am at night
        boolean isOutOfRange;
        // The check uses the value after the step, so a time may land exactly on a bound but not
        // past it. With upper bound B and mStartMinutes at B - 10, a right tap would give B + 5
        // and is refused, while from B - 15 it moves to exactly B. A refused tap leaves the time
        // unchanged and only shows a toast.
        if (isStart) {
          isOutOfRange = isRightArrow ? (mStartMinutes + MINUTE_ADJUST_INCREMENT) > Constants.ORDERED_MINUTES_AM_HR6_END :
              (mStartMinutes - MINUTE_ADJUST_INCREMENT) < Constants.ORDERED_MINUTES_AM_HR6_START;
        } else {
          isOutOfRange = isRightArrow ? (mEndMinutes + MINUTE_ADJUST_INCREMENT) > Constants.ORDERED_MINUTES_AM_HR6_END :
              (mEndMinutes - MINUTE_ADJUST_INCREMENT) < Constants.ORDERED_MINUTES_AM_HR6_START;
        }

        if (isOutOfRange) {
          if (isRightArrow) {
            Util.showCustomToast(mContext, R.string.toast_minutes_must_be_before_6am_night);
          } else {
            Util.showCustomToast(mContext, R.string.toast_minutes_must_be_after_6am_morning);
          }
        } else {
          if (isStart) {
            if (isRightArrow) {
              mStartMinutes += MINUTE_ADJUST_INCREMENT;
            } else {
              mStartMinutes -= MINUTE_ADJUST_INCREMENT;
            }
            updateStartMinuteView();
          } else {
            if (isRightArrow) {
              mEndMinutes += MINUTE_ADJUST_INCREMENT;
            } else {
              mEndMinutes -= MINUTE_ADJUST_INCREMENT;
            }
            updateEndMinuteView();
          }
        }
      }
        break;

      case R.id.create_or_save_button : {
        // A second tap, or Done, during the exit stores nothing more.
        if (mIsExiting) break;
        mIsExiting = true;
        // Create mode needs a new document; edit mode reuses mClockEventId.
        if (mIsCreateMode) {
          createEvent();
        } else {
          updateEvent();
        }
        finishFragment();
      }
        break;

      case R.id.delete_button : {
        // The fragment only exits if the dialog is confirmed.
        showDeleteConfirmationDialog();
      }
        break;
    }
  }

  /**
   * Made visible at alpha 0 first so it fades in instead of appearing at once.
   */
  private void showColorOptions() {
    mColorOptionsScrollView.setVisibility(View.VISIBLE);
    mColorOptionsScrollView.setAlpha(0);
    mColorOptionsScrollView.animate().setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR).alpha(1f);
  }

  /**
   * Visibility changes to GONE only in the end action, so during the fade the view is still
   * VISIBLE and the onClick toggle treats it as open.
   */
  private void hideColorOptions() {
    mColorOptionsScrollView.animate().alpha(0).setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR).withEndAction(new Runnable() {
      @Override
      public void run() {
        mColorOptionsScrollView.setVisibility(View.GONE);
      }
    });
  }

  /**
   * The delete button is GONE in create mode, so this dialog is only reachable when editing an
   * existing event.
   */
  private void showDeleteConfirmationDialog() {
    AlertDialog.Builder builder = Util.getCustomDialogBuilder(mContext, R.string.delete_confirm_dialog_title, R.string.delete_confirm_dialog_description);
    builder.setPositiveButton(R.string.delete_positive_button, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The fragment exits as soon as the delete call returns.
        ClockEvent.deleteFirebase(mClockEventId);
        dialog.dismiss();
        finishFragment();
      }
    });
    builder.setNegativeButton(R.string.delete_negative_button, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    AlertDialog alertDialog = builder.create();
    alertDialog.show();

    // Color the buttons
    alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mDeleteRed);
    alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mPassiveForegroundDialogNegativeButtonColor);
  }

  private void init() {
    // Registered here and never removed, so onGlobalLayout re-places the colour options after
    // every layout pass.
    mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

    // If mIsCreateMode, then it will be blank otherwise it will be filled
    if (!TextUtils.isEmpty(mTitle)) mTitleInput.setText(mTitle);

    if (mIsCreateMode) {
      mCreateOrSaveText.setText(mResources.getString(R.string.create_button));
    } else {
      mCreateOrSaveText.setText(mResources.getString(R.string.save_button));
    }

    // The labels start from the argument values, before any user change.
    updateStartMinuteView();
    updateEndMinuteView();

    // Fades the root background in from transparent to the end alpha. finishFragment runs the
    // reverse with the same listener.
    ValueAnimator va = ValueAnimator.ofFloat(0, ROOT_BACKGROUND_END_ALPHA);
    va.addUpdateListener(mRootBackgroundAnimatorListener);
    va.start();

    mPassiveForegroundDialogNegativeButtonColor = Util.getAttributeColor(mContext, R.attr.foregroundColorPrimary50);

    // Create mode has nothing to delete. The button is still in the entrance animation list but
    // stays GONE.
    if (mIsCreateMode) {
      mDeleteButton.setVisibility(View.GONE);
    }
  }

  private void initArguments() {
    Bundle args = getArguments();
    // Without arguments every field keeps its default: day 0, times 0, colour 0, no title and no
    // ID. mIsCreateMode stays false, so the screen acts as an edit.
    if (args == null) return;

    mDayYear = args.getInt(ARG_DAY_YEAR);
    mIsCreateMode = args.getBoolean(ARG_IS_CREATE_MODE);
    mTitle = args.getString(FRAGMENT_EVENT_TITLE);
    mStartMinutes = args.getInt(ARG_EVENT_START_NUM_MINUTES);
    mEndMinutes = args.getInt(ARG_EVENT_END_NUM_MINUTES);
    mColor = args.getInt(ARG_EVENT_COLOR);
    mClockEventId = args.getString(FRAGMENT_CLOCK_EVENT_ID);
  }

  /**
   * Titles are fetched asynchronously and added through the adapter. Suggestions stay empty
   * until the query succeeds, and stay empty on failure apart from the log line. Every event adds
   * its title, so repeated titles appear repeatedly.
   */
  private void initAutocomplete() {
    // The query is only started here. setAdapter below runs before any listener, because Task
    // listeners added without an executor are delivered later on the main thread.
    ClockEvent.getClockEventsCollectionReference().get()
        .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
          @Override
          public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
            List<ClockEvent> clockEvents = queryDocumentSnapshots.toObjects(ClockEvent.class);

            for (ClockEvent clockEvent : clockEvents) {
              String clockEventTitle = clockEvent.getTitle();
              // Through the adapter, which also keeps a title that arrives after typing began
              // filtering and tells the list.
              ((ArrayAdapter<String>) mTitleInput.getAdapter()).add(clockEventTitle);
            }
          }
        })
        .addOnFailureListener(new OnFailureListener() {
          @Override
          public void onFailure(Exception e) {
            L.e("Failed to fetch a list of clock events for the autocomplete");
          }
        });

    // The adapter wraps mClockEventTitles, so suggestions start empty.
    ArrayAdapter<String> adapter = new ArrayAdapter<String>
        (getContext(),
        R.layout.custom_autocomplete,
        mClockEventTitles);

    mTitleInput.setAdapter(adapter);
  }

  private void updateEndMinuteView() {
    mEventTimeEnd.setText(ClockUtil.minutesToTimeText(mEndMinutes, true));
  }

  private void updateStartMinuteView() {
    mEventTimeStart.setText(ClockUtil.minutesToTimeText(mStartMinutes, true));
  }

  /**
   * Tints three places with mColor: the fill layer of the colour button, the title input
   * background and the save icon. The colour button's background must be a LayerDrawable, or the
   * cast throws. Runs at start and again after each colour pick.
   */
  private void initColor() {
    LayerDrawable ld = (LayerDrawable) mEditColorButton.getBackground();
    Drawable shapeDrawable = ld.findDrawableByLayerId(R.id.event_edit_color_fill);
    Etils.applyColorFilter(shapeDrawable, mColor);

    Etils.applyColorFilter(mTitleInput.getBackground(), mColor, true);
    mCreateOrSaveIcon.setCustomColor(mColor);
  }

  @Override
  public void onGlobalLayout() {
    // Move the color options to where the color button is
    int[] loc = new int[2];
    mEditColorButton.getLocationOnScreen(loc);
    int x = loc[0];
    int y = loc[1];
    // Positions the options only when the button reports a positive screen x.
    if (x > 0) {
      int widthOffset = (mColorOptionsScrollView.getWidth() - mEditColorButton.getWidth()) / 2;
      float newX = x - widthOffset;
      int matchMargin = Etils.dpToPx(10);

      mColorOptionsScrollView.setX(newX);
      mColorOptionsScrollView.setY(y- mColorOptionsScrollView.getHeight() - matchMargin);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (!TextUtils.isEmpty(mClockEventId)) {
      outState.putString(FRAGMENT_CLOCK_EVENT_ID, mClockEventId);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Runs on every resume, so returning to the app focuses the title and shows the keyboard
    // again.
    mTitleInput.requestFocus();
    Util.showKeyboard(mActivity);
  }

  /**
   * The title is read from the input at save time; mTitle, the title passed in the arguments, is
   * not used here.
   */
  private void updateEvent() {
    String title = mTitleInput.getText().toString();
    ClockEvent clockEvent = new ClockEvent(mClockEventId, mDayYear, mStartMinutes, mEndMinutes, mColor, title);
    clockEvent.updateFirestore(mContext);
  }

  private void createEvent() {
    // The onboarding check runs before the write starts, so it doesn't depend on the write
    // succeeding.
    maybeShowFirstEventOnboarding();
    L.d(" mStartMinutes: " + mStartMinutes + " mEndMinutes: " + mEndMinutes);

    // document() with no path creates a reference with a new generated ID locally, so the ID can
    // be stored inside the event before the write.
    DocumentReference newDocumentReference = ClockEvent.getClockEventsCollectionReference().document();
    ClockEvent clockEvent = new ClockEvent(newDocumentReference.getId(), mDayYear, mStartMinutes, mEndMinutes, mColor, mTitleInput.getText().toString());
    // createEvent returns without waiting for this write, so the exit animation begins at once.
    // Success only tracks create_event, and neither listener touches the UI.
    newDocumentReference.set(clockEvent, SetOptions.merge())
    .addOnSuccessListener(new OnSuccessListener<Void>() {
      @Override
      public void onSuccess(Void aVoid) {
        L.d("Successfully created a new event");
        Analytics.track(mContext, "create_event");
      }
    })
    .addOnFailureListener(new OnFailureListener() {
      @Override
      public void onFailure(Exception e) {
        L.e("Failed to create a new event for email: " + BaseActivity.mEmail + " e: " + e.toString());
      }
    });
  }

  /**
   * Shows the first-event dialog while the stored flag is false, which is its default, then sets
   * the flag to true. apply writes it in the background.
   */
  private void maybeShowFirstEventOnboarding() {
    SharedPreferences sharedPreferences = ForadayApplication.getSharedPreferences(mContext);
    boolean firstEventCreatedOnboarding = sharedPreferences.getBoolean(Constants.PREF_ONBOARDING_FIRST_EVENT_CREATED, false);
    if (!firstEventCreatedOnboarding) {
      Util.showCustomDialog(mContext, R.string.onboarding_first_event_created_title, R.string.onboarding_first_event_created_description);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putBoolean(Constants.PREF_ONBOARDING_FIRST_EVENT_CREATED, true);
      editor.apply();
    }
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Raw screen coordinates, so they can be compared with getGlobalVisibleRect below.
    mCurrentX = event.getRawX();
    mCurrentY = event.getRawY();
    L.d("TOUCHED! currentX: " + mCurrentX + " currentY: " + mCurrentY);

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN : {
        startingX = mCurrentX;
        startingY = mCurrentY;
      }
        break;

      case MotionEvent.ACTION_UP : {
        // A tap moves less than 3dp on both axes. At a density of 3 that is under 9px, so a press
        // at (100, 200) released at (105, 203) still counts.
        boolean isSingleTap = Math.abs(Math.round(mCurrentX - startingX)) < Etils.dpToPx(3) &&
            Math.abs(Math.round(mCurrentY - startingY)) < Etils.dpToPx(3);

        L.d("isSingleTap: " + isSingleTap + " current: ("+mCurrentX +", "+mCurrentY+" ) starting ("+startingX+", "+startingY+")");

        View[] targetViewsToTrack = {mEventTimeContainer, mTitleInput, mCreateOrSaveEventButton};

        // Any target that contains the release point clears the flag, so only small releases
        // outside the time row, title input and save button dismiss.
        for (View targetView : targetViewsToTrack) {
          final Rect rect = new Rect();
          targetView.getGlobalVisibleRect(rect);

          isSingleTap &= !rect.contains((int) mCurrentX, (int) mCurrentY);
        }

        if (isSingleTap) {
          finishFragment();
        }

      }
        break;
    }

    // Returning true for ACTION_DOWN is what makes the root receive the matching ACTION_UP.
    return true;
  }

  /**
   * Shared by the entrance and exit fades. Each frame repaints the root background as black,
   * combined by Etils.setAlpha with the animated value.
   */
  ValueAnimator.AnimatorUpdateListener mRootBackgroundAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
      float alpha = (float) animation.getAnimatedValue();
      int color = Etils.setAlpha(mResources.getColor(R.color.black), alpha);

      mRootView.setBackgroundColor(color);
    }
  };

  /**
   * End alpha of the dim background. Both fades use it, so they stay matched when it changes.
   */
  private float ROOT_BACKGROUND_END_ALPHA = 0.8f;
  /**
   * Hidden start state: 80dp above its place, transparent and at MAIN_CONTAINER_STARTING_SCALE.
   * That field is declared further down but is set at construction, before onCreateView runs.
   */
  private void initAnimationState() {
    int padding = Etils.dpToPx(80);

    mMainContainer.setTranslationY(-padding);
    mMainContainer.setAlpha(0);
    mMainContainer.setScaleX(MAIN_CONTAINER_STARTING_SCALE);
    mMainContainer.setScaleY(MAIN_CONTAINER_STARTING_SCALE);

    ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) mMainContainer.getLayoutParams();
  }

  /**
   * Keeps the entrance from restarting, since its layout listener is never removed and fires on
   * every layout pass.
   */
  private boolean runOnce;

  private void initAnimation() {
    mAnimateActionContainerViews = new View[] { mEditColorButtonContainer, mCreateOrSaveEventButton, mDeleteButton };
    mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        if (!runOnce) {
          // The entrance ends 30dp above the layout position, and finishFragment later moves the
          // container to 40dp above while fading.
          int finalMainContainerY = -Etils.dpToPx(30);
          mMainContainer.animate()
              .scaleX(1)
              .scaleY(1)
              .alpha(1)
              .translationX(0)
              .rotation(0)
              .translationY(finalMainContainerY)
              .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR)
              .setDuration(600);

          // Staggered starts: the colour button at 0ms, the save button at 300ms and the delete
          // button at 600ms, each lasting 1000ms.
          int delayCount = 0;
          int delayIncrement = 300;
          for( View v : mAnimateActionContainerViews ) {
            // The delete button slides in from above, the others from below.
            if (v.getId() == R.id.delete_button) {
              v.setTranslationY(-Etils.dpToPx(100));
              v.setAlpha(0);
              v.animate()
                  .translationY(0)
                  .alpha(1)
                  .setDuration(1000)
                  .setStartDelay(delayCount)
                  .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR);
            } else {
              v.setTranslationY(Etils.dpToPx(100));
              v.setAlpha(0);
              v.animate()
                  .translationY(0)
                  .alpha(1)
                  .setDuration(1000)
                  .setStartDelay(delayCount)
                  .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR);
            }
            delayCount += delayIncrement;
          }
          runOnce = true;
        }
      }
    });

    mTitleInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Triggers either when the user hits enter or the "create event" action button
        if (actionId == EditorInfo.IME_ACTION_GO ||
            actionId == EditorInfo.IME_ACTION_DONE) {
          // performClick goes through onClick, so the mIsExiting guard also covers the keyboard
          // action.
          mCreateOrSaveEventButton.performClick();
        }
        return false; // preserve the default behavior and keyboard auto-closing.
      }
    });
  }

  private View.OnClickListener mColorOptionClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Only the dots made in initEventColors carry this listener, and each holds its colour as an
      // Integer tag.
      mColor = (int) v.getTag();
      initColor();
      hideColorOptions();
    }
  };

  private void initEventColors() {
    // One dot per entry in the colour array, added in array order to the scroll view's container.
    int[] clockEventColors = mResources.getIntArray(R.array.clock_event_colors);
    for( int color : clockEventColors ) {
      View colorImageView = new View(mContext);
      Drawable drawable = mResources.getDrawable(R.drawable.event_edit_color_fill);
      Etils.applyColorFilter(drawable, color, true);
      colorImageView.setBackground(drawable);
      colorImageView.setTag(color); // set the color tag, so that on-click the view knows its color
      colorImageView.setOnClickListener(mColorOptionClickListener);

      int colorDotDiameter = mResources.getDimensionPixelSize(R.dimen.color_options_dot_size);
      int padding = Etils.dpToPx(3);
      colorImageView.setPadding(padding, padding, padding, padding);

      ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(colorDotDiameter, colorDotDiameter);
      layoutParams.bottomMargin = Etils.dpToPx(5);
      mColorOptionsContainer.addView(colorImageView, layoutParams);
    }
  }

  /**
   * The colour options and delete button fade out, and the main container shrinks back over 300ms.
   * Only after that is the keyboard hidden and the background faded, and the fragment is removed
   * when that fade ends.
   */
  public void finishFragment() {
    hideColorOptions();

    int finalMainContainerY = -Etils.dpToPx(40);

    mDeleteButton.animate()
        .alpha(0)
        .translationY(-Etils.dpToPx(100))
        .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR)
        .setDuration(300)
        .setStartDelay(0);
    mMainContainer.animate()
        .alpha(0)
        .scaleX(MAIN_CONTAINER_STARTING_SCALE)
        .scaleY(MAIN_CONTAINER_STARTING_SCALE)
        .translationY(finalMainContainerY)
        .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR)
        .setDuration(300)
        .withEndAction(new Runnable() {
          @Override
          public void run() {
            Etils.hideKeyboard(mContext, mRootView);

            ValueAnimator va = ValueAnimator.ofFloat(ROOT_BACKGROUND_END_ALPHA, 0);
            va.addUpdateListener(mRootBackgroundAnimatorListener);
            va.start();
            va.setDuration(400);
            va.addListener(new Animator.AnimatorListener() {
              @Override
              public void onAnimationStart(Animator animation) {

              }

              @Override
              public void onAnimationEnd(Animator animation) {
                // Skipped once the fragment is no longer added, for example when an earlier fade
                // has already removed it.
                if (isAdded()) {
                  // The fade may end after the activity saved its state, when the user left the app.
                  getActivity().getSupportFragmentManager().beginTransaction()
                      .remove(EventTitleInputFragment.this).commitAllowingStateLoss();
                }
              }

              @Override
              public void onAnimationCancel(Animator animation) {

              }

              @Override
              public void onAnimationRepeat(Animator animation) {

              }
            });
          }
        });
  }

  /**
   * The entrance in initAnimationState starts from this scale, and the exit shrinks back to it.
   */
  private float MAIN_CONTAINER_STARTING_SCALE = 0.9f;

  @Override
  public void onDestroyView() {
    // The clock's dragged event is cleared only if a ClockFragment was supplied and its clock
    // exists. The keyboard is hidden here too, because the view can be destroyed without
    // finishFragment running.
    super.onDestroyView();
    if (mClockFragment != null) {
      Clock clock = mClockFragment.getClock();
      if (clock != null) {
        clock.clearCurrentDraggedEvent();
      }
    }
    Etils.hideKeyboard(mContext, mRootView);
  }

  /**
   * Optional. Call it before the view is destroyed so that onDestroyView can reach the clock.
   */
  public void setClockFragment(ClockFragment clockFragment) {
    this.mClockFragment = clockFragment;
  }
}
