/*
 * Shows an app update's download progress and completion as one notification, always posted under
 * the fixed id 2011 so each post replaces the last. initNotification resets state, registers the
 * channel on Android O and later, and posts an empty ongoing notification. updateProgress and
 * showDownloadCompleteNotification then reuse that builder. updateProgress posts nothing until
 * initNotification has built it. It reposts only when the percentage changes. The completion call
 * swaps the progress view for a tap-to-install notification for the downloaded APK.
 */
package com.cytavel.versionupdate.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.hello.rover.R;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

public class NotificationHelper {

    private static final int DOWNLOAD_NOTIFY_ID = 2011;
    private static final String CHANNEL_ID = "app_version_update_channel_id";
    private static final CharSequence CHANNEL_NAME = "app_version_update_channel_name";

    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;
    /**
     * Last percentage posted; clearNotification resets it to 0.
     */
    private int mOldRate = 0;
    /**
     * The small icon is remembered so showDownloadCompleteNotification can rebuild the builder
     * when it is null.
     */
    private int iconRsId = 0;
    private Context mContext;

    public NotificationHelper(Context context) {
        mContext = context;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void initNotification(int drawIcon) {
        this.iconRsId = drawIcon;
        // Cancelling first removes any notification left from an earlier download before the fresh
        // one is posted.
        clearNotification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        mBuilder = getNotificationBuilder(iconRsId);

        mNotificationManager.notify(DOWNLOAD_NOTIFY_ID, mBuilder.build());
    }

    private NotificationCompat.Builder getNotificationBuilder(int drawIcon) {
        // Starts as an ongoing notification with empty text, titled with the app label from
        // UpdateUtils.getAppName.
        return new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setContentTitle(UpdateUtils.getAppName(mContext))
                .setContentText("")
                .setSmallIcon(drawIcon)
                .setOngoing(true)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
    }

    public void updateProgress(int progress) {
        // Unchanged values are skipped, so calls with 5, 5, 6 post twice. Because mOldRate starts
        // at 0, a first call with 0 posts nothing.
        if (mOldRate != progress) {
            if (mBuilder != null) {
                // The bar's maximum is 100, so progress is expected as a percentage from 0 to 100.
                mBuilder.setContentTitle(UpdateUtils.getAppName(mContext))
                        .setContentText(mContext.getString(R.string.app_update_str_version_update_download_progress, progress))
                        .setProgress(100, progress, false)
                        .setWhen(System.currentTimeMillis());
                Notification notification = mBuilder.build();
                // Assigning flags replaces every flag the builder set, including the ongoing flag.
                // FLAG_ONLY_ALERT_ONCE keeps the repeated progress posts from sounding or
                // vibrating again while the notification is showing.
                notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
                mNotificationManager.notify(DOWNLOAD_NOTIFY_ID, notification);
            }
            mOldRate = progress;
        }
    }

    public void showDownloadCompleteNotification(Context context, File apkFile) {
        if (mBuilder == null) {
            // the builder may not have been initialized yet
            mBuilder = getNotificationBuilder(iconRsId);
        }
        // The progress notification is removed before the completion notification is posted under
        // the same id.
        mNotificationManager.cancel(DOWNLOAD_NOTIFY_ID);
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The APK Uri comes from AndPermission.getFileUri, and the intent grants read access to it
        // so the installer can open the file.
        Uri data = AndPermission.getFileUri(context, apkFile);
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        // setDefaults(~0) turns on every default (sound, vibration, lights), and setProgress(0, 0,
        // false) removes the progress bar.
        mBuilder.setContentIntent(pendingIntent)
                .setContentTitle(UpdateUtils.getAppName(context.getApplicationContext()))
                .setContentText(mContext.getString(R.string.app_update_str_version_update_download_complete))
                .setProgress(0, 0, false)
                .setAutoCancel(true)
                .setDefaults(~0);
        Notification notification = mBuilder.build();
        // Only FLAG_AUTO_CANCEL is kept, so the notification is removed when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(DOWNLOAD_NOTIFY_ID, notification);
    }

    private void clearNotification() {
        // With the builder nulled, updateProgress posts nothing until initNotification builds a
        // new one.
        mOldRate = 0;
        mNotificationManager.cancel(DOWNLOAD_NOTIFY_ID);
        mBuilder = null;
    }

}
