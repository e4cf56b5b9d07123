/*
 * Fills a list of day rows, each with a one- or two-letter weekday, the day of the month in an
 * outlined badge, and a ClockPreview of that day. getView reuses rows through a ViewHolder stored
 * in the row's tag. Because rows are recycled, each call resets every per-row visual. It outlines
 * the row background only for the day whose key matches the constructor's key. It gives today a
 * lighter text colour and a badge stroked in that colour, and gives other rows the layout's own
 * colours. The shared badge drawable is stroked once, in the constructor.
 */
package com.alrenex.foradayapp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.model.ClockDay;
import com.alrenex.foradayapp.ui.ClockPreview;
import com.alrenex.foradayapp.util.Lawg;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PreviewClockDaysAdapter extends ArrayAdapter<ClockDay> {
  private static final Lawg L = Lawg.newInstance(PreviewClockDaysAdapter.class.getSimpleName());

  private Context mContext;
  private final Resources mResources;
  private List<ClockDay> mClockDays;
  /**
   * Key of the row to outline; each row's day key is compared with it in getView.
   */
  private final String mClockDayKey;
  private LayoutInflater mInflater;
  private final int mStrokeWidth;
  private GradientDrawable mWhiteOutlineDrawable;

  public PreviewClockDaysAdapter(Context context, List<ClockDay> clockDays, String clockDayKey) {
    super(context, R.layout.item_preview_clock_day, clockDays);
    mContext = context;
    mResources = mContext.getResources();
    mClockDays = clockDays;
    mClockDayKey = clockDayKey;
    mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // This single drawable becomes the badge background of every row that is not today.
    mWhiteOutlineDrawable = (GradientDrawable) mResources.getDrawable(R.drawable.rounded_white_outline_smaller_corners);
    mStrokeWidth = mResources.getDimensionPixelSize(R.dimen.clock_preview_day_number_stroke_width);

    mWhiteOutlineDrawable.setStroke(mStrokeWidth, mContext.getResources().getColor(R.color.days_fragment_main_grey));
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder holder;
    if (convertView == null) {
      // With a null root, the layout parameters declared on the item layout's root element are not
      // applied; the ListView supplies its own.
      convertView = mInflater.inflate(R.layout.item_preview_clock_day, null);
      holder = new ViewHolder();
      holder.dayWord = convertView.findViewById(R.id.day_word);
      holder.dayNumber = convertView.findViewById(R.id.day_number);
      holder.clockPreview = convertView.findViewById(R.id.clock_preview);
      // The layout's own text colours, restored on rows that are not today.
      holder.dayWordColors = holder.dayWord.getTextColors();
      holder.dayNumberColors = holder.dayNumber.getTextColors();
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    ClockDay clockDay = mClockDays.get(position);
    Calendar clockDayCalendar = clockDay.getCalendar();
    // Locale.US gives English day names, so the substrings below are taken from names such as
    // "Tuesday" or "Thursday".
    String dayWord = clockDayCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
    String dayNumber = String.valueOf(clockDayCalendar.get(Calendar.DAY_OF_MONTH));
    int clockDayOfWeek = clockDayCalendar.get(Calendar.DAY_OF_WEEK);
    String dayWordAbbreviation;
    // Thursday and Sunday take two letters so they are told apart from Tuesday and Saturday: "Th"
    // and "Su" against "T" and "S".
    if (clockDayOfWeek == Calendar.THURSDAY || clockDayOfWeek == Calendar.SUNDAY) {
      dayWordAbbreviation = dayWord.substring(0, 2);
    } else {
      dayWordAbbreviation = dayWord.substring(0, 1);
    }

    holder.dayWord.setText(dayWordAbbreviation);
    holder.dayNumber.setText(dayNumber);
    // Reset on every bind because the today branch replaces the badge, and a recycled row would
    // otherwise keep today's badge.
    holder.dayNumber.setBackground(mWhiteOutlineDrawable);

    // TextUtils.equals also treats two null keys as a match.
    if (TextUtils.equals(clockDay.getKey(), mClockDayKey)) {
      convertView.setBackground(mResources.getDrawable(R.drawable.dark_outline));
    } else {
      // Cleared explicitly so a recycled row that was outlined before loses its outline.
      convertView.setBackground(null);
    }

    // Today is the device's current date in its default time zone. The comparison uses year and
    // day-of-year, so the same calendar date in another year does not match.
    final Calendar todayCalendar = Calendar.getInstance();
    if (clockDayCalendar.get(Calendar.YEAR) == todayCalendar.get(Calendar.YEAR) &&
        clockDayCalendar.get(Calendar.DAY_OF_YEAR) == todayCalendar.get(Calendar.DAY_OF_YEAR)) {
      final int todayTextColor = mResources.getColor(R.color.greyscale_50);
      holder.dayWord.setTextColor(todayTextColor);
      holder.dayNumber.setTextColor(todayTextColor);

      // Today's stroke colour goes on a separately fetched, mutated drawable rather than
      // restroking mWhiteOutlineDrawable, which the other rows use and which shares its state
      // with every unmutated drawable of this resource.
      GradientDrawable whiteOutlineSmallerCornersDrawable = (GradientDrawable) mResources.getDrawable(R.drawable.rounded_white_outline_smaller_corners).mutate();
      whiteOutlineSmallerCornersDrawable.setStroke(mStrokeWidth, todayTextColor);
      holder.dayNumber.setBackground(whiteOutlineSmallerCornersDrawable);
    } else {
      // These are the colours captured when the row was inflated, so a row that was today before
      // is returned to normal.
      holder.dayWord.setTextColor(holder.dayWordColors);
      holder.dayNumber.setTextColor(holder.dayNumberColors);
    }

    // The preview is handed the whole ClockDay, not only its key.
    holder.clockPreview.setClockDay(clockDay);

    return convertView;
  }

  private class ViewHolder {
    public TextView dayWord;
    public TextView dayNumber;
    public ClockPreview clockPreview;
    public ColorStateList dayWordColors;
    public ColorStateList dayNumberColors;
  }
}
