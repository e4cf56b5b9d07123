/*
 * An image view whose setCustomColor tints the drawn image with the given colour through
 * setColorFilter.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An icon drawn in a chosen colour.
 */
public class ColorImageView extends AppCompatImageView {

  public ColorImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setCustomColor(int color) {
    setColorFilter(color);
  }
}
