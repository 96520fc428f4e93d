/*
 * Sets up the version-update library after the network task. run builds a config with a Retrofit
 * instance from the HTTP manager and an app-info provider, then passes the config and the context
 * to the update library's init. The provider reads city and ad codes from the location manager on
 * each call, so they reflect the latest location data.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.HttpManager;
import com.cytavel.networking.http.core.UrlProvider;
import com.cytavel.startup.task.Task;
import com.cytavel.versionupdate.HelloAppUpdate;
import com.cytavel.versionupdate.init.config.AppUpdateConfig;
import com.cytavel.versionupdate.init.config.IAppInfo;

import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;

public class UpdateLibTask extends Task {

	private boolean mIsRelease;
	private final String mEnvTag;

	public UpdateLibTask(boolean isRelease, String envTag) {
		mIsRelease = isRelease;
		mEnvTag = envTag;
	}

	@Override
	public void run() {
		AppUpdateConfig config = new AppUpdateConfig();
		config.setRetrofit(getRetrofit(mIsRelease, mEnvTag));
		config.setAppInfo(new IAppInfo() {
			@Override
			public String getCityGuid() {
				return LocationManager.getInstance().getCityCode2();
			}

			@Override
			public String getCityCode() {
				return LocationManager.getInstance().getCityCode2();
			}

			@Override
			public String getAdCode() {
				return LocationManager.getInstance().getAdCode2();
			}

			@Override
			public String getSourceId() {
				return AppInfoUtils.getChannel(mContext);
			}

			@Override
			public String getSystemCode() {
				return "Vp2";
			}
		});
		HelloAppUpdate.INSTANCE.init(mContext, config);
	}

	private Retrofit getRetrofit(boolean isRelease, String envTag) {
		return HttpManager.createService(new UrlProvider() {

			@Override
			public String url() {
				// The gateway is looked up with "pro" plus the env tag from the constructor; the
				// release flag only decides below whether crypto is enabled.
				return HelloAppUpdate.INSTANCE.getGatewayUrl("pro", envTag);
			}

			@Override
			public CryptoConfig customCryptoConfig() {
				CryptoConfig config = new CryptoConfig();
				config.setEnabled(isRelease);
				return config;
			}

			@Override
			public void onTestFailed() {

			}
		});
	}

	@Override
	public List<Class<? extends Task>> dependsOn() {
		return Collections.singletonList(NetTask.class);
	}

	@Override
	public boolean needWait() {
		return true;
	}
}
