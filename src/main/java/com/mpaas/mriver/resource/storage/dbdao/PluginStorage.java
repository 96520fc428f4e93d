/*
 * Persists plugin packages through an ORMLite DAO, one row per app id and version, and reads them
 * back as PluginModels sorted by ascending version. Rows are converted through BeanConverter. Save
 * lookups and reads are narrowed to the current user by DBUtils.buildWhereWithUserId. A static LRU
 * cache of up to five app ids holds version-sorted lists: getSortedPlugins refills it, saves
 * append to a list that is already cached, and deletes evict the app's entry. The DAO is created
 * lazily on first use and shared afterwards.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.RVResourceUtils;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.mpaas.mriver.resource.storage.dbbean.PluginInfoBean;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class PluginStorage {

    /**
     * Orders by RVResourceUtils.compareVersion ascending, so the highest version is the last
     * element of each sorted list.
     */
    private static final Comparator<PluginModel> versionComparator = new Comparator<PluginModel>() {
        @Override
        public final int compare(PluginModel a, PluginModel b) {
            return RVResourceUtils.compareVersion(a.getVersion(), b.getVersion());
        }
    };

    /**
     * Keyed by plugin app id; every access in this class is synchronized on the cache object
     * itself.
     */
    private static final LruCache<String, List<PluginModel>> pluginCache = new LruCache<String, List<PluginModel>>(5);

    private static Dao<PluginInfoBean, Integer> dao = null;

    private static PluginStorage instance = null;

    public static PluginStorage getInstance() {
        if (null == instance) {
            synchronized (PluginStorage.class) {
                if (null == instance) {
                    instance = new PluginStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized on the class, so concurrent first calls create the DAO once. If getting it
     * fails, the SQLException propagates and dao stays null, so the next call tries again.
     */
    private synchronized static Dao<PluginInfoBean, Integer> getDao() throws java.sql.SQLException {
        if (dao == null) {
            dao = DBUtils.getDBHelper().getDao(PluginInfoBean.class);
        }
        return dao;
    }

    private static void cachePluginList(String appId, List<PluginModel> models) {
        synchronized (pluginCache) {
            pluginCache.put(appId, models);
        }
    }

    /**
     * Appends only when a list for this app is already cached, then re-sorts it. An app that is
     * not cached is left for the next getSortedPlugins to load.
     */
    private static void addToCache(PluginModel model) {
        synchronized (pluginCache) {
            List<PluginModel> plugins = pluginCache.get(model.getAppId());
            if (plugins == null) {
                return;
            }
            plugins.add(model);
            Collections.sort(plugins, versionComparator);
        }
    }

    private void savePluginModel(PluginModel model) {
        // Models missing app id, version or package URL are ignored, since those three identify
        // and locate the package.
        if (model == null || TextUtils.isEmpty(model.getAppId()) || TextUtils.isEmpty(model.getVersion()) || TextUtils.isEmpty(model.getPackageUrl())) {
            return;
        }
        // A debug plugin first removes any earlier debug rows for its app. That delete also evicts
        // the app's cache entry, so the addToCache call below finds no list, and the next read
        // reloads from the database.
        if (TextUtils.equals(model.getPluginScene(), AppInfoScene.DEBUG.name())) {
            deleteDevPluginModel(model.getAppId());
        }
        addToCache(model);
        try {
            Dao<PluginInfoBean, Integer> pluginDao = getDao();
            QueryBuilder<PluginInfoBean, Integer> queryBuilder = pluginDao.queryBuilder();
            final Where<PluginInfoBean, Integer> where = DBUtils.buildWhereWithUserId(queryBuilder);
            where.eq("app_id", model.getAppId())
                    .and().eq("version", model.getVersion());
            // Acts as an upsert. An existing row for this user, app id and version is reused, so
            // the update keeps its primary key; otherwise a new row is created.
            PluginInfoBean one = queryBuilder.queryForFirst();
            boolean update = one != null;
            PluginInfoBean tempBean = BeanConverter.pluginToBean(one, model);
            int affect = 0;
            if(update) {
                affect = pluginDao.update(tempBean);
            } else {
                affect = pluginDao.create(tempBean);
            }
            RVLogger.d("MRV.AriverRes:Dao", "savePluginModel " + tempBean + " affected: " + affect + " useUpdate: " + update);
        } catch (SQLException e) {
            DBUtils.logDbError("saveAppInfo", e);
        }
    }

    public void savePluginModelList(final Collection<PluginModel> pluginModels) {
        if (pluginModels == null || pluginModels.isEmpty()) {
            return;
        }

        RVLogger.d("MRV.AriverRes:Dao", "savePluginModelList size: " + pluginModels.size());
        try {
            Dao<PluginInfoBean, Integer> pluginDao = getDao();
            try {
                // All saves run inside one ORMLite batch task. Each savePluginModel catches its
                // own SQLException, so a failing model is logged and the rest are still saved.
                pluginDao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        for (PluginModel pluginModel : pluginModels) {
                            savePluginModel(pluginModel);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                RVLogger.e("MRV.AriverRes:Dao", "savePluginModelList callBatchTasks error", e);
            }
        } catch (Exception e) {
            DBUtils.logDbError("savePluginModelList", e);
        }
    }

    public void deletePluginModel(String appId, String pluginVersion) {
        synchronized (pluginCache) {
            // Drops the whole cached list for the app, not just this version, so the next
            // getSortedPlugins rebuilds it from the database.
            pluginCache.remove(appId);
        }
        try {
            Dao<PluginInfoBean, Integer> pluginDao = getDao();
            DeleteBuilder<PluginInfoBean, Integer> deleteBuilder = pluginDao.deleteBuilder();
            Where<PluginInfoBean, Integer> where = deleteBuilder.where();
            where.eq("app_id", appId)
                    .and()
                    .eq("version", pluginVersion);
            int deleted = deleteBuilder.delete();
            RVLogger.d("MRV.AriverRes:Dao", "deleteAppInfo " + appId+" "+pluginVersion+" count: "+deleted);
        } catch (Exception e) {
            DBUtils.logDbError("deleteAppInfo", e);
        }
    }

    public void deleteDevPluginModel(String appId) {
        synchronized (pluginCache) {
            pluginCache.remove(appId);
        }
        try {
            Dao<PluginInfoBean, Integer> pluginDao = getDao();
            DeleteBuilder<PluginInfoBean, Integer> deleteBuilder = pluginDao.deleteBuilder();
            // Matches every DEBUG-scene row of the app, whatever its version.
            Where<PluginInfoBean, Integer> where = deleteBuilder.where();
            where.eq("app_id", appId)
                    .and()
                    .eq("scene", AppInfoScene.DEBUG.toString());
            int deleted = deleteBuilder.delete();
            RVLogger.d("MRV.AriverRes:Dao", "deletePlugin " + appId + " " + AppInfoScene.DEBUG + " count: " + deleted);
        } catch (Exception e) {
            DBUtils.logDbError("deletePlugin", e);
        }
    }

    /**
     * Returns the highest-version plugin of the app, leaving out DEBUG-scene rows. Returns null
     * when there are none or the query failed.
     */
    public PluginModel getHighestPlugins(String appId) {
        List<PluginModel> plugins = getSortedPlugins(appId, AppInfoScene.DEBUG);
        if (plugins != null && plugins.size() > 0) {
            return plugins.get(plugins.size() - 1);
        }
        return null;
    }

    public PluginModel getRequiredPlugin(String appId, String customizedRequirement) {
        // An empty requirement, or one containing *, means any version and resolves to the highest
        // non-debug plugin. Otherwise the version string must match exactly, so "1.2" does not
        // match "1.2.0", and debug rows are included in the search.
        if (TextUtils.isEmpty(customizedRequirement) || customizedRequirement.contains("*")) {
            return getHighestPlugins(appId);
        }
        List<PluginModel> plugins = getSortedPlugins(appId);
        if (plugins == null) {
            return null;
        }
        for (PluginModel plugin : plugins) {
            if (TextUtils.equals(plugin.getVersion(), customizedRequirement)) {
                return plugin;
            }
        }
        return null;
    }

    public List<PluginModel> getSortedPlugins(String appId) {
        return getSortedPlugins(appId, null);
    }

    /**
     * Always queries the database; the cache is written here but never read. Returns null only
     * when the query threw. A copy of the list is cached, so changes a caller makes to it do not
     * show up in the cache.
     */
    public List<PluginModel> getSortedPlugins(String appId, AppInfoScene excludeScene) {
        List<PluginInfoBean> bean = null;
        try {
            Dao<PluginInfoBean, Integer> pluginDao = getDao();
            QueryBuilder<PluginInfoBean, Integer> queryBuilder = pluginDao.queryBuilder();
            final Where<PluginInfoBean, Integer> where = DBUtils.buildWhereWithUserId(queryBuilder);
            where.eq("app_id", appId);
            // Rows whose scene column equals the enum's name are left out.
            if (excludeScene != null) {
                where.and().ne("scene", excludeScene.name());
            }
            bean = queryBuilder.query();
        } catch (SQLException e) {
            DBUtils.logDbError("getAllApp", e);
        }

        if (bean == null) {
            return null;
        }
        List<PluginModel> results = new ArrayList<>();
        for (PluginInfoBean one : bean) {
            results.add(BeanConverter.beanToPlugin(one));
        }
        // Sorted ascending, so getHighestPlugins takes the last element.
        Collections.sort(results, versionComparator);
        cachePluginList(appId, new ArrayList<>(results));
        return results;
    }


}
