/*
 * Draws a short time label near a touch point as outlined text: a wide stroke pass in a darkened
 * shade, then a fill pass in the foreground colour on top. Both passes use the same typeface and a
 * 17dp text size. setTouch stores the position, text and colour and switches drawing on, and
 * stopDrawing switches it off. Nothing appears until setTouch has been called at least once.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.FontCache;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.util.Lawg;

public class ClockTimeText extends View {
  private static final Lawg L = Lawg.newInstance(ClockTimeText.class.getSimpleName());

  private final Context mContext;
  private final Resources mResources;
  private final int white;
  private final int black;

  private Paint mTimeTextStrokePaint;
  private Paint mTimeTextFillPaint;

  /**
   * -1 means no touch has been recorded yet, and onDraw draws nothing while either coordinate
   * holds it.
   */
  private float touchX = -1;
  private float touchY = -1;
  private String timeText;
  private boolean isDrawing = false;

  private float currentAngle;

  public ClockTimeText(Context context) {
    super(context);

    mContext = context;
    mResources = context.getResources();
    white = mResources.getColor(R.color.white);
    black = mResources.getColor(R.color.black);

    {
      mTimeTextStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      mTimeTextStrokePaint.setStyle(Paint.Style.STROKE);

      mTimeTextFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      mTimeTextFillPaint.setStyle(Paint.Style.FILL);

      Typeface heavyTextTypeface = FontCache.get(context, 10);
      mTimeTextFillPaint.setTypeface(heavyTextTypeface);
      mTimeTextStrokePaint.setTypeface(heavyTextTypeface);
      mTimeTextFillPaint.setTextSize(Etils.dpToPx(17));
      mTimeTextStrokePaint.setTextSize(Etils.dpToPx(17));
      mTimeTextStrokePaint.setStrokeWidth(Etils.dpToPx(4));
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (!isDrawing || touchX == -1 || touchY == -1) return;
    float clockTimeTextHorizontalPadding = -Etils.dpToPx(20);
    float clockTimeTextVerticalPadding = -Etils.dpToPx(40);
    canvas.save();
    // Places the label 20dp left of and 40dp above the touch point. save and restore keep this
    // shift from affecting later drawing on the canvas.
    canvas.translate(clockTimeTextHorizontalPadding, clockTimeTextVerticalPadding);
    canvas.drawText(timeText, touchX, touchY, mTimeTextStrokePaint);
    canvas.drawText(timeText, touchX, touchY, mTimeTextFillPaint);
    canvas.restore();
  }

  public void setTouch(float touchX, float touchY, String timeText, float currentAngle, int foregroundColor) {
    this.touchX = touchX;
    this.touchY = touchY;
    this.timeText = timeText;
    this.currentAngle = currentAngle;
    {
      mTimeTextFillPaint.setColor(foregroundColor);
      // The outline is the foreground colour blended toward black with a 0.4 factor, so it always
      // follows the label's own colour.
      int intermediateColor = Etils.getIntermediateColor(foregroundColor, black, 0.4f);
      mTimeTextStrokePaint.setColor(intermediateColor);
    }
    isDrawing = true;
    invalidate();
  }

  public void stopDrawing() {
    // invalidate only schedules a redraw. By the time onDraw runs, isDrawing is already false, so
    // the label is erased.
    invalidate();
    isDrawing = false;
  }
}
