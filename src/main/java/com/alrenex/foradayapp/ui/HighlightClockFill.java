/*
 * Draws the span being dragged on the clock face as a border plus a translucent filled shape. A
 * caller calls startDrawing, then updateDrawing as the drag moves, then stopDrawing, and
 * clearCurrentDragged to hide it. While mIsDrawing is true, onDraw invalidates itself every frame,
 * so the minute values set by updateDrawing, which does not invalidate, appear on the next frame.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.datastructure.CirclePaths;
import com.alrenex.foradayapp.datastructure.ClockFaceRects;
import com.alrenex.foradayapp.structs.ShadowDrawingAssets;
import com.alrenex.foradayapp.util.ClockUtil;
import com.alrenex.foradayapp.util.Lawg;

import java.util.Arrays;

public class HighlightClockFill extends View {
  private static final boolean DEBUG = true;
  private static final Lawg L = Lawg.newInstance(HighlightClockFill.class.getSimpleName());

  /**
   * These paints and this path are bundled into mShadowDrawingAssets, which is handed to
   * drawClockFaceShape on every draw.
   */
  Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG), mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  Path mErasePath = new Path();
  ShadowDrawingAssets mShadowDrawingAssets = new ShadowDrawingAssets(mShadowPaint, mErasePaint, mErasePath);
  private Context mContext;
  private final Resources mResources;
  private boolean mIsDrawing = false;
  /**
   * Both minute fields are -1 when no span is shown. They are public, so other code can set them
   * directly.
   */
  public float mStartMinutes = -1;
  public float mCurrentMinutes = -1;
  private Clock mClock;
  private Paint redStrokePaint;
  private int mColor;
  private Paint highlightBorderPaint;
  private Paint colorPaint;
  private Paint highlightFillPaint;

  private RectF outerRect = new RectF();
  private RectF innerRect = new RectF();
  private Path circlePath = new Path();
  private Path mainPath = new Path();
  private ClockFaceRects mClockFaceRects = new ClockFaceRects(outerRect, innerRect);
  private CirclePaths circlePaths = new CirclePaths(circlePath, mainPath);
  private Paint erasePaint;
  private float[] mClockFaceSize = new float[2];
  private Paint debugPaint;
  private float[] variableConstraints = new float[24];

  public HighlightClockFill(Context context, Clock clock) {
    super(context);
    mContext = context;
    mResources = mContext.getResources();
    mClock = clock;

    debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    debugPaint.setStyle(Paint.Style.FILL);

    redStrokePaint = new Paint();
    redStrokePaint.setStyle(Paint.Style.STROKE);
    redStrokePaint.setColor(getResources().getColor(R.color.foraday_red));

    highlightBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    highlightBorderPaint.setStyle(Paint.Style.FILL);

    highlightFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    highlightFillPaint.setStyle(Paint.Style.FILL);

    colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    colorPaint.setStyle(Paint.Style.FILL);

    erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

    Arrays.fill(variableConstraints, -1);
    variableConstraints[0] =  Etils.dpToPx(0);
    variableConstraints[1] =  Etils.dpToPx(5);
    variableConstraints[2]  = Etils.dpToPx(10);
    variableConstraints[3]  = Etils.dpToPx(15);
    variableConstraints[4]  = Etils.dpToPx(20);
    variableConstraints[23]  = Etils.dpToPx(30);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // `mStartMinutes` and `mCurrentMinutes` are -1 when nothing is being dragged
    if (mCurrentMinutes == -1) return;

    // Requests the next frame before any early return, so the redraw loop keeps running even when
    // the span is empty.
    if (mIsDrawing) invalidate();
    // A zero-length span, as right after startDrawing, draws nothing.
    if (mStartMinutes == mCurrentMinutes) return;

    int transparentColor = Etils.setAlpha(mColor, 0.5f);
    int finalColor = mColor;
    int lessTransparentColor = Etils.setAlpha(transparentColor, 0.8f);


    // The horizontal offset is taken from the clock's own width, while the vertical one uses this
    // view's height.
    mClockFaceSize[0] = mClock.getWidth();
    mClockFaceSize[1] = mClock.getHeight();
    float translateX = (mClockFaceSize[0] - mClock.getClockFaceWidth()) / 2f;
    // AM and PM starts use different alphas
    int color = (ClockUtil.isOrderedMinutesInAm(mStartMinutes)) ? transparentColor : lessTransparentColor;

    float clockFaceHeight = mClock.getClockFaceHeight();
    float translateY = (getHeight() - clockFaceHeight) / 2f;
    canvas.save();
    canvas.translate(translateX, translateY);

    // draw border
    DrawUtil.drawClockFaceBorder(mContext, canvas, Etils.setAlpha(finalColor, 0.95f), (int) mStartMinutes, (int) mCurrentMinutes, mClock, colorPaint, mClockFaceRects, circlePaths, DEBUG ? -1 : 0);
    canvas.restore();

    // The translation is applied afresh, because the restore above undid it.
    canvas.save();
    canvas.translate(translateX, translateY);
    DrawUtil.drawClockFaceShape(mContext, canvas, mClock, color, mStartMinutes, mCurrentMinutes, colorPaint, mClockFaceRects, circlePaths, mShadowDrawingAssets, false);
    canvas.restore();
  }

  /**
   * The current value is set equal to the start, so the first frame draws nothing until
   * updateDrawing moves it.
   */
  public void startDrawing(final float startMinutes, final int color) {
    mStartMinutes = startMinutes;
    mCurrentMinutes = mStartMinutes; // initialize
    L.d("clck startDrawing() starting angle: " + (mCurrentMinutes));

    mIsDrawing = true;
    mColor = color;
    invalidate();
  }

  /**
   * Only stores the values; they show on the next frame of the redraw loop that onDraw keeps up
   * while drawing.
   */
  public void updateDrawing(float startMinutes, float newMinutes) {
    mStartMinutes = startMinutes;
    mCurrentMinutes = newMinutes;
    L.d("HighlightClockFill updateDrawing " + " (start: " + mStartMinutes + ", current: " + mCurrentMinutes + ")");
  }

  /**
   * Ends the per-frame redraw; the view is not invalidated here, so the final span shows once
   * something else triggers a draw.
   */
  public void stopDrawing(float startMinutes, float newMinutes) {
    mIsDrawing = false;
    mStartMinutes = startMinutes;
    mCurrentMinutes = newMinutes;
  }

  /**
   * After this the next onDraw returns at once, but nothing here triggers that draw.
   */
  public void clearCurrentDragged() {
    mStartMinutes = mCurrentMinutes = -1;
  }

}
