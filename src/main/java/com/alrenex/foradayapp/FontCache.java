/*
 * Maps numeric font ids to font files in assets and keeps each Typeface built from them in a
 * static cache, so each file is read at most once per process. An id with no file gives
 * Typeface.DEFAULT.
 */
package com.alrenex.foradayapp;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Loads each font from assets once, by the font id the views and settings use.
 */
public class FontCache {

  /**
   * Ids are sparse, from 3 to 18 with gaps, which is why a SparseArray is used rather than an
   * array indexed by id.
   */
  private static final SparseArray<String> FONT_FILES = new SparseArray<>();
  static {
    FONT_FILES.put(3, "fonts/Montserrat-Regular.ttf");
    FONT_FILES.put(4, "fonts/AvenirNext-Regular.ttf");
    FONT_FILES.put(9, "fonts/AvenirNext-Light.ttf");
    FONT_FILES.put(10, "fonts/AvenirNext-Medium.ttf");
    FONT_FILES.put(11, "fonts/AvenirNext-DemiBold.ttf");
    FONT_FILES.put(12, "fonts/AvenirNext-Bold.ttf");
    FONT_FILES.put(14, "fonts/OleoScript-Regular.ttf");
    FONT_FILES.put(16, "fonts/Arvo-Regular.ttf");
    FONT_FILES.put(18, "fonts/GochiHand-Regular.ttf");
  }

  private static final SparseArray<Typeface> sTypefaces = new SparseArray<>();

  public static Typeface get(Context context, int fontId) {
    Typeface typeface = sTypefaces.get(fontId);
    if (typeface == null) {
      String fontFile = FONT_FILES.get(fontId);
      // The default face is returned without being cached, so an unknown id repeats both lookups
      // on every call.
      if (fontFile == null) {
        return Typeface.DEFAULT;
      }
      typeface = Typeface.createFromAsset(context.getAssets(), fontFile);
      sTypefaces.put(fontId, typeface);
    }
    return typeface;
  }
}
