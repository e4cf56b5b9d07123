/*
 * Draws one half-day clock face, AM or PM, as a custom Android view and keeps it in step with the
 * day's alarm events from Firestore. The constructor fills in the bound colors, picks the face
 * color and starts a snapshot listener. Each listener callback rebuilds mAlarmsList and asks for a
 * redraw. onDraw centers the face and passes the minute range, reused paints and paths, and the
 * alarm map to DrawUtil. setUnravelMinutes moves where the AM range starts. Listener registrations
 * are kept so that onDetachedFromWindow can remove them.
 */
package com.alrenex.foradayapp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import butterknife.BindColor;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.datastructure.CirclePaths;
import com.alrenex.foradayapp.datastructure.ClockFaceRects;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.structs.ShadowDrawingAssets;
import com.alrenex.foradayapp.ui.Clock;
import com.alrenex.foradayapp.ui.DrawUtil;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClockFace extends View {

  private static final Lawg L = Lawg.newInstance(ClockFace.class.getSimpleName());

  private static final boolean DEBUG_CLOCKFACE = false;

  /**
   * These three colors are set by the ClockFace_ViewBinding built in the constructor, which writes
   * the fields directly, so they must stay non-private; they are 0 until that call runs.
   */
  @BindColor(R.color.clock_face_shadow) int mClockFaceShadowColor;
  @BindColor(R.color.clock_am_color) int mAmColor;
  @BindColor(R.color.clock_pm_color) int mPmColor;

  /**
   * Maps event id to start minutes for events that have an alarm; a repeated id keeps only the
   * last value. Each snapshot rebuilds it in full, and every draw passes it to DrawUtil.
   */
  private HashMap<String, Integer> mAlarmsList = new HashMap<>();

  // Data side
  public static final int MAX_UNRAVEL_MINUTES = Constants.MAXIMUM_MINUTES_AM_CLOCKFACE;
  public static final int MIN_UNRAVEL_MINUTES = Constants.MINIMUM_MINUTES_AM_CLOCKFACE;
  /**
   * Start of the AM face's drawn range. setUnravelMinutes keeps it within 360..1080, but the
   * constructor sets it to 0 on an AM face.
   */
  private int mUnravelMinutes = MIN_UNRAVEL_MINUTES;

  private boolean isAmClockFace = false;
  /**
   * While true, every onDraw schedules another invalidate, so the view redraws each frame until
   * stopDrawing or setUnravelMinutes(..., false).
   */
  private boolean isDrawing;

  /**
   * Every listener added by initFirestore goes here so that detaching can remove it.
   */
  private List<ListenerRegistration> mFirestoreListenerRegistrations = new ArrayList<>();

  private final Paint redStrokePaint;
  private final Paint clockFacePaint;
  private final Paint clockTickPaint;
  private final Paint colorPaint;

  private int mDayYear;
  private Context mContext;
  private Resources mResources;
  private Clock mClock;
  private int mClockFaceColor;

  /**
   * The rects, paths and paints below are created once and handed to every DrawUtil call, so
   * onDraw allocates none of them per frame.
   */
  private RectF outerRect = new RectF();
  private RectF innerRect = new RectF();
  private final Path mainPath = new Path();
  private final Path circlePath = new Path();
  private final Path linePath = new Path();
  private ClockFaceRects mClockFaceRects = new ClockFaceRects(outerRect, innerRect);
  private CirclePaths circlePaths = new CirclePaths(circlePath, mainPath);

  private Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Path mErasePath = new Path();
  private ShadowDrawingAssets mShadowDrawingAssets = new ShadowDrawingAssets(
      mShadowPaint,
      mErasePaint,
      mErasePath
  );

  /**
   * clock may be null; then mDayYear stays 0, no Firestore listener is added, and onDraw takes the
   * face width from R.dimen.clock_face_size.
   */
  public ClockFace(Context context, Clock clock, boolean isAmClockFace) {
    super(context);
    mContext = context;
    mResources = context.getResources();
    mClock = clock;

    if (mClock != null) {
      mDayYear = mClock.getDayYear();
    }

    // Must run before the face color is picked below, since mAmColor and mPmColor are 0 until this
    // binding sets them.
    new ClockFace_ViewBinding(this, context);
    setLayerType(LAYER_TYPE_SOFTWARE, null);

    redStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    redStrokePaint.setStyle(Paint.Style.STROKE);
    redStrokePaint.setColor(mResources.getColor(R.color.foraday_red));

    clockFacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    clockFacePaint.setStyle(Paint.Style.FILL);
    clockFacePaint.setTextSize(Etils.dpToPx(22));
    clockFacePaint.setTextAlign(Paint.Align.CENTER);
    clockTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    clockTickPaint.setStyle(Paint.Style.FILL);

    colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    colorPaint.setStyle(Paint.Style.FILL);

    this.isAmClockFace = isAmClockFace;

    if (this.isAmClockFace) {
      mClockFaceColor = mAmColor;
    } else {
      mClockFaceColor = mPmColor;
    }

    initFirestore();

    // An AM face starts its range at 0, below the usual floor, until the first setUnravelMinutes
    // call clamps it.
    if (isAmClockFace) mUnravelMinutes = 0;
  }

  /**
   * Does nothing without a clock. Each call adds one more listener, and all of them are removed on
   * detach.
   */
  public void initFirestore() {
    if (mClock == null) {
      return;
    }
    mFirestoreListenerRegistrations.add(ClockEvent.getClockEventsForDayYearQuery(mDayYear).addSnapshotListener(new EventListener<QuerySnapshot>() {
      @Override
      public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {
        // An error is only logged; the map is still cleared below, so a failed snapshot with no
        // data leaves no alarms.
        if (e != null) {
          L.e("Couldn't get clock events for day year: " + mDayYear);
        }

        // Cleared before refilling so that alarms deleted or turned off since the last snapshot
        // disappear.
        mAlarmsList.clear();

        if (documentSnapshots != null) {
          List<ClockEvent> clockEventsForDayYear = documentSnapshots.toObjects(ClockEvent.class);
          for (ClockEvent clockEvent : clockEventsForDayYear) {
            if (clockEvent.hasAlarm()) {
              mAlarmsList.put(clockEvent.getId(), clockEvent.getStartMinutes());
            }
          }

          // Redraws only when a snapshot arrived; an error with null data clears the map without
          // invalidating.
          invalidate();
        }

      }
    }));
  }

  /**
   * Clamps to 360..1080 (300 becomes 360, 2000 becomes 1080), redraws, then lets the clock react
   * to the new range. isDrawing is set last and decides whether onDraw keeps looping.
   */
  public void setUnravelMinutes(int minutes, boolean isBusyDrawing) {
    mUnravelMinutes = (int) Util.clamp(minutes, MIN_UNRAVEL_MINUTES, MAX_UNRAVEL_MINUTES);
    invalidate();

    if (mClock != null) {
      mClock.unraveledCallback();
      mClock.refreshExistingClockEvents();
    }

    isDrawing = isBusyDrawing;
  }

  public int getUnravelMinutes() {
    return mUnravelMinutes;
  }

  public void stopDrawing() {
    isDrawing = false;
  }
  
  @Override
  protected void onDraw(Canvas canvas) {

    // Asking for the next frame before drawing keeps the animation going for as long as isDrawing
    // holds.
    if (isDrawing) invalidate();

    // The restore at the end undoes the centering translate, so it does not carry over to other
    // drawing on this canvas.
    canvas.save();

    float clockFaceWidth;

    if (mClock != null) {
      clockFaceWidth = mClock.getClockFaceWidth();
    } else {
      clockFaceWidth = mResources.getDimensionPixelSize(R.dimen.clock_face_size);
    }

    // Centers the square face in the view: with a 1000 px width and an 800 px face, translateX is
    // 100.
    float translateX = (getWidth() - clockFaceWidth) / 2.0f;
    float translateY = (getHeight() - clockFaceWidth) / 2.0f;

    canvas.translate(translateX, translateY);

    // The AM face draws from mUnravelMinutes to 1080, so unravel 600 draws 10 AM to 6 PM. The PM
    // face always draws 1080 to 1800.
    int customRangeStartMinutes = isAmClockFace ? mUnravelMinutes : Constants.MINIMUM_MINUTES_PM_CLOCKFACE;
    int customRangeEndMinutes = isAmClockFace ? Constants.MAXIMUM_MINUTES_AM_CLOCKFACE : Constants.MAXIMUM_MINUTES_PM_CLOCKFACE;

    DrawUtil.drawClockFaceWithNumbersAndDashes(mContext,
        canvas,
        mClock,
        isAmClockFace,
        mClockFaceColor,
        colorPaint,
        clockFacePaint,
        clockTickPaint,
        mClockFaceRects,
        circlePaths,
        customRangeStartMinutes,
        customRangeEndMinutes,
        linePath,
        mAlarmsList,
        mShadowDrawingAssets
    );

    canvas.restore();
  }

  /**
   * Starts the unravel 30 minutes before the current minutes, clamped: 540 gives 510, and 340
   * gives 310, which is raised to 360.
   */
  public static int getCurrentUnravelMinutes() {
    return (int) Util.clamp((Util.getCurrentMinutes() - Constants.UNRAVEL_GAP_IN_MINUTES), MIN_UNRAVEL_MINUTES, MAX_UNRAVEL_MINUTES);
  }

  public float getCenterY() {
    return getHeight() / 2;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stops Firestore callbacks from invalidating this view after it leaves the window.
    for (ListenerRegistration firestoreListenerRegistration : mFirestoreListenerRegistrations) {
      firestoreListenerRegistration.remove();
    }
  }
}
