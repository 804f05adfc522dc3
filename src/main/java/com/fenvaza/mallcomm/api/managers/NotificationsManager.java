/*
 * Keeps local notification alarms in step with a schedule fetched from the server. Every load goes
 * through loadNotifications, started either by an ApiRequest from createSource and refresh or by
 * the daily NotificationsWorker. A successful fetch cancels every tracked alarm, expands each
 * model into dated occurrences and hands each built notification to
 * ScheduledNotificationPublisher. The alarms live in one shared list so the next reload or stop
 * can cancel them. Each load while logged in also makes sure the periodic worker is enqueued, so
 * the schedule refreshes itself about once a day, and stop cancels both the alarms and the worker.
 */
package com.fenvaza.mallcomm.api.managers;

import android.app.Notification;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.WorkerParameters;
import android.content.Context;

import com.google.common.util.concurrent.ListenableFuture;
import com.mallcommapp.klepierre.R;
import com.fenvaza.mallcomm.AppNotifications.NotificationChannelHelper;
import com.fenvaza.mallcomm.AppNotifications.ScheduledNotification;
import com.fenvaza.mallcomm.AppNotifications.ScheduledNotificationPublisher;
import com.fenvaza.mallcomm.Helpers.AppHelper;
import com.fenvaza.mallcomm.Helpers.DeveloperMode;
import com.fenvaza.mallcomm.Helpers.Logger;
import com.fenvaza.mallcomm.MainActivity;
import com.fenvaza.mallcomm.MallcommApplication;
import com.fenvaza.mallcomm.api.ApiEndpoints;
import com.fenvaza.mallcomm.data.ApiRequest;
import com.fenvaza.mallcomm.data.ApiResponse;
import com.fenvaza.mallcomm.data.LoadCallback;
import com.fenvaza.mallcomm.data.PolicyResult;
import com.fenvaza.mallcomm.api.stream.config.notification.NotificationModel;
import com.fenvaza.mallcomm.data.search.SearchTextUtils;
import com.fenvaza.mallcomm.time.NotificationOptions;
import com.fenvaza.mallcomm.time.TimeOfDay;
import com.fenvaza.mallcomm.time.TimeSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Used as a singleton through getInstance; the worker and the loads all go through that one
 * instance, so its alarm list and scheduleConfig are shared.
 */
@SuppressWarnings("unchecked")
public class NotificationsManager extends DataManager<List<NotificationModel>> {

  /**
   * Read once when the class loads, so debug logging cannot change later in the same process.
   */
  private static boolean debugLogging = AppHelper.isDebug();
  private static void log(String msg) {
    if (debugLogging)
      Logger.log("NotificationsManager", msg);
  }

  /**
   * Alarms handed out by the publisher in this process; only entries in here are cancelled by
   * cancelScheduled, and the publisher's callback can take entries back out.
   */
  private final List<ScheduledNotification> scheduledNotifications = new ArrayList<>();
  /**
   * Non-null once this process has built a worker request; enqueueWorker uses it to decide whether
   * to query WorkManager first, and stop resets it to null.
   */
  private ScheduleConfig scheduleConfig;

  /**
   * A worker period of one day, and a tag that serves both as the WorkManager tag and as the
   * unique work name.
   */
  private static class ScheduleConfig {
    final long interval = 1;
    final TimeUnit unit = TimeUnit.DAYS;
    final String workerTag = "NOTIFICATIONS_WORKER";
  }

  /**
   * INSTANCE is created when the JVM first initialises this nested class, on the first getInstance
   * call, and class initialisation makes that happen once even across threads.
   */
  private static class InstanceHolder {
    private static final NotificationsManager INSTANCE = new NotificationsManager();
  }

  public static NotificationsManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Cancels every tracked alarm and then empties the list, so a rebuild starts with no stale
   * entries.
   */
  private void cancelScheduled() {
    for (ScheduledNotification scheduledNotification : scheduledNotifications) {
      scheduledNotification.cancel();
    }
    scheduledNotifications.clear();
  }

  /**
   * Builds one notification for a single occurrence and schedules it at when; the occurrence
   * number only feeds the tag and the developer log.
   */
  private void scheduleNotification(NotificationModel model, int occurrence, NotificationOptions when) {
    log("Schedule: " + SearchTextUtils.truncate(model.getSchedule().getType().name(), 6) + " - " + when.toString() + " - { id: " + model.getId() + ", title: '" + model.getTitle() + "', message: '" + model.getMessage() + "' }");
    DeveloperMode.getInstance().logNotification(model, occurrence, when);

    MallcommApplication context = MallcommApplication.getInstance();
    Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotificationChannelHelper.getOrCreateChannel(context));
    notificationBuilder.setSmallIcon(R.drawable.ic_stat_ic_notification);
    notificationBuilder.setContentTitle(model.getTitle());
    notificationBuilder.setContentText(model.getMessage());
    NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
    bigStyle.bigText(model.getMessage());
    notificationBuilder.setStyle(bigStyle);
    notificationBuilder.setAutoCancel(true);
    notificationBuilder.setSound(defaultSoundUri);
    // Priority comes from this occurrence's NotificationOptions, not from the model.
    notificationBuilder.setPriority(when.getPriority());
    notificationBuilder.setOnlyAlertOnce(true);
    // Tapping opens MainActivity through a PendingIntent built from the model's link, and
    // auto-cancel removes the notification on tap.
    notificationBuilder.setContentIntent(MainActivity.createPendingIntent(model.getLink()));

    Notification notification = notificationBuilder.build();
    // Model id plus occurrence index keep tags distinct within one reload; model 42 on its third
    // daily slot gives NOTIFICATIONS_MANAGER_42_2.
    String tag = "NOTIFICATIONS_MANAGER_" + model.getId() + "_" + occurrence;
    // The list's remove method is passed as the callback, letting the publisher drop this entry
    // from scheduledNotifications.
    ScheduledNotification scheduledNotification = ScheduledNotificationPublisher.schedule(
        tag,
        notification,
        when,
        scheduledNotifications::remove
        );
    // A null result is not tracked, so a later cancelScheduled has nothing to cancel for it.
    if (scheduledNotification != null) {
      scheduledNotifications.add(scheduledNotification);
    }
  }

  /**
   * Expands one model into occurrences. start is the model's start time unless that has already
   * passed, in which case it is rightNow; the schedule offset is then added. For example, a model
   * starting tomorrow begins at that start time, while one that started last week begins now.
   */
  private void scheduleOccurrences(NotificationOptions rightNow, NotificationModel model) {
    NotificationOptions start = !rightNow.isAfter(model.getStartTime())
        ? model.getStartTime()
        : rightNow;
    start = start.withOffset(model.getSchedule().getOffset());
    NotificationOptions end = model.getEndTime();
    int scheduleCount = 0;
    switch (model.getSchedule().getType()) {
      case single:
        // A single schedule fires once at start, unless a bounded end time lies before it.
        if (start.isBeforeOrEqual(end) || end.isUnbounded()) {
          scheduleNotification(model, 0, start);
        }
        break;
      case daily:
        // occurrences over the coming seven days
        for (int i = 0; i < 7; i++) {
          // Day i is start plus i days, so i = 0 is start itself; each kept day takes the next
          // scheduleCount, so if the end falls between day 3 and day 4, days 0 to 3 become
          // occurrences 0 to 3 and days 4 to 6 are dropped.
          NotificationOptions occurrence = start.plus(TimeSpan.of(i, TimeUnit.DAYS));
          if (occurrence.isBeforeOrEqual(end) || end.isUnbounded()) {
            scheduleNotification(model, scheduleCount++, occurrence);
          }
        }
        break;
      case weekly:
        // Uses the same seven-day window as daily but keeps only the days the schedule matches,
        // and numbering stays dense: with Monday and Thursday matching, those days become
        // occurrences 0 and 1.
        for (int i = 0; i < 7; i++) {
          NotificationOptions occurrence = start.plus(TimeSpan.of(i, TimeUnit.DAYS));
          if ((occurrence.isBeforeOrEqual(end) || end.isUnbounded()) && model.getSchedule().matchesDay(occurrence.getDay())) {
            scheduleNotification(model, scheduleCount++, occurrence);
          }
        }
        break;
    }
  }

  private void enqueueWorker() {
    WorkManager instance = WorkManager.getInstance(MallcommApplication.getInstance());
    // Only after this process has enqueued before; future.get() blocks until WorkManager answers,
    // and any returned WorkInfo for the tag counts as already scheduled.
    if (scheduleConfig != null) {
      try {
        ListenableFuture<List<WorkInfo>> future = instance.getWorkInfosByTag(scheduleConfig.workerTag);
        List<WorkInfo> statuses = future.get();
        if (statuses.size() > 0) {
          log("Already scheduled: " + statuses.get(0).toString());
          return;
        }
      }catch (Exception e){
        MallcommApplication.reportException(e);
      }
    }
    scheduleConfig = new ScheduleConfig();
    Constraints.Builder constraintsBuilder = new Constraints.Builder();
    // Runs only with a network connection, since each run fetches the schedule from the server.
    constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
    Constraints constraints = constraintsBuilder.build();
    NotificationOptions rightNow = NotificationOptions.now();
    // The delay is the time until the next 01:00 minus one hour. At 22:00 that is 3 h − 1 h = 2 h,
    // or 120 minutes, so the first run is due around midnight.
    TimeSpan latestBeforeOneAmTomorrow = TimeSpan
        .between(rightNow, rightNow.nextOccurrence(TimeOfDay.parse("01:00am")))
        .minus(TimeSpan.of(1L, TimeUnit.HOURS));

    WorkRequest.Builder builder;
      builder =
          new PeriodicWorkRequest.Builder(NotificationsWorker.class, scheduleConfig.interval, scheduleConfig.unit)
              .setInitialDelay(latestBeforeOneAmTomorrow.toUnits(TimeUnit.MINUTES), TimeUnit.MINUTES);

    PeriodicWorkRequest workRequest = (PeriodicWorkRequest) builder
        .addTag(scheduleConfig.workerTag)
        .setConstraints(constraints)
        .build();

    // KEEP: a worker enqueued in an earlier run of the app keeps its timing too
    instance.enqueueUniquePeriodicWork(scheduleConfig.workerTag, ExistingPeriodicWorkPolicy.KEEP, workRequest);
  }

  /**
   * Also clears the developer notification log before rebuilding, and an empty list leaves
   * everything cancelled. Entries that are not NotificationModel are skipped, and all models share
   * one rightNow.
   */
  private void reschedule(List<?> models) {
    cancelScheduled();
    DeveloperMode.getInstance().clearNotificationLog();
    if (!models.isEmpty()) {
      NotificationOptions rightNow = NotificationOptions.now();
      for (Object model : models) {
        if (model instanceof NotificationModel) {
          scheduleOccurrences(rightNow, (NotificationModel) model);
        }
      }
    }
  }

  /**
   * Blocks on the request's execute(). A failed or empty fetch keeps the current alarms but still
   * enqueues the worker. When logged out it returns Cancelled without touching the alarms or the
   * worker, and any exception is reported and becomes Unknown.
   */
  private ApiResponse<List<NotificationModel>> loadNotifications() {
    try {
      if (MallcommApplication.isLoggedIn()) {
        ApiResponse<List<NotificationModel>> listApiResponse = ApiEndpoints.Notifications.getSchedule().execute();
        if (listApiResponse.isSuccess() && listApiResponse.getValue() != null) {
          List<NotificationModel> notificationModels = listApiResponse.getValue();
          NotificationsManager.getInstance().reschedule(notificationModels);
        }
        enqueueWorker();
        return listApiResponse;
      } else {
        return PolicyResult.Cancelled.toResponse();
      }
    }catch (Exception e){
      MallcommApplication.reportException(e);
      return PolicyResult.Unknown.toResponse();
    }
  }

  /**
   * WorkManager creates this class through its public (Context, WorkerParameters) constructor, so
   * it has to stay public and static.
   */
  public static class NotificationsWorker extends androidx.work.Worker {
    public NotificationsWorker(@NonNull Context context, @NonNull WorkerParameters params) {
      super(context, params);
    }

    /**
     * A network issue asks WorkManager for a retry; any other non-success, including Cancelled
     * when logged out, becomes failure.
     */
    @NonNull @Override public ListenableWorker.Result doWork() {
      ApiResponse<List<NotificationModel>> response = NotificationsManager.getInstance().loadNotifications();
      if (response.isSuccess()) {
        return ListenableWorker.Result.success();
      } else if (response.isNetworkIssue()) {
        return ListenableWorker.Result.retry();
      } else {
        return ListenableWorker.Result.failure();
      }
    }
  }

  /**
   * Wraps loadNotifications in an ApiRequest, enqueues it at once and returns the request.
   */
  @Override
  public ApiRequest<List<NotificationModel>> createSource(LoadCallback<List<NotificationModel>> loadCallback) {
    ApiRequest<List<NotificationModel>> source = new ApiRequest<>(this::loadNotifications);
    source.enqueue();
    return source;
  }

  /**
   * Reloads the schedule now and sets the alarms again.
   */
  public void refresh() {
    createSource(null);
  }

  /**
   * Cancels every tracked alarm, but cancels the worker only if this process holds a
   * scheduleConfig. Setting it to null makes the next enqueueWorker build a fresh request without
   * querying WorkManager.
   */
  public void stop() {
    this.reschedule(Collections.emptyList());
    if (scheduleConfig != null) {
      WorkManager instance = WorkManager.getInstance(MallcommApplication.getInstance());
      instance.cancelAllWorkByTag(scheduleConfig.workerTag);
      scheduleConfig = null;
    }
  }
}
