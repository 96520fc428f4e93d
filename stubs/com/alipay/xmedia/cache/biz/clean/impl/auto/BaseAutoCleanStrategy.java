// Stand-in for com.alipay.xmedia.cache.biz.clean.impl.auto.BaseAutoCleanStrategy of the mPaaS xmedia SDK, which no registry serves.
package com.alipay.xmedia.cache.biz.clean.impl.auto;

import com.alipay.xmedia.cache.api.clean.bean.APMAutoCleanParam;

/** One rule of the automatic cache clean, run in priority order; doClean answers the bytes it freed. */
public abstract class BaseAutoCleanStrategy {
    public abstract long doClean(APMAutoCleanParam param);

    public abstract int priority();
}
