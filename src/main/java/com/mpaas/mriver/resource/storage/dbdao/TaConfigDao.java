/*
 * Persists and reads per-app and global configuration rows in the TaConfigBean table through
 * ORMLite. Every query is scoped to the current user by DBUtils.buildWhereWithUserId.
 * saveDirectConfigs loads both the app's row and the row keyed by GLOBAL_CONFIG_DEFAULT_APPID,
 * merges the incoming configs through TaConfigBeanUtils.infoToDirectBean, then updates or inserts
 * the app row. getConfigs and getGlobalConfigs are lookups that fall back to a fresh, unsaved bean
 * when no row exists. All access goes through the shared DBHelper from DBUtils.getDBHelper.
 */
package com.mpaas.mriver.resource.storage.dbdao;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.storage.dbbean.TaConfigBean;
import com.mpaas.mriver.resource.storage.utils.DBUtils;

import java.sql.SQLException;

public class TaConfigDao {
    /**
     * Reserved app_id value for the global configuration row, so getConfigs called with this id
     * reads the same row that getGlobalConfigs does.
     */
    public static final String GLOBAL_CONFIG_DEFAULT_APPID = "globalConfig";
    /**
     * Created eagerly, so the null check in getDao only matters if this field is ever cleared.
     */
    private static TaConfigDao instance = new TaConfigDao();

    public static synchronized TaConfigDao getDao() {
        if (instance == null) {
            instance = new TaConfigDao();
        }

        return instance;
    }

    /**
     * Does nothing for a null appId or when containsConfigInfo rejects configs; SQLExceptions from
     * the lookups or the write reach the caller.
     */
    public void saveDirectConfigs(String appId, JSONObject configs, String uid) throws SQLException {
        if (appId == null) {
            return;
        }

        if (!TaConfigBeanUtils.containsConfigInfo(configs)) {
            return;
        } else {
            long startUptime = System.currentTimeMillis();

            Dao<TaConfigBean, Object> dao = DBUtils.getDBHelper().getDao(TaConfigBean.class);
            QueryBuilder<TaConfigBean, Object> builder = dao.queryBuilder();
            Where<TaConfigBean, Object> where = DBUtils.buildWhereWithUserId(builder);
            where.eq("app_id", appId);

            // queryForFirst returns null when no row matches this app id under either form of the
            // user id.
            TaConfigBean memDb = builder.queryForFirst();

            QueryBuilder<TaConfigBean, Object> queryGbBuilder = dao.queryBuilder();
            Where<TaConfigBean, Object> whereGb = DBUtils.buildWhereWithUserId(queryGbBuilder);
            whereGb.eq("app_id", GLOBAL_CONFIG_DEFAULT_APPID);
            TaConfigBean memDbGlobalCache = queryGbBuilder.queryForFirst();
            // With no stored global row, an in-memory default is passed to the merge; this method
            // writes only the app row, so that default is not inserted here.
            if (memDbGlobalCache == null) {
                memDbGlobalCache = new TaConfigBean(GLOBAL_CONFIG_DEFAULT_APPID);
            }

            if (memDb != null) {
                //数据库里有存这个小程序的直接配置来覆盖就好
                memDb = TaConfigBeanUtils.infoToDirectBean(memDb, appId, configs, memDbGlobalCache, uid);
                dao.update(memDb);
            } else {
                //数据库里没有这个小程序的直接配置，创建一个
                memDb = TaConfigBeanUtils.infoToDirectBean(new TaConfigBean(appId), appId, configs, memDbGlobalCache, uid);
                dao.create(memDb);
            }

            // The elapsed time covers both lookups and the write.
            RVLogger.d("TaConfigDao", "saveDirectConfigsMem " + MRAccountUtil.getUserId() + " " + appId + " cost : " + (System.currentTimeMillis() - startUptime));
        }
    }

    /**
     * Never returns null. An empty appId gives a blank bean, and a missing row or a SQLException
     * gives a new bean carrying appId, so callers can't tell "no config" from a failed read.
     */
    public TaConfigBean getConfigs(String appId) {
        TaConfigBean result;

        if (TextUtils.isEmpty(appId)) {
            return new TaConfigBean();
        }

        try {

            Dao<TaConfigBean, Object> dao = DBUtils.getDBHelper().getDao(TaConfigBean.class);
            QueryBuilder<TaConfigBean, Object> builder = dao.queryBuilder();
            Where<TaConfigBean, Object> where = DBUtils.buildWhereWithUserId(builder);
            where.eq("app_id", appId);
            TaConfigBean memDbInfo = builder.queryForFirst();

            if (memDbInfo != null) {
                result = memDbInfo;
            } else {
                result = new TaConfigBean(appId);
            }

        } catch (SQLException e) {
            RVLogger.w("TaConfigDao", "SQLException " + e);
            result = new TaConfigBean(appId);
        }

        return result;
    }

    public TaConfigBean getGlobalConfigs() throws SQLException {

        TaConfigBean result = null;

        Dao<TaConfigBean, Object> dao = DBUtils.getDBHelper().getDao(TaConfigBean.class);
        QueryBuilder<TaConfigBean, Object> builder = dao.queryBuilder();
        Where<TaConfigBean, Object> where = DBUtils.buildWhereWithUserId(builder);
        where.eq("app_id", GLOBAL_CONFIG_DEFAULT_APPID);
        TaConfigBean memDbInfo = builder.queryForFirst();

        if (memDbInfo != null) {
            result = memDbInfo;
        } else {
            // Unlike getConfigs, the fallback bean gets no app id, and SQLExceptions propagate
            // instead of being caught.
            result = new TaConfigBean();
        }

        return result;
    }

}
