/*
 * Robolectric tests of an event's alarm. Each test starts ClockActivity and stores an event. It
 * then taps the alarm button or calls ClockEvent.updateAlarmNotification directly, and checks the
 * stored minutes, the scheduled alarms and the notification that AlarmNotificationService posts.
 * An alarm is fired by hand by starting the service with the intent saved in its PendingIntent. A
 * posted notification is looked up with the event id as tag and 0 as id.
 */
package com.alrenex.foradayapp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.util.DayUtil;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.SetOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlarmTest {

  /**
   * Fully opaque, so comparing it with the notification background's ColorDrawable colour is
   * exact.
   */
  private static final int COLOR = 0xFF3F7FBF;
  private final Context context = RuntimeEnvironment.getApplication();
  private ClockActivity activity;
  private ClockEvent event;

  @Before
  public void setUp() {
    AppTestSupport.resetStores();
    activity = AppTestSupport.startClock();
  }

  /** Today's page, 1:00 to 2:00 AM on the night face: always still ahead. */
  private void storeNightEvent(int alarmMinutesBefore) {
    // document() gives the new id first, so the event can carry its own id when it is written.
    DocumentReference ref = ClockEvent.getClockEventsCollectionReference().document();
    // The times are minutes, 25 * 60 = 1500 and 26 * 60 = 1560.
    event = new ClockEvent(ref.getId(), DayUtil.getDayYearFromCalendar(Calendar.getInstance()),
        25 * 60, 26 * 60, COLOR, "Gym");
    event.setAlarmMinutesBefore(alarmMinutesBefore);
    // idle lets the write and the list update finish before the test goes on.
    ref.set(event, SetOptions.merge());
    AppTestSupport.idle(300);
  }

  private void tapAlarmButton() {
    // The wait after the click lets the stored change and the UI catch up before the next read.
    activity.findViewById(R.id.clock_event_alarm_button).performClick();
    AppTestSupport.idle(300);
  }

  private int storedMinutesBefore() {
    // Reads the first event of the collection; each test that calls this stores exactly one event.
    return ClockEvent.getClockEventsCollectionReference().get().getResult()
        .toObjects(ClockEvent.class).get(0).getAlarmMinutesBefore();
  }

  private ShadowAlarmManager alarms() {
    return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
  }

  private ShadowNotificationManager notifications() {
    return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
  }

  /** Fires the next scheduled alarm as the system does: its intent starts the service. */
  private ShadowAlarmManager.ScheduledAlarm fireNextAlarm() {
    ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
    startService(shadowOf(alarm.operation).getSavedIntent());
    return alarm;
  }

  private static void startService(Intent intent) {
    // startCommand(0, 1) passes flags 0 and start id 1, so onStartCommand runs with the alarm's
    // intent.
    Robolectric.buildService(AlarmNotificationService.class, intent).create().startCommand(0, 1);
  }

  private View postedView() {
    Notification notification = notifications().getNotification(event.getId(), 0);
    // Applying the RemoteViews into a throwaway parent gives real views to inspect and click.
    return notification.contentView.apply(context, new FrameLayout(context));
  }

  @Test
  public void theButtonSchedulesTheAlarmWhoseNotificationShowsTheEvent() {
    // Starting from -1, two taps step through 0 to 10 minutes, the same order the cycle test
    // checks.
    storeNightEvent(-1);
    tapAlarmButton();
    tapAlarmButton();
    assertEquals("Alarm will ring 10 minutes before the event", AppTestSupport.latestToastText());

    ShadowAlarmManager.ScheduledAlarm alarm = fireNextAlarm();
    // The event's calendar keeps the seconds of the moment that it is read.
    assertEquals(event.getStartTimeMillis() - 10 * 60 * 1000L, alarm.triggerAtTime, 30000);
    Notification notification = notifications().getNotification(event.getId(), 0);
    // Tapping the notification must open ClockActivity.
    assertEquals(ClockActivity.class.getName(),
        shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    View view = postedView();
    assertEquals(COLOR, ((ColorDrawable) view.findViewById(R.id.root_view).getBackground()).getColor());
    assertEquals("1:00 AM", ((TextView) view.findViewById(R.id.notification_start_time)).getText().toString());
    // The title is posted as an image, not text, and must match pixel for pixel a bitmap of "Gym"
    // drawn with font id 11 (AvenirNext-DemiBold) in white at 18 dp.
    Bitmap title = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.event_title)).getDrawable()).getBitmap();
    Bitmap expected = Etils.createTextBitmap("Gym", FontCache.get(context, 11),
        context.getResources().getColor(R.color.white), Etils.dpToPx(18));
    assertTrue(expected.sameAs(title));
  }

  @Test
  public void theButtonCyclesNoneZeroTenThirtyAndBackToNone() {
    storeNightEvent(-1);
    ImageView button = activity.findViewById(R.id.clock_event_alarm_button);
    Bitmap noAlarmLook = ((BitmapDrawable) button.getDrawable()).getBitmap();
    List<Integer> stored = new ArrayList<>();
    // Four taps from -1 go through the whole cycle and return to -1.
    for (int i = 0; i < 4; i++) {
      tapAlarmButton();
      stored.add(storedMinutesBefore());
    }
    assertEquals(Arrays.asList(0, 10, 30, -1), stored);
    assertEquals("Alarm removed", AppTestSupport.latestToastText());
    // The button is found again after the taps; its image must equal the no-alarm image taken at
    // the start, and it must still have a background.
    button = activity.findViewById(R.id.clock_event_alarm_button);
    assertTrue(noAlarmLook.sameAs(((BitmapDrawable) button.getDrawable()).getBitmap()));
    assertNotNull(button.getBackground());
  }

  @Test
  public void cyclingToNoneCancelsThePostedNotification() {
    storeNightEvent(30);
    // Scheduled directly, without the button, with 30 minutes stored.
    event.updateAlarmNotification(context);
    fireNextAlarm();
    assertNotNull(notifications().getNotification(event.getId(), 0));

    tapAlarmButton();
    assertEquals(-1, storedMinutesBefore());
    // After cycling to none, the next alarm is the cancel request, with trigger time 0.
    ShadowAlarmManager.ScheduledAlarm cancel = alarms().getNextScheduledAlarm();
    assertEquals(0, cancel.triggerAtTime);
    startService(shadowOf(cancel.operation).getSavedIntent());
    assertNull(notifications().getNotification(event.getId(), 0));
  }

  @Test
  public void eachEventKeepsItsOwnAlarm() {
    // Two events on the same day, with 0 and 10 minutes; each update adds its own alarm, so the
    // count is 2.
    storeNightEvent(0);
    ClockEvent first = event;
    storeNightEvent(10);
    first.updateAlarmNotification(context);
    event.updateAlarmNotification(context);
    assertEquals(2, alarms().getScheduledAlarms().size());
  }

  @Test
  public void theExtendImageRepostsTheNotificationUnderItsTag() {
    storeNightEvent(0);
    event.updateAlarmNotification(context);
    fireNextAlarm();

    // Clicking the extend image starts the service, and the started intent is then run through the
    // service by hand.
    postedView().findViewById(R.id.notification_extend).performClick();
    startService(shadowOf(activity.getApplication()).getNextStartedService());
    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    fireNextAlarm();
    // Exactly one notification, under the event's tag and id 0.
    assertEquals(1, notifications().size());
    assertNotNull(notifications().getNotification(event.getId(), 0));

    // The re-posted notification's image still extends.
    postedView().findViewById(R.id.notification_extend).performClick();
    // The second click must again start the service with the extend request type; -1 is what
    // getIntExtra gives when the extra is missing.
    assertEquals(AlarmNotificationService.REQUEST_TYPE_EXTEND_TIME, shadowOf(activity.getApplication())
        .getNextStartedService().getIntExtra(AlarmNotificationService.EXTRA_REQUEST_TYPE, -1));
  }
}
