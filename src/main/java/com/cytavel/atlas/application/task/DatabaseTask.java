/*
 * Runs after RxPlugin and initializes local storage with the app context. It sets up the database
 * manager, app logger and DbHelper, then location preferences, and finally the config center.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.android.component.envrionment.AppLogger;
import com.cytavel.atlas.application.rx.RxPlugin;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.dbbundle.DatabaseManager;
import com.cytavel.httpdns.cache.CacheConfig;
import com.cytavel.httpdns.dbflow.DbHelper;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 初始化数据库等存储
 */
public class DatabaseTask extends MainTask {

    private String envTag;
    static final String TAG = "DatabaseTask,";

    public DatabaseTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        initDatabase();
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependOns = new ArrayList<>();
        dependOns.add(RxPlugin.class);
        return dependOns;
    }

    private void initDatabase() {
        // DatabaseManager is initialized first, so every later step in this method runs with it
        // already set up.
        DatabaseManager.init(mContext);
        AppLogger.init(mContext);
        DbHelper.INSTANCE.init(mContext);

        // Cache reads are switched off only after DbHelper.init, so that storage is still created
        // even though reading from the cache is disabled.
        CacheConfig.INSTANCE.setCacheReadEnabled(false);
        //初始化定位偏好
        LocationManager.getInstance().initLocationPrefs(mContext);
        ConfigCenterManager.init(mContext);
    }
}
