package com.alrenex.eddie_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.alrenex.foradayapp.util.Util;

/**
 * Small drawing, colour and view helpers shared by the app's views.
 */
public class Etils {

  public static int dpToPx(int dp) {
    return Util.dpToPx(dp);
  }

  /**
   * A modulo that never goes negative: betterMod(-30, 360) gives 330.
   */
  public static float betterMod(float value, float mod) {
    return ((value % mod) + mod) % mod;
  }

  /**
   * Maps value from the range [inMin, inMax] onto [outMin, outMax], linearly and unclamped.
   */
  public static float mapValue(float value, float inMin, float inMax, float outMin, float outMax) {
    return outMin + (value - inMin) * (outMax - outMin) / (inMax - inMin);
  }

  public static int setAlpha(int color, float alpha) {
    return Color.argb(Math.round(alpha * 255), Color.red(color), Color.green(color), Color.blue(color));
  }

  public static int getIntermediateColor(int colorA, int colorB, float fraction) {
    return Color.argb(
        Math.round(mapValue(fraction, 0, 1, Color.alpha(colorA), Color.alpha(colorB))),
        Math.round(mapValue(fraction, 0, 1, Color.red(colorA), Color.red(colorB))),
        Math.round(mapValue(fraction, 0, 1, Color.green(colorA), Color.green(colorB))),
        Math.round(mapValue(fraction, 0, 1, Color.blue(colorA), Color.blue(colorB))));
  }

  /**
   * The {x, y} point found at that fraction of the path's length.
   */
  public static float[] getDistanceInPathCoordinates(Path path, float fraction) {
    PathMeasure pathMeasure = new PathMeasure(path, false);
    float[] coordinates = new float[2];
    pathMeasure.getPosTan(pathMeasure.getLength() * fraction, coordinates, null);
    return coordinates;
  }

  /**
   * With trimPath, the path itself is cut down to its first fraction of length as well.
   */
  public static float[] getDistanceInPathCoordinates(Path path, float fraction, boolean trimPath) {
    float[] coordinates = getDistanceInPathCoordinates(path, fraction);
    if (trimPath) {
      PathMeasure pathMeasure = new PathMeasure(path, false);
      Path trimmed = new Path();
      pathMeasure.getSegment(0, pathMeasure.getLength() * fraction, trimmed, true);
      path.set(trimmed);
    }
    return coordinates;
  }

  public static void constrainRect(RectF rect, int amount) {
    Util.constrainRect(rect, amount);
  }

  public static void applyColorFilter(Drawable drawable, int color) {
    applyColorFilter(drawable, color, false);
  }

  public static void applyColorFilter(Drawable drawable, int color, boolean mutate) {
    Drawable target = mutate ? drawable.mutate() : drawable;
    target.setColorFilter(color, PorterDuff.Mode.SRC_IN);
  }

  public static void hideKeyboard(Context context, ViewGroup view) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  /**
   * Draws the text into a bitmap of its own size, for views such as notifications that cannot
   * take a custom font.
   */
  public static Bitmap createTextBitmap(String text, Typeface typeface, int color, int textSizePx) {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setTypeface(typeface);
    paint.setColor(color);
    paint.setTextSize(textSizePx);
    Paint.FontMetrics metrics = paint.getFontMetrics();
    int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
    int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
    return bitmap;
  }
}
