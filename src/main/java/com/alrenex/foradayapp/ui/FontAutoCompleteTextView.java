/*
 * An autocomplete text field that sets its typeface when inflated, choosing it from attribute
 * index 0 of its styleable, or 9 if that attribute is absent. A value of -1 switches to the font
 * stored in shared preferences. Fonts 14 and 18 also get a few extra dp of text size.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.FontCache;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;

public class FontAutoCompleteTextView extends AppCompatAutoCompleteTextView {
  private Context mContext;

  public FontAutoCompleteTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    mContext = context;

    // In the layout editor the font lookup and preference read are skipped.
    if (isInEditMode()) return;

    TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.FontAutoCompleteTextView);
    // When the attribute is unset the default 9 is used, so the preference font is used only when
    // -1 is given explicitly.
    int fontId = a.getInt(0, 9);
    if (fontId == -1) { // use the font selected in the preferences
      int selectedFontId = ForadayApplication.getSharedPreferences(mContext).getInt("pref_selected_fonts", Constants.DEFAULT_FONT);
      setCustomFont(selectedFontId);
    } else {
      setCustomFont(fontId);
    }
    a.recycle();
  }

  /**
   * The extra size is added to the current size, so each repeated call with 14 adds another 2 dp.
   */
  public void setCustomFont(int fontId) {
    // The typeface is fetched with the application context rather than this view's context.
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
