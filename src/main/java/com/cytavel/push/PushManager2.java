/*
 * Holds process-wide push state in static fields: init stores the Application, reports a null app
 * as an internal tracking exception, starts the push registrar, then records an init event through
 * PushTracker. The stored Application and the enabled flag are plain statics with no locking, read
 * later through getApplication and isEnabled.
 */
package com.cytavel.push;

import android.app.Application;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.push.jpush.PushRegistrar;

/**
 * 推送管理器
 * 负责推送模块的初始化和管理
 */
public class PushManager2 {
    /**
     * Application实例
     */
    private static Application application;
    
    /**
     * 是否启用推送功能
     */
    private static boolean enabled;

    /**
     * 初始化推送模块
     * @param app 应用程序实例
     */
    public static void init(Application app) {
        application = app;
        // A null app is still stored and init goes on; only the exception report is added, and
        // PushTracker then drops the init event because its context is null.
        if (app == null) {
            UbtTracker.getInstance().track(new CustomUbtEvent("Application app == null", "push_exception"));
        }
        // 初始化推送注册器
        PushRegistrar.getInstance().init();
        // 记录初始化事件
        PushTracker.trackEventSimple(app, PushTracker.EVENT_INIT);
    }

    /**
     * 获取Application实例
     * @return Application实例
     */
    public static Application getApplication() {
        return application;
    }

    /**
     * 设置推送功能启用状态
     * @param enabled 是否启用
     */
    public static void setEnabled(boolean enabled) {
        // The flag stays false, the Java default for a static boolean, until this is called.
        PushManager2.enabled = enabled;
    }

    /**
     * 判断推送功能是否启用
     * @return 是否启用
     */
    public static boolean isEnabled() {
        return PushManager2.enabled;
    }
}
