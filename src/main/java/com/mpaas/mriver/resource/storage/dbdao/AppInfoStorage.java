/*
 * Stores app package metadata (AppModel) as AppInfoBean rows through an ORMLite DAO, and keeps an
 * in-memory LRU cache of ONLINE-scene models grouped by app id. getAppInfo checks the cache first
 * for online queries. It then takes one of three database paths (highest version, a trailing "*"
 * wildcard, or an exact version), caches the result and may fall back to a preset model, which it
 * also persists. saveAppInfo trims old versions beyond a configurable pool size before inserting
 * or updating a row, then saves the app's plugins and direct configs. Deletes skip app ids in a
 * protected set and drop that app's cache entry; the DAO and the singleton are created lazily and
 * shared.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LruCache;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.mpaas.mriver.resource.api.config.ResourceConfigs;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;
import com.mpaas.mriver.resource.biz.config.TaConfigManager;
import com.mpaas.mriver.resource.storage.dbbean.AppInfoBean;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Shared singleton; the cache and DAO are static, while the protected-app set belongs to the
 * instance returned by getInstance.
 */
public class AppInfoStorage {
    private static final String AppInfoStorageLogger = "MRV.AriverRes:Dao";
    /**
     * Holds at most 20 app ids, each mapped to a synchronized list of that app's cached models,
     * kept sorted by AppModel.COMPARATOR; putCache only stores ONLINE-scene models here.
     */
    private static final LruCache<String, List<AppModel>> appModelCache = new LruCache<>(20);
    /**
     * Filled on first use by getAppInfoDao and reused afterwards.
     */
    private static Dao<AppInfoBean, Integer> appInfoDao = null;
    private static AppInfoStorage instance = null;
    /**
     * App ids that deleteAppInfo and deleteAllAppInfo refuse to touch; it is a plain HashSet, so
     * every access locks on the set itself.
     */
    private final Set<String> protectedApps = new HashSet<>();

    /**
     * Builds the shared instance on first call; the second null check inside the class lock keeps
     * two threads that both saw null from each building one.
     */
    public static AppInfoStorage getInstance() {
        if (instance == null) {
            synchronized (AppInfoStorage.class) {
                if (instance == null) {
                    instance = new AppInfoStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Static and synchronized so the DAO is fetched from the DB helper only once; the SQLException
     * propagates to callers, and every caller here catches it.
     */
    private synchronized static Dao<AppInfoBean, Integer> getAppInfoDao() throws java.sql.SQLException {
        if (appInfoDao == null) {
            appInfoDao = DBUtils.getDBHelper().getDao(AppInfoBean.class);
        }
        return appInfoDao;
    }

    /**
     * Generic over the builder type so query and update builders share one filter: user_id IN
     * (encrypted id, plain id) AND app_id = query id, plus scene = query scene unless the query is
     * for a specific version. For example, a highest-version ONLINE query for app X yields user_id
     * IN (..) AND app_id='X' AND scene='ONLINE'. The returned Where lets callers append more
     * conditions with and().
     */
    private static <T, ID> Where<T, ID> applyQueryWhere(StatementBuilder<T, ID> builder, AppInfoQuery query) throws java.sql.SQLException {
        Where<T, ID> where = builder.where()
                .in("user_id", MRAccountUtil.getEncryptedUserId(), MRAccountUtil.getUserId()).and()
                .eq("app_id", query.getAppId());
        if (!query.forSpecificVersion()) {
            where = where.and().eq("scene", query.getScene().toString());
        }
        return where;
    }

    /**
     * Loads every row for the current user and groups it into app id -> models; returns null only
     * when the query failed, and an empty map when there are no rows.
     */
    public Map<String, List<AppModel>> getAllApp() {
        List<AppInfoBean> list = null;
        try {
            // 查询 app info bean
            QueryBuilder<AppInfoBean, Integer> builder = getAppInfoDao().queryBuilder();
            DBUtils.handleQueryUserId(builder);
            list = builder.query();
        } catch (SQLException e) {
            DBUtils.logDbError("getAllAppInfo", e);
        } catch (android.database.SQLException e) {
            DBUtils.logDbError("getAllAppInfo", e);
        }
        if (null == list) {
            return null;
        }
        // Sorting before grouping makes each per-app list come out in ascending version order,
        // since rows are appended in sorted order.
        Collections.sort(list, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean o1, AppInfoBean o2) {
                return RVResourceUtils.compareVersion(o1.getVersion(), o2.getVersion());
            }
        });
        if (null == list) {
            return null;
        }
        Map<String, List<AppModel>> map = new HashMap<String, List<AppModel>>();
        for (AppInfoBean appInfoBean : list) {
            // An existing list is appended in place; the put stores the same list again.
            if (map.get(appInfoBean.getApp_id()) != null) {
                List<AppModel> tempList = map.get(appInfoBean.getApp_id());
                tempList.add(BeanConverter.beanToInfo(appInfoBean));
                map.put(appInfoBean.getApp_id(), tempList);
            } else {
                List<AppModel> tempList = new ArrayList<AppModel>();
                tempList.add(BeanConverter.beanToInfo(appInfoBean));
                map.put(appInfoBean.getApp_id(), tempList);
            }
        }
        return map;
    }

    /**
     * 取得同一个id下所有版本
     */
    public List<AppModel> getAllAppInfo(String appId) {
        List<AppInfoBean> list = null;
        // A null or empty id returns null without touching the database.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }

        try {
            // 查询 app info bean
            QueryBuilder<AppInfoBean, Integer> builder = getAppInfoDao().queryBuilder();
            DBUtils.buildWhereWithUserId(builder).eq("app_id", appId);
            list = builder.query();
        } catch (SQLException e) {
            DBUtils.logDbError("getAllAppInfo", e);
        } catch (android.database.SQLException e) {
            DBUtils.logDbError("getAllAppInfo", e);
        }
        // Null here means the query threw; no matching rows gives an empty list instead.
        if (null == list) {
            return null;
        }
        // Ascending by version, so the last model is the highest.
        Collections.sort(list, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean o1, AppInfoBean o2) {
                return RVResourceUtils.compareVersion(o1.getVersion(), o2.getVersion());
            }
        });

        List<AppModel> tempList = new ArrayList<AppModel>();
        for (AppInfoBean appInfoBean : list) {
            tempList.add(BeanConverter.beanToInfo(appInfoBean));
        }
        return tempList;
    }

    /**
     * Same lookup with the preset fallback enabled.
     */
    public AppModel getAppInfo(AppInfoQuery query) {
        return getAppInfo(query, true);
    }



    public AppModel getAppInfo(AppInfoQuery query, boolean usePreset) {
        RVLogger.d(AppInfoStorageLogger, "getAppInfo for query: " + query);
        AppModel appModel = null;
        // The cache is consulted only for online queries that allow caching, because putCache
        // never stores other scenes.
        if (!query.isDisableCache() && query.isOnlineScene()) {
            appModel = getCache(query);
        }
        if (null != appModel) {
            RVLogger.debug(AppInfoStorageLogger, "" + query + " getAppInfo hit cache!");
            return appModel;
        }

        // The trace section opens only after a cache hit has been ruled out, so the early return
        // above never leaves a section open.
        String traceId = "NXAppInfoStorage_getAppInfo_"+query.getAppId();
        RVTraceUtils.traceBeginSection(traceId);
        // Route by query kind: the highest-version flag first, then any version containing "*"
        // such as "1.3.*", otherwise an exact version match.
        if (query.forHighestVersion()) {
            appModel = getHighestAppInfo(query);
        } else if (query.getVersion().contains("*")) {
            appModel = getMatchHighestAppInfo(query);
        } else {
            appModel = queryAppInfo(query);
        }
        // putCache ignores null and non-ONLINE models, so offline results are never cached.
        putCache(appModel);
        // preset AppModel only for online scene
        if (null == appModel && usePreset) {
            appModel = getPresetAppInfo(query);
        }
        RVTraceUtils.traceEndSection(traceId);
        return appModel;
    }

    /**
     * Returns a preset model only for online queries whose app id is in the preset map, and only
     * if the query asks for the highest version or names the preset's exact version. A hit is
     * written to the database with preset=false, so pool trimming applies and later lookups find
     * it there.
     */
    private static AppModel getPresetAppInfo(AppInfoQuery query) {
        if (null != query && query.isOnlineScene()) {
            Map<String, AppModel> presetMap = RVProxy.get(RVResourcePresetProxy.class).getPresetAppInfos();
            if (null != presetMap) {
                AppModel model = presetMap.get(query.getAppId());
                if (null != model && (query.forHighestVersion() || TextUtils.equals(query.getVersion(), model.getAppVersion()))) {
                    RVLogger.d(AppInfoStorageLogger, "onAppInfoMiss hit preset AppModel: " + query.getAppId());
                    AppInfoStorage.getInstance().saveAppInfo(model, false);
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the app from being deleted by deleteAppInfo and deleteAllAppInfo
     * @param appId app id
     */
    public void protectApp(String appId) {
        // Applies to the single-version and all-version deletes alike until unProtectApp is
        // called.
        synchronized (protectedApps) {
            protectedApps.add(appId);
        }
    }

    /**
     * Removing an id that was never protected does nothing.
     */
    public void unProtectApp(String appId) {
        synchronized (protectedApps) {
            protectedApps.remove(appId);
        }
    }

    private boolean isProtected(String appId) {
        synchronized (protectedApps) {
            return protectedApps.contains(appId);
        }
    }

    /**
     * Exact-version lookup: the shared filter plus version equality, taking the first match. Any
     * Throwable is logged and yields null, which getAppInfo treats as a miss.
     */
    private static AppModel queryAppInfo(AppInfoQuery query) {
        AppModel appModel = null;
        try {
            Dao<AppInfoBean, Integer> appInfoDao = getAppInfoDao();
            AppInfoBean appInfoBean = null;

            QueryBuilder<AppInfoBean, Integer> builder = appInfoDao.queryBuilder();
            Where<AppInfoBean, Integer> where = applyQueryWhere(builder, query);
            appInfoBean = where.and().eq("version", query.getVersion()).queryForFirst();
            if(appInfoBean != null){
                appModel = BeanConverter.beanToInfo(appInfoBean);
            }
        } catch (Throwable e) {
            DBUtils.logDbError("getAppInfo", e);
        }
        return appModel;
    }

    /**
     * Sets one column on every row matching applyQueryWhere. The filter has no version condition,
     * so a highest-version ONLINE query for app X updates every ONLINE row of X.
     */
    public void updateAppInfo(AppInfoQuery query, String columnName, Object value) {
        long update = System.currentTimeMillis();
        try {
            UpdateBuilder<AppInfoBean, Integer> builder = getAppInfoDao().updateBuilder();
            builder.updateColumnValue(columnName, value);
            applyQueryWhere(builder, query);
            int affected = builder.update();

            long cost = System.currentTimeMillis() - update;
            RVLogger.d(AppInfoStorageLogger, "update column " + columnName + " to value: " + value + " query: "
                    + query + " affected: " + affected + " cost: " + cost);
            // Drops the whole app's cache entry only after a successful update, so the next
            // getAppInfo rereads the database; on an exception the cache is left as is.
            clearCache(query.getAppId());
        } catch (Throwable e) {
            DBUtils.logDbError("updateAppInfo", e);
        }
    }



    public void saveAppInfo(final AppModel appModel, final boolean preset) {
        if (null == appModel) {
            return;
        }

        // Preset saves skip cache refresh and pool trimming and go straight to the write with
        // scene ONLINE.
        String scene = AppInfoScene.ONLINE.name();
        if (!preset) {
            // Refreshes the cache only for apps that already have an entry, so saving never pulls
            // a new app into the LRU.
            if (appModelCache.get(appModel.getAppId()) != null) {
                putCache(appModel);
            }
            // The scene comes from the model's extendInfos "scene" key, defaulting to ONLINE.
            scene = JSONUtils.getString(appModel.getExtendInfos(), "scene", AppInfoScene.ONLINE.name());

            // Stored versions of this app in the same scene, ascending; null means none stored or
            // a failed query, and both skip trimming.
            List<String> versions = getSortedAppVersions(appModel.getAppId(), MRResourceUtil.parseScene(scene));
            if (null != versions) {

                // The pool size comes from the appPoolLimit config, defaulting to "3".
                String limit = ResourceConfigs.get("appPoolLimit", "3");
                int appPoolLimit = TypeUtils.parseInt(limit);
                int reservedCount = appPoolLimit; // 有线上的包保留默认3个
                // Non-online scenes keep a single stored version.
                if (!AppInfoScene.ONLINE.name().equalsIgnoreCase(scene)) {
                    reservedCount = 1; // 不是线上包 保留1个
                }
                // Room is made for the version about to be written. Example: 3 stored ONLINE
                // versions with limit 3 give 3 - 3 + 1 = 1 deletion; 2 stored non-online versions
                // give 2 - 1 + 1 = 2.
                int needDeleteCount = versions.size() - reservedCount + 1; // 因为准备插入1个新包, 所以+1
                if (needDeleteCount > 0) {
                    int currentDeleteCount = 0;
                    RVLogger.d(AppInfoStorageLogger, "needDeleteCount > 0, getSortedAppVersions " + versions + " poolLimit: " + limit);
                    // The installed version is skipped and does not count toward the deletions.
                    // Walking the ascending list removes the oldest versions first.
                    String currentVersion = AppStatusStorage.getInstance().findInstallAppVersion(appModel.getAppId());
                    for (String version : versions) {
                        if (null != currentVersion && TextUtils.equals(version, currentVersion)) {
                            RVLogger.d(AppInfoStorageLogger, "not delete installed version for " + appModel.getAppId());
                            continue;
                        }
                        currentDeleteCount++;
                        // For a protected app, deleteAppInfo returns without deleting, yet the
                        // counter still advances. Each call also clears this app's cache entry,
                        // which the update branch below then will not refill.
                        deleteAppInfo(appModel.getAppId(), version); // clear items over pool limit
                        if (currentDeleteCount >= needDeleteCount) {
                            break;
                        }
                    }
                }
            }
        }

        try {
            Dao<AppInfoBean, Integer> appInfoDao = getAppInfoDao();
            AppInfoBean existed = null;
            QueryBuilder<AppInfoBean, Integer> builder = appInfoDao.queryBuilder();
            // Looks up the user's row by app id and version only; scene is not part of the match,
            // so a row with the same version is updated whatever its scene.
            DBUtils.buildWhereWithUserId(builder).eq("app_id", appModel.getAppId())
                    .and().eq("version", appModel.getAppVersion());

            existed = builder.queryForFirst();

            // update or create
            int affected;
            boolean useUpdate;
            if (existed != null) {
                affected = appInfoDao.update(BeanConverter.infoToBean(existed, appModel));
                useUpdate = true;
                if (affected > 0) {
                    // Re-reads the stored row so the cached model matches what the database now
                    // holds.
                    existed = builder.queryForFirst();
                    AppModel cached = BeanConverter.beanToInfo(existed);
                    if (appModelCache.get(cached.getAppId()) != null) {
                        putCache(cached);
                    }
                }
            } else {
                // No row for this app id and version yet, so a new bean is created from the model.
                AppInfoBean appInfoBean = BeanConverter.infoToBean(null, appModel);
                existed = appInfoBean;
                affected = appInfoDao.create(appInfoBean);
                useUpdate = false;
            }
            String message ="saveAppInfo (preset=" + preset + ") " + existed
                    + " affected: " + affected + " useUpdate: " + useUpdate;
            // Debug builds append the caller's stack trace to the log line.
            if(RVKernelUtils.isDebug()) {
                message += " from stack: " + Log.getStackTraceString(new Throwable("Ignore"));
            }
            RVLogger.d(AppInfoStorageLogger, message);

            // 如果appInfoModel 中 保存了plugin的信息。则同步写入库
            if (null != appModel.getAppInfoModel() && null != appModel.getAppInfoModel().getPlugins()) {
                List<PluginModel> plugins = appModel.getAppInfoModel().getPlugins();
                boolean isPluginHost = false;
                // The app counts as a plugin host only when its plugin list has exactly one entry
                // carrying the app's own id.
                if(plugins.size() == 1){
                    isPluginHost = TextUtils.equals(appModel.getAppId(), plugins.get(0).getAppId());
                }
                RVLogger.d(AppInfoStorageLogger, "need save Plugins : isPluginHost = " + isPluginHost );
                // Non-host plugins are always saved under ONLINE; a host's single plugin keeps the
                // app's scene.
                if(!isPluginHost){
                    scene = AppInfoScene.ONLINE.name();
                }
                for(PluginModel pluginModel : plugins){
                    pluginModel.setPluginScene(scene);
                }
                PluginStorage.getInstance().savePluginModelList(plugins);
            }

            // Runs after the row is written, for preset and regular saves alike; a failure here is
            // logged like a database error.
            TaConfigManager.getInstance().saveDirectConfigs2(appModel);
        } catch (Throwable e) {
            DBUtils.logDbError("saveAppInfo", e);
        }
    }

    /**
     * Saves each model through saveAppInfo inside ORMLite's callBatchTasks, so the writes are
     * grouped as one batch. saveAppInfo catches its own errors, so one failing model does not stop
     * the rest.
     */
    public void saveAppInfoList(final Collection<AppModel> models, final boolean preset) {
        if (null == models || models.isEmpty()) {
            return;
        }
        String traceId = "NXAppInfoStorage_saveAppInfoList";
        try {
            RVTraceUtils.traceBeginSection(traceId);
            Dao<AppInfoBean, Integer> planDao = getAppInfoDao();
            try {
                planDao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        for (final AppModel model : models) {
                            saveAppInfo(model, preset);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                RVLogger.e(AppInfoStorageLogger, "savePluginModelList callBatchTasks error", e);
            }
        } catch (Exception e) {
            DBUtils.logDbError("savePluginModelList", e);
        } finally {
            // The trace section closes even when fetching the DAO fails.
            RVTraceUtils.traceEndSection(traceId);
        }
    }

    /**
     * Removes every version of the app. The filter is app id only, so rows of every scene and user
     * id with that app id are deleted.
     */
    public void deleteAllAppInfo(String appId) {
        if (isProtected(appId)) {
            RVLogger.d(AppInfoStorageLogger, "deleteAppInfo " + appId + " but in protect list!");
            return;
        }
        // The cache is cleared before the delete and stays cleared even if the delete fails.
        clearCache(appId);
        try {
            DeleteBuilder<AppInfoBean, Integer> builder = getAppInfoDao().deleteBuilder();
            builder.where().eq("app_id", appId);
            int deleted = builder.delete();
            RVLogger.d(AppInfoStorageLogger, "deleteAllAppInfo " + appId + " deleted: " + deleted);
        } catch (Throwable e) {
            DBUtils.logDbError("deleteAppInfo", e);
        }
    }

    /**
     * Removes one version across all scenes and user ids; a protected app keeps its rows and its
     * cache entry.
     */
    public void deleteAppInfo(String appId, String version) {
        if (isProtected(appId)) {
            RVLogger.d(AppInfoStorageLogger, "deleteAppInfo " + appId + " but in protect list!");
            return;
        }
        clearCache(appId);
        try {
            DeleteBuilder<AppInfoBean, Integer> builder = getAppInfoDao().deleteBuilder();
            builder.where().eq("app_id", appId).and().eq("version", version);
            int deleted = builder.delete();
            RVLogger.d(AppInfoStorageLogger, "deleteAppInfo " + appId + " " + version + " count: " + deleted);
        } catch (Throwable e) {
            DBUtils.logDbError("deleteAppInfo", e);
        }
    }

    /**
     * Returns stored versions for the app and scene in ascending order, using the shared
     * applyQueryWhere filter. It returns null both on a failed query and when there are no rows.
     */
    public List<String> getSortedAppVersions(String appId, AppInfoScene scene) {
        List<AppInfoBean> infoBeans = null;
        try {
            AppInfoQuery hmQuery = AppInfoQuery.make(appId).scene(scene);
            infoBeans = applyQueryWhere(getAppInfoDao().queryBuilder(), hmQuery).query();
        } catch (Throwable e) {
            DBUtils.logDbError("getSortedAppVersions", e);
        }
        if (null == infoBeans) {
            return null;
        }
        Collections.sort(infoBeans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean o1, AppInfoBean o2) {
                return RVResourceUtils.compareVersion(o1.getVersion(), o2.getVersion());
            }
        });
        if(infoBeans.size() == 0){
            return null;
        }
        List<String> appVersions = new ArrayList<String>();
        for (AppInfoBean bean : infoBeans) {
            appVersions.add(bean.getVersion());
        }
        return appVersions;
    }

    // query all stored models of the same app id
    public List<AppModel> getAllApp(String appId) {
        List<AppInfoBean> appInfoBeans = null;
        try {
            // 查询 app info bean
            QueryBuilder<AppInfoBean, Integer> builder = getAppInfoDao().queryBuilder();
            DBUtils.buildWhereWithUserId(builder).eq("app_id", appId);
            appInfoBeans = builder.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getAllApp", e);
        }
        if (null == appInfoBeans) {
            return null;
        }
        List<AppModel> appModels = new ArrayList<AppModel>();
        for (AppInfoBean bean : appInfoBeans) {
            appModels.add(BeanConverter.beanToInfo(bean));
        }
        return appModels;
    }

    /**
     * 查询所有最大版本离线包信息
     */
    public Map<String, String> getAllHighestAppVersion() {
        // Keeps the highest ONLINE version per app id. For example, rows X 1.0.1 and X 1.2.0 give
        // X -> 1.2.0; rows with a null app id are skipped.
        long startTime = System.currentTimeMillis();
        List<AppInfoBean> appInfoBeanList = null;
        try {
            QueryBuilder<AppInfoBean, Integer> builder = getAppInfoDao().queryBuilder();
            DBUtils.buildWhereWithUserId(builder).eq("scene", AppInfoScene.ONLINE.name());
            appInfoBeanList = builder.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getAllHighestAppVersion", e);
        }
        if (null == appInfoBeanList) {
            return null;
        }
        Map<String, String> versionMap = new HashMap<String, String>();
        for (AppInfoBean bean : appInfoBeanList) {
            if (bean.getApp_id() == null) {
                continue;
            }

            if (versionMap.containsKey(bean.getApp_id())) {
                String version = versionMap.get(bean.getApp_id());
                if (RVResourceUtils.compareVersion(bean.getVersion(), version) > 0) {
                    versionMap.put(bean.getApp_id(), bean.getVersion());
                }
            } else {
                versionMap.put(bean.getApp_id(), bean.getVersion());
            }
        }
        long cost = System.currentTimeMillis() - startTime;
        RVLogger.d(AppInfoStorageLogger, "getAllHighestAppVersion cost:" + cost);
        return versionMap;
    }

    public Map<String, AppModel> getAllHighestAppInfo() {
        long startTime = System.currentTimeMillis();
        List<AppInfoBean> appInfoBeanList = null;
        try {
            QueryBuilder<AppInfoBean, Integer> builder = getAppInfoDao().queryBuilder();
            // Unlike the version-only map, this reads rows of every scene for the user.
            DBUtils.handleQueryUserId(builder);
            appInfoBeanList = builder.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getAllHighestAppInfo", e);
        }
        if (null == appInfoBeanList) {
            return null;
        }
        Map<String, AppModel> appInfoBeanMap = new HashMap<String, AppModel>();
        for (AppInfoBean appInfoBean : appInfoBeanList) {
            if (appInfoBean.getApp_id() == null) {
                continue;
            }
            if (appInfoBeanMap.containsKey(appInfoBean.getApp_id())) {
                AppModel item = appInfoBeanMap.get(appInfoBean.getApp_id());
                // A row replaces the current entry only when its version is higher than the
                // version held in that entry's AppInfoModel.
                if (item != null && RVResourceUtils.compareVersion(appInfoBean.getVersion(), item.getAppInfoModel().getVersion()) > 0) {
                    appInfoBeanMap.put(appInfoBean.getApp_id(), BeanConverter.beanToInfo(appInfoBean));
                }
            } else {
                appInfoBeanMap.put(appInfoBean.getApp_id(), BeanConverter.beanToInfo(appInfoBean));
            }
        }
        long cost = System.currentTimeMillis() - startTime;
        RVLogger.d(AppInfoStorageLogger, "getAllHighestAppInfo cost:" + cost);
        return appInfoBeanMap;
    }

    /**
     * 获取指定模板App Id的所有模板对象
     * @return 模板AppId符合的模板离线包ID列表
     */
    public List<String> getAllHighestAppInfoWithTemplateId(String templateAppId, String currentStableBaseVersion) {
        // A blank template id gives an empty list rather than null, as does a failed query below.
        if (TextUtils.isEmpty(templateAppId)) {
            return Collections.emptyList();
        }

        long startTime = System.currentTimeMillis();
        List<AppInfoBean> tempAppInfoBeans = null;
        try {
            QueryBuilder<AppInfoBean, Integer> builder = getAppInfoDao().queryBuilder();
            tempAppInfoBeans = DBUtils.buildWhereWithUserId(builder).eq("template_app_id", templateAppId)
                    .query();
        } catch (Throwable e) {
            DBUtils.logDbError("getAllHighestAppInfo", e);
        }
        if (null == tempAppInfoBeans) {
            long cost = (System.currentTimeMillis() - startTime);
            RVLogger.d(AppInfoStorageLogger, "getAllHighestAppInfoWithTemplateId " + templateAppId
                    + " but got empty! cost:" + cost);
            return Collections.emptyList();
        }
        List<String> expiredTemplateAppIdList = new ArrayList<String>();
        for (AppInfoBean bean : tempAppInfoBeans) {
            // A "*" or empty stable base version selects every row with this template id.
            // Otherwise only rows whose package_url equals it, ignoring case, are selected. An app
            // id is added once per matching row, so it can appear more than once.
            if ("*".equalsIgnoreCase(currentStableBaseVersion) || TextUtils.isEmpty(currentStableBaseVersion)) {
                RVLogger.d(AppInfoStorageLogger, "expiredTemplateAppIdList add appid " + bean.getApp_id());
                expiredTemplateAppIdList.add(bean.getApp_id());
            } else {
                if (bean.getPackage_url().equalsIgnoreCase(currentStableBaseVersion)) {
                    RVLogger.d(AppInfoStorageLogger, "expiredTemplateAppIdList add appid " + bean.getApp_id());
                    expiredTemplateAppIdList.add(bean.getApp_id());
                }
            }
        }

        long cost = (System.currentTimeMillis() - startTime);
        RVLogger.d(AppInfoStorageLogger, "getAllHighestAppInfoWithTemplateId " + templateAppId + " size: "
                + expiredTemplateAppIdList.size() + " cost:" + cost);
        return expiredTemplateAppIdList;
    }

    public Map<String, String> getAllHighestLocalReportAppVersion() {
        long startTime = System.currentTimeMillis();
        List<AppInfoBean> appInfoBeanList = null;
        try {
            QueryBuilder<AppInfoBean, Integer> builder = getAppInfoDao().queryBuilder();
            // Only rows flagged local_report = 1 are read, then folded to the highest version per
            // app id as in getAllHighestAppVersion.
            DBUtils.buildWhereWithUserId(builder).eq("local_report", 1);
            appInfoBeanList = builder.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getAllHighestLocalReportAppVersion", e);
        }
        if (null == appInfoBeanList) {
            return null;
        }
        Map<String, String> versionMap = new HashMap<String, String>();
        for (AppInfoBean bean : appInfoBeanList) {
            if (bean.getApp_id() == null) {
                continue;
            }

            if (versionMap.containsKey(bean.getApp_id())) {
                String version = versionMap.get(bean.getApp_id());
                if (RVResourceUtils.compareVersion(bean.getVersion(), version) > 0) {
                    versionMap.put(bean.getApp_id(), bean.getVersion());
                }
            } else {
                versionMap.put(bean.getApp_id(), bean.getVersion());
            }
        }
        long cost = System.currentTimeMillis() - startTime;
        RVLogger.d(AppInfoStorageLogger, "getAllHighestLocalReportAppVersion cost:" + cost);
        return versionMap;
    }

    /**
     * 查询最大版本离线包信息
     */
    private AppModel getHighestAppInfo(AppInfoQuery query) {
        // Fetches every row matching the shared filter (scene included unless the query is for a
        // specific version) and returns the last one after an ascending sort.
        List<AppInfoBean> infoBeans = null;
        try {
            // 查询 app info bean
            QueryBuilder<AppInfoBean, Integer> builder = getAppInfoDao().queryBuilder();
            Where<AppInfoBean, Integer> where = applyQueryWhere(builder, query);
            infoBeans = where.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getHighestAppInfo", e);
        }
        if (null == infoBeans) {
            return null;
        }
        // In debug builds, every candidate row is logged before sorting.
        if(RVKernelUtils.isDebug()) {
            for (AppInfoBean um : infoBeans) {
                RVLogger.d(AppInfoStorageLogger, "getHighestAppInfo, item: " + um);
            }
        }
        Collections.sort(infoBeans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean o1, AppInfoBean o2) {
                return RVResourceUtils.compareVersion(o1.getVersion(), o2.getVersion());
            }
        });
        // No candidates gives null, which getAppInfo treats as a miss.
        if(infoBeans.size() == 0){
            return null;
        }
        return BeanConverter.beanToInfo(infoBeans.get(infoBeans.size() - 1));
    }

    /**
     * 查询最大版本离线包信息
     */
    private AppModel getMatchHighestAppInfo(AppInfoQuery query) {
        // Wildcard versions are expected to end in "*" with one separator before it.
        int starPos = query.getVersion().indexOf("*");
        // A bare "*" means any version, so it is the same as the highest-version lookup.
        if(query.getVersion().length() == 1){
            return getHighestAppInfo(query);
        }
        // 1.3.* -> 1.3
        // * is at last
        String minVer = query.getVersion().substring(0, starPos - 1);

        List<AppInfoBean> infoBeans = new ArrayList<AppInfoBean>();
        List<AppInfoBean> appInfos = null;
        try {
            // 查询 app info bean
            QueryBuilder<AppInfoBean, Integer> builder = getAppInfoDao().queryBuilder();
            Where<AppInfoBean, Integer> where = applyQueryWhere(builder, query);
            appInfos = where.query();
        } catch (Throwable e) {
            DBUtils.logDbError("getMatchHighestApp", e);
        }
        if (null == appInfos) {
            return null;
        }
        for (AppInfoBean um : appInfos) {
            // Candidates are stored versions without "*" that start with the prefix; the highest
            // of these is returned.
            if (um.getVersion() != null && !um.getVersion().contains("*") && um.getVersion().startsWith(minVer)) {
                infoBeans.add(um);
            }
        }

        Collections.sort(infoBeans, new Comparator<AppInfoBean>() {
            @Override
            public int compare(AppInfoBean o1, AppInfoBean o2) {
                return RVResourceUtils.compareVersion(o1.getVersion(), o2.getVersion());
            }
        });
        if(infoBeans.size() == 0){
            return null;
        }
        return BeanConverter.beanToInfo(infoBeans.get(infoBeans.size() - 1));
    }

    public void putCache(AppModel appModel) {
        if (null != appModel) {
            // Only ONLINE-scene models are cached; others are logged and dropped.
            String scene = JSONUtils.getString(appModel.getExtendInfos(), "scene");
            if (!scene.equalsIgnoreCase(AppInfoScene.ONLINE.name())) {
                RVLogger.d(AppInfoStorageLogger, "AppModel " + appModel.getAppId() + "_" + appModel.getAppVersion() + "_" + scene + " not ONLINE version, not cache!");
                return;
            }
            try {
                // The per-app list is created under the cache lock with a second check, so
                // concurrent first puts for one app share a single list.
                List<AppModel> models = appModelCache.get(appModel.getAppId());
                if (models == null) {
                    synchronized (appModelCache) {
                        models = appModelCache.get(appModel.getAppId());
                        if (models == null) {
                            models = Collections.synchronizedList(new ArrayList<AppModel>());
                            appModelCache.put(appModel.getAppId(), models);
                        }
                    }
                }
                // Within the per-app list lock, any cached model with the same version is removed
                // before the new one is added, so each version appears once. The list is then
                // re-sorted, and getCache takes its last element as the highest version.
                synchronized (appModelCache.get(appModel.getAppId())) {
                    for (int i = models.size() - 1; i >= 0; i--) {
                        if (TextUtils.equals(models.get(i).getAppVersion(), appModel.getAppVersion())) {
                            models.remove(i);
                        }
                    }
                    models.add(appModel);
                    if (models.size() > 1) {
                        Collections.sort(models, AppModel.COMPARATOR);
                    }
                }
            } catch (Throwable e) {
                // A failure only skips caching; callers still get their model from the database
                // path.
                RVLogger.e(AppInfoStorageLogger, "putCache exception (no effect)!", e);
            }
        }
    }

    /**
     * A specific-version query scans the list under its lock for an equal version. A
     * highest-version query returns the last element of the sorted list. Any other query, or an
     * app with no cached list, gives null.
     */
    public AppModel getCache(AppInfoQuery query) {
        if (null != query) {
            List<AppModel> value = appModelCache.get(query.getAppId());
            if (null != value && value.size() > 0) {
                if (query.forSpecificVersion()) {
                    synchronized (value) {
                        for (AppModel model : value) {
                            if (TextUtils.equals(model.getAppVersion(), query.getVersion())) {
                                return model;
                            }
                        }
                    }
                } else if (query.forHighestVersion()) {
                    return value.get(value.size() - 1);
                }
            }
        }
        return null;
    }

    /**
     * Drops every cached version of one app; the next lookup for it reads the database.
     */
    public void clearCache(String appId) {
        appModelCache.remove(appId);
    }

    /**
     * Empties the whole cache; stored rows are untouched.
     */
    public void clearCache() {
        appModelCache.evictAll();
    }
}
