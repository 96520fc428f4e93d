/*
 * Implements RVConfigService by resolving each key through three sources in priority order, a
 * config-service proxy, a custom proxy and MRInherentConfig, and returning the first non-empty
 * value. Both proxies are fetched lazily from RVProxy, with null-returning stubs standing in when
 * none is registered. Every non-empty result is written into a per-instance map, but only
 * getConfigWithProcessCache reads that map first; every other getter queries the sources each time
 * and refreshes the map. Empty results count as absent and are never cached, so each later call
 * queries the sources again.
 */
package com.mpaas.mriver.integration.config;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * config service
 * 1、取配置时有缓存，同一个进程内保存一个缓存。
 * 2、配置的优先级配置服务>客户端注入配置>接入方配置
 */
public class MRConfigService implements RVConfigService {

    private static final String TAG = "MrAriverInt:MRConfigService";
    /**
     * Mark that a proxy lookup has been done so it is not repeated.
     */
    private boolean sHasInitConfigService = false;
    private boolean sHasInitCustomConfig = false;
    private MRConfigServiceProxy mConfigServiceProxy;
    private MRCustomConfigProxy mCustomConfigProxy;
    /**
     * ConcurrentHashMap rejects null keys and values, so putConfigCache, which passes its
     * arguments straight through, throws for either.
     */
    private Map<String, String> selfConfigCache = new ConcurrentHashMap<>();//单进程的缓存

    /**
     * Returned while no custom proxy is registered, so doGetConfig can call it without a null
     * check.
     */
    private final MRCustomConfigProxy mNullCustomConfigProxy = new MRCustomConfigProxy() {
        @Override
        public String getConfig(String key) {
            return null;
        }
    };

    @Override
    public String getConfigWithProcessCache(String key, String defaultValue) {
        long begin = SystemClock.elapsedRealtime();
        try {
            // This check also keeps a null key away from the map, whose get would throw on null.
            if (TextUtils.isEmpty(key)) {
                RVLogger.debug(TAG, "getConfig " + key + "=" + defaultValue + ", from default");
                return defaultValue;
            }
            String value = selfConfigCache.get(key);
            // An empty cached value counts as a miss and falls through to the sources.
            if (!TextUtils.isEmpty(value)) {
                RVLogger.debug(TAG, "getConfig " + key + "=" + defaultValue + ", from cache");
                return value;
            }
            value = doGetConfig(key);
            // An empty result is not cached, so the next call for this key queries all sources
            // again.
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            } else {
                this.putConfigCache(key, value);
                return value;
            }
        } finally {
            // In finally so the cost is logged on every return path, including the early ones.
            long end = SystemClock.elapsedRealtime();
            RVLogger.debug(TAG, "getConfig " + key + " cost: " + (end - begin));
        }
    }

    @Override
    public void clearProcessCache() {
        selfConfigCache.clear();
    }

    @Override
    public void putConfigCache(String key, String value) {
        selfConfigCache.put(key, value);
    }

    @Override
    public String getConfig(String key, String defaultValue) {
        long begin = SystemClock.elapsedRealtime();
        try {
            String value = doGetConfig(key);
            if (TextUtils.isEmpty(value)) {
                RVLogger.debug(TAG, "getConfig " + key + "=" + defaultValue + ", from default");
                return defaultValue;
            } else {
                putConfigCache(key, value);
                return value;
            }
        } finally {
            long end = SystemClock.elapsedRealtime();
            RVLogger.debug(TAG, "getConfig " + key + ", cost: " + (end - begin));
        }
    }

    @Override
    public String getConfig(String key, String defaultValue, OnConfigChangeListener listener) {
        long begin = SystemClock.elapsedRealtime();
        try {
            String value = doGetConfig(key);
            if (TextUtils.isEmpty(value)) {
                RVLogger.debug(TAG, "getConfig " + key + "=" + defaultValue + ", from default");
                return defaultValue;
            } else {
                putConfigCache(key, value);
                return value;
            }
        } finally {
            long end = SystemClock.elapsedRealtime();
            RVLogger.debug(TAG, "getConfig " + key + " cost: " + (end - begin));
        }
    }

    @Override
    public boolean getConfigBoolean(String key, boolean defaultValue) {
        long begin = SystemClock.elapsedRealtime();
        try {
            String valueStr = doGetConfig(key);
            if (TextUtils.isEmpty(valueStr)) {
                RVLogger.debug(TAG, "getConfig " + key + "=" + defaultValue + ", from default");
                return defaultValue;
            } else {
                putConfigCache(key, valueStr);
                // Boolean.parseBoolean gives true only for "true" in any case, so "yes" or "1"
                // give false; the raw string is what gets cached.
                return Boolean.parseBoolean(valueStr);
            }
        } finally {
            long end = SystemClock.elapsedRealtime();
            RVLogger.debug(TAG, "getConfig " + key + " cost: " + (end - begin));
        }
    }

    @Override
    public JSONObject getConfigJSONObject(String key) {
        long begin = SystemClock.elapsedRealtime();
        try {
            String value = doGetConfig(key);
            if (TextUtils.isEmpty(value)) {
                RVLogger.debug(TAG, "getConfig " + key + "=null" + ", from default");
                return null;
            } else {
                // The raw string is cached and parsed again on every call.
                putConfigCache(key, value);
                return JSONUtils.parseObject(value);
            }
        } finally {
            long end = SystemClock.elapsedRealtime();
            RVLogger.debug(TAG, "getConfig " + key + " cost: " + (end - begin));
        }
    }

    @Override
    public JSONArray getConfigJSONArray(String key) {
        long begin = SystemClock.elapsedRealtime();
        try {
            String value = doGetConfig(key);
            if (TextUtils.isEmpty(value)) {
                RVLogger.debug(TAG, "getConfig " + key + "=null" + ", from default");
                return null;
            } else {
                putConfigCache(key, value);
                return JSONUtils.parseArray(value);
            }
        } finally {
            long end = SystemClock.elapsedRealtime();
            RVLogger.debug(TAG, "getConfig " + key + " cost: " + (end - begin));
        }
    }


    /**
     * Synchronized so lookups and proxy initialization run one at a time on this instance.
     * Example: config service returns "" and the custom proxy returns "x", so the result is "x".
     */
    private synchronized String doGetConfig(String key) {
        String value = null;
        value = getConfigService().getConfig(key);
        if (!TextUtils.isEmpty(value)) {
            RVLogger.debug(TAG, "getConfig " + key + "=" + value + ", from configservice");
            return value;
        }
        //客户端自定义的配置
        value = getCustomConfig().getConfig(key);
        if (!TextUtils.isEmpty(value)) {
            RVLogger.debug(TAG, "getConfig " + key + "=" + value + ", from custom");
            return value;
        }
        //客户端取一些本地配置，保证配置服务里面没有，接入方没有内容。
        value = MRInherentConfig.getConfig(key);
        if (!TextUtils.isEmpty(value)) {
            RVLogger.debug(TAG, "getConfig " + key + "=" + value + ", from inherent");
            return value;
        }
        return null;
    }

    /**
     * Once set, the proxy is never fetched again; if RVProxy has none, a stub returning null is
     * installed and kept for the life of this instance.
     */
    private synchronized MRConfigServiceProxy getConfigService() {
        if (!sHasInitConfigService && mConfigServiceProxy == null) {
            mConfigServiceProxy = RVProxy.get(MRConfigServiceProxy.class, true);
            if (mConfigServiceProxy == null) {
                mConfigServiceProxy = new MRConfigServiceProxy() {
                    @Override
                    public String getConfig(String configKey) {
                        return null;
                    }
                };
            }
            sHasInitConfigService = true;
        }
        return mConfigServiceProxy;
    }

    private synchronized MRCustomConfigProxy getCustomConfig() {
        if (!sHasInitCustomConfig && mCustomConfigProxy == null) {
            mCustomConfigProxy = RVProxy.get(MRCustomConfigProxy.class, true);
            // Returns the stub without setting the field or flag, so every later call asks RVProxy
            // again until a custom proxy is registered; from then on that proxy is kept.
            if (mCustomConfigProxy == null) {
                return mNullCustomConfigProxy;
            }
            sHasInitCustomConfig = true;
        }
        return mCustomConfigProxy;
    }
}
