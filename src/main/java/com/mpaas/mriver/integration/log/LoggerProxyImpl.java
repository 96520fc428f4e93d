/*
 * Implements the kernel's RVLogger.Proxy by forwarding each call to MPLogger with the tag, message
 * and throwable unchanged, so both d and debug end up in MPLogger.debug.
 */
package com.mpaas.mriver.integration.log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mas.adapter.api.MPLogger;

/**
 * 日志代理实现
 * @Description：本类实现ariver中RVLogger.Proxy接口，转发到MPLogger
 */
public class LoggerProxyImpl implements RVLogger.Proxy {
    @Override
    public void debug(String tag, String message) {
        MPLogger.debug(tag, message);
    }

    @Override
    public void e(String tag, String msg, Throwable e) {
        MPLogger.error(tag, msg, e);
    }

    @Override
    public void w(String tag, String msg, Throwable e) {
        MPLogger.warn(tag, msg, e);
    }

    @Override
    public void d(String tag, String msg) {
        MPLogger.debug(tag, msg);
    }
}
