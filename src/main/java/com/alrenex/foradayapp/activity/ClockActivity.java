/*
 * Hosts the app's main screen: a ViewPager of clock, progress and settings pages, plus a pull-down
 * strip of seven day items for choosing which day the clock page shows. onCreate binds the views
 * and builds the pager before the strip, because the strip reads the current clock page's day.
 * Tapping a day item writes its day-of-year tag into the pager adapter, then copies the adapter's
 * day back into the month adapter. Billing runs alongside: a connection is opened, past
 * subscription and in-app purchases are queried, and premium flags are stored through Util; new
 * purchases arrive through the updates listener.
 */
package com.alrenex.foradayapp.activity;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Analytics;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.adapter.GodPagerAdapter;
import com.alrenex.foradayapp.adapter.MonthViewAdapter;
import com.alrenex.foradayapp.fragment.ClockFragment;
import com.alrenex.foradayapp.fragment.EventTitleInputFragment;
import com.alrenex.foradayapp.util.DayUtil;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.uxcam.UXCam;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ClockActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

  /**
   * Logger tagged with this class's simple name.
   */
  private final Lawg L = Lawg.newInstance(ClockActivity.class.getSimpleName());

  public static final int BASE_REQUEST_CODE = 100;
  /**
   * Matched in onRequestPermissionsResult to recognise the storage permission reply.
   */
  public static final int WRITE_EXTERNAL_STORAGE_PERMISSIONS_REQUEST = BASE_REQUEST_CODE + 1;

  public static final String DAY_FRAGMENT_TAG = "day_fragment_tag";
  /**
   * Looked up in onBackPressed to find an open EventTitleInputFragment.
   */
  public static final String EVENT_TITLE_INPUT_FRAGMENT_TAG = "event_title_input_fragment_tag";

  private View mRootView;

  public GodPagerAdapter mGodPagerAdapter;
  private MonthViewAdapter mMonthViewAdapter;

  private FragmentManager mSupportFragmentManager;

  private LayoutInflater mLayoutInflater;
  private Resources mResources;
  private Handler mHandler;
  /**
   * True means the next back press only warns; after a warning, onBackPressed sets it back to true
   * 5 seconds later.
   */
  private boolean mIsFirstTimeBackPressed = true;

  private String mUUID;

  private BillingClient mBillingClient;
  /**
   * On OK with a non-null list, each purchase is passed to handlePurchase to set a premium flag;
   * any other code is only logged to Crashlytics.
   */
  private PurchasesUpdatedListener mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
    @Override
    public void onPurchasesUpdated(int responseCode,
                                   @Nullable List<Purchase> purchases) {
      if (responseCode == BillingClient.BillingResponse.OK
          && purchases != null) {
        for (Purchase purchase : purchases) {
          handlePurchase(purchase);
        }
      } else {
        Crashlytics.log("ClockActivity onPurchasesUpdated responseCode: " + responseCode);
      }
    }
  };

  /**
   * Filled by ButterKnife.bind in onCreate, so none of these views can be read before that call.
   */
  @BindView(R.id.god_view_pager)
  ViewPager mGodViewPager;
  @BindView(R.id.monthview_container)
  ViewGroup mMonthViewContainer;
  @BindView(R.id.navigation_month_view_recyclerview)
  RecyclerView mMonthViewRecyclerView;
  @BindView(R.id.month_view_expand_button)
  View mMonthViewExpandButton;
  @BindView(R.id.black_dimming_overlay)
  View mBlackDimmingOverlay;

  private FirebaseAuth mFirebaseAuth;
  private FirebaseUser mFirebaseUser;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    UXCam.startWithKey("YOUR_UXCAM_APP_KEY");

    mResources = getResources();
    mRootView = LayoutInflater.from(this).inflate(R.layout.activity_clock, null);

    // Main-looper handler so the delayed reset in onBackPressed runs on the UI thread.
    mHandler = new Handler(Looper.getMainLooper());
    mLayoutInflater = getLayoutInflater();

    setContentView(mRootView);
    // Must follow setContentView so the ids resolve, and precede init and setListeners, which use
    // the bound views.
    ButterKnife.bind(this);

    mFirebaseAuth = FirebaseAuth.getInstance();
    // getCurrentUser returns null when nobody is signed in, so the next line expects a signed-in
    // user.
    mFirebaseUser = mFirebaseAuth.getCurrentUser();

    mEmail = mFirebaseUser.getEmail();

    init();
    setListeners();

    // Query for subscription and in-app purchases
    initBilling();

    mUUID = Util.getUUID(this);
    L.d("UUID: " + mUUID);

    Analytics.track(this, "clock_activity_screen");
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();

    updateBackgroundColor();
  }

  /**
   * Builds the client with the updates listener, then connects asynchronously; both history
   * queries run only after setup reports OK, a failed setup is logged to logcat and Crashlytics,
   * and a disconnect is only logged.
   */
  private void initBilling(){

    mBillingClient = BillingClient.newBuilder(this)
      .setListener(mPurchasesUpdatedListener)
      .build();

    mBillingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
        if (billingResponseCode == BillingClient.BillingResponse.OK) {
          // The BillingClient is ready. You can query purchases here.
          querySubscriptionsStatus();
          queryInAppPurchasesStatus();
        } else {
          String message = "ClockActivity onBillingSetupFinished billingResponseCode: " + billingResponseCode;
          L.e(message);
          Crashlytics.log(message);
        }
      }
      @Override
      public void onBillingServiceDisconnected() {
        L.e("onBillingServiceDisconnected");
      }
    });
  }

  /**
   * On OK, each returned purchase overwrites the monthly flag with its auto-renewing state, so the
   * last one listed decides; an empty list leaves the flag unchanged, a null list clears it, and a
   * non-OK code leaves it untouched.
   */
  private void querySubscriptionsStatus() {
    mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, // for subscriptions
      new PurchaseHistoryResponseListener() {
        @Override
        public void onPurchaseHistoryResponse(int responseCode,
                                              @Nullable List <Purchase> purchasesList) {
          if (responseCode == BillingClient.BillingResponse.OK) {
            if (purchasesList != null) {
              for (Purchase purchase : purchasesList) {
                /* --- todo: check the timestamp of the purchase to see if it's still valid --- */
                boolean isActive = purchase.isAutoRenewing();
                L.d("Found premium monthly subscription but isActive: " + isActive);
                Util.setPremiumMonthlyUser(ClockActivity.this, isActive);

                // for this premium monthly subscription, we should see if it's still active
                //     or if the purchase timestamp has expired
              }
            } else {
              L.d("No active premium monthly subscription found");
              Util.setPremiumMonthlyUser(ClockActivity.this, false);
            }
          }
        }
      });
  }

  /**
   * Same flow as querySubscriptionsStatus, but for in-app products and the lifetime flag.
   */
  private void queryInAppPurchasesStatus() {
    mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, // for in-app products
      new PurchaseHistoryResponseListener() {
        @Override
        public void onPurchaseHistoryResponse(int responseCode,
                                              @Nullable List <Purchase> purchasesList) {
          if (responseCode == BillingClient.BillingResponse.OK) {
            if (purchasesList != null) {
              for (Purchase purchase : purchasesList) {
                boolean isActive = purchase.isAutoRenewing();
                /* --- todo: check the timestamp of the purchase to see if it's still valid --- */
                L.d("Found premium lifetime subscription but isActive: " + isActive);
                Util.setPremiumLifetimeUser(ClockActivity.this, isActive);
              }
            } else {
              L.d("No active premium lifetime subscription found");
              Util.setPremiumLifetimeUser(ClockActivity.this, false);
            }
          }
        }
      });

  }

  /**
   * Only the sku "monthly_premium_1" sets the monthly flag; any other sku sets the lifetime flag.
   */
  private void handlePurchase(Purchase purchase) {
    L.d("ClockActivity handlePurchase with sku " + purchase.getSku());
    if (purchase.getSku().equals("monthly_premium_1")) {
      Util.setPremiumMonthlyUser(this, true);
    } else {
      Util.setPremiumLifetimeUser(this, true);
    }

  }

  private void updateBackgroundColor() {
    Calendar calendar = Calendar.getInstance();
    int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
  }

  /**
   * The offscreen limit equals the page count, so no page's fragment is dropped while paging. The
   * current item is set to the clock page before initMonthView, because getCurrentDayYear casts
   * the current page to ClockFragment.
   */
  private void init() {

    mSupportFragmentManager = getSupportFragmentManager();

    mGodPagerAdapter = new GodPagerAdapter(this, mSupportFragmentManager, mGodViewPager);
    mGodViewPager.setAdapter(mGodPagerAdapter);
    mGodViewPager.setCurrentItem(GodPagerAdapter.CLOCK_FRAGMENT_POSITION);
    mGodViewPager.setOffscreenPageLimit(mGodPagerAdapter.getCount());

    mGodViewPager.addOnPageChangeListener(mGodPageChangeListener);
    initMonthView();
  }

  private void initMonthView() {


    // Builds the scrolling month list, passing 6 as its day count.
    initMonthViewAdapter(6);

    int backgroundColor = mResources.getColor(R.color.navigation_day_accent);

    int textColor = Util.getAttributeColor(this, R.attr.foregroundColorPrimary);

    Calendar todayCal = Calendar.getInstance();
    int dayOfWeekToday = todayCal.get(Calendar.DAY_OF_WEEK);

    // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this counts back to Monday: Wednesday (4)
    // gives (4+5)%7=2, Monday (2) gives 0, and Sunday (1) gives 6.
    int daysToGoBack = (dayOfWeekToday + 5) % 7;
    Calendar currentCal = Calendar.getInstance();
    currentCal.add(Calendar.DATE, -daysToGoBack);

    // Seven items, Monday to Sunday, with currentCal stepped forward one day at the end of each
    // pass.
    for (int currentDay = 0; currentDay < 7; currentDay++) {
      View monthViewItem = mLayoutInflater.inflate(R.layout.view_navigation_day_item, mMonthViewContainer, false);
      monthViewItem.setOnClickListener(mNavigationDayItemClickListener);
      // The click listener reads this day-of-year back as an Integer.
      monthViewItem.setTag(R.id.tag_month_view_item_day_year, DayUtil.getDayYearFromCalendar(currentCal));

      TextView dayOfMonthNumber = ButterKnife.findById(monthViewItem, R.id.navigation_day_of_month_number);
      TextView dayOfWeekText = ButterKnife.findById(monthViewItem, R.id.navigation_day_of_week_text);
      int dayOfMonth = currentCal.get(Calendar.DAY_OF_MONTH);
      String dayOfWeek = currentCal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
      dayOfMonthNumber.setText(String.valueOf(dayOfMonth));
      // The display name depends on the default locale; only its first character is shown.
      dayOfWeekText.setText(dayOfWeek.substring(0, 1)); // Grab the first letter

      // Today is found by comparing DayUtil day-year values, and only today's letter gets the
      // accent colour.
      boolean isToday = (DayUtil.getDayYearFromCalendar(currentCal) == DayUtil.getDayYearFromCalendar(todayCal));
      if (isToday) {
        dayOfWeekText.setTextColor(backgroundColor);
      } else {
        dayOfWeekText.setTextColor(textColor);
      }

      View currentlySelectedIndicator = ButterKnife.findById(monthViewItem, R.id.currently_selected_indicator);
      // Only the item whose day matches the clock page's day shows the indicator.
      currentlySelectedIndicator.setVisibility(
          DayUtil.getDayYearFromCalendar(currentCal) == getCurrentDayYear() ? View.VISIBLE : View.GONE
      );

      // Keeps the month list's selection equal to the day held by the pager adapter.
      mMonthViewAdapter.setSelectedDayYear(mGodPagerAdapter.getDayYear());

      mMonthViewContainer.addView(monthViewItem);
      currentCal.add(Calendar.DATE, 1);
    }
  }

  /**
   * Valid only while the pager sits on the clock page; a fragment of another type at the current
   * position would throw ClassCastException.
   */
  private int getCurrentDayYear() {
    return (((ClockFragment) mGodPagerAdapter.getItem(mGodViewPager.getCurrentItem())).getDayYear());
  }

  /**
   * reverseLayout is true, so position 0 sits at the bottom of the vertical list; the list starts
   * scrolled to the adapter's today index.
   */
  private void initMonthViewAdapter(int numDays) {
    mMonthViewAdapter = new MonthViewAdapter(
        this,
        numDays,
        getCurrentDayYear(),
        mNavigationDayItemClickListener);
    mMonthViewRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
    mMonthViewRecyclerView.setAdapter(mMonthViewAdapter);
    int startingPosition = MonthViewAdapter.getTodayIndex();
    mMonthViewRecyclerView.scrollToPosition(startingPosition);
  }

  private void openMonthView() {
    SharedPreferences sharedPreferences = ForadayApplication.getSharedPreferences(this);
    // The onboarding toast shows at most ONBOARDING_NAVIGATION_DAYS_BUTTON_COUNT times across
    // launches; the persisted count goes up once per opening.
    int onboardingShownCount = sharedPreferences.getInt("pref_onboarding_navigation_days_button", 0);
    if (onboardingShownCount < Constants.ONBOARDING_NAVIGATION_DAYS_BUTTON_COUNT) { // How many times, aggregate, have we shown the navigation days intro. during the navigation days button being shown?
      Util.showCustomToast(this, R.string.toast_onboarding_navigation_days_button, Gravity.TOP, 0, Etils.dpToPx(60));
      SharedPreferences.Editor editor = sharedPreferences.edit();
      editor.putInt("pref_onboarding_navigation_days_button", onboardingShownCount + 1);
      editor.apply();
    }

    // Bring down the month view below the toolbar
    TypedValue value = new TypedValue();
    // arrow_expanded_size is read as a float, with references resolved, and used as the arrow's
    // scale.
    mResources.getValue(R.dimen.arrow_expanded_size, value, true);

    float arrowScale = value.getFloat();

    // Read at call time; a container not yet laid out has height 0, and nothing moves.
    int monthViewHeight = mMonthViewContainer.getHeight();
    mMonthViewContainer.animate()
        .translationY(0);
    // The pager moves 70% of the strip height while the arrow moves the full height: a 200px strip
    // moves the pager 140px and the arrow 200px.
    mGodViewPager.animate()
        .translationY(monthViewHeight * 0.70f);
    mMonthViewExpandButton.animate()
        .translationY(monthViewHeight)
        .rotation(180)
        .scaleX(arrowScale)
        .scaleY(arrowScale);

    // Made visible at alpha 0 first, so it fades in to 0.3 over 600 ms.
    mBlackDimmingOverlay.setVisibility(View.VISIBLE);
    mBlackDimmingOverlay.setAlpha(0f);
    mBlackDimmingOverlay.animate()
        .setDuration(600)
        .alpha(0.3f);
  }

  /**
   * Moves the strip up by its own height, above its rest position, returns the pager and arrow to
   * rest, and fades the overlay to 0 over 400 ms.
   */
  private void closeMonthView() {
    int height = mMonthViewContainer.getHeight();
    mMonthViewContainer.animate().translationY(-height);
    mGodViewPager.animate().translationY(0);
    mMonthViewExpandButton.animate()
        .translationY(0)
        .rotation(0)
        .scaleX(1f)
        .scaleY(1f);

    mBlackDimmingOverlay.animate()
        .setDuration(400)
        .alpha(0f);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Detaches the page listener and the expand button's click listener.
    clearListeners();
  }

  /**
   * Sets the pager adapter's day, notifies it so the pages rebuild, then copies the adapter's day
   * into the month adapter.
   */
  private View.OnClickListener mNavigationDayItemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View navigationDayItemView) {
      mGodPagerAdapter.setSelectedDayYear((Integer) navigationDayItemView.getTag(R.id.tag_month_view_item_day_year));

      mGodPagerAdapter.notifyDataSetChanged();

      mMonthViewAdapter.setSelectedDayYear(mGodPagerAdapter.getDayYear());

      Analytics.track(ClockActivity.this, "navigation_day_item_clicked");
    }
  };

  private void setListeners() {
    mMonthViewExpandButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The strip sits at translationY 0 after openMonthView and at minus its height after
        // closeMonthView, so 0 takes the close path.
        boolean isExpansionCollapsed = (mMonthViewContainer.getTranslationY() == 0);
        if (isExpansionCollapsed) {
          closeMonthView();
          Analytics.track(ClockActivity.this, "month_view_shown");
        } else {
          openMonthView();
          Analytics.track(ClockActivity.this, "month_view_shown");
        }
      }
    });
  }

  /**
   * Undoes the listeners attached in init and setListeners.
   */
  private void clearListeners() {
    mGodViewPager.removeOnPageChangeListener(mGodPageChangeListener);
    mMonthViewExpandButton.setOnClickListener(null);
  }

  private ViewPager.OnPageChangeListener mGodPageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
      // The expand button is visible only on the clock page.
      mMonthViewExpandButton.setVisibility(position == GodPagerAdapter.CLOCK_FRAGMENT_POSITION ? View.VISIBLE : View.GONE);

      // Open the onboarding for the new progress screen
      if (position == GodPagerAdapter.PROGRESS_FRAGMENT_POSITION) {
        SharedPreferences sharedPreferences = ForadayApplication.getSharedPreferences(ClockActivity.this);
        // The flag is saved right after the dialog is shown, so the dialog appears only while the
        // preference is unset.
        boolean hasSeenOnboarding = sharedPreferences.getBoolean("pref_seen_progress_fragment_onboarding", false);
        if (!hasSeenOnboarding) {
          AlertDialog.Builder builder = new AlertDialog.Builder(ClockActivity.this);
          builder.setView(mLayoutInflater.inflate(R.layout.dialog_onboarding_progress_fragment, null));
          builder.create().show();

          SharedPreferences.Editor editor = sharedPreferences.edit();
          editor.putBoolean("pref_seen_progress_fragment_onboarding", true);
          editor.apply();
        }
      }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
  };

  public void switchToSettingsFragment() {
    // When the page changes, mGodPageChangeListener.onPageSelected fires, as it does for the other
    // two switch methods.
    mGodViewPager.setCurrentItem(GodPagerAdapter.SETTINGS_FRAGMENT_POSITION);
  }

  public void switchToProgressFragment() {
    mGodViewPager.setCurrentItem(GodPagerAdapter.PROGRESS_FRAGMENT_POSITION);
  }

  public void switchToClockFragment() {
    mGodViewPager.setCurrentItem(GodPagerAdapter.CLOCK_FRAGMENT_POSITION);
  }

  @Override
  public void onBackPressed() {

    // On the settings or progress page, back returns to the clock page instead of exiting.
    if (mGodViewPager.getCurrentItem() != GodPagerAdapter.SETTINGS_FRAGMENT_POSITION && mGodViewPager.getCurrentItem() != GodPagerAdapter.PROGRESS_FRAGMENT_POSITION) {
      // If there is a label box on the screen...

      Fragment eventTitleInputFragment = mSupportFragmentManager.findFragmentByTag(EVENT_TITLE_INPUT_FRAGMENT_TAG);
      if (eventTitleInputFragment != null) {
        EventTitleInputFragment fragment = (EventTitleInputFragment) eventTitleInputFragment;
        // Only a resumed input fragment is closed, and that back press is consumed.
        if (fragment.isResumed()) {
          // Exit the label box
          fragment.finishFragment();
          return;
        }
      }

      // Presses at 0 s and 3 s exit; presses at 0 s and 6 s only warn twice, because the flag is
      // reset at 5 s.
      if (mIsFirstTimeBackPressed) {
        Util.showCustomToast(this, "Press back button again to exit.");
        mIsFirstTimeBackPressed = false;
        mHandler.postDelayed(new Runnable() {
          @Override
          public void run() {
            mIsFirstTimeBackPressed = true;
          }
        }, 5000);
      } else {
        finish();
        super.onBackPressed();
      }
    } else {
      mGodViewPager.setCurrentItem(GodPagerAdapter.CLOCK_FRAGMENT_POSITION);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    L.d("onRequestPermissionsResult()");
    // Only the storage request is recognised, and its result is only logged.
    if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSIONS_REQUEST) {
      L.d("WRITE_EXTERNAL STORAGE PERMISSION response " + grantResults + (grantResults.length > 0 ? grantResults[0] : ""));
    }
  }
}
