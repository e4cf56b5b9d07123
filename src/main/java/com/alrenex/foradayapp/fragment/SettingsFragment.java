/*
 * Builds the settings screen shown inside a ClockActivity. onCreateView inflates the layout, binds
 * the views and caches the shared preferences and one editor. It then calls init to place the
 * theme checkmark and build the font and background-image rows, and setListeners to wire the fixed
 * buttons. Choices are saved under "pref_selected_theme", "pref_selected_fonts" and
 * "pref_selected_bg_image_res_id". Theme and font changes then recreate the activity, while a
 * background change only refreshes the host's pager adapter. Font and background rows carry their
 * data as view tags that the click listeners read back, and users without premium are sent to the
 * upsell screen when they tap any of those rows.
 */
package com.alrenex.foradayapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Analytics;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.activity.PremiumUpsellActivity;
import com.alrenex.foradayapp.ui.FontTextView;
import com.alrenex.foradayapp.ui.PremiumFrameLayout;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.instabug.library.Instabug;

/**
 * The host must be a ClockActivity, because onAttach casts to it and several listeners call it
 * through mClockActivity.
 */
public class SettingsFragment extends Fragment {
  private static final Lawg L = Lawg.newInstance(SettingsFragment.class.getSimpleName());

  /**
   * These fields are filled by ButterKnife.bind in onCreateView and stay null until then, so init
   * and setListeners must run after binding.
   */
  @BindView(R.id.back_to_clock_fragment_arrow) View mBackToClockFragmentButton;
  @BindView(R.id.background_image_section) ViewGroup mBackgroundImageSection;
  @BindView(R.id.day_theme_circle_option) View mDayThemeCircle;
  @BindView(R.id.night_theme_circle_option) View mNightThemeCircle;
  @BindView(R.id.settings_theme_checkmark) View mThemeCheckmark;
  @BindView(R.id.fonts_section) ViewGroup mFontsSection;
  @BindView(R.id.feedback_button) View mFeedbackButton;
  @BindView(R.id.review_button) View mReviewButton;

  @BindView(R.id.feedback_icon) ImageView mFeedbackIcon;
  @BindView(R.id.review_icon) ImageView mReviewIcon;

  private View mRootView;
  private LayoutInflater mLayoutInflater;
  private Activity mActivity;
  private Context mContext;
  private SharedPreferences mSharedPreferences;
  /**
   * Created once per view creation and reused by the theme listener, while the font and background
   * listeners each open their own editor.
   */
  private SharedPreferences.Editor mEditor;
  private Resources mResources;

  /**
   * Assigned in onAttach, which runs before onCreateView, so it is set before any listener here
   * can fire.
   */
  private ClockActivity mClockActivity;

  /**
   * The arguments bundle stays empty, and the fragment never reads any arguments.
   */
  public static Fragment newInstance() {
    Fragment fragment = new SettingsFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * The order matters: views are bound and preferences cached before init and setListeners read
   * them, and the inflater is kept for later row and dialog inflation.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mContext = getContext();
    mRootView = inflater.inflate(R.layout.fragment_settings, container, false);
    ButterKnife.bind(this, mRootView);
    mResources = getResources();
    mLayoutInflater = inflater;
    mSharedPreferences = ForadayApplication.getSharedPreferences(mContext);
    mEditor = mSharedPreferences.edit();

    init();
    setListeners();

    return mRootView;
  }

  /**
   * mActivity is set here for later use by the font listener and the review dialog.
   */
  private void init() {
    mActivity = getActivity();
    // Any stored value other than DAY_THEME counts as night mode; a missing key falls back to
    // Constants.DEFAULT_THEME before the comparison.
    boolean dayModeEnabled = mSharedPreferences.getInt("pref_selected_theme", Constants.DEFAULT_THEME) == Constants.DAY_THEME;
    initMode(dayModeEnabled);

    initFonts();
    initBackgroundImages();
    // Both icons are tinted with the current theme's primary foreground colour so they match the
    // active theme.
    int primaryColor = Util.getAttributeColor(mContext, R.attr.foregroundColorPrimary);
    Etils.applyColorFilter(mFeedbackIcon.getDrawable(), primaryColor);
    Etils.applyColorFilter(mReviewIcon.getDrawable(), primaryColor);
  }

  private void setListeners() {
    mBackToClockFragmentButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mClockActivity.switchToClockFragment();
      }
    });

    mDayThemeCircle.setOnClickListener(mThemeClickListener);
    mNightThemeCircle.setOnClickListener(mThemeClickListener);

    mReviewButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The positive button opens the store review flow, and the negative button opens an email
        // chooser with a subject and body already filled in. The dismiss and cancel listeners do
        // nothing.
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setView(mLayoutInflater.inflate(R.layout.dialog_review, null));
        dialog.setPositiveButton(R.string.review_positive_button, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            ForadayApplication.launchPlayStoreForReview(mActivity);
          }
        });

        dialog.setNegativeButton(R.string.review_negative_button, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle email.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:help@app.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Foraday Help");
            intent.putExtra(Intent.EXTRA_TEXT, "Describe your problem below...");
            startActivity(Intent.createChooser(intent, "Send Email"));
          }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
          }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
          }
        });

        dialog.create().show();
      }
    });

    mFeedbackButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Instabug.invoke();
        Analytics.track(mContext, "feedback");
      }
    });
  }

  /**
   * Expects each clicked row's tag to be the TypefaceStruct set in initFonts. It saves the id,
   * moves the checkmark, tracks the choice, then recreates the activity.
   */
  private View.OnClickListener mFontsClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (!Util.isPremiumOrGodUser(mContext)) {
        Intent intent = new Intent(mContext, PremiumUpsellActivity.class);
        mContext.startActivity(intent);
      } else {
        TypefaceStruct typefaceStruct = (TypefaceStruct) view.getTag();
        final int fontId = typefaceStruct.id;
        String fontName = typefaceStruct.name;

        SharedPreferences.Editor editor = ForadayApplication.getSharedPreferences(mContext).edit();
        editor.putInt("pref_selected_fonts", fontId);
        editor.apply();
        // The section also holds the Space spacers added between rows. They have no tag, so the
        // null check skips them before their missing checkmark could be touched.
        for (int i = 0; i < mFontsSection.getChildCount(); i++) {
          View fontOptionView = mFontsSection.getChildAt(i);
          View checkmark = ButterKnife.findById(fontOptionView, R.id.font_checkmark);
          TypefaceStruct fontOptionStruct = (TypefaceStruct) fontOptionView.getTag();

          if (fontOptionStruct != null) {
            if (fontOptionStruct.id == fontId) {
              checkmark.setVisibility(View.VISIBLE);
              checkmark.setAlpha(0f);
              checkmark.animate().alpha(1.0f);
            } else {
              checkmark.setVisibility(View.GONE);
            }
          }
        }

        // For example, "Gochi Hand" becomes "gochi_hand" and is tracked as "font_gochi_hand".
        String analyticsFontName = fontName.replace(" ", "_").toLowerCase();
        Analytics.track(mContext, "font_" + analyticsFontName);
        // Recreating the activity applies the newly saved font, and it also rebuilds this
        // fragment.
        mActivity.recreate();
      }
    }
  };

  /**
   * Mirrors the font listener, but it reads a BackgroundImageStruct tag and stores the drawable
   * resource id. Spacers are skipped the same way through their null tag.
   */
  private View.OnClickListener mImageClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (!Util.isPremiumOrGodUser(mContext)) {
        Intent intent = new Intent(mContext, PremiumUpsellActivity.class);
        mContext.startActivity(intent);
      } else {
        BackgroundImageStruct backgroundImageStruct = (BackgroundImageStruct) view.getTag();
        final int bgImageResId = backgroundImageStruct.imagesResId;
        String bgImageTitle = backgroundImageStruct.imageTitle;

        SharedPreferences.Editor editor = ForadayApplication.getSharedPreferences(mContext).edit();
        editor.putInt("pref_selected_bg_image_res_id", bgImageResId);
        editor.apply();
        for (int i = 0; i < mBackgroundImageSection.getChildCount(); i++) {
          View bgImageOptionView = mBackgroundImageSection.getChildAt(i);
          View checkmark = ButterKnife.findById(bgImageOptionView, R.id.background_image_checkmark);
          BackgroundImageStruct bgImageOptionStruct = (BackgroundImageStruct) bgImageOptionView.getTag();

          if (bgImageOptionStruct != null) {
            if (bgImageResId == bgImageOptionStruct.imagesResId) {
              checkmark.setVisibility(View.VISIBLE);
              checkmark.setAlpha(0f);
              checkmark.animate().alpha(1.0f);
            } else {
              checkmark.setVisibility(View.GONE);
            }
          }
        }

        // For example, a title "Blue Hour" would be tracked as "background_image_blue_hour".
        String analyticsBgImageTitle = bgImageTitle.replace(" ", "_").toLowerCase();
        Analytics.track(mContext, "background_image_" + analyticsBgImageTitle);
        // The activity is not recreated here; only the host's pager adapter is told its data
        // changed.
        mClockActivity.mGodPagerAdapter.notifyDataSetChanged();
      }


    }
  };

  /**
   * Tag payload for a font row: the id is stored in preferences and passed to setCustomFont, and
   * the name is shown and used in the analytics event.
   */
  private class TypefaceStruct {
    public int id;
    public String name;

    public TypefaceStruct(int id, String name) {
      this.id = id;
      this.name = name;
    }
  }

  /**
   * Tag payload for a background row: a drawable resource id from the background_images array and
   * the title at the same index of background_image_titles.
   */
  private class BackgroundImageStruct {
    public int imagesResId;
    public String imageTitle;

    public BackgroundImageStruct(int imagesResId, String imageTitle) {
      this.imagesResId = imagesResId;
      this.imageTitle = imageTitle;
    }
  }

  /**
   * Maps the clicked circle to a theme constant. The preference is written and tracked only when
   * one of the two circle ids matched, while recreate is called on every click.
   */
  private View.OnClickListener mThemeClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // Theme ids: 0 = day, 1 = night
      int themeId = -1;
      String analytics = null;
      switch (view.getId()) {
        case R.id.day_theme_circle_option:
          themeId = Constants.DAY_THEME;
          analytics = "settings_day_mode";
          break;
        case R.id.night_theme_circle_option:
          themeId = Constants.NIGHT_THEME;
          analytics = "settings_night_mode";
          break;
      }
      if (themeId != -1 && analytics != null) {
        mEditor.putInt("pref_selected_theme", themeId);
        mEditor.apply();
        Analytics.track(mContext, analytics);
      }
      mClockActivity.recreate();
    }
  };

  /**
   * Runs before onCreateView. A host that is not a ClockActivity makes the cast fail, and that
   * failure is rethrown with an explanatory message.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);

    try {
      mClockActivity = (ClockActivity) getActivity();
    } catch (ClassCastException e) {
      throw new ClassCastException("Acitivity must be type ClockActivity");
    }
  }

  /**
   * Positions the single shared checkmark over the chosen circle by aligning its left and top
   * edges to that circle inside the RelativeLayout; the params are changed before the first layout
   * pass.
   */
  private void initMode(boolean dayMode) {
    if (dayMode) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mThemeCheckmark.getLayoutParams();
      layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.day_theme_circle_option);
      layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.day_theme_circle_option);
    } else {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mThemeCheckmark.getLayoutParams();
      layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.night_theme_circle_option);
      layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.night_theme_circle_option);
    }
  }

  /**
   * Adds one row per font to mFontsSection, each followed by a 10dp Space, so the section holds
   * ten children for the five fonts.
   */
  private void initFonts() {
    // Font ids, in the same order as fontNames
    int[] fontIds = new int[]{10, 16, 3, 18, 14};
    String[] fontNames = new String[]{"Avenir Next", "Arvo", "Montserrat", "Gochi Hand", "Oleo Script"};

    for (int i = 0; i < fontIds.length; i++) {
      int fontId = fontIds[i];
      String fontName = fontNames[i];

      int selectedFontId = mSharedPreferences.getInt("pref_selected_fonts", Constants.DEFAULT_FONT);

      View fontOptionView = mLayoutInflater.inflate(R.layout.settings_font_option, mFontsSection, false);

      // The first two fonts (i = 0 and 1) are free. From i = 2 ("Montserrat") on, a non-premium
      // user's row is wrapped in a PremiumFrameLayout, and the wrapper becomes the tagged,
      // clickable root.
      if (!Util.isPremiumOrGodUser(mContext) && i > 1) {
        PremiumFrameLayout premiumFrameLayout = new PremiumFrameLayout(mContext);
        premiumFrameLayout.addView(fontOptionView);
        fontOptionView = premiumFrameLayout;
      }

      fontOptionView.setTag(new TypefaceStruct(fontId, fontName));
      fontOptionView.setOnClickListener(mFontsClickListener);

      // findById searches descendants, so these lookups still reach the inner views when the row
      // is wrapped.
      FontTextView font = ButterKnife.findById(fontOptionView, R.id.font_preview);
      FontTextView fontLabel = ButterKnife.findById(fontOptionView, R.id.font_name);
      View checkmark = ButterKnife.findById(fontOptionView, R.id.font_checkmark);

      // The selected row's checkmark fades in from alpha 0 to 1, and every other checkmark stays
      // hidden.
      if (fontId == selectedFontId) {
        checkmark.setVisibility(View.VISIBLE);
        checkmark.setAlpha(0f);
        checkmark.animate().alpha(1.0f);
      } else {
        checkmark.setVisibility(View.GONE);
      }

      font.setCustomFont(fontId);
      fontLabel.setCustomFont(fontId);
      fontLabel.setText(fontName);

      mFontsSection.addView(fontOptionView);
      Space space1 = new Space(mContext);
      space1.setLayoutParams(new ViewGroup.LayoutParams(Etils.dpToPx(10), ViewGroup.LayoutParams.MATCH_PARENT));
      mFontsSection.addView(space1);
    }
  }

  /**
   * The titles array sets the loop length, and each resource id is read from the typed array at
   * the same index, with -1 when the entry is missing. The section is cleared first, so repeated
   * calls never append duplicate rows.
   */
  private void initBackgroundImages() {
    TypedArray bgImages = mResources.obtainTypedArray(R.array.background_images);
    String[] bgImageTitles = mResources.getStringArray(R.array.background_image_titles);
    int selectedBgImageResId = mSharedPreferences.getInt("pref_selected_bg_image_res_id", -1);
    boolean foundSelectedBgImage = false;

    mBackgroundImageSection.removeAllViews();

    for (int i = 0; i < bgImageTitles.length; i++) {
      int imageResId = bgImages.getResourceId(i, -1);
      String imageTitle = bgImageTitles[i];
      View backgroundOptionRoot = mLayoutInflater.inflate(R.layout.settings_background_image_option, mBackgroundImageSection, false);

      // Here the first four images (i = 0 to 3) are free, and from i = 4 on, rows for non-premium
      // users are wrapped.
      if (!Util.isPremiumOrGodUser(mContext) && i > 3) {
        PremiumFrameLayout premiumFrameLayout = new PremiumFrameLayout(mContext);
        premiumFrameLayout.addView(backgroundOptionRoot);
        backgroundOptionRoot = premiumFrameLayout;
      }

      backgroundOptionRoot.setOnClickListener(mImageClickListener);
      backgroundOptionRoot.setTag(new BackgroundImageStruct(imageResId, imageTitle));

      TextView imageTitleTextView = ButterKnife.findById(backgroundOptionRoot, R.id.background_image_title);
      imageTitleTextView.setText(imageTitle);
      DraweeView imageView = ButterKnife.findById(backgroundOptionRoot, R.id.background_image_preview);
      // The preview is decoded through Fresco, resized to the square settings dimension; passing
      // the old controller lets the view reuse it.
      ImageRequest imageRequest = ImageRequestBuilder
          .newBuilderWithResourceId(imageResId)
          .setResizeOptions(new ResizeOptions(
              mResources.getDimensionPixelSize(R.dimen.background_image_settings_size),
              mResources.getDimensionPixelSize(R.dimen.background_image_settings_size)))
          .build();
      PipelineDraweeController controller = (PipelineDraweeController)
          Fresco.newDraweeControllerBuilder()
              .setOldController(imageView.getController())
              .setImageRequest(imageRequest)
              .build();
      imageView.setController(controller);

      mBackgroundImageSection.addView(backgroundOptionRoot);
      Space space1 = new Space(mContext);
      space1.setLayoutParams(new ViewGroup.LayoutParams(Etils.dpToPx(10), ViewGroup.LayoutParams.MATCH_PARENT));
      mBackgroundImageSection.addView(space1);

      View checkmark = ButterKnife.findById(backgroundOptionRoot, R.id.background_image_checkmark);
      // Unlike the font rows, this checkmark appears without a fade. The flag records whether the
      // saved id is still offered.
      if (selectedBgImageResId == imageResId) {
        checkmark.setVisibility(View.VISIBLE);
        foundSelectedBgImage = true;
      } else {
        checkmark.setVisibility(View.GONE);
      }
    }

    // The TypedArray must be recycled after use so its resources can be released.
    bgImages.recycle();

    // Reset the preference if the selected background image is no longer in the list
    if (!foundSelectedBgImage) {
      // This also runs when the saved value was already -1 or the titles array is empty, writing
      // -1 again.
      SharedPreferences.Editor editor = mSharedPreferences.edit();
      editor.putInt("pref_selected_bg_image_res_id", -1);
      editor.apply();
    }
  }

}
