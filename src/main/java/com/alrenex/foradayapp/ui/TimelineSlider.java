/*
 * A horizontal slider view that lets the user drag a knob to set a clock's unravel minutes, drawn
 * over a 25-hour strip of hour labels, colored event bars and a current-time marker. The
 * constructor inflates the layout, fills the bound colors and padding, and sizes and colors the
 * knob from the clock's current unravel minutes. Attaching to a window starts a database listener
 * that adds or removes one bar per event of the given day key, and starts a once-a-minute marker
 * update on the main looper; detaching stops both and clears the bars. Touch down and move place
 * the knob and pass the mapped minutes to the AM clock face, while up or cancel stops its drawing
 * and logs analytics.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.ClockFace;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.Mixpanel;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;

import java.util.Calendar;

public class TimelineSlider extends FrameLayout implements View.OnTouchListener {

  private static final Lawg L = Lawg.newInstance(TimelineSlider.class.getSimpleName());

  private Context mContext;
  private final Resources mResources;
  private LayoutInflater mLayoutInflater;
  private final Clock mClock;
  private ClockFace mClockFaceAM;
  private ClockFace mClockFacePM;
  private final Handler mHandler;

  private final String mClockDayKey;
  private final FrameLayout mEventHighlightsContainer;
  private final Query mClockEventHighlightsQuery;

  /**
   * Milliseconds, as postDelayed expects, so the marker moves once a minute.
   */
  private final int UPDATE_TODAY_MARKER_INTERVAL = 60000;
  /**
   * Reposts itself on every run, even while the marker is null, until onDetachedFromWindow removes
   * it. It runs on the main looper, so setX happens on the UI thread.
   */
  private Runnable mUpdateTodayMarkerRunnable = new Runnable() {
    @Override
    public void run() {
      if (mTimelineSliderTodayMarker != null) {
        Calendar calendar = Calendar.getInstance();
        // At 18:30 this is 1110 of 1500 minutes, a fraction of 0.74; with a 1000px view and a 20px
        // marker, x is 740 - 10 = 730, centering the marker on the time.
        int currentTimeMinutes = (calendar.get(Calendar.HOUR_OF_DAY) * Constants.MINUTES_IN_HOUR) + calendar.get(Calendar.MINUTE);
        // Twenty-five hours, matching the 25 hour labels built in initTimelineSliderView. Unlike
        // the event bars, this uses the view's own width.
        int totalTimeMinutes = 25 * Constants.MINUTES_IN_HOUR;
        float currentTimeFraction = (float) currentTimeMinutes / totalTimeMinutes;
        int markerHalfWidthForCentering = mTimelineSliderTodayMarker.getWidth() / 2;
        int xPosition = (int) (getWidth() * currentTimeFraction) - markerHalfWidthForCentering;
        mTimelineSliderTodayMarker.setX(xPosition);
      }
      mHandler.postDelayed(mUpdateTodayMarkerRunnable, UPDATE_TODAY_MARKER_INTERVAL);
    }
  };
  /**
   * Set in the constructor, before the runnable can first run on attach.
   */
  private final View mTimelineSliderTodayMarker;

  private View mSliderKnob;
  private final int mSliderKnobWidth;
  /**
   * Package-private so TimelineSlider_ViewBinding, built at the top of the constructor, can assign
   * these before any use.
   */
  @BindColor(R.color.clock_am_color) int mAmColor;
  @BindColor(R.color.clock_pm_color) int mPmColor;
  @BindColor(R.color.gradient_am_color) int mGradientAmColor;
  @BindColor(R.color.gradient_pm_color) int mGradientPmColor;
  @BindColor(R.color.white) int mWhite;
  @BindColor(R.color.black) int mBlack;

  @BindDimen(R.dimen.timeline_slider_padding_from_sides) int mSliderKnobPadding;

  public TimelineSlider(Context context, Clock clock, ClockFace clockFaceAM, ClockFace clockFacePM, String clockDayKey) {
    super(context);

    mContext = context;
    mResources = mContext.getResources();
    mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mClock = clock;
    mClockFaceAM = clockFaceAM;
    mClockFacePM = clockFacePM;
    // Bound to the main looper, so the posted marker runnable touches views on the UI thread.
    mHandler = new Handler(Looper.getMainLooper());
    mClockDayKey = clockDayKey;

    // Must come first: initTimelineSliderView, the background colors and mSliderKnobPadding below
    // all read fields this assigns, which would otherwise still be 0.
    new TimelineSlider_ViewBinding(this, mContext);
    setClipToPadding(false);
    // Lets children moved with setX, such as the knob and the marker, draw past the padding and
    // bounds.
    setClipChildren(false);
    // Inflated without a parent, so the root's own layout params are dropped; addView supplies
    // MATCH_PARENT for both sides.
    ViewGroup sliderRootView = (ViewGroup) mLayoutInflater.inflate(R.layout.ui_timeline_slider_view_root, null);
    // Only this target receives touches, and the x values onTouch sees are relative to it.
    ButterKnife.findById(sliderRootView, R.id.on_touch_target_for_slider).setOnTouchListener(this);
    addView(sliderRootView, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    initTimelineSliderView(sliderRootView);

    SharedPreferences sharedPreferences = ForadayApplication.getSharedPreferences(context);
    // An unset preference counts as gradient drawing.
    final boolean isGradientDrawing = sharedPreferences.getBoolean("pref_is_gradient_drawing", true);

    View amBackgroundView = ButterKnife.findById(sliderRootView, R.id.am_background_section);
    View pmBackgroundView = ButterKnife.findById(sliderRootView, R.id.pm_background_section);

    if (isGradientDrawing) {
      int clockFragmentBackgroundGrey = mResources.getColor(R.color.clock_fragment_background_darkgrey);
      amBackgroundView.setBackgroundColor(clockFragmentBackgroundGrey);
      pmBackgroundView.setBackgroundColor(clockFragmentBackgroundGrey);
    } else {
      amBackgroundView.setBackgroundColor(mAmColor);
      pmBackgroundView.setBackgroundColor(mPmColor);
    }

    mEventHighlightsContainer = ButterKnife.findById(sliderRootView, R.id.event_highlights_container);
    // onAttachedToWindow adds the highlights listener to this query.
    mClockEventHighlightsQuery = ForadayApplication.getRootReference()
        .child("clockEvents")
        .orderByChild("clockDayKey").equalTo(mClockDayKey);

    mTimelineSliderTodayMarker = ButterKnife.findById(sliderRootView, R.id.timeline_slider_today_marker);

    mSliderKnob = ButterKnife.findById(sliderRootView, R.id.slider_knob);
    ViewCompat.setElevation(mSliderKnob, mResources.getDimensionPixelSize(R.dimen.elevation_level_1));

    final int unravelMinutes = mClock.getUnravelMinutes();
    // The knob's 360..1080 unravel minutes map onto 0..1 as in onTouch, so 720 gives 0.5.
    float unravelFraction = Etils.mapValue(unravelMinutes, ClockFace.MIN_UNRAVEL_MINUTES, ClockFace.MAX_UNRAVEL_MINUTES, 0.0f, 1.0f);
    // Colors the knob whatever the preference says; onTouch only recolors it when gradient drawing
    // is on.
    setTimelineKnobDrawableGradient(unravelFraction);

    int screenWidth = Util.getScreenWidth(mContext);
    // With a 1080px screen and 24px padding the knob is 540 - 48 = 492px, about half the screen.
    mSliderKnobWidth = (screenWidth / 2) - (mSliderKnobPadding * 2);
    mSliderKnob.getLayoutParams().width = mSliderKnobWidth;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The database first reports onChildAdded for every event already matching the day key, then
    // for later additions, so each attach rebuilds every bar.
    mClockEventHighlightsQuery.addChildEventListener(mClockEventHighlightsListener);
    // Posted rather than run, so the first update happens after the attach.
    mHandler.post(mUpdateTodayMarkerRunnable);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    mClockEventHighlightsQuery.removeEventListener(mClockEventHighlightsListener);
    mHandler.removeCallbacks(mUpdateTodayMarkerRunnable);
    // The next attach adds every event's highlight again.
    mEventHighlightsContainer.removeAllViews();
  }

  /**
   * Each added event becomes one bar tagged with its key, which is what onChildRemoved matches on.
   */
  private ChildEventListener mClockEventHighlightsListener = new ChildEventListener() {
    @Override public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
      ClockEvent clockEvent = dataSnapshot.getValue(ClockEvent.class);
      int startMinutes = clockEvent.getStartMinutes();
      int endMinutes = clockEvent.getEndMinutes();
      int clockEventDuration = endMinutes - startMinutes;

      int screenWidth = Util.getScreenWidth(mContext);
      int maxWidth = screenWidth - (mSliderKnobPadding * 2);
      // Maps 0..1500 minutes, the 25 hours of the labels and the today marker, onto 0..maxWidth, so
      // a 90-minute event with maxWidth 1000 is 60px. Width comes from the screen, not this view.
      int eventHighlightWidth =
          (int) Etils.mapValue(clockEventDuration, 0, 25 * Constants.MINUTES_IN_HOUR, 0, maxWidth);
      int eventHighlightHeight = mResources.getDimensionPixelSize(R.dimen.timeline_slider_event_highlight_height);

      final View eventHighlightView = mLayoutInflater.inflate(R.layout.timeline_slider_event_highlight,
          mEventHighlightsContainer, false);
      // The start is mapped on the same 1500-minute scale, so an event starting at minute 600 with
      // maxWidth 1000 sits 400px from the container's left edge.
      int offsetX = (int) Etils.mapValue(startMinutes, 0, 25 * Constants.MINUTES_IN_HOUR, 0, maxWidth);
      eventHighlightView.setX(offsetX);
      // Tints the bar's background with the event's own color.
      Etils.applyColorFilter(eventHighlightView.getBackground(), clockEvent.getColor());

      // The bar sits at the container's top; its horizontal place comes from setX above, not from
      // the layout params.
      FrameLayout.LayoutParams eventHighlightLayoutParams = new LayoutParams(
          eventHighlightWidth, eventHighlightHeight, Gravity.TOP);
      eventHighlightView.setTag(clockEvent.getKey());
      mEventHighlightsContainer.addView(eventHighlightView, eventHighlightLayoutParams);
    }
    // Changes are ignored, so an edited event keeps its old bar until the view is detached and
    // attached again.
    @Override public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {}
    @Override public void onChildRemoved(DataSnapshot dataSnapshot) {
      ClockEvent deletedEvent = dataSnapshot.getValue(ClockEvent.class);
      View deletedEventHighlightView = null;
      // The loop does not stop at a match, so if several bars carry the key, only the last is
      // removed.
      for (int i = 0; i < mEventHighlightsContainer.getChildCount(); i++) {
        final View v = mEventHighlightsContainer.getChildAt(i);
        final String clockEventKey = (String) v.getTag();
        if (TextUtils.equals(clockEventKey, deletedEvent.getKey())) {
          deletedEventHighlightView = v;
        }
      }
      if (deletedEventHighlightView != null) {
        mEventHighlightsContainer.removeView(deletedEventHighlightView);
      } else {
        // Logs instead of throwing when no bar carries the deleted key.
        L.e("Should never be null " + deletedEvent.getKey());
      }
    }
    @Override public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {}
    @Override public void onCancelled(DatabaseError databaseError) {
      Util.logFirebaseError(L, databaseError);
    }
  };

  private void initTimelineSliderView(View sliderView) {
    LinearLayout hourNumbersSection = ButterKnife.findById(sliderView, R.id.hour_numbers_section);
    // Builds 25 labels of weight 1 each, so they share the strip's width evenly. Index i shows i
    // mod HOURS_IN_CLOCKFACE, with 0 shown as 12.
    for (int i = 0; i < 25; i++) {
      TextView hourText = (TextView) mLayoutInflater.inflate(
          R.layout.timeline_slider_hour_textview, hourNumbersSection, false);
      if (Etils.betterMod(i, Constants.HOURS_IN_CLOCKFACE) == 0) {
        hourText.setText("12");
      } else {
        hourText.setText(String.valueOf((int) Etils.betterMod(i, Constants.HOURS_IN_CLOCKFACE)));
      }
      // Labels before the middle get the PM color and the rest get the AM color; the middle label
      // turns black, and gradient drawing then turns every label white.
      if (i < Constants.HOURS_IN_CLOCKFACE) {
        hourText.setTextColor(mPmColor);
      } else {
        hourText.setTextColor(mAmColor);
      }
      if (i == Constants.HOURS_IN_CLOCKFACE) {
        hourText.setTextColor(Color.BLACK); // Color the exact middle
      }

      boolean isGradientDrawing = ForadayApplication.getSharedPreferences(ForadayApplication.context)
          .getBoolean("pref_is_gradient_drawing", true);
      if (isGradientDrawing) {
        hourText.setTextColor(mWhite);
      }
      // Only every third index keeps its number, so i = 6 shows a number while i = 4 (4 mod 3 = 1)
      // shows a dot.
      if (Etils.betterMod(i, 3) != 0) {
        hourText.setText("\u00b7");
      }

      hourNumbersSection.addView(hourText, new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    }
  }

  /**
   * Lowest x for the knob's center, so its left edge stays at the side padding: 24px padding with
   * a 492px knob gives 270.
   */
  private int getTimelineKnobMinX() {
    int paddingFromSides = getResources().getDimensionPixelSize(R.dimen.timeline_slider_padding_from_sides);
    return (int) (paddingFromSides + (mSliderKnobWidth / 2f));
  }

  /**
   * Highest x for the knob's center; a 1080px view with that knob and padding gives 1080 - 246 -
   * 24 = 810.
   */
  private int getTimelineKnobMaxX() {
    int paddingFromSides = getResources().getDimensionPixelSize(R.dimen.timeline_slider_padding_from_sides);
    return (int) (getWidth() - (mSliderKnobWidth / 2f) - paddingFromSides);
  }

  /**
   * The two ends are mirrored blends of the AM and PM colors, so at 0.5 both ends get the same
   * blend and the fill is flat.
   */
  private void setTimelineKnobDrawableGradient(float startFraction) {
    LayerDrawable gradientBackground = (LayerDrawable) mResources.getDrawable(R.drawable.layer_list_gradient_slider_knob);
    GradientDrawable gradientKnobFill = (GradientDrawable) gradientBackground.findDrawableByLayerId(R.id.gradient_knob_fill);
    gradientKnobFill.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    final int gradientStartColor = Etils.getIntermediateColor(mAmColor, mPmColor, startFraction);
    final int gradientEndColor = Etils.getIntermediateColor(mAmColor, mPmColor, 1.0f - startFraction);
    gradientKnobFill.setColors(new int[]{ gradientStartColor, gradientEndColor });
    gradientKnobFill.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
    // 0.90 of 255 is 229.5, rounded to 230.
    gradientKnobFill.setAlpha(Math.round(255 * 0.90f));
    mSliderKnob.setBackground(gradientBackground);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    boolean consumed = false;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        float x = event.getX();

        int minimumX = getTimelineKnobMinX();
        int maximumX = getTimelineKnobMaxX();
        // The touch x is treated as the knob's center; with the bounds above, a touch at 900
        // clamps to 810.
        x = Util.clamp(x, minimumX, maximumX);

        // Turns the center into a left edge, so a center at 810 with a 492px knob puts the knob's
        // left edge at 564.
        float sliderStartX = x - (mSliderKnob.getWidth() / 2f);
        mSliderKnob.setX(sliderStartX);

        SharedPreferences sharedPreferences = ForadayApplication.getSharedPreferences(ForadayApplication.context);
        final boolean isGradientDrawing = sharedPreferences.getBoolean("pref_is_gradient_drawing", true);
        if (isGradientDrawing) {
          float gradientStartFraction = Etils.mapValue(x, minimumX, maximumX, 0.0f, 1.0f);

          L.d(" gradientStartFraction: " + gradientStartFraction);
          setTimelineKnobDrawableGradient(gradientStartFraction);
        }

        // Maps the clamped center across the bounds onto unravel minutes, so with bounds 270 and
        // 810 a center at 540 is halfway and gives 720.
        int unravelMinutes = Math.round(Etils.mapValue(x, minimumX, maximumX, ClockFace.MIN_UNRAVEL_MINUTES, ClockFace.MAX_UNRAVEL_MINUTES));
        mClockFaceAM.setUnravelMinutes(unravelMinutes, true);
        // Returning true on ACTION_DOWN keeps the following move, up and cancel events coming to
        // this listener.
        consumed = true;
        break;

      // Stops drawing and logs, but returns false because consumed stays false. A cancel from a
      // parent that takes the drag ends it the same way.
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        mClockFaceAM.stopDrawing();
        FirebaseAnalytics.getInstance(mContext).logEvent("timeline_slider_moved", null);
        Mixpanel.logEvent("timeline_slider_moved");
        break;

      default:
        // Other actions, such as a second pointer, are left unconsumed.
        consumed = false;
    }
    return consumed;
  }

}
