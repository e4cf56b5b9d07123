/*
 * Draws a horizontal preview of one day's clock events as a strip. The strip has a thin line, a
 * coloured block above it for each event, a start-time label above each block, and five hour
 * labels below the line. Block width follows the event's length and its left edge follows its
 * start. Construction binds dimension resources, measures the event text height and adds the line.
 * Nothing that depends on width is placed until onGlobalLayout sees a non-zero width. Then the
 * hour labels are laid out and the day is read from Firebase, and each of its event keys triggers
 * one more read that adds that event's block and label.
 */
package com.alrenex.foradayapp.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindDimen;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.Constants;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.model.ClockDay;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

public class ClockDayPreviewTimeline extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

  private static final Lawg L = Lawg.newInstance(ClockDayPreviewTimeline.class.getSimpleName());

  /**
   * Pixel sizes filled by ClockDayPreviewTimeline_ViewBinding in the constructor.
   * mEventBlockMarginTop is read from the timeline_event_text_margin_bottom resource and acts as
   * the gap between an event label and its block.
   */
  @BindDimen(R.dimen.timeline_hour_text_size) int mTimelineHourTextSize;
  @BindDimen(R.dimen.timeline_event_text_size) int mEventTextSize;
  @BindDimen(R.dimen.timeline_event_text_margin_bottom) int mEventBlockMarginTop;
  @BindDimen(R.dimen.timeline_event_block_height) int mEventBlockHeight;
  @BindDimen(R.dimen.timeline_hour_text_margin_top) int mTimelineHourTextMarginTop;

  private final Context mContext;
  private final Resources mResources;
  private final LayoutInflater mLayoutInflater;
  private final String mClockDayKey;
  private int mWidth;
  /**
   * Vertical layout from the top: the event label row of height mEventTitleTextHeight, the gap,
   * the blocks, then the line at mHorizontalLineMarginTop, with the hour labels below it.
   */
  private int mEventTitleTextHeight;
  private int mHorizontalLineMarginTop;

  public ClockDayPreviewTimeline(Context context, String clockDayKey) {
    super(context);
    mContext = context;
    mResources = getResources();
    mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mClockDayKey = clockDayKey;
    // Must run before init(), which reads the bound event text size, gap and block height; until
    // binding those fields are zero.
    new ClockDayPreviewTimeline_ViewBinding(this, mContext);
    init();
    setListeners();
  }

  private void init() {
    ForadayApplication.getSharedPreferences(mContext);
    getViewTreeObserver().addOnGlobalLayoutListener(this);

    // Event text height
    TextView eventTextView = new TextView(mContext);
    eventTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEventTextSize);
    eventTextView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    // Measured unconstrained at the event text size; this height reserves the row above the blocks
    // where the start-time labels go.
    mEventTitleTextHeight = eventTextView.getMeasuredHeight();

    // Horizontal Line
    View horizontalLine = new View(mContext);
    Util.getAttributeColor(mContext, R.attr.foregroundColorPrimary);
    int foregroundColorTransp30 = Util.getAttributeColor(mContext, R.attr.foregroundColorPrimaryTransp30);
    horizontalLine.setBackgroundColor(foregroundColorTransp30);
    LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, Etils.dpToPx(1));

    // With text height 30, gap 8 and block height 20, the line sits 58 px from the top, directly
    // under the blocks.
    mHorizontalLineMarginTop = mEventTitleTextHeight + mEventBlockMarginTop + mEventBlockHeight;
    lineParams.topMargin = mHorizontalLineMarginTop;
    addView(horizontalLine, lineParams);
  }

  private void initFirebase() {
    final DatabaseReference rootReference = ForadayApplication.getRootReference();

    // A one-time read, so events added to or removed from the day later do not change the strip.
    rootReference.child("clockDays").child(mClockDayKey).addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        ClockDay clockDay = dataSnapshot.getValue(ClockDay.class);
        final Map<String, Boolean> clockEvents = clockDay.getClockEvents();

        for (String clockEventKey : clockEvents.keySet()) {

          // Each event is read separately, so blocks are added in whatever order the reads return.
          rootReference.child("clockEvents").child(clockEventKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
              ClockEvent clockEvent = dataSnapshot.getValue(ClockEvent.class);
              if (clockEvent == null) return;
              addClockEventBlockView(clockEvent);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
              Util.logFirebaseError(L, databaseError);
            }
          });
        }
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        Util.logFirebaseError(L, databaseError);
      }
    });
  }

  private void addClockEventBlockView(ClockEvent clockEvent) {
    int leftBufferWidth = Etils.dpToPx(10);
    int timelineWidthBegin = 0;
    // Blocks scale onto mWidth less a 10 dp buffer, while hour labels use mWidth less the last
    // label's width, so the two scales can differ slightly.
    int timelineWidthEnd = mWidth - leftBufferWidth;

    int clockEventStartMinutes = clockEvent.getStartMinutes();
    int clockEventEndMinutes = clockEvent.getEndMinutes();
    int eventLengthMinutes = clockEventEndMinutes - clockEventStartMinutes;

    // Block width scales the event's length in minutes from the 0 to MINUTES_IN_DAY range onto the
    // usable width.
    int eventBlockWidth = (int) Etils.mapValue(eventLengthMinutes, 0, Constants.MINUTES_IN_DAY, 0, timelineWidthEnd - timelineWidthBegin);
    L.d(clockEvent.getTitle() + " clockEvent.getStartMinutes(): " + clockEvent.getStartMinutes());
    // Length and start are measured over the same 1440-minute span, the start from minute 360
    // (6am), matching the 6am-to-6am hour labels.
    int eventMarginLeft = (int) Etils.mapValue(clockEventStartMinutes, Constants.MINIMUM_MINUTES_AM_CLOCKFACE, Constants.MAXIMUM_MINUTES_PM_CLOCKFACE, 0, timelineWidthEnd - timelineWidthBegin);

    View eventBlockView = new View(mContext);
    eventBlockView.setBackgroundColor(clockEvent.getColor());
    LayoutParams eventBlockParams = new LayoutParams(eventBlockWidth, mEventBlockHeight);
    // Places the block below the label row, leaving the event text height plus the gap above it.
    eventBlockParams.topMargin = mEventTitleTextHeight + mEventBlockMarginTop;
    eventBlockParams.leftMargin = eventMarginLeft;
    addView(eventBlockView, eventBlockParams);

    // Event text
    TextView eventStartTimeView = (TextView) mLayoutInflater.inflate(
        R.layout.view_event_start_time, null);
    // The start-time label has no top margin, so it sits at the top of the view in the event's
    // colour, left-aligned with its block.
    eventStartTimeView.setText(clockEvent.getStartTimeString());
    eventStartTimeView.setTextColor(clockEvent.getColor());
    eventStartTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mEventTextSize);

    LayoutParams eventStartTimeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    eventStartTimeParams.leftMargin = eventMarginLeft;
    addView(eventStartTimeView, eventStartTimeParams);
  }

  private void setListeners() {
  }

  @Override
  public void onGlobalLayout() {
    mWidth = getWidth();
    // Width is zero before the first layout. The listener stays registered until a positive width
    // arrives, then removes itself, so the hour labels and Firebase reads happen only once.
    if (mWidth > 0) {
      this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      // Hour labels and event blocks are placed from mWidth, so both wait for it; init() has set
      // mEventTitleTextHeight by then.
      initTimelineCheckpointTexts();
      initFirebase();
    }

  }

  // Lays out evenly spaced hour labels below the horizontal line
  private void initTimelineCheckpointTexts() {
    final String[] timelineHourTexts = new String[] {"6am", "12pm", "6pm", "12am", "6am"};
    String lastString = timelineHourTexts[timelineHourTexts.length - 1];

    // Find width of lastText
    TextView textView = new TextView(mContext);
    textView.setText(lastString);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTimelineHourTextSize);
    textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
    // The last label's measured width is reserved at the right edge so that label is not cut off.
    int widthLastString = textView.getMeasuredWidth();

    int timelineWidthBegin = 0;
    int timelineWidthEnd = mWidth - widthLastString;
    // With width 1000 and a last label 40 px wide, 960 px remain; four gaps of 240 put the labels
    // at 0, 240, 480, 720 and 960, so the last one ends at 1000.
    float marginLeftPortion = (float) (timelineWidthEnd - timelineWidthBegin) / (timelineHourTexts.length - 1);

    for (int i = 0; i < timelineHourTexts.length; i ++) {
      final String timelineHourText = timelineHourTexts[i];

      TextView timelineHourView = (TextView) mLayoutInflater.inflate(
          R.layout.view_timeline_hour_text, null);
      timelineHourView.setText(timelineHourText);

      LayoutParams timelineHourTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // Hour labels sit below the line, offset by the bound hour text margin.
      timelineHourTextParams.topMargin = mHorizontalLineMarginTop + mTimelineHourTextMarginTop;
      timelineHourTextParams.leftMargin = (int) (i * marginLeftPortion);

      addView(timelineHourView, timelineHourTextParams);
    }
  }
}
