/*
 * Installs a text provider on the shared bundle config so library code can read the app's
 * broadcast permission strings. The provider returns them from global constants on every request.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.atlas.config.GlobalConfig;
import com.cytavel.bundlelibrary.ShareConfigHolder;
import com.cytavel.bundlelibrary.util.share.ShareTextProvider;
import com.cytavel.startup.task.Task;

public class BundleLibraryTask extends Task {

	@Override
	public boolean needWait() {
		return true;
	}

	@Override
	public void run() {
		ShareConfigHolder.instance.setTextProvider(new ShareTextProvider() {

			@Override
			public String getAppInnerBroadcastPermission() {
				return GlobalConfig.APP_INNER_BROADCAST_PERMISSION;
			}

			@Override
			public String getTcpBroadcastPermission() {
				return GlobalConfig.TCP_BROADCAST_PERMISSION;
			}
		});

	}
}
