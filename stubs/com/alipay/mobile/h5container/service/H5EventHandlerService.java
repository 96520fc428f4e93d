// Stand-in for com.alipay.mobile.h5container.service.H5EventHandlerService of the mPaaS H5 container, which no registry serves.
package com.alipay.mobile.h5container.service;

import com.alipay.mobile.framework.service.ext.ExternalService;

/** The H5 container's link to the main process: an IPC proxy of a main-process interface. */
public interface H5EventHandlerService extends ExternalService {
    <T> T getIpcProxy(Class<T> clazz);
}
