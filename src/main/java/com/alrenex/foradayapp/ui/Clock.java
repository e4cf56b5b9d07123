/*
 * A FrameLayout for one day of the year that stacks an AM and a PM clock face with overlay views,
 * keeps that day's events from a Firestore snapshot listener, and turns a drag across the faces
 * into a start and end minute range. Child views are built only once the first global layout gives
 * the container a width, since face sizes derive from it. A touch-down fixes the start minutes and
 * a colour, each move redraws the highlight fill and time text, and the release orders the range
 * and passes it to ShowEventInputCallback. The back-to-today button springs the AM face's unravel
 * minutes back to the current value while touch is disabled here and on the Unraveler.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindArray;
import butterknife.BindDimen;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Analytics;
import com.alrenex.foradayapp.ClockEventNames;
import com.alrenex.foradayapp.ClockFace;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.interfaces.ShowEventInputCallback;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.util.ClockUtil;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;
import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Clock extends FrameLayout implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
  private static final Lawg L = Lawg.newInstance(Clock.class.getSimpleName());

  /* Debug Booleans */
  private final boolean DEBUG_TOUCH_LISTENER = true;
  private final boolean DEBUG_CLOCK = false;

  /* Time/Helper Constants */
  public static final float HOUR_ANGLE = 360/12; // 30 degrees
  public static final float HALF_HOUR_ANGLE = 360/(12 * 2); // 15 degrees
  /**
   * The 360f makes this a float division and keeps the 7.5; integer division would give 7. The two
   * constants above divide evenly, so their integer division loses nothing.
   */
  public static final float QUARTER_HOUR_ANGLE = 360f/(12 * 4); // 7.5 degrees

  /**
   * Milliseconds; a release sooner than this after ACTION_DOWN discards the drag.
   */
  private static final int ACCIDENTAL_DRAG_THRESHOLD = 200;

  public ClockFace mClockFaceAm;
  public ClockFace mClockFacePm;
  public View mBackToTodayButton;

  public ClockHands mClockHands;

  private HighlightClockFill mHighlightClockFill;
  private ExistingClockBorders mExistingClockBorders;

  private ClockEventNames mClockEventNames;
  private ClockTimeText mTimeText;

  /* Touch stuff */
  private Context mContext;
  private final LayoutInflater mLayoutInflater;
  private Handler mHandler;
  private float mStartAndroidAngle;
  private float mHoverAndroidAngle;
  private boolean isStartAmClockFace;
  private boolean isStartPmClockFace;
  private boolean mIsStartOverlapping;
  private boolean mIsEndOverlapping;
  private int mEventColor;
  private float mStartMinutes;
  private float mEndMinutes;
  private float mCurrentMinutes;
  private int mClockContainerWidth = -1;
  private int mClockContainerHeight = -1;
  /**
   * Keyed by event id and rebuilt from each snapshot; the touch handler reads it to pick a colour
   * and to test overlap.
   */
  private Map<String, ClockEvent> mClockEvents = new HashMap<>();
  private int mOriginalBackgroundColor;
  boolean isHighlightDrawing = false;
  private long mActionDownTimeMillis;

  /**
   * Every registration here is removed in onDetachedFromWindow.
   */
  private List<ListenerRegistration> mFirestoreListenerRegistrations = new ArrayList<>();

  /**
   * Index 0 is the face width, index 1 the face height.
   */
  private float mClockFaceSize[] = new float[2];

  @BindDimen(R.dimen.today_marker_padding) int mTodayMarkerPadding;
  @BindDimen(R.dimen.max_highlight_border_height) int maxHighlightBorder;
  @BindDimen(R.dimen.clock_margin_top) int clockMarginTop;
  @BindArray(R.array.clock_event_colors) int[] mEventColors;

  private final Resources mResources;
  private final SpringSystem mSpringSystem;

  private Path[] mHourPaths;

  private final ShowEventInputCallback mShowEventInputCallback;
  private final int mClockDayYear;
  private boolean mIsTouchDisabled = false;
  private Unraveler mUnraveler;


  /**
   * Construction can't size the faces yet, so the children are built later by onGlobalLayout; the
   * Firestore listener starts right away.
   */
  public Clock(Context context, ShowEventInputCallback showEventInputCallback, int clockDayYear) {
    super(context);
    mContext = context;
    mShowEventInputCallback = showEventInputCallback;

    mHandler = new Handler();
    mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mResources = getResources();
    mSpringSystem = SpringSystem.create();
    mClockDayYear = clockDayYear;

    new Clock_ViewBinding(this, mContext);

    getViewTreeObserver().addOnGlobalLayoutListener(this);
    // Until a layout has given a width, getClockFaceWidth returns -1, so initViews sets these two
    // entries again.
    mClockFaceSize[0] = getClockFaceWidth();
    mClockFaceSize[1] = getClockFaceHeight();

    setClipChildren(false);
    setClipToPadding(false);
    setOnTouchListener(this);

    initFirestore();
  }

  /**
   * Children draw in the order they are added, so the PM face is lowest and the back-to-today
   * button sits on top of the fill, hands, time text and event names.
   */
  private void initViews() {

    mClockFaceSize[0] = getClockFaceWidth();
    mClockFaceSize[1] = getClockFaceHeight();

    mClockFacePm = new ClockFace(mContext, this, false);
    addView(mClockFacePm);

    mClockFaceAm = new ClockFace(mContext, this, true);
    addView(mClockFaceAm);

    // getHeight is read here, after a layout has run, so the borders and fill layers match the
    // container's height.
    LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeight());

    mExistingClockBorders = new ExistingClockBorders(mContext, this);
    addView(mExistingClockBorders, layoutParams);

    mHighlightClockFill = new HighlightClockFill(mContext, this);
    addView(mHighlightClockFill, layoutParams);

    mClockHands = new ClockHands(mContext, this);
    addView(mClockHands);

    mTimeText = new ClockTimeText(mContext);
    addView(mTimeText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    mClockEventNames = new ClockEventNames(mContext, this);
    addView(mClockEventNames, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    // Passing this parent with attachToRoot false gives the inflated button FrameLayout params;
    // addView below replaces them.
    mBackToTodayButton = mLayoutInflater.inflate(R.layout.back_to_today_button, this, false);
    ViewCompat.setElevation(mBackToTodayButton, mResources.getDimensionPixelSize(R.dimen.elevation_level_min));
    mBackToTodayButton.setVisibility(View.GONE);
    mBackToTodayButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Show onboarding toast message
        SharedPreferences sharedPrefs = ForadayApplication.getSharedPreferences(mContext);
        // Counts taps of this button; the onboarding toast shows only while the count is below the
        // limit, and each tap that shows it adds one.
        int numTimesBackButtonTapped = sharedPrefs.getInt("pref_onboarding_back_to_today_button", 0);
        if (numTimesBackButtonTapped < Constants.ONBOARDING_BACK_TO_TODAY_BUTTON_COUNT) {
          Util.showCustomToast(mContext, R.string.onboarding_back_to_today_button, Gravity.CENTER, 0, Etils.dpToPx(55));
          SharedPreferences.Editor editor = sharedPrefs.edit();
          editor.putInt("pref_onboarding_back_to_today_button", numTimesBackButtonTapped + 1);
          editor.apply();
        }

        // Both this clock and the Unraveler ignore touch until the spring reaches 1, so a drag
        // can't fight the animation.
        setTouchDisabled(true);
        mUnraveler.setTouchDisabled(true);

        // The end is the face's current unravel value and the start is where the AM face sits now.
        final int endValueMinutes = ClockFace.getCurrentUnravelMinutes();
        final int startValueMinutes = Clock.this.getUnravelMinutes();

        // Animate the clock back to the current unravel amount
        Spring spring = mSpringSystem.createSpring();
        spring.addListener(new SimpleSpringListener() {
          @Override
          public void onSpringUpdate(Spring spring) {
            float unravelValue = (float) spring.getCurrentValue();
            // Touch comes back the first time the spring value reaches 1, which can be before the
            // spring settles.
            if (unravelValue >= 1f) {
              setTouchDisabled(false);
              mUnraveler.setTouchDisabled(false);
            }
            // Maps the spring's 0-to-1 progress onto the span from startValueMinutes to
            // endValueMinutes, then hands the result to the AM face as whole minutes.
            float mappedValue = Etils.mapValue(unravelValue, 0, 1, startValueMinutes, endValueMinutes);
            // Apply the effect on the AM clock face
            mClockFaceAm.setUnravelMinutes((int) mappedValue, false);
          }
        });
        // A new spring starts at 0, so setting the end to 1 runs the full animation.
        spring.setEndValue(1);

        mClockHands.setActive();
        mBackToTodayButton.setVisibility(View.GONE);
      }
    });

    int backToTodayButtonDimensionPx = mResources.getDimensionPixelSize(R.dimen.back_to_today_button_size);
    LayoutParams backToTodayButtonLayoutParams = new LayoutParams(backToTodayButtonDimensionPx, backToTodayButtonDimensionPx);
    backToTodayButtonLayoutParams.gravity = Gravity.CENTER;
    // With gravity CENTER, a top margin of the button size less 10dp moves the button down from
    // the middle of the clock.
    backToTodayButtonLayoutParams.topMargin = backToTodayButtonDimensionPx - Etils.dpToPx(10);
    addView(mBackToTodayButton, backToTodayButtonLayoutParams);

    // Puts the AM face at the current unravel value once the faces exist.
    int currentUnravelMinutes = ClockFace.getCurrentUnravelMinutes();
    mClockFaceAm.setUnravelMinutes(currentUnravelMinutes, false);
  }

  public void setToCurrentUnravel() {
    int currentUnravelMinutes = ClockFace.getCurrentUnravelMinutes();
    // The null check covers calls that arrive before onGlobalLayout has built the faces.
    if (mClockFaceAm != null) mClockFaceAm.setUnravelMinutes(currentUnravelMinutes, false);
  }

  /**
   * Reads the AM face, so it needs initViews to have run.
   */
  public int getUnravelMinutes() {
    return mClockFaceAm.getUnravelMinutes();
  }

  public int getDayYear() {
    return mClockDayYear;
  }

  private void initFirestore() {
    mFirestoreListenerRegistrations.add(ClockEvent.getClockEventsForDayYearQuery(mClockDayYear)
        .addSnapshotListener(new EventListener<QuerySnapshot>() {
      @Override
      public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {
        // An error is only logged; a non-null snapshot in the same callback is still applied.
        if (e != null) {
          L.e("Problem while getting clock events for day year: " + mClockDayYear);
        }
        if (documentSnapshots != null) {
          List<ClockEvent> clockEvents = documentSnapshots.toObjects(ClockEvent.class);
          // The snapshot holds the whole day, so an event deleted since the last one leaves.
          mClockEvents.clear();
          for (ClockEvent event : clockEvents) {
            mClockEvents.put(event.getId(), event);
          }
        }
      }
    }));
  }

  @Override
  public void onGlobalLayout() {
    int containerWidth = getWidth();
    int containerHeight = getHeight();
    // A layout with zero width is skipped and the listener stays registered until a pass reports a
    // real width.
    if (containerWidth > 0) {
      mClockContainerWidth = containerWidth;
      mClockContainerHeight = containerHeight;

      initViews();

      // Removing the listener keeps initViews to one run; each later layout would otherwise add
      // another set of children.
      getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
  }

  public boolean isTouchDisabled() {
    return mIsTouchDisabled;
  }

  public void setTouchDisabled(boolean isTouchDisabled) {
    mIsTouchDisabled = isTouchDisabled;
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    final float x = motionEvent.getX();
    final float y = motionEvent.getY();

    // Returning false leaves the event unconsumed, and after a refused ACTION_DOWN Android sends
    // no further events of that gesture here.
    if (mIsTouchDisabled) {
      return false;
    }

    float clockCenterX = getWidth() / 2;

    if (DEBUG_TOUCH_LISTENER) L.d("MotionEvent at: (" + motionEvent.getX() + ", " + motionEvent.getY() + ") AM_CENTER: (" + clockCenterX + ", " + mClockFaceAm.getCenterY() + ")");

    mOriginalBackgroundColor = getDrawingCacheBackgroundColor();

    switch (motionEvent.getAction()) {
      // Begins a drag: records the start time, rejects touches away from the faces, then fixes the
      // start minutes, colour and overlap flag and starts the highlight.
      case MotionEvent.ACTION_DOWN:
        if (DEBUG_TOUCH_LISTENER) L.d("ACTION_DOWN distance to center: (" + (x - clockCenterX) + "," + (y - mClockFaceAm.getCenterY()) + ")");

        mActionDownTimeMillis = System.currentTimeMillis();

        // Ignore touches that are not on or near the clock faces
        float amClockTop = mClockFaceAm.getY();
        // The accepted area runs from the top of the AM face to the bottom of the PM face, across
        // the AM face's width, widened by 10dp on each side.
        float pmClockBottom = mClockFacePm.getY() + mClockFacePm.getHeight();
        float touchBuffer = Etils.dpToPx(10);

        if (y + touchBuffer < amClockTop || y - touchBuffer > pmClockBottom) {
          return false;
        }

        float amClockLeft = mClockFaceAm.getX();
        float amClockRight = mClockFaceAm.getX() + mClockFaceAm.getWidth();
        if (x + touchBuffer < amClockLeft || x - touchBuffer > amClockRight) {
          return false;
        }
        // Keeps the pager from taking a drag across the clock as a page swipe.
        getParent().requestDisallowInterceptTouchEvent(true);

        mStartAndroidAngle = isStartAmClockFace ?
            ClockUtil.coordinatesToAngle(x, y, clockCenterX, mClockFaceAm.getCenterY()) :
            ClockUtil.coordinatesToAngle(x, y, clockCenterX, mClockFacePm.getCenterY());
        // The start snaps to a half-hour before it becomes minutes, so the drag always begins on a
        // half-hour mark.
        mStartAndroidAngle = ClockUtil.closestHalfHourHumanAngle(mStartAndroidAngle);

        // Which face the start belongs to is decided from the snapped angle and the current
        // unravel minutes.
        isStartAmClockFace = ClockUtil.isAndroidAngleInAmClockFace(mStartAndroidAngle, getUnravelMinutes());
        isStartPmClockFace = !isStartAmClockFace;

        mStartMinutes = ClockUtil.getOrderedMinutes(mStartAndroidAngle, getUnravelMinutes());
        // The colour is chosen once per drag from the day's events and the start minutes, and
        // stays for the whole drag.
        mEventColor = ClockUtil.pickRandomColor(mEventColors, mClockEvents.values(), mStartMinutes);

        mClockEventNames.setTouch(x, y, isStartAmClockFace);

        for (ClockEvent event : mClockEvents.values()) {
          if (event.containsNumMinutes(mStartMinutes)) {
            mIsStartOverlapping = true;
          }
        }

        mHighlightClockFill.startDrawing(mStartMinutes, mEventColor);
        isHighlightDrawing = true;

        String timeText = ClockUtil.orderedMinutesToTimeText(mStartMinutes);

        mTimeText.setTouch(x, y, timeText, mStartAndroidAngle, mEventColor);

        break;
      // Tracks the drag: redraws the fill from the raw angle, then snaps that angle for the time
      // text and for the end used on release.
      case MotionEvent.ACTION_MOVE:
        if (DEBUG_TOUCH_LISTENER) L.d("ACTION_MOVE");

        float amClockCenterY = mClockFaceAm.getCenterY();
        float pmClockCenterY = mClockFacePm.getCenterY();

        // The angle is first measured around the AM face centre; if it does not land on the AM
        // face it is measured again around the PM centre.
        mHoverAndroidAngle = ClockUtil.coordinatesToAngle(x, y, clockCenterX, amClockCenterY);
        boolean isHoverInAmClockFace = ClockUtil.isAndroidAngleInAmClockFace(mHoverAndroidAngle, getUnravelMinutes());
        if (!isHoverInAmClockFace) {
          mHoverAndroidAngle = ClockUtil.coordinatesToAngle(x, y, clockCenterX, pmClockCenterY);
        }
        boolean isHoverAmClockFace = ClockUtil.isAndroidAngleInAmClockFace(mHoverAndroidAngle, getUnravelMinutes());
        mCurrentMinutes = (int) ClockUtil.getOrderedMinutes(mHoverAndroidAngle, getUnravelMinutes());

        L.d("highlight mHoverAndroidAngle: " + mHoverAndroidAngle + " mCurrentMinutes: " + mCurrentMinutes + " isHoverInAmClockFace: " + isHoverAmClockFace);
        L.d("hover x: " + x + " y: " + y + " centerX: " + clockCenterX + " mClockPmCenterY: " + pmClockCenterY);

        // The fill always gets the smaller minutes first, so dragging backwards gives, for a start
        // of 600 and a hover at 480, the range 480 to 600.
        if (mCurrentMinutes < mStartMinutes) {
          mHighlightClockFill.updateDrawing(mCurrentMinutes, mStartMinutes);
        } else {
          mHighlightClockFill.updateDrawing(mStartMinutes, mCurrentMinutes);
        }

        // Snapping comes after the fill update, so the fill follows the finger smoothly while the
        // text and the end move by half-hours.
        mHoverAndroidAngle = ClockUtil.closestHalfHourHumanAngle(mHoverAndroidAngle);

        float currentOrderedMinutes = ClockUtil.getOrderedMinutes(mHoverAndroidAngle, getUnravelMinutes());

        String hoverTimeText = ClockUtil.orderedMinutesToTimeText((int) currentOrderedMinutes);

        // isHighlightDrawing stays true from ACTION_DOWN until actionUpStopDrawing, so during a
        // drag the time text follows the finger.
        if (isHighlightDrawing) {
          mTimeText.setTouch(x, y, hoverTimeText, mHoverAndroidAngle, mEventColor);
        } else {
          mClockEventNames.setTouch(x, y, isHoverAmClockFace);
        }

        break;
      // Ends a drag: drops short taps, orders the range, checks it against the day's events and
      // either asks for an event or shows a hint.
      case MotionEvent.ACTION_UP:

        L.d("ACTION_UP");

        // Treat very short touches as accidental and discard the drag
        long timeDelta = System.currentTimeMillis() - mActionDownTimeMillis;
        // For example, a release 150ms after the touch-down is below 200 and clears the drag
        // without opening the event input.
        if (timeDelta < ACCIDENTAL_DRAG_THRESHOLD) {
          actionUpStopDrawing();
          mHighlightClockFill.clearCurrentDragged();
          return true;
        }

        // The last snapped hover angle is the end; it is converted to minutes below.
        float endAndroidAngle = mHoverAndroidAngle;
        mEndMinutes = (int) ClockUtil.getOrderedMinutes(endAndroidAngle, getUnravelMinutes());

        // if start fill is past end hand...then you end where you started..
        // so swap!
        if (mStartMinutes > mEndMinutes) {
          // Swapping keeps start less than or equal to end: a start of 600 and an end of 480
          // become 480 to 600.
          float startMinutesTemp = mStartMinutes;
          mStartMinutes = mEndMinutes;
          mEndMinutes = startMinutesTemp;

          float startAndroidAngleTemp = mStartAndroidAngle;
          mStartAndroidAngle = endAndroidAngle;
        }

        // Any day event whose range meets the dragged range sets the end-overlap flag.
        for (ClockEvent event : mClockEvents.values()) {
          if (ClockUtil.containsNumMinutesRange(event.getStartMinutes(), event.getEndMinutes(), mStartMinutes, mEndMinutes)) {
            mIsEndOverlapping = true;
          }
        }

        L.d("mIsEndOverlapping: " + mIsEndOverlapping);

        // Equal minutes mean the finger came back to the same half-hour, so there is no range to
        // create.
        if (mStartMinutes == mEndMinutes) {
          Toast toast = Toast.makeText(mContext, "Drag to Create Events!", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0 ,0);
          toast.show();
        } else {
          // The keys are what the event input fragment reads to fill its start, end, colour and
          // day.
          Bundle args = new Bundle();
          args.putInt("fragment_event_start_num_minutes", (int) mStartMinutes);
          args.putInt("fragment_event_end_num_minutes", (int) mEndMinutes);
          args.putInt("fragment_event_color", mEventColor);
          args.putInt("clock_day_key", mClockDayYear);
          mShowEventInputCallback.showEventInputFragment(args, true);
        }

        // Runs in both branches, so the fill, time text and names stop whether or not the input
        // was shown.
        actionUpStopDrawing();

        Analytics.track(mContext, "initiate_create_event");
        break;
    }

    return true;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // Stops the snapshot listeners so no further updates arrive once the view leaves the window.
    for (ListenerRegistration listener : mFirestoreListenerRegistrations) {
      listener.remove();
    }
  }

  /**
   * The fill keeps the final start and end, and isHighlightDrawing goes back to false so later
   * moves show event names.
   */
  private void actionUpStopDrawing() {
    mHighlightClockFill.stopDrawing(mStartMinutes, mEndMinutes);
    mTimeText.stopDrawing();
    mClockEventNames.stopDrawing();
    isHighlightDrawing = false;
  }

  public void onResumeCallback() {
  }

  public void onPauseCallback() {
  }

  /**
   * Half the amount goes to each side, so each dimension grows by the full amount: a 100 by 50
   * rect with amount 10 becomes 110 by 60.
   */
  public static void expandRect(RectF rect, float amount) {
    rect.left -= amount/2f;
    rect.top -= amount/2f;
    rect.bottom += amount/2f;
    rect.right += amount/2f;
  }

  /**
   * Invalidates the fill right away so the dragged range disappears from the screen.
   */
  public void clearCurrentDraggedEvent() {
    mHighlightClockFill.clearCurrentDragged();
    mHighlightClockFill.invalidate();
  }

  public void refresh() {
    invalidate();
    mHighlightClockFill.invalidate();
    mExistingClockBorders.invalidate();
  }

  public void refreshClockFace() {
    mClockFaceAm.invalidate();
    mClockFacePm.invalidate();
  }

  public void refreshExistingClockEvents() {
    mExistingClockBorders.invalidate();
  }

  public void setUnraveler(Unraveler unraveler) {
    mUnraveler = unraveler;
  }

  /**
   * The face is 70% of the container width, for example 700 for a 1000px container, or -1 before a
   * layout has given a width.
   */
  public float getClockFaceWidth() {
    if (mClockContainerWidth == -1) return -1;
    return mClockContainerWidth * 0.7f;
  }

  /**
   * Height is the width plus the shadow's vertical offset, so the face's shadow fits inside it.
   */
  public float getClockFaceHeight() {
    int bufferPx = getResources().getDimensionPixelSize(R.dimen.clock_face_shadow_offset_y);
    return getClockFaceWidth() + bufferPx;
  }

  public float[] getClockFaceSize() {
    return mClockFaceSize;
  }

  /**
   * Called by the AM face on every change of its window: back-to-today shows while the window is
   * away from now, and stays hidden while its spring runs. Within 30 minutes counts as now, as the
   * Unraveler snaps there; so the spring's overshoot and a passing minute leave it hidden.
   */
  public void unraveledCallback() {
    if (mBackToTodayButton == null) return;
    // For example, 90 unravel minutes against a current value of 600 differ by 510, so the button
    // shows unless touch is disabled.
    boolean isAwayFromNow = Math.abs(getUnravelMinutes() - ClockFace.getCurrentUnravelMinutes()) >= 30;
    mBackToTodayButton.setVisibility(isAwayFromNow && !mIsTouchDisabled ? View.VISIBLE : View.GONE);
  }

}
