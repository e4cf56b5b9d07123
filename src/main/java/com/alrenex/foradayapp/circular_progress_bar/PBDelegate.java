package com.alrenex.foradayapp.circular_progress_bar;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * <p>All custom delegates should implement this interface
 */
interface PBDelegate {
  void draw(Canvas canvas, Paint paint);
  void start();
  void stop();
  /**
   * Unlike stop, takes a listener of type OnEndListener.
   */
  void progressiveStop(CircularProgressDrawable.OnEndListener l);
}
