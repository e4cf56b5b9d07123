/*
 * An edit text that picks its typeface on inflation from attribute index 0 of its styleable,
 * defaulting to 9 when the attribute is absent. -1 means the font saved under
 * "pref_selected_fonts" is used. Fonts 14 and 18 enlarge the text.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.FontCache;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;

public class FontEditText extends AppCompatEditText {

  private Context mContext;

  public FontEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    mContext = context;

    // Skipped in the layout editor, where the font cache and preferences are not read.
    if (isInEditMode()) return;

    TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.FontEditText);
    // An absent attribute yields 9, so the preference branch runs only for an explicit -1.
    int fontId = a.getInt(0, 9);
    if (fontId == -1) {
      int selectedFontId = ForadayApplication.getSharedPreferences(mContext).getInt("pref_selected_fonts", Constants.DEFAULT_FONT);
      setCustomFont(selectedFontId);
    } else {
      setCustomFont(fontId);
    }
    a.recycle();
  }

  /**
   * The bump is relative to the current size, so each repeated call with 18 adds a further 3 dp.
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
