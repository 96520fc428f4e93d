// Stand-in for com.alipay.android.phone.mobilesdk.storage.database.tinyapp.SqliteOpenHelperManager of the mPaaS storage SDK, which no registry serves.
package com.alipay.android.phone.mobilesdk.storage.database.tinyapp;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The storage databases of mini-programs, one per app and user, opened once. */
public final class SqliteOpenHelperManager {
    private static SqliteOpenHelperManager sInstance;
    private final Context mContext;
    private final Map<String, EncryptOrmliteSqliteOpenHelper> mHelpers = new HashMap<>();

    private SqliteOpenHelperManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized SqliteOpenHelperManager getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new SqliteOpenHelperManager(context);
        }
        return sInstance;
    }

    public synchronized EncryptOrmliteSqliteOpenHelper getSqliteOpenHelper(String appId, String userId) {
        if (appId == null || userId == null) {
            return null;
        }
        String name = "tinyapp_" + com.alibaba.ariver.kernel.common.utils.FileUtils.getMD5(appId + "_" + userId) + ".db";
        EncryptOrmliteSqliteOpenHelper helper = mHelpers.get(name);
        if (helper == null) {
            helper = new EncryptOrmliteSqliteOpenHelper(mContext, name);
            mHelpers.put(name, helper);
        }
        return helper;
    }
}
