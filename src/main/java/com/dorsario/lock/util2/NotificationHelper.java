/*
 * Static helpers post, cancel and toast around system notifications. notify packs its arguments
 * into a NotificationData and passes it to showNotification, which builds the Notification and
 * posts it under notificationId. When autoCancel is set, showNotification also schedules a cancel
 * through HandlerUtils. From Android O on, build uses a Notification.Builder on a fixed channel,
 * creating that channel first; below O it uses a NotificationCompat.Builder. Both builders set the
 * same title, text, ticker, sound, icons and tap intent.
 */
package com.dorsario.lock.util2;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import common.lib.core.util.HandlerUtils;
import app.common.ui.toast.ToastUtil;

import com.dorsario.tjjrj.R;

public class NotificationHelper {

    public static void showToastOnUiThread(final Activity activity) {
        // A null activity is ignored; otherwise the toast runnable runs on that activity's UI
        // thread.
        if (activity == null) {
            return;
        } else {
            activity.runOnUiThread(new ToastRunnable(activity));
        }
    }

    public static void cancelAll(Context context) {
        // Removes every notification this app has posted.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }


    public static void cancelNotification(Context context, int id) {
        // id is the notificationId that a notification was posted with.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    /**
     * Posts without a timed cancel (autoCancel false), so the notification stays until tapped,
     * cancelled by id or cleared by cancelAll.
     */
    public static void notify(Context context, int groupId, CharSequence ticker, CharSequence title,
                               CharSequence contentText, PendingIntent contentIntent, int id) {
        // Only the ticker, texts, intent, group and id come from the caller, and the other fields
        // keep their defaults.
        NotificationData data = new NotificationData(
                context, groupId, ticker, title, contentText, contentIntent, id);

        NotificationHelper.showNotification(context, data, false, 0);
    }

    public static void showShareSuccess(final Activity activity, String title, String str) {
        if (activity == null) {
            return;
        }
        // The toast always shows the same fixed text, whatever title and str hold.
        ToastUtil.show("分享成功", activity);
    }

    private static void showNotification(final Context context, NotificationData data, boolean autoCancel, long durationMillis) {
        Notification notification = data.build(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already in use replaces that notification.
        manager.notify(data.notificationId, notification);
        if (autoCancel) {
            // The delay is used only with autoCancel; for example, 3000 cancels the same id about
            // three seconds later.
            HandlerUtils.postDelayed(() -> cancelNotification(context, data.notificationId), durationMillis);
        }
    }

    /**
     * Carries what a notification shows, but build reads only title, message, ticker,
     * contentIntent and iconRes.
     */
    public static class NotificationData {
        public int groupId;
        public CharSequence ticker;
        public CharSequence title;
        public CharSequence message;

        public PendingIntent contentIntent;

        public int priority = -1;
        public int notificationId;
        public boolean autoCancel = false;
        public int visibility = -1;
        public int iconRes = R.mipmap.ic_launcher;
        public int flags = Notification.FLAG_AUTO_CANCEL;


        public NotificationData(Context context, int groupId,
                         CharSequence ticker,
                         CharSequence title,
                         CharSequence message,
                         PendingIntent contentIntent,
                         int notificationId) {
            this.groupId = groupId;
            this.ticker = ticker;
            this.title = title;
            this.message = message;
            this.contentIntent = contentIntent;
            this.notificationId = notificationId;
            this.iconRes = R.mipmap.ic_launcher;
        }

        public Notification build(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // On O and later a notification needs its channel to exist, so it is created
                // first; the call does nothing once the channel exists.
                createNotificationChannel(context);

                // This channel id must match the one createNotificationChannel makes.
                Notification.Builder notificationBuilder = new Notification.Builder(context, "terminus_channel_1");
                // autoCancel on the builder is always true, so tapping removes the notification
                // whatever the data's autoCancel holds. The large icon is decoded from iconRes on
                // every build.
                notificationBuilder.setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setTicker(ticker)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(false)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(R.mipmap.ic_statusbar)
                        .setContentIntent(contentIntent)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconRes));

                // Inside the O branch this check always passes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
                }

                return notificationBuilder.build();

            } else {
                // The pre-O builder takes no channel.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                }
                notificationBuilder.setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setTicker(ticker)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(false)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(R.mipmap.ic_statusbar)
                        .setContentIntent(contentIntent)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconRes));

                return notificationBuilder.build();
            }
        }


    }

    /**
     * Does nothing below O, or when the channel already exists. Otherwise the channel is created with
     * default importance, no vibration, a badge and lights.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Returns early once the channel exists, so the settings below apply only when it is
            // first created.
            if (notificationManager.getNotificationChannel("terminus_channel_1") != null) {
                return;
            }
            notificationManager.deleteNotificationChannel("terminus_channel_1");

            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel("terminus_channel_1", "channel_name1", importance);
            notificationChannel.enableVibration(false);
            notificationChannel.setVibrationPattern(new long[]{0});
            notificationChannel.setShowBadge(true);
            notificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
