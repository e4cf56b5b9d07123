/*
 * Posts and cancels per-event alarm notifications that use a custom RemoteViews layout, driven by
 * a request-type extra on the start intent handled in onStart. A schedule request either posts a
 * ready Notification carried in the intent or, when none is carried, builds the alarm notification
 * or cancels it according to a boolean extra. The built notification's extend button starts this
 * service again with an extend request. That request sets an exact alarm a few seconds ahead that
 * sends a schedule request holding the same Notification. Each notification is keyed by the event
 * id as tag with id 0, so posting again replaces it and cancelling removes it.
 */
package com.alrenex.foradayapp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.util.Lawg;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmNotificationService extends Service {

  private static final Lawg L = Lawg.newInstance(AlarmNotificationService.class.getSimpleName());

  // extras for Intents
  public final static String EXTRA_REQUEST_TYPE = "extra_request_type";
  public final static String EXTRA_NOTIFICATION = "extra_notification";
  public final static String EXTRA_NOTIFICATION_TAG = "extra_notification_tag";

  /**
   * Fetched on every onStart, before the null-intent check, so the notify and cancel helpers can
   * always reach it.
   */
  private NotificationManager mNotificationManager;

  /**
   * Values of EXTRA_REQUEST_TYPE that onStart switches on; any other value, including the -1
   * default, does nothing after resources are loaded.
   */
  public final static int REQUEST_TYPE_SCHEDULE_ALARM = 101;
  public final static int REQUEST_TYPE_EXTEND_TIME = 102;

  private Context mContext;
  /**
   * Read from the start intent in onStart and used as the built notification's when; -1 if the
   * extra is missing.
   */
  private long mReminderTimeMillis;
  /**
   * Typefaces loaded from FontCache in onStart; text set in these faces is drawn into bitmaps and
   * shown in the notification's image views.
   */
  private Typeface mAvenirMedium;
  private Typeface mAvenirDemiBold;
  private Typeface mAvenirBold;
  private Typeface mAvenirLight;
  private int mWhite;
  private Resources mResources;

  @Override
  public IBinder onBind(Intent intent) {
    // TODO: Return the communication channel to the service.
    throw new UnsupportedOperationException("Not yet implemented");
  }

  @Override
  public void onStart(Intent intent, int startId) {
    super.onStart(intent, startId);
    mContext = getApplicationContext();
    mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    // With a null intent the context and notification manager are set, but fonts and colors are
    // not loaded and no request is handled.
    if (intent == null) {
      L.e("Something went wrong, there was no intent supplied");
      return;
    }

    mResources = getResources();
    mAvenirMedium = FontCache.get(mContext, 10);
    mAvenirDemiBold = FontCache.get(mContext, 11);
    mAvenirBold = FontCache.get(mContext, 12);
    mAvenirLight = FontCache.get(mContext, 9);
    mWhite = mResources.getColor(R.color.white);

    boolean createOrCancel = intent.getBooleanExtra("extra_alarm_notification_create_or_cancel",
        false);
        // false refers to default value -- should never be used
    mReminderTimeMillis = intent.getLongExtra("extra_alarm_notification_time_millis", -1);

    int requestType = intent.getIntExtra(EXTRA_REQUEST_TYPE, -1); // -1 refers to default value -- should never be used
    switch (requestType) {
      /** Posts a passed-in notification, or creates / cancels the alarm notification when none is passed */
      case REQUEST_TYPE_SCHEDULE_ALARM:
        Notification notification = intent.getParcelableExtra(EXTRA_NOTIFICATION);
        if (notification == null) {
          if (createOrCancel) {
            createAlarmNotification(intent);
          } else {
            cancelAlarmNotification(intent);
          }
        } else {
          // Posting under the same tag and id 0 the event was first shown with replaces that
          // notification instead of adding a second one.
          String eventId = intent.getStringExtra("clock_event_id");
          mNotificationManager.notify(eventId, 0, notification);
        }
        break;

      case REQUEST_TYPE_EXTEND_TIME:
        extendNotification(intent);
        break;
    }

  }

  /**
   * Expects both the tag and the Notification extras. The alarm fires a schedule request at now
   * plus 4000 ms: pressed at 12:00:00.000, the service re-posts the notification under the same
   * tag at 12:00:04.000, with when set to that time.
   */
  private void extendNotification(Intent intent) {
    String tag = intent.getStringExtra(EXTRA_NOTIFICATION_TAG);
    Notification notification = intent.getParcelableExtra(AlarmNotificationService.EXTRA_NOTIFICATION);
    long notificationTimeMillis = System.currentTimeMillis() + 4000L;
    notification.when = notificationTimeMillis;

    // Reschedule the notification through this service
    Intent alarmNotificationServiceIntent = new Intent(mContext, AlarmNotificationService.class);
    alarmNotificationServiceIntent.putExtra(AlarmNotificationService.EXTRA_REQUEST_TYPE, AlarmNotificationService.REQUEST_TYPE_SCHEDULE_ALARM);
    alarmNotificationServiceIntent.putExtra(AlarmNotificationService.EXTRA_NOTIFICATION, notification);
    alarmNotificationServiceIntent.putExtra("clock_event_id", tag);
    // Extras take no part in PendingIntent matching, so the re-post has its own request code, 1,
    // apart from the notification's request-code-0 extend PendingIntent, and FLAG_UPDATE_CURRENT
    // puts these extras in.
    PendingIntent pendingAlarmNotificationServiceIntent = PendingIntent.getService(ForadayApplication.context, 1, alarmNotificationServiceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    AlarmManager alarmManager = (AlarmManager) ForadayApplication.context.getSystemService(Context.ALARM_SERVICE);
    // From Android M on, setExactAndAllowWhileIdle lets the alarm fire during Doze; earlier
    // versions use setExact, and RTC_WAKEUP wakes the device at that wall-clock time in both
    // cases.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, notificationTimeMillis, pendingAlarmNotificationServiceIntent);
    } else {
      alarmManager.setExact(AlarmManager.RTC_WAKEUP, notificationTimeMillis, pendingAlarmNotificationServiceIntent);
    }
  }


  /**
   * Removes the notification posted under this event id with id 0; an id with nothing posted has
   * no effect.
   */
  private void cancelAlarmNotification(Intent intent) {
    String eventId = intent.getStringExtra("clock_event_id");
    mNotificationManager.cancel(eventId, 0);
  }


  /**
   * Builds the collapsed-only alarm notification: background in the event color (foraday_pale if
   * absent), title and extend label as bitmaps, and start time as text, then posts it under the
   * event id. Needs the start-date extra, formatted as h:mm a, so 14:05 shows as 2:05 PM.
   */
  private void createAlarmNotification(Intent intent) {
    String packageName = getPackageName();
    RemoteViews collapsednotification = new RemoteViews(packageName, R.layout.notification_clock_alarm);

    String title = intent.getStringExtra("alarm_notification_title");
    String eventId = intent.getStringExtra("clock_event_id");
        int color         = intent.getIntExtra("clock_event_color", mResources.getColor(R.color.foraday_pale));
    Date startDate    = (Date) intent.getSerializableExtra("clock_event_start_date");

    collapsednotification.setInt(R.id.root_view, "setBackgroundColor", color);
    populateClockEventTitle(collapsednotification, null, title);

    String formattedStartTime = new SimpleDateFormat("h:mm a").format(startDate);
    collapsednotification.setTextViewText(R.id.notification_start_time, formattedStartTime);

    // Built before the extend intent because that intent carries this same object, which
    // extendNotification later re-posts.
    Notification notification = new NotificationCompat.Builder(mContext)
        .setSmallIcon(R.drawable.notification_small_icon)
        .setAutoCancel(true)
        .build();

    // Intent to extend the notification through this service
    Intent extendIntent = new Intent(mContext, AlarmNotificationService.class);
    extendIntent.putExtra(AlarmNotificationService.EXTRA_REQUEST_TYPE, AlarmNotificationService.REQUEST_TYPE_EXTEND_TIME);
    extendIntent.putExtra(AlarmNotificationService.EXTRA_NOTIFICATION_TAG, eventId);
    extendIntent.putExtra(AlarmNotificationService.EXTRA_NOTIFICATION, notification);
    // FLAG_CANCEL_CURRENT cancels any existing PendingIntent that matches this one (same service,
    // request code 0) and creates a new one carrying this event's extras.
    PendingIntent extendNotificationPendingIntent =
        PendingIntent.getService(mContext, 0, extendIntent, PendingIntent.FLAG_CANCEL_CURRENT);

    Bitmap extendBitmap = Etils.createTextBitmap("Extend 30 Minutes", mAvenirMedium, mWhite, Etils.dpToPx(14));
    collapsednotification.setImageViewBitmap(R.id.notification_extend, extendBitmap);
    collapsednotification.setOnClickPendingIntent(R.id.notification_extend, extendNotificationPendingIntent);

    /**
     * Launches the ClockActivity when tapping the notification
     */
    Intent launchClockActivityIntent = new Intent(mContext, ClockActivity.class);
    launchClockActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // With CLEAR_TOP and SINGLE_TOP, a ClockActivity already in the task has the activities above
    // it cleared and gets the intent as a new intent instead of being started again.
    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, launchClockActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    notification.contentIntent = pendingIntent;

    // Setting contentView on the built notification replaces its default layout with the custom
    // one.
    notification.contentView = collapsednotification;
    notification.when = mReminderTimeMillis;

    mNotificationManager.notify(eventId, 0, notification);
  }

  /**
   * Both views must be non-null; the same bitmap goes into the collapsed and the expanded layout.
   */
  private void populateAppName (RemoteViews collapsedView, RemoteViews expandedView) {
    Bitmap appNameBitmap = Etils.createTextBitmap("Foraday", mAvenirMedium, mWhite, Etils.dpToPx(13));
    collapsedView.setImageViewBitmap(R.id.app_name, appNameBitmap);
    expandedView.setImageViewBitmap(R.id.app_name, appNameBitmap);
  }

  /**
   * Either view may be null and is then skipped, as the alarm notification passes no expanded
   * view; an empty or null title is drawn as a single space, so the bitmap never gets empty text.
   */
  private void populateClockEventTitle(RemoteViews collapsedView, RemoteViews expandedView, String title) {
    int white = mResources.getColor(R.color.white);
    Bitmap titleBitmap = Etils.createTextBitmap(TextUtils.isEmpty(title) ? " " : title, mAvenirDemiBold, white, Etils.dpToPx(18));
    if (collapsedView != null)
      collapsedView.setImageViewBitmap(R.id.event_title, titleBitmap);
    if (expandedView != null)
      expandedView.setImageViewBitmap(R.id.event_title, titleBitmap);
  }

  /**
   * Same tag-and-id rule as cancelAlarmNotification.
   */
  private void cancelMarkProgressNotification(Intent intent) {
    String eventId = intent.getStringExtra("clock_event_id");
    mNotificationManager.cancel(eventId, 0);
  }

  /**
   * Builds a notification with both a collapsed and an expanded layout, and bigContentView
   * supplies the expanded one. The prompt is drawn at 14dp in the collapsed view and at 18dp in
   * the expanded view.
   */
  private void createMarkProgressNotification(Context context, Intent intent) {
    String packageName = getPackageName();
    RemoteViews collapsednotification = new RemoteViews(packageName, R.layout.notification_mark_progress);
    RemoteViews expandednotification = new RemoteViews(packageName, R.layout.notification_mark_progress_expanded);

    String title = intent.getStringExtra("clock_event_id");
    String eventId = intent.getStringExtra("clock_event_id");
    int color         = intent.getIntExtra("clock_event_color", mResources.getColor(R.color.foraday_pale));
    collapsednotification.setInt(R.id.root_view, "setBackgroundColor", color);
    expandednotification.setInt(R.id.root_view, "setBackgroundColor", color);

    populateAppName(collapsednotification, expandednotification);
    populateClockEventTitle(collapsednotification, expandednotification, title);

    Bitmap didYouDoItBitmap = Etils.createTextBitmap(mResources.getString(R.string.did_you_do_it_notification), mAvenirMedium, mWhite, Etils.dpToPx(14));
    collapsednotification.setImageViewBitmap(R.id.did_you_do_it, didYouDoItBitmap);

    Bitmap didYouDoItBitmapBig = Etils.createTextBitmap(mResources.getString(R.string.did_you_do_it_notification), mAvenirMedium, mWhite, Etils.dpToPx(18));
    expandednotification.setImageViewBitmap(R.id.did_you_do_it, didYouDoItBitmapBig);

    String dialogText = mResources.getString(R.string.extend_mark_progress_notification);
    expandednotification.setTextViewText(R.id.extend_mark_progress, dialogText);

    Notification notification = new NotificationCompat.Builder(context)
        .setSmallIcon(R.drawable.notification_small_icon)
        .setAutoCancel(true)
        .build();

    /**
     * Launches the ClockActivity when tapping the notification
     */
    Intent launchClockActivityIntent = new Intent(context, ClockActivity.class);
    launchClockActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchClockActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

    notification.contentIntent = pendingIntent;

    notification.contentView = collapsednotification;
    notification.bigContentView = expandednotification;
    notification.when = mReminderTimeMillis;

    mNotificationManager.notify(eventId, 0, notification);
  }
}
