// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APCacheBitmapReq of the mPaaS multimedia service, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

/** A look-up of a cached image: its key, size, how it was fitted and where to look. */
public class APCacheBitmapReq {
    public final String cacheKey;
    public int width;
    public int height;
    public CutScaleType cutScaleType;
    public String businessId;
    public boolean loadFromDiskCache;

    public APCacheBitmapReq(String cacheKey) {
        this.cacheKey = cacheKey;
    }
}
