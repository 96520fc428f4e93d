/*
 * Process-wide singleton that holds per-app config maps in memory. The static saveDirectConfigs2
 * writes an app's extend infos through TaConfigDao, logging and swallowing any SQLException.
 * saveDirectConfigsMem instead converts a JSON object with TaConfigBeanUtils and keeps the
 * resulting map in memConfigs, keyed by app id.
 */
package com.mpaas.mriver.resource.biz.config;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.resource.storage.dbdao.TaConfigBeanUtils;
import com.mpaas.mriver.resource.storage.dbdao.TaConfigDao;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class TaConfigManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile TaConfigManager instance;

    private Map<String, CountDownLatch> latches = new ConcurrentHashMap<String, CountDownLatch>();
    private Map<String, Map<String,String>> memConfigs = new ConcurrentHashMap<String, Map<String,String>>();
    private boolean memoryCacheEnabled = true;
    private boolean loaded = false;
    private TaConfigManager() {
    }

    public static TaConfigManager getInstance() {
        if (null == instance) {
            synchronized (TaConfigManager.class) {
                if (null == instance) {
                    instance = new TaConfigManager();
                }
            }
        }
        return instance;
    }

    public static void saveDirectConfigs2(AppModel appModel) {
        try {
            TaConfigDao.getDao().saveDirectConfigs(appModel.getAppId(), appModel.getExtendInfos(), null);
        } catch (SQLException e) {
            RVLogger.e("TaConfigManager", e);
        }
    }

    /**
     * 直出的配置只写到内存中，不做持久化。
     */
    public final void saveDirectConfigsMem(String appId, JSONObject directConfigs) {
        RVLogger.d("TaConfigManager", "saveDirectConfigsMem appid = " + appId + "directConfigs = " + (null == directConfigs? "": directConfigs.toString()));
        Map<String, String> memConfig = TaConfigBeanUtils.TaJsonObject2MemMap(directConfigs);
        // A null or empty conversion result leaves any earlier map for the app in place instead of
        // clearing it.
        if (null != memConfig && !memConfig.isEmpty()) {
            memConfigs.put(appId, memConfig);
        }
    }

}
