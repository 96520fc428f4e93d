/*
 * SQLite open helper for the mriver_app.db file at schema version 119, built on ORMLite's
 * OrmLiteSqliteOpenHelper over MPSQLiteDatabase. onCreate creates the five bean tables. onUpgrade
 * first asks DBCompatUtils.migrateSchema to add columns in place; if that reports false,
 * rebuildTables drops every table and calls onCreate again, discarding all stored rows. The
 * constructor is package-private, and DBUtils.getDBHelper creates the single shared instance.
 */
package com.mpaas.mriver.resource.storage.utils;

import android.util.Log;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.alibaba.mpaasdb.MPSQLiteDatabase;
import com.mpaas.mriver.resource.api.util.MRAppUtil;
import com.mpaas.mriver.resource.storage.dbbean.AppInfoBean;
import com.mpaas.mriver.resource.storage.dbbean.AppStatusBean;
import com.mpaas.mriver.resource.storage.dbbean.PluginInfoBean;
import com.mpaas.mriver.resource.storage.dbbean.ResourceConfigBean;
import com.mpaas.mriver.resource.storage.dbbean.TaConfigBean;

public class DBHelper extends OrmLiteSqliteOpenHelper {
    DBHelper() {
        // This version must match the highest step in DBCompatUtils.migrateSchema. If it is raised
        // without adding a case there, an old version of 119 hits the default branch, which
        // reports success with no columns added.
        super(MRAppUtil.getAppContext(), "mriver_app.db", null, 119);
        RVLogger.d("MRV.AriverRes:DBHelper", "construct db + mriver_app.db with version: 119");
    }

    @Override
    public void onCreate(MPSQLiteDatabase database, ConnectionSource connectionSource) {
        // Logs the caller's stack trace to show what triggered table creation.
        RVLogger.d("MRV.AriverRes:DBHelper", "onCreate with stack: " + Log.getStackTraceString(new Throwable("Just Print")));
        // One try covers all five tables, so if one createTable throws, the tables after it are
        // not created and the error is only logged.
        try {
            TableUtils.createTable(connectionSource, AppInfoBean.class);
            RVLogger.d("MRV.AriverRes:DBHelper", "createTable AppInfoBean");

            TableUtils.createTable(connectionSource, ResourceConfigBean.class);
            RVLogger.d("MRV.AriverRes:DBHelper", "createTable ResourceConfigBean");

            TableUtils.createTable(connectionSource, AppStatusBean.class);
            RVLogger.d("MRV.AriverRes:DBHelper", "createTable AppStatusBean");

            TableUtils.createTable(connectionSource, PluginInfoBean.class);
            RVLogger.d("MRV.AriverRes:DBHelper", "createTable PluginInfoBean");

            TableUtils.createTable(connectionSource, TaConfigBean.class);
            RVLogger.d("MRV.AriverRes:DBHelper", "createTable TaConfigBean");

        } catch (Exception e) {
            RVLogger.e("MRV.AriverRes:DBHelper", "Can't create database" + e);
        }
    }

    @Override
    public void onDowngrade(MPSQLiteDatabase db, int oldVersion, int newVersion) {
        RVLogger.d("MRV.AriverRes:DBHelper", "数据库降级 onDowngrade oldVersion " + oldVersion + " newVersion:" + newVersion);
        // Delegates to the base class's three-argument onUpgrade. Should that reach the override
        // below, migrateSchema returns false for a lower version and the tables are rebuilt.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(MPSQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        RVLogger.d("MRV.AriverRes:DBHelper", "数据库升级 onUpgrade, oldVersion:" + oldVersion + ",newVersion:" + newVersion);
        // Equal versions skip migration; otherwise migrateSchema would return false for them and
        // trigger a full rebuild.
        if (oldVersion == newVersion) {
            return;
        }
        // A true result means the in-place column additions cover this version change, so existing
        // rows are kept.
        boolean succUpgrade = DBCompatUtils.migrateSchema(database, oldVersion, newVersion);
        if (succUpgrade) {
            //do nothing!
        } else {
            //降级或者新增字段无法兼容，走reCreate table 流程
            rebuildTables(database, connectionSource);
        }

    }

    /**
     * Drops each table with ignoreErrors set, so a missing table does not abort the sequence, then
     * recreates all tables empty through onCreate. Any other exception stops the sequence part way
     * and is only logged.
     */
    private void rebuildTables(MPSQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.dropTable(connectionSource, ResourceConfigBean.class, true);
            RVLogger.d("MRV.AriverRes:DBHelper", "dropTable ResourceConfigBean");

            TableUtils.dropTable(connectionSource, AppInfoBean.class, true);
            RVLogger.d("MRV.AriverRes:DBHelper", "dropTable AppInfoBean");

            TableUtils.dropTable(connectionSource, AppStatusBean.class, true);
            RVLogger.d("MRV.AriverRes:DBHelper", "dropTable AppStatusBean");

            TableUtils.dropTable(connectionSource, PluginInfoBean.class, true);
            RVLogger.d("MRV.AriverRes:DBHelper", "dropTable PluginInfoBean");

            TableUtils.dropTable(connectionSource, TaConfigBean.class, true);
            RVLogger.d("MRV.AriverRes:DBHelper", "dropTable TaConfigBean");

            onCreate(database, connectionSource);
        } catch (Exception e) {
            RVLogger.e("MRV.AriverRes:DBHelper", e);
        }
    }

    @Override
    public void onOpen(MPSQLiteDatabase database) {
        super.onOpen(database);
        RVLogger.d("MRV.AriverRes:DBHelper", "onOpen !");
    }

    @Override
    public void close() {
        super.close();
        RVLogger.d("MRV.AriverRes:DBHelper", "onClose !");
    }
}
