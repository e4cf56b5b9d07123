/*
 * Models one user's day as a Firebase record under clockDays/<key>. It packs the day into a
 * dayYear integer and keeps the day's clock-event keys as a key-to-true map. Keys built by
 * createKey take the form userKey-year-dayOfYear, and static helpers turn such keys back into day
 * numbers, Calendars and display strings. Constructing a day with a User also records its key on
 * that user and writes the user. deleteFirebase undoes this, removing the events, the day node and
 * the user's reference.
 */
package com.alrenex.foradayapp.model;

import android.content.Context;
import android.text.TextUtils;

import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets Firebase skip stored properties that have no matching field or setter when a snapshot is
 * read into this class.
 */
@IgnoreExtraProperties
public class ClockDay implements Firebaseable {

  private static final Lawg L = Lawg.newInstance(ClockDay.class.getSimpleName());

  public String key;
  public int dayYear;
  public String userKey;
  /**
   * Event keys mapped to true and written as-is under clockEvents; adding the same key twice keeps
   * a single entry.
   */
  private HashMap<String, Boolean> clockEvents = new HashMap<>();

  /**
   * Empty constructor that Firebase needs for getValue(ClockDay.class) before it fills the public
   * fields and setters.
   */
  public ClockDay() {

  }

  public ClockDay(String key, User user, int day, int year) {
    if (user == null) L.e("User is null.....WHYYYYYY");
    if (TextUtils.isEmpty(user.getKey())) L.e("User's email is null...");
    this.key = key;
    this.userKey = user.getKey();
    // Packs day of year and year into one int: day 45 of year 2020 gives 450000 + 2020 = 452020.
    // The year must stay below 10000 for deconstructDayYearKey to split it back.
    this.dayYear = day * 10000 + year;

    // Registers this day on the user and writes the user at once, so the user node lists the key
    // even before updateFirebase writes the day itself.
    user.addClockDay(key);
    user.updateFirebase();
  }

  /**
   * Each event is read once and deleted through its own ClockEvent.deleteFirebase. The day node
   * removal and the user read start without waiting for those reads, so the three can finish in
   * any order.
   */
  public void deleteFirebase(final Context context) {
    DatabaseReference rootReference = ForadayApplication.getRootReference();

    // Delete all clock events
    for (String clockEventKey : clockEvents.keySet()) {
      DatabaseReference clockEventRef = rootReference.child("clockEvents").child(clockEventKey);

      clockEventRef.addListenerForSingleValueEvent(new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
          ClockEvent clockEvent = snapshot.getValue(ClockEvent.class);
          // A key whose event node is already gone has nothing left to delete.
          if (clockEvent != null) clockEvent.deleteFirebase(context);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
          L.e("onCancelled() " + databaseError);
        }
      });
    }

    // Delete ClockDay node
    rootReference.child("clockDays").child(getKey()).removeValue();

    // Delete references to self in user node
    ForadayApplication.getFirebaseDatabase().getReference("users").child(getUserKey()).addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        User user = dataSnapshot.getValue(User.class);
        // Drops this day's key from the freshly read user and writes that user back through its
        // own updateFirebase.
        user.removeClockDay(getKey());
        user.updateFirebase();
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        L.e("onCancelled() while trying to get user in ClockDay.deleteFirebase()");
      }
    });

  }

  @Override
  public void updateFirebase() {
    DatabaseReference rootReference = ForadayApplication.getRootReference();
    // updateChildren sets these four children and leaves any other children stored in the node
    // untouched.
    Map<String, Object> childUpdates = toMap();
    rootReference.child("clockDays").child(getKey()).updateChildren(childUpdates);
  }

  @Override
  public Map<String, Object> toMap() {
    // The map keys match the field and property names, which is what lets getValue read the same
    // node back into a ClockDay.
    Map<String, Object> result = new HashMap<>();
    result.put("key", key);
    result.put("userKey", userKey);
    result.put("dayYear", dayYear);
    result.put("clockEvents", clockEvents);
    return result;
  }

  public String getKey() {
    return key;
  }

  public int getDayYear() {
    return dayYear;
  }

  public String getUserKey() {
    return userKey;
  }

  public HashMap<String, Boolean> getClockEvents() {
    return clockEvents;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setClockEvents(HashMap<String, Boolean> clockEvents) {
    this.clockEvents = clockEvents;
  }
  public void addClockEvent(String clockEventKey) {
    clockEvents.put(clockEventKey, true);
  }
  public void removeClockEvent(String clockEventKey) {
    clockEvents.remove(clockEventKey);
  }

  public void setUserKey(String userKey) {
    this.userKey = userKey;
  }
  public void setDayYear(int day, int year) {
    dayYear = day * 10000 + year;
  }

  /**
   * True only when createKey(userKey, date) equals this day's key, so both the user and the year
   * and day of year in the device's time zone must match.
   */
  public boolean foundSameDay(String userKey, Date date) {
    return TextUtils.equals(getKey(), ClockDay.createKey(userKey, date));
  }

  /**
   * Builds the date encoded in dayYear (day of year and year).
   */
  @Exclude
  public Date getDate() {
    // Starts from the current moment, so the hour and minutes of the result are those of the call,
    // not midnight of the stored day.
    Calendar dateCalendar = Calendar.getInstance();
    int[] dayYear = deconstructDayYearKey();
    dateCalendar.set(Calendar.DAY_OF_YEAR, dayYear[0]);
    dateCalendar.set(Calendar.YEAR, dayYear[1]);
    return dateCalendar.getTime();
  }

  @Exclude
  public Calendar getCalendar() {
    Calendar cal = Calendar.getInstance();
    int[] dayYear = deconstructDayYearKey();
    cal.set(Calendar.DAY_OF_YEAR, dayYear[0]);
    cal.set(Calendar.YEAR, dayYear[1]);
    return cal;
  }

  @Exclude
  public int[] deconstructDayYearKey() {
    return ClockDay.deconstructDayYearKey(dayYear);
  }

  /**
   * Splits a dayYear value (day * 10000 + year) into its parts.
   * @return integer array with index 0 representing day (Julian convention) and index 1 representing year
   */
  @Exclude
  public static int[] deconstructDayYearKey(int dayYearkey) {
    // For 452020, 452020 / 10000 = 45 and 452020 % 10000 = 2020.
    int day = dayYearkey / 10000; // 4 trailing digits, so divide by 10000 to get the 5th digit leading
    return new int[] {day, dayYearkey % 10000};
  }

  @Exclude
  public static int[] deconstructDayYearKey(String clockDayKey) {
    // Expects the createKey layout userKey-year-day with no hyphen inside userKey: for
    // "u1-2020-45" the text after the first hyphen is "2020-45", which splits into year 2020 and
    // day 45.
    int hyphenIndex = clockDayKey.indexOf("-");
    String yearDayString = clockDayKey.substring(hyphenIndex + 1, clockDayKey.length());

    hyphenIndex = yearDayString.indexOf("-");
    // A key with no second hyphen gives index -1 here, and substring then throws.
    int year = Integer.valueOf(yearDayString.substring(0, hyphenIndex));
    int day = Integer.valueOf(yearDayString.substring(hyphenIndex + 1, yearDayString.length()));

    // Returned in the same {day, year} order as the int overload.
    return new int[] {day, year};
  }


  public static boolean isSameDay(ClockDay clockDay1, ClockDay clockDay2) {
    // Compares only dayYear, so days of different users on the same date count as equal.
    return clockDay1.getDayYear() == clockDay2.getDayYear();
  }

  public static String convertDateToKey(Date date) {
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    // Neither part is zero-padded: day 5 of 2020 gives "2020-5".
    return c.get(Calendar.YEAR) + "-" + c.get(Calendar.DAY_OF_YEAR);
  }

  public static String createKey(String userKey, Date date) {
    return userKey + "-" + convertDateToKey(date);
  }

  // === BUSINESS LOGIC ===

  @Exclude
  public static Calendar getKeyCalendar(String clockDayKey) {
    int[] dayYear = ClockDay.deconstructDayYearKey(clockDayKey);
    int dayOfYear = dayYear[0];
    int year = dayYear[1];

    // Like getCalendar, this sets day of year and then year on a Calendar holding the current time
    // of day.
    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.DAY_OF_YEAR, dayOfYear);
    cal.set(Calendar.YEAR, year);
    return cal;
  }

  @Exclude
  public static String getDayOfWeekShortString(Context context, String clockDayKey) {
    Calendar cal = getKeyCalendar(clockDayKey);
    // Short weekday name in the locale that Util.getCurrentLocale returns.
    return cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Util.getCurrentLocale(context));
  }

  @Exclude
  public static String getMonthDayString(String clockDayKey) {
    // Day of year 32 falls on the first day of the second month, so the result is "2/1"; neither
    // part is zero-padded.
    Calendar cal = getKeyCalendar(clockDayKey);
    // Calendar.MONTH is zero-based
    return String.valueOf(cal.get(Calendar.MONTH) + 1) + "/" + String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
  }

}
