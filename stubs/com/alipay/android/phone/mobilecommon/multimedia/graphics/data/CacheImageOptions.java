// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CacheImageOptions of the mPaaS multimedia service, which no registry serves.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

/** Where an image is cached and at what size. */
public class CacheImageOptions {
    public int width;
    public int height;
    public CutScaleType cutScaleType;
    private boolean mCacheInMem;
    private boolean mCacheInDisk;

    public void setCacheInMem(boolean cacheInMem) {
        mCacheInMem = cacheInMem;
    }

    public boolean isCacheInMem() {
        return mCacheInMem;
    }

    public void setCacheInDisk(boolean cacheInDisk) {
        mCacheInDisk = cacheInDisk;
    }

    public boolean isCacheInDisk() {
        return mCacheInDisk;
    }
}
