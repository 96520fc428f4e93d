// Stand-in for com.alipay.xmedia.cache.api.clean.bean.APMAutoCleanParam of the mPaaS xmedia SDK, which no registry serves.
package com.alipay.xmedia.cache.api.clean.bean;

/** What an automatic cache clean may remove: files older than the given age. */
public class APMAutoCleanParam {
    public long expiredTime;
}
