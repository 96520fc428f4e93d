/*
 * Creates the app's default notification channel at default importance, using the channel id from
 * the push config and reusing the channel name as its description.
 */
package com.cytavel.atlas.application.task.asyn;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.cytavel.bundlelibrary.push.PushChannelConfig;

class NotificationChannelHelper {

	public static void createNotificationChannel(Context context) {
		// NotificationChannel 从 Android O 开始提供
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "喵哇通知";
			NotificationChannel channel = new NotificationChannel(
					PushChannelConfig.getChannelId(), name, NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription(name.toString());

			NotificationManager notificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// With no notification service, the method returns without creating a channel. For an
			// existing id, the platform updates the channel rather than adding a second one, so
			// repeated calls do not multiply channels.
			if (notificationManager == null) {
				return;
			}
			notificationManager.createNotificationChannel(channel);
		}
	}
}
