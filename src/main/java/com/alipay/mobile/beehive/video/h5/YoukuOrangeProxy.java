/*
 * Answers the player library's configuration lookups from the host ConfigService. The caller's
 * default is returned when the service cannot be found or gives an empty value, and the value
 * chosen is written to the debug log.
 */
package com.alipay.mobile.beehive.video.h5;

import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.player.util.OrangeConfigProxy;

/**
 * 对接配置中心
 */
public class YoukuOrangeProxy implements OrangeConfigProxy.OrangeConfigProxyGetter {
	
	private static final String TAG = "[Youku]OrangeProxy";
			
	public String getConfig(String group, String key, String defaultValue) {
		 ConfigService configService = ((ConfigService)LauncherApplicationAgent.getInstance().getMicroApplicationContext()
				 .findServiceByInterface(ConfigService.class.getName()));
		 
		 if (configService != null) {
			 // Only key is passed to the service, so the group argument has no effect on the
			 // result.
			 String configVal = configService.getConfig(key);
			 // An empty string counts as no value, just like null, so the default is kept in both
			 // cases.
			 if (!TextUtils.isEmpty(configVal)) {
				 defaultValue = configVal;
			 }
		 }
		 
		 LogUtils.debug2(TAG, "getConfig, key=" + key + ", ret=" + defaultValue);
		return defaultValue;
	}

}
