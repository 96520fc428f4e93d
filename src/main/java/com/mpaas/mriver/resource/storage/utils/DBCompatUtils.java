/*
 * Upgrades the existing schema in place by adding columns version by version. It reports whether
 * that worked, so DBHelper.onUpgrade can decide whether to drop and recreate every table instead.
 * Each ALTER goes through DBUtils.safeExecSQL, which logs and swallows its own errors.
 */
package com.mpaas.mriver.resource.storage.utils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.mpaasdb.MPSQLiteDatabase;

class DBCompatUtils {

    /**
     * Returns false for a downgrade or equal versions, for any old version below 111, and when an
     * exception escapes the switch; otherwise it returns true. Example: an upgrade from 114 to 119
     * enters at case 114 and falls through 115, 116, 117 and 118. Along the way it adds appkey,
     * origin, the new package columns, patch_info and scene, then breaks and returns true.
     */
    static boolean migrateSchema(MPSQLiteDatabase db, int oldVersion, int newVersion) {
        RVLogger.d("MRV.AriverRes:DBHelper", "onVersionChange, oldVersion:" + oldVersion + ",newVersion:" + newVersion);
        if (newVersion > oldVersion) {
            if (oldVersion < 111) {
                return false;
            }
            try {
                // Cases have no break, so entering at the old version runs every later step. A new
                // schema version needs a new case placed before the break, with the break moved to
                // the end of that case.
                switch (oldVersion) {
                    case 111:
                        //新增slogan字段
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 111 -> 112");
                        // A failed ALTER, for instance on a column that already exists, is logged
                        // inside safeExecSQL and the chain carries on, so the method still returns
                        // true.
                        DBUtils.safeExecSQL(db, "ALTER table mriver_resource_app_table add column slogan TEXT;");
                    case 112:
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 112 -> 113");
                        DBUtils.safeExecSQL(db, "ALTER table mriver_resource_app_table add column reqmode TEXT;");
                    case 113:
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 113 -> 114");
                        DBUtils.safeExecSQL(db, "ALTER table mriver_resource_app_table add column template_app_id TEXT;");
                    case 114:
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 114 -> 115");
                        DBUtils.safeExecSQL(db, "ALTER table mriver_resource_app_table add column appkey TEXT;");
                        DBUtils.safeExecSQL(db, "ALTER table mriver_resource_plugin_table add column appkey TEXT;");
                    case 115:
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 115 -> 116");
                        DBUtils.safeExecSQL(db, "ALTER table mriver_resource_app_table add column origin TEXT;");
                    case 116:
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 116 -> 117");
                        DBUtils.safeExecSQL(db, "ALTER table mriver_resource_app_table add column package_type INTEGER;");
                        DBUtils.safeExecSQL(db, "ALTER table mriver_resource_app_table add column new_package_url TEXT;");
                        DBUtils.safeExecSQL(db, "ALTER table mriver_resource_app_table add column new_package_size BIGINT;");
                        DBUtils.safeExecSQL(db, "ALTER table mriver_resource_app_table add column new_fallback_base_url TEXT;");

                        DBUtils.safeExecSQL(db, "ALTER table mriver_app_install_table add column installedPackageType INTEGER;");

                        DBUtils.safeExecSQL(db, "ALTER table mriver_resource_plugin_table add column newPackageUrl TEXT;");
                        DBUtils.safeExecSQL(db, "ALTER table mriver_resource_plugin_table add column newPackageSize TEXT;");
                    case 117:
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 117 -> 118");
                        DBUtils.safeExecSQL(db, "ALTER table mriver_resource_app_table add column patch_info TEXT;");
                    case 118:
                        RVLogger.d("MRV.AriverRes:DBHelper", "add for 118 -> 119");
                        DBUtils.safeExecSQL(db, "ALTER table mriver_resource_plugin_table add column scene TEXT;");
                        break;
                    // Old versions of 119 or above land here and report success without touching
                    // the schema, so the tables are kept as they are.
                    default:
                        return true;
                }
            } catch (Exception e) {
                RVLogger.e("MRV.AriverRes:DBHelper", "onVersionChange exception!", e);
                return false;
            }
            return true;
        } else {
            return false;
        }
    }
}
