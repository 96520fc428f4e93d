/*
 * Keeps an in-memory, process-wide map from app id to APPX version string behind a lazily created
 * singleton. Entries are never removed, and a later set for the same app id overwrites the earlier
 * version.
 */
package com.mpaas.mriver.integration.memcache;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 主要用来存放APPX包版本号的内存缓存
 */
public class TinyMemStorage {
    /**
     * APPX版本Map 以APPID和Version形式存放
     */
    private Map<String,String> mAppxVersionMap = new ConcurrentHashMap<>();


    private TinyMemStorage() {
    }

    public static TinyMemStorage getInstance() {
        return TinyAppStorageInner.INSTANCE;
    }

    /**
     * 设置APPX版本
     */
    public void setAppxVersion(String appId,String version){
        // A null or empty id or version is ignored, so the map never holds empty keys or values.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)){
            return;
        }
        mAppxVersionMap.put(appId,version);
    }

    /**
     * 获取APPX版本
     */
    public String getAppxVersion(String appId){
        if (TextUtils.isEmpty(appId)){
            return null;
        }
        return mAppxVersionMap.get(appId);
    }



    /**
     * The JVM initialises this holder class only on the first getInstance call, which gives one
     * shared instance without explicit locking.
     */
    private static class TinyAppStorageInner {
        public static TinyMemStorage INSTANCE = new TinyMemStorage();
    }


}
