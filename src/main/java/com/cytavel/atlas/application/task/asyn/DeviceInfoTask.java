/*
 * Starts OAID registration and fetch after logging is set up, and logs any non-null id the
 * callback delivers.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.android.component.logger.util.LogUtils;
import com.cytavel.atlas.application.task.LogTask;
import com.cytavel.deviceinfo.OaidManager;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.inter.ITaskPriority;
import com.cytavel.startup.v2.task.inter.Priority;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoTask extends Task implements ITaskPriority {

	/**
	 * LogTask is the only dependency; the callback below logs through LogUtils.
	 */
	@Override
	public List<Class<? extends Task>> dependsOn() {
		List<Class<? extends Task>> tasks = new ArrayList<>();
		tasks.add(LogTask.class);
		return tasks;
	}

	@Override
	public void run() {
		// Any Throwable from registration, errors included, is caught and printed rather than
		// thrown out of run.
		try {
			OaidManager.INSTANCE.registerAndFetch(mContext, (id) -> {
				if (id != null){
					LogUtils.log(id);
				}
			});

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public Priority getPriority() {
		return Priority.High;
	}
}
