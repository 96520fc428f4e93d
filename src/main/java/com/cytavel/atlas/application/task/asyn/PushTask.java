/*
 * A single shared push task that attaches the context to the push tag manager once and then
 * reports how long that took. run calls initPush, which an instance flag guards, so repeated runs
 * of the one instance attach only once. The elapsed time goes to TrackEvent, which sends duration
 * and notification-permission events to two analytics trackers and records the timing in the
 * startup task list. setJPushTagAndAlias resets the tags and applies them again later.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.atlas.business.push.PushTagManager;
import com.cytavel.atlas.utils.NotificationUtils;
import com.cytavel.publicbundle.util.DeviceUtils2;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.StartupLog;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class PushTask extends Task {

	static final String TAG = "PushTask,";

	private static final String OPPO_NOTIFICATION_CAT_SUBSCRIBE = "hellopet_cat_in";

	public static boolean isClientIdReady = false;
	private boolean isJPushInit = false;

	private PushTask() {
	}

	/**
	 * Holder idiom: the instance is created lazily, by class initialisation, the first time create
	 * is called.
	 */
	static class SingletonHolder {
		static PushTask instance = new PushTask();
	}

	public static PushTask create() {
		return SingletonHolder.instance;
	}

	@Override
	public void run() {

		initPush();
	}

	public void setJPushTagAndAlias() {
		PushTagManager pushTagManager = PushTagManager.getInstance();
		// Existing tags are released before they are set again from the context.
		pushTagManager.release();
		pushTagManager.setTagAndAlias(mContext);
	}

	private void initPush() {
		StartupLog.i(TAG + "initPush");
		if (!isJPushInit) {
			initPushChannelConfig();
			// The timing covers attachContext and setting the flag; a start at 1000 ms and an end
			// at 1045 ms is reported as the string "45".
			long time = System.currentTimeMillis();
			PushTagManager.getInstance().attachContext(mContext);
			isJPushInit = true;
			TrackEvent(System.currentTimeMillis() - time);
		}
	}

	private void TrackEvent(long time) {
		try {
			// With no context, no event is sent. Any exception from the analytics calls is printed
			// and kept out of initPush.
			if (mContext == null) {
				return;
			}
			HashMap<String, String> map = new HashMap<>();
			map.put("client_id", DeviceUtils2.getClientId(mContext));
			map.put("duration", String.valueOf(time));
			MobclickAgent.onEvent(mContext, "user_push_init_duration", map);
			UbtEvent ubtEvent = new UbtEvent("user_push_init_duration", "platform");
			ubtEvent.setParams(map);
			UbtTracker.getInstance().track(ubtEvent);
			boolean isNotification = NotificationUtils.isNotificationEnabled(mContext);
			HashMap<String, String> statusMap = new HashMap<>();
			statusMap.put("client_id", DeviceUtils2.getClientId(mContext));
			statusMap.put("status", isNotification ? "open" : "close");
			MobclickAgent.onEvent(mContext, "user_push_authority_status", statusMap);
			UbtEvent statusEvent = new UbtEvent("user_push_authority_status", "platform");
			statusEvent.setParams(statusMap);
			UbtTracker.getInstance().track(statusEvent);
			TaskUbtList.getInstance().addTaskUbt("PushTask", String.valueOf(time), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initPushChannelConfig() {

	}
}
