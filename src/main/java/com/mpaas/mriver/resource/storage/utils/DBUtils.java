/*
 * Static helpers shared by the storage layer. They provide a lazily built single DBHelper, query
 * filters on the user_id and scene columns, and SQL execution that logs errors instead of
 * throwing.
 */
package com.mpaas.mriver.resource.storage.utils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.Where;
import com.alibaba.mpaasdb.MPSQLiteDatabase;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;

public class DBUtils {
    private static final String TAG = "MRV.AriverRes:DBUtils";

    /**
     * Marked volatile so the double-checked locking in getDBHelper never publishes a partly built
     * helper.
     */
    private static volatile DBHelper sDBHelperInstance;
    public static final String USER_ID_COLUMN_NAME = "user_id";

    public static final String SCENE_COLUMN_NAME = "scene";

    private DBUtils() {
    }

    /**
     * The helper is created on the first call, and the DBHelper constructor reads the app context,
     * so that context must be available by then.
     */
    public static DBHelper getDBHelper() {
        if (sDBHelperInstance == null) {
            synchronized (DBUtils.class) {
                if (sDBHelperInstance == null) {
                    sDBHelperInstance = new DBHelper();
                }
            }
        }
        return sDBHelperInstance;
    }

    /**
     * Matches rows whose user_id equals either the encrypted or the plain user id. It ends with
     * and() so the caller's next condition, such as where.eq on app_id, is joined with AND.
     */
    public static <T, S> Where<T, S> buildWhereWithUserId(StatementBuilder<T, S> builder) throws java.sql.SQLException {
        return builder.where()
                .in(USER_ID_COLUMN_NAME, MRAccountUtil.getEncryptedUserId(), MRAccountUtil.getUserId())
                .and();
    }

    /**
     * Same user filter as buildWhereWithUserId, but without the trailing and(), and the Where is
     * not returned to the caller.
     */
    public static <T, S> void handleQueryUserId(StatementBuilder<T, S> builder) throws java.sql.SQLException {
        builder.where().in(USER_ID_COLUMN_NAME, MRAccountUtil.getEncryptedUserId(), MRAccountUtil.getUserId());
    }

    public static <T, S> void handleQueryOnlineScene(StatementBuilder<T, S> builder) throws java.sql.SQLException {
        // Keeps only rows whose scene column holds the ONLINE enum name.
        builder.where().eq(SCENE_COLUMN_NAME, AppInfoScene.ONLINE.name());
    }

    public static void logDbError(String dbName, Throwable throwable){
        RVLogger.e(TAG, "DBError happen " + dbName , throwable);
    }

    public static AppModel getAppModel(String appId) {
        return AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId), false)    ;
    }

    /**
     * Catches every Throwable and logs it, so a failed statement never reaches the caller;
     * migrateSchema depends on this to keep running its later ALTER steps.
     */
    public static void safeExecSQL(MPSQLiteDatabase db, String sql){
        try {
            db.execSQL(sql);
            RVLogger.d(TAG, "execSQL: " + sql);
        } catch (Throwable e) {
            logDbError("", e);
            RVLogger.e(TAG, "execSQL error!", e);
        }
    }
}
