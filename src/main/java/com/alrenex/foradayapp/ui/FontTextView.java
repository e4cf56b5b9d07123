/*
 * A text view that picks its typeface on inflation from attribute index 0 of its styleable. Unlike
 * the other font views, its default is -1, so without the attribute it uses the font saved in
 * preferences. Fonts 14 and 18 enlarge the text.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.FontCache;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;

public class FontTextView extends AppCompatTextView {

  private Context mContext;

  public FontTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    mContext = context;

    // Skipped in the layout editor, where the font cache and preferences are not read.
    if (isInEditMode()) return;

    TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.FontTextView);
    // Default -1 makes the preference font apply whenever the layout sets no font.
    int fontId = a.getInt(0, -1);
    if (fontId == -1) {
      int selectedFontId = ForadayApplication.getSharedPreferences(mContext).getInt("pref_selected_fonts", Constants.DEFAULT_FONT);
      setCustomFont(selectedFontId);
    } else {
      setCustomFont(fontId);
    }
    a.recycle();
  }

  /**
   * The size bump stacks: each repeated call with 14 adds another 2 dp to the current size.
   */
  public void setCustomFont(int fontId) {
    setTypeface(FontCache.get(ForadayApplication.context, fontId));
    float originalTextSize = getTextSize();
    // some fonts get a larger text size
    if (fontId == 14) {
      setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize + Etils.dpToPx(2));
    } else if (fontId == 18) {
      setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize + Etils.dpToPx(3));
    }
  }

}
