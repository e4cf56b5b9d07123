/*
 * Static helpers shared across the app: Firebase error logging, screen and rectangle geometry,
 * soft-keyboard control, toasts and dialogs built from custom layouts, minute and color helpers,
 * and premium-status checks. The toast helpers funnel through one overload that cancels whichever
 * toast Toaster last recorded before showing and recording a new one. Premium status reads two
 * booleans from the app's shared preferences, and isGodUser compares the per-install key that
 * getUUID creates and stores on its first call against a string-array resource.
 */
package com.alrenex.foradayapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AlertDialog.Builder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.Toaster;
import com.google.firebase.database.DatabaseError;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

public class Util {

    /**
     * Delegates with an empty extra message, so the logged line carries two spaces between
     * "onCancelled()" and the error.
     */
    public static void logFirebaseError(Lawg L, DatabaseError error) {
        logFirebaseError(L, error, "");
    }

    /**
     * Log a Firebase Error specifically
     * @param lawg - Your Lawg instance for logging (for debugging reference)
     * @param databaseError - the DatabaseError that we got back
     * @param additionalMessage - any additional messages you want to append after the log
     */
    public static void logFirebaseError(Lawg lawg, DatabaseError databaseError, String additionalMessage) {
        // Logs the error object, its numeric code and its message in one line at error level
        // through the caller's own Lawg, so the entry is tagged with the caller's name.
        lawg.e("onCancelled() " + additionalMessage + " " + databaseError + " " +
                databaseError.getCode() + " " + databaseError.getMessage());
    }

    /**
     * Uses the display metrics of the context's resources, so the value follows the current
     * orientation of that context.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * Moves every edge inward by amount, so width and height each shrink by twice amount; a
     * negative amount grows the rect instead, like expandRect.
     */
    public static void constrainRect(RectF rect, float amount) {
        rect.left += amount;
        rect.top += amount;
        rect.bottom -= amount;
        rect.right -= amount;
    }

    public static void expandRect(RectF rect, float amount) {
        rect.left -= amount;
        rect.top -= amount;
        rect.bottom += amount;
        rect.right += amount;
    }

    /**
     * TODO: Abstract this to accept a view
     * @param activity
     */
    public static void showKeyboard(Activity activity) {
        // Acts only on the currently focused view; with no focus in the activity the call does
        // nothing.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusView = activity.getCurrentFocus();
        if (currentFocusView != null) {
            inputMethodManager.showSoftInput(currentFocusView, 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocusView = activity.getCurrentFocus();
        if (currentFocusView != null) {
            inputMethodManager.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);
        }
    }

    /**
     * Max is applied last, so when min exceeds max the result is max: clamp(5, 10, 8) gives
     * max(5,10)=10, then min(10,8)=8.
     */
    public static float clamp(float value, float min, float max) {
        value = Math.max(value,min);
        return Math.min(value,max);
    }

    /**
     * Convert a value in dp to a value in pixels
     *
     * @param dp the value in dp
     * @return the value in pixels
     */
    public static int dpToPx(float dp) {
        // Uses the system density rather than a context, and the cast truncates: 10 dp at density
        // 2.625 is 26.25, returned as 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns the number of minutes that have elapsed from today, in the 6-6 format
     *
     * @return the minutes elapsed today
     */
    public static int getCurrentMinutes() {
        // Minutes since midnight are shifted by ClockUtil.shiftMinutesFor6To6: 2:30 am gives 150 +
        // 1440 = 1590, 6:00 am exactly gives 360 + 1440 = 1800, and 2:00 pm stays 840.
        Calendar tempCalendar = Calendar.getInstance();
        return ClockUtil.shiftMinutesFor6To6(tempCalendar.get(Calendar.HOUR_OF_DAY) * 60 +
                tempCalendar.get(Calendar.MINUTE));
    }

    /**
     * The posX argument is passed through as the gravity value of the full overload.
     */
    public static void showCustomToast(Context context, int resId, int posX, int xOffset, int yOffset) {
        showCustomToast(context, context.getResources().getString(resId), posX, xOffset, yOffset);
    }

    public static void showCustomToast(Context context, int resId, int gravity) {
        showCustomToast(context, context.getResources().getString(resId), gravity);
    }

    public static void showCustomToast(Context context, int resId) {
        // A gravity of -1 tells the full overload to keep its default centered placement.
        showCustomToast(context, context.getResources().getString(resId), -1);
    }

    public static void showCustomToast(Context context, String message) {
        showCustomToast(context, message, -1);
    }

    public static void showCustomToast(Context context, String message, int gravity) {
        showCustomToast(context, message, gravity, 0, 0);
    }

    public static void showCustomToast(Context context, String message, int gravity, int xOffset, int yOffset) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the layout's root parameters are not applied until the toast
        // attaches it.
        View layout = inflater.inflate(R.layout.custom_toast_view, null);
        ViewGroup container = layout.findViewById(R.id.custom_toast_container);
        ViewCompat.setElevation(container, context.getResources().getDimensionPixelSize(R.dimen.elevation_level_min));
        TextView text = ButterKnife.findById(layout, R.id.custom_toast_text);
        text.setText(message);

        // Cancel existing Toast if one is occurring since Toaster only holds one Toast reference
        Toast currentToast = Toaster.getCurrentToast();
        if (currentToast != null) {
            currentToast.cancel();
        }

        // Default vertical offset from center is a third of the screen height, e.g. 640 px on a
        // 1920 px tall display; any gravity other than -1 replaces both this offset and the center
        // gravity.
        int yOffsetFromCenter = Math.round(context.getResources().getDisplayMetrics().heightPixels / 3f);

        // Built on the application context so the toast does not hold the passed context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, yOffsetFromCenter);
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

        // Save reference to the toast
        Toaster.setCurrentToast(toast);
    }

    public static String getCurrentTimeString() {
        Calendar calendar = Calendar.getInstance();
        // Pattern uses the default locale, giving text such as "3:05 PM".
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        return sdf.format(calendar.getTime());
    }

    /**
     * Changes nothing in place; returns a new two-element array holding the positions in reverse
     * order, {pos2, pos1}.
     */
    public static int[] swap(int pos1, int pos2) {
        int[] returnArray = new int[2];
        returnArray[0] = pos2;
        returnArray[1] = pos1;
        return returnArray;
    }

    /**
     * Returns the Locale of the current configuration.
     *
     * @param context
     */
    public static Locale getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    public static int getAttributeColor(Context context, int attr) {
        int[] attrs = new int[] { attr };
        // Resolves the attribute against the context's theme; white is returned if it does not
        // resolve to a color, and the TypedArray is recycled before returning.
        TypedArray ta = context.obtainStyledAttributes(attrs);
        int index = 0;
        int attributeColor = ta.getColor(index, Color.WHITE);
        ta.recycle();
        return attributeColor;
    }

    public static void showCustomDialog(Context context, int titleRes, int messageRes) {
        String title = context.getString(titleRes);
        String message = context.getString(messageRes);
        showCustomDialog(context, title, message);
    }

    public static void showCustomDialog(Context context, String title, String message) {
        Builder dialogBuilder = getCustomDialogBuilder(context, title, message);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    public static Builder getCustomDialogBuilder(Context context, int titleRes, int messageRes) {
        String title = context.getResources().getString(titleRes);
        String message = context.getResources().getString(messageRes);
        return getCustomDialogBuilder(context, title, message);
    }

    /**
     * Returns the builder unbuilt so callers can add buttons or listeners before create();
     * showCustomDialog creates and shows it directly.
     */
    public static Builder getCustomDialogBuilder(Context context, String title, String message) {
        Builder builder = new Builder(context, R.style.DefaultDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_custom, null);
        TextView titleView = ButterKnife.findById(dialogView, R.id.title);
        titleView.setText(title);
        TextView descriptionView = ButterKnife.findById(dialogView, R.id.description);
        descriptionView.setText(message);

        builder.setView(dialogView);

        return builder;
    }

    /**
     * Quarters at or below minutes qualify: 47 gives 45, 30 gives 30, 14 gives 0, and anything
     * from 60 up gives 45.
     */
    public static int roundDownToQuarterMinute(int minutes) {
        int closestQuarter = 0;
        int[] roundedQuarterMinutes = new int[] { 0, 15, 30, 45 };
        // Starting above any real gap guarantees the first quarter with a non-negative difference
        // is taken; for negative minutes no quarter qualifies and 0 is returned.
        int difference = 999; // More than 60 - in case it accidentally picks that
        for (int roundedQuarterMinute : roundedQuarterMinutes) {
            // Only quarters at or below minutes are considered, and a smaller gap replaces the
            // current pick, so the largest such quarter wins.
            if (minutes - roundedQuarterMinute < difference && minutes - roundedQuarterMinute >= 0) {
                closestQuarter = roundedQuarterMinute;
                difference = minutes - roundedQuarterMinute;
            }
        }
        return closestQuarter;
    }

    public static int pickRandomClockEventColor(Context context) {
        int[] clockEventColors = context.getResources().getIntArray(R.array.clock_event_colors);
        // Rounding random()*(length-1) yields an index from 0 to length-1.
        int rand = (int) Math.round(Math.random() * (clockEventColors.length-1));
        return clockEventColors[rand];
    }

    private static boolean isGodUser(Context context) {
        // Calls getUUID, so checking god status creates and stores the user key if none exists
        // yet.
        String userKey = Util.getUUID(context);
        String[] godUsers = context.getResources().getStringArray(R.array.god_users);
        for (String godUser : godUsers) {
            if (TextUtils.equals(userKey,godUser)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPremiumUser(Context context) {
        SharedPreferences sp = ForadayApplication.getSharedPreferences(context);
        // Both flags default to false, so an install that never set them is not premium.
        boolean isPremiumMonthly = sp.getBoolean("is_premium_monthly_user", false);
        boolean isPremiumLifetime = sp.getBoolean("is_premium_lifetime_user", false);
        return isPremiumMonthly || isPremiumLifetime;
    }

    public static boolean isPremiumOrGodUser(Context context) {
        return isGodUser(context) || isPremiumUser(context);
    }

    public static void setPremiumMonthlyUser(Context context, boolean isPremiumMonthlyUser) {
        SharedPreferences.Editor editor = ForadayApplication.getSharedPreferences(context).edit();
        editor.putBoolean("is_premium_monthly_user", isPremiumMonthlyUser);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isPremiumOrGodUser sees the new value right away.
        editor.apply();
    }
    public static void setPremiumLifetimeUser(Context context, boolean isPremiumLifetimeUser) {
        SharedPreferences.Editor editor = ForadayApplication.getSharedPreferences(context).edit();
        editor.putBoolean("is_premium_lifetime_user", isPremiumLifetimeUser);
        editor.apply();
    }

    public static String getUUID(Context context) {
        String userKey;
        SharedPreferences sp = ForadayApplication.getSharedPreferences(context);
        String spKey = sp.getString("userKey", "");
        // An empty or missing stored key triggers creation, so the same key is returned on every
        // later call for this install.
        if (TextUtils.isEmpty(spKey)) {
            UUID uuid = UUID.randomUUID();
            userKey = uuid.toString();
            // A UUID string is 36 characters, so this keeps the last 18, starting at index 18.
            userKey = userKey.substring(userKey.length()/2); // use 2nd half
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("userKey", userKey);
            editor.apply();
        } else {
            userKey = sp.getString("userKey", "");
        }

        return userKey;
    }
}
