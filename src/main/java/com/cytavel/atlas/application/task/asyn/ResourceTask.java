/*
 * Registers a resource provider with the shared resource manager so library code can get this
 * app's launcher icon drawable id.
 */
package com.cytavel.atlas.application.task.asyn;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.config.resource.AppResource;
import com.cytavel.bundlelibrary.business.config.resource.AppResourceManager;
import com.cytavel.startup.task.Task;

public class ResourceTask extends Task {

	@Override
	public boolean needWait() {
		return true;
	}

	@Override
	public void run() {
		initResource();
	}

	private void initResource() {

		//init resource
		AppResourceManager.INSTANCE.setResource(new AppResource() {

			@Override
			public int getLauncherIconRes() {
				return R.drawable.hello_bike_ic_launcher;
			}
		});
	}
}
