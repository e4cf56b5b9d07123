/*
 * Binds Firestore-backed clock events into rows that show the times, title, colour and an alarm
 * toggle, and handles swipe-to-delete with undo. A swipe handled elsewhere calls pendingRemoval,
 * which puts the event in mClockEventsPendingRemoval, rebinds its row in the undo state and
 * schedules deletion on a main-thread handler. Tapping undo cancels that runnable through
 * mPendingRunnables and rebinds the normal look. onBindViewHolder chooses between the two looks
 * purely from the pending list, so the list and the map must change together. Title taps open the
 * event input through ShowEventInputCallback, and alarm taps cycle the reminder and persist it.
 */
package com.alrenex.foradayapp.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alrenex.foradayapp.Mixpanel;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.interfaces.ShowEventInputCallback;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.util.ClockUtil;
import com.alrenex.foradayapp.util.Lawg;
import com.alrenex.foradayapp.util.Util;
import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ClockEventsAdapter extends FirestoreRecyclerAdapter<ClockEvent, ClockEventsAdapter.ClockEventHolder> {

  private static final Lawg L = Lawg.newInstance(ClockEventsAdapter.class.getSimpleName());
  /**
   * Delay in milliseconds, 2000, between a swipe and the actual Firestore delete; undo works only
   * inside this window.
   */
  private static final int PENDING_REMOVAL_TIMEOUT = 2000;

  private final ShowEventInputCallback mShowEventInputCallback;
  private final int mClockDayYear;
  private final boolean debug = true;

  /**
   * Events currently showing the undo row. Membership is checked with contains, so it follows
   * ClockEvent's equals.
   */
  private List<ClockEvent> mClockEventsPendingRemoval = new ArrayList<>();
  private final Handler mHandler;
  /**
   * Lets undo find and cancel the exact delayed runnable posted for an event; keyed by the same
   * ClockEvent instance used in the pending list.
   */
  private HashMap<ClockEvent, Runnable> mPendingRunnables = new HashMap<>();

  public ClockEventsAdapter(FirestoreRecyclerOptions<ClockEvent> options, ShowEventInputCallback showEventInputCallback, int clockDayYear) {
    super(options);
    mShowEventInputCallback = showEventInputCallback;
    mClockDayYear = clockDayYear;
    // Main looper, so delayed deletions and their rebinds run on the UI thread alongside adapter
    // notifications.
    mHandler = new Handler(Looper.getMainLooper());
  }


  @Override
  public ClockEventHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    ViewGroup v = (ViewGroup) inflater.inflate(R.layout.item_clock_event, parent, false);
    return new ClockEventHolder(v);
  }

  public class ClockEventHolder extends RecyclerView.ViewHolder {

    public ViewGroup rootView;
    public TextView startTime;
    public TextView endTime;
    public TextView timeDash;
    public HorizontalScrollView titleContainerScrollView;
    public TextView title;
    public ImageView alarmButton;
    public View undoButton;
    public View timeBorder;

    public ClockEventHolder(View itemView) {
      super(itemView);
      rootView = (ViewGroup) itemView;
      startTime = ButterKnife.findById(itemView, R.id.clock_event_start_time);
      endTime = ButterKnife.findById(itemView, R.id.clock_event_end_time);
      timeDash = ButterKnife.findById(itemView, R.id.clock_event_time_dash);
      titleContainerScrollView = ButterKnife.findById(itemView, R.id.clock_event_title_container_scroll_view);
      title = ButterKnife.findById(itemView, R.id.clock_event_title);
      alarmButton = ButterKnife.findById(itemView, R.id.clock_event_alarm_button);
      timeBorder = ButterKnife.findById(itemView, R.id.time_border);
      undoButton = ButterKnife.findById(itemView, R.id.undo_button);
    }

  }

  @Override
  public void onBindViewHolder(final ClockEventHolder holder, int position, final ClockEvent clockEvent) {
    final Context context = holder.itemView.getContext();
    final Resources res = context.getResources();

    // The start time only shows its meridiem symbol when it differs from the end time's.
    // The undo row shows them too, so they are set for both states.
    boolean endTimeAndStartTimeSameMeridiem =
        (clockEvent.getStartMinutes() >= 12 * 60 && clockEvent.getStartMinutes() <= 24 * 60)
            == (clockEvent.getEndMinutes() >= 12 * 60 && clockEvent.getEndMinutes() <= 24 * 60);
    // A start minute from 720 to 1440 counts as PM, as does an end minute in that range. For
    // example, start 600 (10:00) and end 780 (13:00) give false versus true, so the start time
    // gets its meridiem. With start 780 and end 840 both are true and the start time omits it.
    holder.startTime.setText(ClockUtil.minutesToClockEvents12TimeString(clockEvent.getStartMinutes(), !endTimeAndStartTimeSameMeridiem));
    holder.endTime.setText(ClockUtil.minutesToClockEvents12TimeString(clockEvent.getEndMinutes(), true));
    // Rows are recycled, so every visibility below is set explicitly in both branches; otherwise
    // an undo row could leak its hidden title into a normal row.
    if (mClockEventsPendingRemoval.contains(clockEvent)) {
      //this clock event was recently swiped, showing a "undo" button
      holder.rootView.setBackgroundColor(res.getColor(R.color.clock_event_list_delete_red_passive));
      holder.title.setVisibility(View.GONE);
      holder.timeBorder.setVisibility(View.GONE);
      holder.alarmButton.setVisibility(View.GONE);
      holder.undoButton.setVisibility(View.VISIBLE);
      holder.undoButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The map entry and the pending-list entry are both removed so the next bind shows the
          // normal row and a later swipe can schedule a fresh deletion.
          Runnable pendingRemovalRunnable = mPendingRunnables.get(clockEvent);
          mPendingRunnables.remove(clockEvent);
          if (pendingRemovalRunnable != null) mHandler.removeCallbacks(pendingRemovalRunnable);
          mClockEventsPendingRemoval.remove(clockEvent);
          // this will rebind the row so we reset the look
          notifyItemChanged(holder.getAdapterPosition());
        }
      });

    } else {

      holder.title.setVisibility(View.VISIBLE);
      holder.timeBorder.setVisibility(View.VISIBLE);
      holder.alarmButton.setVisibility(View.VISIBLE);
      holder.undoButton.setVisibility(View.GONE);

      boolean isPastEvent = clockEvent.isPastEvent();

      // When the end calendar is already before now, only the alarm button is hidden and the
      // colours stay white; the faded branch applies only when that check is false and isPastEvent
      // is true.
      boolean isPastReminder = ClockUtil.isFirstCalendarInPast(clockEvent.getEndCalendar(), Calendar.getInstance());
      // A recycled row that showed a past event gets the usual white look back first.
      int activeCol = res.getColor(R.color.white);
      ((GradientDrawable) holder.timeBorder.getBackground().mutate()).setStroke(
          res.getDimensionPixelSize(R.dimen.clock_event_time_stroke_width), activeCol);
      holder.title.setTextColor(activeCol);
      holder.startTime.setTextColor(activeCol);
      holder.endTime.setTextColor(activeCol);
      holder.timeDash.setTextColor(activeCol);
      if (isPastReminder) {
        holder.alarmButton.setVisibility(View.GONE);
      } else if (isPastEvent) {
        // Making the time section fade away if it's in the past.
        holder.alarmButton.setVisibility(View.GONE);

        int passedAlphaCol = res.getColor(R.color.white_transp_50);
        holder.rootView.setLayoutParams(holder.rootView.getLayoutParams());

        GradientDrawable gradientDrawable = (GradientDrawable) holder.timeBorder.getBackground().mutate();
        gradientDrawable.setStroke(
            res.getDimensionPixelSize(R.dimen.clock_event_time_stroke_width),
            passedAlphaCol);
        holder.title.setTextColor(passedAlphaCol);
        holder.startTime.setTextColor(passedAlphaCol);
        holder.endTime.setTextColor(passedAlphaCol);
        holder.timeDash.setTextColor(passedAlphaCol);
      }

      // Logs every bind with its position and event.
      L.d("Position:" + position + " of getItemCount(): " + getItemCount() + " clockEvent is " + clockEvent);

      holder.title.setText(clockEvent.getTitle());
      holder.title.setTag(clockEvent.getId());

      // Only onSingleTapUp acts; every other gesture callback does nothing, so scrolling and
      // flinging the title are left to the scroll view.
      final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
          return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
          openEventTitleInputFragment(context, clockEvent);
          return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
          return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
          return false;
        }
      });

      holder.titleContainerScrollView.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          // Returning false leaves the scroll view's own touch handling intact while the detector
          // watches the same events for a tap.
          gestureDetector.onTouchEvent(event);
          return false;
        }
      });

      holder.rootView.setBackgroundColor(clockEvent.getColor());

      clockEvent.setAlarmStyling(context, holder.alarmButton);

      holder.alarmButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          L.d("onClick() on alarm button");

          // The next value to apply. As the toasts below show, -1 means the alarm is switched off,
          // and any other value is a number of minutes before the event.
          int nextMinutesBeforeEvent = clockEvent.getNextMinutesBeforeEvent();
          // Only events whose reminder time is still ahead can change their alarm; otherwise the
          // alarm is forced to -1 and the same persist-and-restyle steps run.
          if (clockEvent.getReminderTimeMillis() > System.currentTimeMillis()) {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (nextMinutesBeforeEvent == -1) {
              Util.showCustomToast(context, R.string.toast_alarm_removed);
              firebaseAnalytics.logEvent("event_alarm_switched_off", null);
              Mixpanel.logEvent("event_alarm_switched_off");
            } else {
              Util.showCustomToast(context, String.format(res.getString(R.string.toast_alarm_will_ring), nextMinutesBeforeEvent));
              firebaseAnalytics.logEvent("event_alarm_switched_on", null);
              Mixpanel.logEvent("event_alarm_switched_on");
            }
            // The new value is set before updateFirestore, styling and notification update so all
            // three work from the same alarm setting.
            clockEvent.setAlarmMinutesBefore(nextMinutesBeforeEvent);
            clockEvent.updateFirestore(context);
            clockEvent.setAlarmStyling(context, holder.alarmButton);
            clockEvent.updateAlarmNotification(context);
          } else {
            Util.showCustomToast(context, R.string.toast_event_passed_cannot_set_alarm);
            clockEvent.setAlarmMinutesBefore(-1);
            clockEvent.updateFirestore(context);
            clockEvent.setAlarmStyling(context, holder.alarmButton);
            clockEvent.updateAlarmNotification(context);
          }
        }
      });
    }
  }

  /**
   * Opens the event input fragment prefilled with the given clock event's details.
   */
  private void openEventTitleInputFragment(Context context, ClockEvent clockEvent) {
    // Packs the event's id, title, colour and start/end minutes with this adapter's day so the
    // input fragment opens prefilled for editing.
    Bundle argsBundle = new Bundle();
    argsBundle.putInt("clock_day_key", mClockDayYear);
    argsBundle.putString("fragment_event_key", clockEvent.getId());
    argsBundle.putString("fragment_event_title", clockEvent.getTitle());
    argsBundle.putInt("fragment_event_color", clockEvent.getColor());
    argsBundle.putInt("fragment_event_start_num_minutes", clockEvent.getStartMinutes());
    argsBundle.putInt("fragment_event_end_num_minutes", clockEvent.getEndMinutes());
    mShowEventInputCallback.showEventInputFragment(argsBundle, false);
    FirebaseAnalytics.getInstance(context).logEvent("event_title_clicked", null);
    Mixpanel.logEvent("event_title_clicked");
  }

  /**
   * Called with the swiped row's holder; the event is read from the current adapter position at
   * that moment.
   */
  public void pendingRemoval(RecyclerView.ViewHolder viewHolder) {
    final ClockEventHolder holder = (ClockEventHolder) viewHolder;
    final int adapterPosition = holder.getAdapterPosition();
    final ClockEvent clockEvent = getItem(adapterPosition);
    final Context context = holder.itemView.getContext();

    // A second swipe on an event already pending is ignored, so at most one deletion runnable is
    // scheduled per event.
    if (!mClockEventsPendingRemoval.contains(clockEvent)) {
      mClockEventsPendingRemoval.add(clockEvent);
      // This will redraw row in "undo" state
      notifyItemChanged(adapterPosition);
      // Deletes the event once the undo timeout has passed
      Runnable pendingRemovalRunnable = new Runnable() {
        @Override
        public void run() {
          // Runs after the timeout unless undo removed it first; deletes the event and logs the
          // deletion.
          clockEventRemove(clockEvent);
          FirebaseAnalytics.getInstance(context).logEvent("event_deleted", null);
          Mixpanel.logEvent("event_deleted");
        }
      };

      mHandler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
      mPendingRunnables.put(clockEvent, pendingRemovalRunnable);
    }
  }

  /**
   * Drops the event from the pending list, then deletes it from Firebase.
   */
  public void clockEventRemove(ClockEvent clockEvent) {
    if (mClockEventsPendingRemoval.contains(clockEvent)) {
      mClockEventsPendingRemoval.remove(clockEvent);
    }
    clockEvent.deleteFirebase();
  }


}
