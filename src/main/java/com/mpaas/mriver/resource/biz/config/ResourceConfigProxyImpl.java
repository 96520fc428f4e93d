/*
 * Keeps resource configuration values in a concurrent in-memory map that sits in front of
 * ConfigStorage. The first init call reads the remote config under one fixed key through
 * MRResourceUtil.getConfig, and registers a listener so later changes go through the same
 * applyConfig path. applyConfig parses the JSON on an IO executor. It copies the entries of the
 * "config" object into memory and storage only when the "switch" field equals yes, ignoring case,
 * and mapKey expands short keys on the way. getConfig calls init, then checks memory, then
 * storage, while putConfig writes both layers directly.
 */
package com.mpaas.mriver.resource.biz.config;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.resource.api.MRResourceConfigProxy;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;
import com.mpaas.mriver.resource.storage.dbdao.ConfigStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResourceConfigProxyImpl implements MRResourceConfigProxy {
    private static final String TAG = "MRV.AriverRes:Config";

    /**
     * Static, so the remote config is read and its listener registered once per process rather
     * than once per instance; getAndSet in init lets only the first caller through.
     */
    private static AtomicBoolean hasInit = new AtomicBoolean(false);
    /**
     * Set on the IO thread from the latest parsed config: it stays false until a config with the
     * switch on arrives, and goes back to false when a later config turns it off.
     */
    private static boolean canUseClientConfig = false;

    /**
     * Memory layer in front of ConfigStorage; keys from the remote config are stored here under
     * their expanded names.
     */
    private final Map<String, String> memoryCache = new ConcurrentHashMap<>();

    private ConfigStorage configDao = new ConfigStorage();

    public static boolean enableNewConfig() {
        return canUseClientConfig;
    }

    private void applyConfig(final String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        // Parsing and storage writes run on the IO executor, so applyConfig returns before the
        // values land and a getConfig right after init may still see older values.
        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = JSONUtils.parseObject(config);
                if (jsonObject == null) {
                    return;
                }

                RVLogger.d(TAG, "applyConfig: " + config);

                String enableStr = JSONUtils.getString(jsonObject, "switch", null);
                // A missing switch or any value other than yes disables client config; the config
                // object is then skipped and values cached earlier stay in place.
                canUseClientConfig = "yes".equalsIgnoreCase(enableStr);
                if (canUseClientConfig) {
                    JSONObject json = JSONUtils.getJSONObject(jsonObject, "config", null);
                    if (json != null) {
                        applyConfigInternal(json);
                    }
                }
            }
        });
    }

    private void applyConfigInternal(JSONObject config) {
        Set<String> keys = config.keySet();
        List<Pair<String, String>> list = new ArrayList<>();
        for (String key : keys) {
            String value = config.getString(key);
            // Short keys are expanded before caching, e.g. "et" is stored as "expireTime"; keys
            // without a mapping pass through unchanged.
            String decodeKey = mapKey(key);
            memoryCache.put(decodeKey, value);
            list.add(new Pair<>(decodeKey, value));
        }
        // Storage is written in one batch after every entry is already in memory.
        configDao.saveConfigValues(list);
    }

    private static String mapKey(String key) {
        if ("al".equals(key)) {
            return "appPoolLimit";
        } else if ("lr".equals(key)) {
            return "limitReqRate";
        } else if ("ur".equals(key)) {
            return "updateReqRate";
        } else if ("fpr".equals(key)) {
            return "forcePreReqRate";
        } else if ("pr".equals(key)) {
            return "preReqRate";
        } else if ("ar".equals(key)) {
            return "asyncReqRate";
        } else if ("et".equals(key)) {
            return "expireTime";
        } else if ("rmt".equals(key)) {
            return "resMainDocInvalidTime";
        }
        return key;
    }

    @Override
    public void init() {
        // The value returned for the config key is applied at once, and the listener reapplies
        // each later change.
        if (!hasInit.getAndSet(true)) {
            applyConfig(MRResourceUtil.getConfig("h5_nbmngconfig", new RVConfigService.OnConfigChangeListener() {
                @Override public void onChange(String s) {
                    applyConfig(s);
                }
            }));
        }
    }

    @Override
    public String getConfig(String key, String defaultValue) {
        init();
        // A memory hit returns without reading storage.
        if (memoryCache.containsKey(key)) {
            return memoryCache.get(key);
        }

        String value = configDao.getConfigValue(key, defaultValue);
        // Only non-empty results are cached; an empty one returns defaultValue, and the next call
        // queries storage again.
        if (!TextUtils.isEmpty(value)) {
            memoryCache.put(key, value);
            return value;
        }
        return defaultValue;
    }

    @Override
    public void putConfig(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Memory is written before storage; an empty key is dropped with no write at all.
        memoryCache.put(key, value);
        configDao.saveConfigValue(key, value);
    }
}
