/*
 * Creates the default notification channel using the task's context.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.startup.task.Task;

public class NotificationTask extends Task {
	@Override
	public void run() {
		NotificationChannelHelper.createNotificationChannel(mContext);
	}
}
