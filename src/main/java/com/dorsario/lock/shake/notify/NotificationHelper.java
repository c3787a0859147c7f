/*
 * Builds and posts an ongoing notification with id 123 whose custom layout carries three clickable
 * views, and removes it again through the same id. Each view gets its own PendingIntent: iv_open
 * starts LauncherActivity with open_door, iv_qr starts LauncherActivity with open_door_qr_pass,
 * and iv_close broadcasts to TerminusKeyReceiver. On API 26 and later the notification is built on
 * the channel terminus_channel_1, after the util2 NotificationHelper creates that channel. Earlier
 * versions use the support-library builder with otherwise the same settings.
 */
package com.dorsario.lock.shake.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.jpush.TerminusKeyReceiver;
import com.dorsario.tjjrj.R;

public class NotificationHelper {
    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The kind of PendingIntent is chosen from the class-name suffix: LauncherActivity gives an
     * activity intent with extra.action 4, TerminusKeyReceiver gives a broadcast, and any other
     * class gives a service intent. Every intent here uses request code 0; they stay separate
     * because their actions or target components differ, and FLAG_UPDATE_CURRENT refreshes the
     * extras of an existing match.
     */
    private static PendingIntent createPendingIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.setAction("open_door");
        intent.putExtra("extra.change_tab", 0);
        intent.putExtra("extra.notify", "extra.notify");
        if (cls.getName().endsWith("LauncherActivity")) {
            intent.putExtra("extra.action", 4);
            return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            if (cls.getName().endsWith("TerminusKeyReceiver")) {
                return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
    }

    private static PendingIntent createQrPendingIntent(Context context) {
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.setAction("open_door_qr_pass");
        intent.putExtra("extra.change_tab", 0);
        intent.putExtra("extra.notify", "extra.notify");
        intent.putExtra("extra.action", 4);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static RemoteViews createRemoteViews(Context context) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.remote_notification);
        contentView.setOnClickPendingIntent(R.id.iv_open, createPendingIntent(context, LauncherActivity.class));
        contentView.setOnClickPendingIntent(R.id.iv_qr, createQrPendingIntent(context));
        contentView.setOnClickPendingIntent(R.id.iv_close, createPendingIntent(context, TerminusKeyReceiver.class));
        return contentView;
    }

    public static void cancelNotification(Context context) {
        // Must use the same id as showNotification, or the posted notification stays.
        getNotificationManager(context).cancel(123);
    }

    /**
     * Posting again with the same id replaces the earlier notification instead of adding a second
     * one.
     */
    public static void showNotification(Context context) {
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            com.dorsario.lock.util2.NotificationHelper.createNotificationChannel(context);
            Notification.Builder builder = new Notification.Builder(context, "terminus_channel_1");
            //点击Notification后是否自动消失
            builder.setAutoCancel(false);
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                builder.setPriority(Notification.PRIORITY_MAX);
            }
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.notify_logo));
            builder.setSmallIcon(R.mipmap.ic_statusbar);
            // As an ongoing notification it cannot be swiped away, so cancelNotification is the
            // way to remove it.
            builder.setOngoing(true);
            builder.setContent(createRemoteViews(context));
            notification = builder.build();
            getNotificationManager(context).notify(123, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            //点击Notification后是否自动消失
            builder.setAutoCancel(false);
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                builder.setPriority(Notification.PRIORITY_MAX);
            }
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.notify_logo));
            builder.setSmallIcon(R.mipmap.ic_statusbar);
            builder.setOngoing(true);
            builder.setContent(createRemoteViews(context));
            notification = builder.build();
            getNotificationManager(context).notify(123, notification);
        }
    }
}
