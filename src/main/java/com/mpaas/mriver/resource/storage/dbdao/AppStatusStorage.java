/*
 * Keeps each mini-app's install record (path, version, package type) in an ORMLite table and its
 * last update time in key-value storage keyed by app id. Callers use the single shared instance,
 * and every database method gets the same lazily created DAO. getInstalledApp checks each stored
 * row through getInstalledPath and deletes rows that give no path, so reading the list can also
 * shrink the table. Database errors are logged and turned into null or no-op results, never thrown
 * to the caller. clearStatus removes all rows for an app and then resets its update time to 0.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.mpaas.mriver.resource.storage.dbbean.AppStatusBean;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * APP安装状态dao类
 */
public class AppStatusStorage {
    private static final String MODULE = "MRV.AriverRes:Dao";
    /**
     * Each call adds "_" and the app id to this name, so every app gets its own trace section.
     */
    private static final String TRACE_GET_INSTALLED_PATH = "NXAppStatusStorage" + "_" + "getInstalledPath";
    private static AppStatusStorage instance;
    private static Dao<AppStatusBean, String> dao;

    public static AppStatusStorage getInstance() {
        if (instance == null) {
            synchronized (AppStatusStorage.class) {
                if (instance == null) {
                    instance = new AppStatusStorage();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that threads calling it for the first time at once all see a single
     * assignment of the shared DAO from the database helper.
     */
    private synchronized static Dao<AppStatusBean, String> getDao() throws java.sql.SQLException {
        if (dao == null) {
            dao = DBUtils.getDBHelper().getDao(AppStatusBean.class);
        }
        return dao;
    }

    /**
     * 创建或更新某一应用的安装状态
     */
    public void createOrUpdateAppInstalled(String appId, String version, String installedPath, int packageType) {
        // Without both an app id and a version there is nothing to record, so the call returns
        // without touching the database.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(version)) {
            return;
        }
        try {
            Dao<AppStatusBean, String> dao = getDao();
            AppStatusBean appStatusBean;
            QueryBuilder<AppStatusBean, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq("appId", appId);
            // Only the first row for the app id is read, so if several rows share an app id, just
            // that one is updated.
            appStatusBean = queryBuilder.queryForFirst();
            if (appStatusBean == null) {
                appStatusBean = new AppStatusBean();
                appStatusBean.setAppId(appId);
                appStatusBean.setInstalledPath(installedPath);
                appStatusBean.setInstalledVersion(version);
                // The update time is set only on a new record, so an existing row keeps its first
                // install time while its path, version and type change.
                appStatusBean.setUpdateAppTime(System.currentTimeMillis() + "");
                appStatusBean.setInstalledPackageType(packageType);
            } else {
                appStatusBean.setInstalledPath(installedPath);
                appStatusBean.setInstalledVersion(version);
                appStatusBean.setInstalledPackageType(packageType);
            }
            // ORMLite inserts the bean or updates the row with the same id; a null status is
            // logged as 0 lines changed.
            Dao.CreateOrUpdateStatus status = dao.createOrUpdate(appStatusBean);
            RVLogger.d(MODULE,"createOrUpdateAppInstalled affected: " + appId + " " + version + " " + (status != null ? status.getNumLinesChanged() : 0));
        } catch (Exception e) {
            DBUtils.logDbError("createOrUpdateAppInstalled", e);
        }
    }

    /**
     * 获取所有的已安装应用
     */
    public Map<String, String> getInstalledApp() {
        List<AppStatusBean> appStatusBeans = null;
        try {
            Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder<AppStatusBean, String> qb = dao.queryBuilder();
            appStatusBeans = qb.query();
        } catch (SQLException e) {
            DBUtils.logDbError("getInstalledApp", e);
        }
        // A failed query returns null, while an empty table gives an empty map, so callers can
        // tell the two apart.
        if (appStatusBeans == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (AppStatusBean appStatusBean : appStatusBeans) {
            // Each row is looked up again with its own version and package type, and a row that
            // gives no path is treated as not installed. A later row with the same app id
            // overwrites the earlier entry in the map.
            if (!TextUtils.isEmpty(getInstalledPath(appStatusBean.getAppId(), appStatusBean.getInstalledVersion(), appStatusBean.getInstalledPackageType()))) {
                map.put(appStatusBean.getAppId(), appStatusBean.getInstalledVersion());
            } else {
                RVLogger.d(MODULE,appStatusBean.getAppId() + " is not install delete form db");
                // The rows were already loaded into a list, so deleting here does not disturb the
                // loop.
                deleteAppInstall(appStatusBean.getAppId(), appStatusBean.getInstalledVersion());
            }
        }
        return map;
    }

    /**
     * 获取某一应用的安装路径
     */
    public String getInstalledPath(String appId, String appVersion, int packageType) {
        String path = null;
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            RVTraceUtils.traceBeginSection(TRACE_GET_INSTALLED_PATH + "_" + appId);
            Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder qb = dao.queryBuilder();
            Where where = qb.where().eq("appId", appId);
            // A version of "*" or an empty one adds no version filter, so any installed version
            // can match.
            if (!TextUtils.isEmpty(appVersion) && !"*".equalsIgnoreCase(appVersion)) {
                where.eq("version", appVersion);
                where.and(2);
            }

            // Each and(2) joins the last two clauses into one AND. For packageType 0 the query
            // becomes appId = x [AND version = v] AND (type = 0 OR type IS NULL), so rows saved
            // without a package type count as type 0.
            if (packageType != 0) {//solo
                RVLogger.d(MODULE,"solo installpackage installedPackageType!=0");
                where.eq("installedPackageType", packageType);
                where.and(2);
            } else {
                RVLogger.d(MODULE,"solo installpackage installedPackageType==0");
                where.eq("installedPackageType", packageType);
                where.isNull("installedPackageType");
                where.or(2);
                where.and(2);
            }

            // Only the first matching row is used; any other matches are ignored.
            AppStatusBean bean = (AppStatusBean) where.queryForFirst();
            if (bean == null) {
                return null;
            }
            path = bean.getInstalledPath();
        } catch (Exception e) {
            // On any error the path stays null, and the finally block still closes the trace
            // section.
            DBUtils.logDbError("findInstallAppVersion", e);
        } finally {
            RVTraceUtils.traceEndSection(TRACE_GET_INSTALLED_PATH + "_" + appId);
        }

        return path;
    }

    /**
     * 获取某一应用的安装路径
     */
    public String getInstalledPath(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder qb = dao.queryBuilder();
            AppStatusBean bean = (AppStatusBean) qb.where().eq("appId", appId).queryForFirst();
            if (bean != null) {
                return bean.getInstalledPath();
            }
        } catch (Exception e) {
            DBUtils.logDbError("findInstallAppVersion", e);
        }
        return null;
    }

    /**
     * 获取某一应用的安装版本
     */
    public String findInstallAppVersion(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            Dao<AppStatusBean, String> dao = getDao();
            QueryBuilder qb = dao.queryBuilder();
            AppStatusBean bean = (AppStatusBean) qb.where().eq("appId", appId).queryForFirst();
            if (bean != null) {
                return bean.getInstalledVersion();
            }
        } catch (Exception e) {
            DBUtils.logDbError("findInstallAppVersion", e);
        }
        return null;
    }

    /**
     * 删除某一已安装应用
     */
    public void deleteAppInstall(String appId, String installedVersion) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        try {
            Dao<AppStatusBean, String> dao = getDao();
            // Without a version this matches any row for the app id; with one it also requires the
            // version column to match.
            Where<AppStatusBean, String> where = dao.queryBuilder().where().eq("appId", appId);
            if (!TextUtils.isEmpty(installedVersion)) {
                where.and().eq("version", installedVersion);
            }

            // Only the first matching row is deleted; clearStatus is the method that removes every
            // row of an app.
            AppStatusBean appStatusBean = where.queryForFirst();
            if (appStatusBean != null) {
                dao.delete(appStatusBean);
            }
            RVLogger.d(MODULE,"deleteAppInstall: " + appId + " " + installedVersion);
        } catch (Exception e) {
            DBUtils.logDbError("deleteAppInstall", e);
        }

    }

    /**
     * 清除APP安装状态
     */
    public void clearStatus(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        try {
            Dao<AppStatusBean, String> dao = getDao();
            // The delete builder removes every row with this app id in one statement and reports
            // how many went.
            DeleteBuilder<AppStatusBean, String> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("appId", appId);
            RVLogger.d(MODULE,"clearStatus: " + appId + " affected: " + deleteBuilder.delete());
        } catch (Exception e) {
            DBUtils.logDbError("deleteAppInstall", e);
        }
        // Runs after the try block, so the update time is reset to 0 even if the row delete
        // failed.
        clearUpdateTime(appId);
    }

    public long getUpdateTime(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return 0L;
        }
        // The value lives in key-value storage under the app id and a fixed key, apart from the
        // update time kept in the database row.
        String updateTime = RVProxy.get(KVStorageProxy.class).getString(appId, "APP_UPDATE_TIME_KEY");
        RVLogger.d(MODULE,"getUpdateTime KVStorageProxy appId: " + appId + ", updateTime:" + (updateTime == null ? "" : updateTime));
        return TypeUtils.parseLong(updateTime);
    }

    public void refreshUpdateTime(String appId, long updateTime) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        KVStorageProxy kvStorageProxy = RVProxy.get(KVStorageProxy.class);
        // Stored as a decimal string, for example 1700 becomes "1700", which getUpdateTime parses
        // back to a long.
        kvStorageProxy.putString(appId, "APP_UPDATE_TIME_KEY", String.valueOf(updateTime));
        RVLogger.d(MODULE,"refreshUpdateTime appId: " + appId + ", updateTime:" + updateTime);
    }

    public void clearUpdateTime(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        // Writes "0" rather than removing the key, so a later getUpdateTime reads the stored
        // string "0".
        refreshUpdateTime(appId, 0L);
    }
}
