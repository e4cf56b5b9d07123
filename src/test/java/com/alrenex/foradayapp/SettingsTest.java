/*
 * Drives the settings page of ClockActivity and checks what each choice leaves behind: the theme,
 * background image and font choices, the upsell for users without premium, and a stored image id
 * that is not offered. startOnSettings starts the activity, keeps its Robolectric controller so a
 * test can fetch the activity a recreate puts in its place, and turns the pager to page 0 without
 * animation. Options are tapped by index, and stored choices are read back from the app's shared
 * preferences.
 */
package com.alrenex.foradayapp;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.activity.PremiumUpsellActivity;
import com.alrenex.foradayapp.fragment.ClockFragment;
import com.alrenex.foradayapp.util.Util;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings page, pager page 0 of ClockActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {

  /**
   * The tests rely on mController.get() returning the new ClockActivity after a recreate, while an
   * old local reference stays on the finished one.
   */
  private ActivityController<ClockActivity> mController;

  @Before
  public void setUp() {
    AppTestSupport.resetStores();
  }

  private ClockActivity startOnSettings() {
    ClockActivity activity = AppTestSupport.startClock();
    // controller is a private field of the shadow, read by reflection because the activity comes
    // from AppTestSupport.startClock and not from a controller made here.
    mController = ReflectionHelpers.getField(shadowOf(activity), "controller");
    ((ViewPager) activity.findViewById(R.id.god_view_pager)).setCurrentItem(0, false);
    AppTestSupport.idle(100);
    return activity;
  }

  /** Taps the option at index i of a section, whose children are options and spacers in turn. */
  private static void tapOption(ClockActivity activity, int sectionId, int i) {
    ((ViewGroup) activity.findViewById(sectionId)).getChildAt(2 * i).performClick();
    // Runs the work the click queued, such as a recreate or a started activity, before the caller
    // checks; option i is child 2 * i, so option 4 is child 8.
    AppTestSupport.idle(500);
  }

  private static SharedPreferences prefs() {
    return ForadayApplication.getSharedPreferences(ForadayApplication.context);
  }

  @Test
  public void themeCircleRecreatesInThatThemeWithItsCheckmark() {
    ClockActivity activity = startOnSettings();
    // The two arrays pair by index each circle with the colour its theme should give
    // foregroundColorPrimary; each pass taps on the activity the previous tap produced.
    int[] circles = {R.id.night_theme_circle_option, R.id.day_theme_circle_option};
    int[] colors = {R.color.night_foreground, R.color.day_foreground};
    for (int i = 0; i < 2; i++) {
      activity.findViewById(circles[i]).performClick();
      AppTestSupport.idle(500);
      // A theme tap must recreate the activity: the controller now holds a different instance,
      // which the rest of this pass and the next pass use.
      assertNotSame(activity, mController.get());
      activity = mController.get();
      assertEquals(activity.getColor(colors[i]), Util.getAttributeColor(activity, R.attr.foregroundColorPrimary));
      RelativeLayout.LayoutParams checkmark = (RelativeLayout.LayoutParams)
          activity.findViewById(R.id.settings_theme_checkmark).getLayoutParams();
      // The checkmark follows the chosen circle through an ALIGN_LEFT layout rule whose anchor is
      // that circle's id.
      assertEquals(circles[i], checkmark.getRules()[RelativeLayout.ALIGN_LEFT]);
    }
  }

  @Test
  public void premiumUserChoosesABackgroundImageForTheClockPage() {
    ClockActivity activity = startOnSettings();
    // Set before the tap, since a free user's tap opens the upsell instead, as
    // freeUsersTapOpensTheUpsellAndStoresNothing checks.
    Util.setPremiumLifetimeUser(activity, true);
    tapOption(activity, R.id.background_image_section, 1);

    assertEquals(R.drawable.bg_image_2, prefs().getInt("pref_selected_bg_image_res_id", -1));
    ViewGroup section = activity.findViewById(R.id.background_image_section);
    // Only the chosen option's checkmark shows: child 2 is option 1, child 0 is option 0.
    assertEquals(View.VISIBLE, section.getChildAt(2).findViewById(R.id.background_image_checkmark).getVisibility());
    assertEquals(View.GONE, section.getChildAt(0).findViewById(R.id.background_image_checkmark).getVisibility());
    // The pager rebuilt the clock page, whose background now requests that image.
    ClockFragment clockPage = AppTestSupport.clockPage(activity);
    DraweeView background = clockPage.getView().findViewById(R.id.activity_background_image);
    // A controller built for the same resource request, so that isSameImageRequest can compare it
    // with the one the background view holds.
    PipelineDraweeController expected = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
        .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.bg_image_2).build()).build();
    assertTrue(((PipelineDraweeController) background.getController()).isSameImageRequest(expected));
  }

  @Test
  public void premiumUserChoosesAFontAndTheActivityComesBackInIt() {
    ClockActivity activity = startOnSettings();
    Util.setPremiumLifetimeUser(activity, true);
    // Option 4 stores 14 under pref_selected_fonts, and its checkmark is child 8.
    tapOption(activity, R.id.fonts_section, 4);

    assertEquals(14, prefs().getInt("pref_selected_fonts", 10));
    // Choosing a font recreates the activity, so the views are read from the instance the
    // controller now holds.
    activity = mController.get();
    ViewGroup section = activity.findViewById(R.id.fonts_section);
    assertEquals(View.VISIBLE, section.getChildAt(8).findViewById(R.id.font_checkmark).getVisibility());
    assertEquals(View.GONE, section.getChildAt(0).findViewById(R.id.font_checkmark).getVisibility());
    assertEquals(FontCache.get(activity, 14), ((TextView) activity.findViewById(R.id.menu_button)).getTypeface());
  }

  @Test
  public void freeUsersTapOpensTheUpsellAndStoresNothing() {
    ClockActivity activity = startOnSettings();
    tapOption(activity, R.id.fonts_section, 0);
    // getNextStartedActivity also takes the intent off Robolectric's queue, so the second check
    // sees only the second tap's intent.
    assertEquals(PremiumUpsellActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    tapOption(activity, R.id.background_image_section, 5);
    assertEquals(PremiumUpsellActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    // Neither preference was written: the font key is absent and the image key still gives the -1
    // default.
    assertFalse(prefs().contains("pref_selected_fonts"));
    assertEquals(-1, prefs().getInt("pref_selected_bg_image_res_id", -1));
  }

  @Test
  public void storedImageNoLongerInTheListResetsToNone() {
    // commit writes at once, so the value is in place before the activity starts and reads it.
    ForadayApplication.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putInt("pref_selected_bg_image_res_id", R.drawable.ic_starface).commit();
    startOnSettings();
    // The default here is 0, so the -1 seen must be a value written during start, not a missing
    // key.
    assertEquals(-1, prefs().getInt("pref_selected_bg_image_res_id", 0));
  }
}
