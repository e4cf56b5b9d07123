/*
 * A frame holding two clock faces of the same size, PM added first and AM on top. The faces are
 * sized from dimension resources that the binding class copies in. Only the AM face's unravel
 * position changes, first to 9 AM and then through setUnravelMinutes.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.widget.FrameLayout;

import butterknife.BindDimen;

import com.alrenex.foradayapp.ClockFace;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.util.Lawg;

public class OnboardingClock extends FrameLayout {
  private static final Lawg L = Lawg.newInstance(OnboardingClock.class.getSimpleName());

  private final Context mContext;
  private ClockFace mClockFaceAM;
  private ClockFace mClockFacePM;

  @BindDimen(R.dimen.clock_margin_top) int clockMarginTop;
  @BindDimen(R.dimen.clock_face_size)		int clockFaceWidth;
  @BindDimen(R.dimen.clock_face_shadow_offset_y)		int shadowOffsetY;

  public OnboardingClock(Context context) {
    super(context);
    mContext = context;
    // The binding must run first, because the face sizes below read the fields it fills.
    new OnboardingClock_ViewBinding(this, mContext);

    // The extra height leaves room for the face's shadow below it.
    int clockFaceHeight = clockFaceWidth + shadowOffsetY;

    mClockFacePM = new ClockFace(mContext, null, false);
    addView(mClockFacePM, new FrameLayout.LayoutParams(clockFaceWidth, clockFaceHeight));

    // Added last, so the AM face draws above the PM face.
    mClockFaceAM = new ClockFace(mContext, null, true);
    addView(mClockFaceAM, new FrameLayout.LayoutParams(clockFaceWidth, clockFaceHeight));

    // Starts unravelled to 9 AM, 540 minutes.
    mClockFaceAM.setUnravelMinutes(Constants.ORDERED_MINUTES_AM_HR9, false);
  }

  /**
   * Moves only the AM face, with the second argument false, as at construction.
   */
  public void setUnravelMinutes(int startMinutes) {
    mClockFaceAM.setUnravelMinutes(startMinutes, false);
  }
}
