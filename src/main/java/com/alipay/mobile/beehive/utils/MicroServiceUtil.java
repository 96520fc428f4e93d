/*
 * Looks up framework services by interface class, using an application context that is fetched
 * from the launcher agent on first use and then cached.
 */
package com.alipay.mobile.beehive.utils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.CommonService;
import com.alipay.mobile.framework.service.MicroService;
import com.alipay.mobile.framework.service.ext.ExternalService;

/***
 * 微服务获取工具类
 */
final public class MicroServiceUtil {

	private static MicroApplicationContext serviceContext;
	
	private final static void initContext() {
		if(serviceContext == null) {
			serviceContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
		}
	}
	
	@SuppressWarnings("unchecked")
	public final static <T extends MicroService> T getService(Class<T> clazz) {
		initContext();
		if (CommonService.class.isAssignableFrom(clazz)) {
			return (T) serviceContext.findServiceByInterface(clazz.getName());
		} else if (ExternalService.class.isAssignableFrom(clazz)) {
			return (T) serviceContext.getExtServiceByInterface(clazz.getName());
		}
		return null;
	}
}
