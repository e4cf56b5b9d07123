/*
 * Groups a shadow paint, an erase paint and an erase path into one object with public,
 * reassignable fields.
 */
package com.alrenex.foradayapp.structs;

import android.graphics.Paint;
import android.graphics.Path;

public class ShadowDrawingAssets {
  public Paint shadowPaint;
  public Paint erasePaint;
  public Path erasePath;

  public ShadowDrawingAssets(Paint shadowPaint, Paint erasePaint, Path erasePath) {
    this.shadowPaint = shadowPaint;
    this.erasePaint = erasePaint;
    this.erasePath = erasePath;
  }
}
