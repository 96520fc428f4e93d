package com.cytavel.configcenterclient.repository.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cytavel.configcenterclient.abtest.cache.AbTestCacheDao;
import com.cytavel.configcenterclient.abtest.cache.TweakCache;
import com.cytavel.configcenterclient.core.ConfigItem;
import com.cytavel.configcenterclient.core.ModuleItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Room implementation of ConfigCenterDatabase (what Room's generator writes), in its plainest
 * form: three tables and the DAOs over them.
 */
public final class ConfigCenterDatabase_Impl extends ConfigCenterDatabase {

    private static final int VERSION = 1;
    private static final String MODULE = "module_item";
    private static final String CONFIG = "config_item";
    private static final String TWEAK = "tweak_cache";

    private volatile ModuleDao moduleDao;
    private volatile ConfigItemDao configItemDao;
    private volatile AbTestCacheDao abTestCacheDao;

    @NonNull
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration
                .builder(config.context)
                .name(config.name)
                .callback(new SupportSQLiteOpenHelper.Callback(VERSION) {
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        createAllTables(db);
                    }

                    @Override
                    public void onUpgrade(@NonNull SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                        db.execSQL("DROP TABLE IF EXISTS `" + MODULE + "`");
                        db.execSQL("DROP TABLE IF EXISTS `" + CONFIG + "`");
                        db.execSQL("DROP TABLE IF EXISTS `" + TWEAK + "`");
                        createAllTables(db);
                    }

                    @Override
                    public void onOpen(@NonNull SupportSQLiteDatabase db) {
                        internalInitInvalidationTracker(db);
                    }
                })
                .build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    private static void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + MODULE + "` (`moduleCode` TEXT NOT NULL, "
                + "`appVersion` TEXT NOT NULL, `dataVersion` INTEGER NOT NULL, `sign` TEXT, "
                + "PRIMARY KEY(`moduleCode`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + CONFIG + "` (`moduleCode` TEXT NOT NULL, "
                + "`keyCode` TEXT NOT NULL, `keyType` TEXT NOT NULL, `keyValue` TEXT NOT NULL, "
                + "`actionCode` TEXT NOT NULL, `keyValueMd5` TEXT, `tweakResult` TEXT, "
                + "PRIMARY KEY(`moduleCode`, `keyCode`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `" + TWEAK + "` (`moduleCode` TEXT NOT NULL, "
                + "`keyCode` TEXT NOT NULL, `result` TEXT NOT NULL, `md5` TEXT NOT NULL, "
                + "PRIMARY KEY(`moduleCode`, `keyCode`))");
    }

    @NonNull
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), MODULE, CONFIG, TWEAK);
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        beginTransaction();
        try {
            db.execSQL("DELETE FROM `" + MODULE + "`");
            db.execSQL("DELETE FROM `" + CONFIG + "`");
            db.execSQL("DELETE FROM `" + TWEAK + "`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    private SupportSQLiteDatabase db() {
        return getOpenHelper().getWritableDatabase();
    }

    private static String string(Cursor c, String column) {
        int index = c.getColumnIndexOrThrow(column);
        return c.isNull(index) ? null : c.getString(index);
    }

    private static String firstString(Cursor c) {
        try {
            return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @NonNull
    @Override
    public ModuleDao moduleDao() {
        if (moduleDao == null) {
            synchronized (this) {
                if (moduleDao == null) {
                    moduleDao = new ModuleDao() {
                        private ModuleItem read(Cursor c) {
                            return new ModuleItem(string(c, "moduleCode"), string(c, "appVersion"),
                                    c.getInt(c.getColumnIndexOrThrow("dataVersion")), string(c, "sign"));
                        }

                        @NonNull
                        @Override
                        public List<ModuleItem> getAllModules() {
                            List<ModuleItem> result = new ArrayList<>();
                            try (Cursor c = db().query("SELECT * FROM `" + MODULE + "`")) {
                                while (c.moveToNext()) {
                                    result.add(read(c));
                                }
                            }
                            return result;
                        }

                        @NonNull
                        @Override
                        public ModuleItem getModule(@NonNull String moduleCode) {
                            try (Cursor c = db().query("SELECT * FROM `" + MODULE + "` WHERE moduleCode = ?",
                                    new Object[]{moduleCode})) {
                                return c.moveToFirst() ? read(c) : new ModuleItem();
                            }
                        }

                        @Override
                        public void insertModule(ModuleItem moduleItem) {
                            if (moduleItem == null) {
                                return;
                            }
                            ContentValues values = new ContentValues();
                            values.put("moduleCode", moduleItem.getModuleCode());
                            values.put("appVersion", moduleItem.getAppVersion());
                            values.put("dataVersion", moduleItem.getDataVersion());
                            values.put("sign", moduleItem.getSign());
                            db().insert(MODULE, SQLiteDatabase.CONFLICT_REPLACE, values);
                        }

                        @Override
                        public void insertModules(@NonNull ModuleItem... moduleItems) {
                            for (ModuleItem item : moduleItems) {
                                insertModule(item);
                            }
                        }
                    };
                }
            }
        }
        return moduleDao;
    }

    @NonNull
    @Override
    public ConfigItemDao configItemDao() {
        if (configItemDao == null) {
            synchronized (this) {
                if (configItemDao == null) {
                    configItemDao = new ConfigItemDao() {
                        private ContentValues values(ConfigItem item) {
                            ContentValues values = new ContentValues();
                            values.put("moduleCode", item.getModuleCode());
                            values.put("keyCode", item.getKeyCode());
                            values.put("keyType", item.getKeyType());
                            values.put("keyValue", item.getKeyValue());
                            values.put("actionCode", item.getActionCode());
                            values.put("keyValueMd5", item.getKeyValueMd5());
                            return values;
                        }

                        @Override
                        public void update(ConfigItem configItem) {
                            if (configItem == null) {
                                return;
                            }
                            db().update(CONFIG, SQLiteDatabase.CONFLICT_REPLACE, values(configItem),
                                    "moduleCode = ? AND keyCode = ?",
                                    new Object[]{configItem.getModuleCode(), configItem.getKeyCode()});
                        }

                        @Override
                        public void delete(ConfigItem configItem) {
                            if (configItem == null) {
                                return;
                            }
                            db().delete(CONFIG, "moduleCode = ? AND keyCode = ?",
                                    new Object[]{configItem.getModuleCode(), configItem.getKeyCode()});
                        }

                        @Override
                        public void insert(ConfigItem configItem) {
                            if (configItem == null) {
                                return;
                            }
                            db().insert(CONFIG, SQLiteDatabase.CONFLICT_REPLACE, values(configItem));
                        }

                        @NonNull
                        @Override
                        public List<ConfigItem> getConfigsByModule(@NonNull String moduleCode) {
                            List<ConfigItem> result = new ArrayList<>();
                            try (Cursor c = db().query("SELECT * FROM `" + CONFIG + "` WHERE moduleCode = ?",
                                    new Object[]{moduleCode})) {
                                while (c.moveToNext()) {
                                    ConfigItem item = new ConfigItem(string(c, "keyCode"), string(c, "keyType"),
                                            string(c, "keyValue"), string(c, "actionCode"));
                                    item.setModuleCode(string(c, "moduleCode"));
                                    item.setKeyValueMd5(string(c, "keyValueMd5"));
                                    result.add(item);
                                }
                            }
                            return result;
                        }

                        @Override
                        public String getValue(@NonNull String moduleCode, @NonNull String configCode) {
                            return firstString(db().query("SELECT keyValue FROM `" + CONFIG
                                    + "` WHERE moduleCode = ? AND keyCode = ?", new Object[]{moduleCode, configCode}));
                        }

                        @Override
                        public String getMd5(@NonNull String moduleCode, @NonNull String configCode) {
                            return firstString(db().query("SELECT COALESCE(keyValueMd5, '') FROM `" + CONFIG
                                    + "` WHERE moduleCode = ? AND keyCode = ?", new Object[]{moduleCode, configCode}));
                        }

                        @Override
                        public int updateTweakResult(@NonNull String moduleCode, @NonNull String configCode,
                                                     @NonNull String tweakResult) {
                            ContentValues values = new ContentValues();
                            values.put("tweakResult", tweakResult);
                            return db().update(CONFIG, SQLiteDatabase.CONFLICT_REPLACE, values,
                                    "moduleCode = ? AND keyCode = ?", new Object[]{moduleCode, configCode});
                        }
                    };
                }
            }
        }
        return configItemDao;
    }

    @NonNull
    @Override
    public AbTestCacheDao abTestCacheDao() {
        if (abTestCacheDao == null) {
            synchronized (this) {
                if (abTestCacheDao == null) {
                    abTestCacheDao = new AbTestCacheDao() {
                        @Override
                        public long insertTweak(@NonNull TweakCache tweakCache) {
                            ContentValues values = new ContentValues();
                            values.put("moduleCode", tweakCache.getModuleCode());
                            values.put("keyCode", tweakCache.getKeyCode());
                            values.put("result", tweakCache.getResult());
                            values.put("md5", tweakCache.getMd5());
                            return db().insert(TWEAK, SQLiteDatabase.CONFLICT_REPLACE, values);
                        }

                        @Override
                        public TweakCache getTweak(@NonNull String moduleCode, @NonNull String keyCode) {
                            try (Cursor c = db().query("SELECT * FROM `" + TWEAK
                                    + "` WHERE moduleCode = ? AND keyCode = ?", new Object[]{moduleCode, keyCode})) {
                                if (!c.moveToFirst()) {
                                    return null;
                                }
                                return new TweakCache(string(c, "moduleCode"), string(c, "keyCode"),
                                        string(c, "result"), string(c, "md5"));
                            }
                        }

                        @Override
                        public int deleteTweak(@NonNull String moduleCode, @NonNull String keyCode) {
                            return db().delete(TWEAK, "moduleCode = ? AND keyCode = ?",
                                    new Object[]{moduleCode, keyCode});
                        }
                    };
                }
            }
        }
        return abTestCacheDao;
    }
}
