// Stand-in for com.alibaba.ariver.kernel.common.service.RVConfigService of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONObject;

public interface RVConfigService extends Proxiable {
    String getConfig(String key, String defaultValue);

    /** The value now; the listener hears of later changes of the key. */
    String getConfig(String key, String defaultValue, OnConfigChangeListener listener);

    interface OnConfigChangeListener {
        void onChange(String value);
    }

    String getConfigWithProcessCache(String key, String defaultValue);

    boolean getConfigBoolean(String key, boolean defaultValue);

    JSONObject getConfigJSONObject(String key);

    com.alibaba.fastjson.JSONArray getConfigJSONArray(String key);

    /** Drops the values kept for this process. */
    void clearProcessCache();

    /** Keeps a value for this process. */
    void putConfigCache(String key, String value);
}
