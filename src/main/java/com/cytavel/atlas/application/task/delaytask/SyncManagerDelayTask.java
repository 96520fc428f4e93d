/*
 * Declares a priority-2 action-queue task whose queue callback has an empty body. It also holds a
 * private routine that starts SyncManager and ties its connection listener and
 * foreground/background state to the process lifecycle. initSyncManager calls setup, initialize
 * and observeLoginServer in that order, then registers a ProcessLifecycleOwner observer.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.actionqueue.listener.ActionQueueListener;
import com.cytavel.actionqueue.Prioritized;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.sync.service.SyncConnectListener;
import com.cytavel.sync.service.SyncManager;

public class SyncManagerDelayTask implements ActionQueueListener,Prioritized {
    @Override
    public void asyncUpdateConfiguration(Context context) {
    }

    @Override
    public int priority() {
        return 2;
    }

    private void initSyncManager(final Application application) {

        Logger.debug("SyncManager", "SyncManagerTask run start");

        // 初始化环境数据
        SyncManager.getInstance().setup(application);

        // 初始化
        SyncManager.getInstance().initialize(application);

        // 监听登录
        SyncManager.getInstance().observeLoginServer(application);

        // 监听前后台
        ProcessLifecycleOwner.get().getLifecycle()
                .addObserver(new LifecycleObserver() {
                    // An observer added after the process is already created still receives
                    // ON_CREATE, and ON_START too if the app is in the foreground, because
                    // observers are brought up to the current state when they register.
                    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                    void onCreate() {
                        Logger.debug("SyncManager", "LifeEvent:ON_CREATE");
                        SyncManager.getInstance().addConnectionListener(syncConnectListener);
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_START)
                    void onStart(){
                        Logger.debug("SyncManager","LifeEvent:ON_START");
                        SyncManager.getInstance().appToForeground();
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
                    void onStop(){
                        Logger.debug("SyncManager","LifeEvent:ON_STOP");
                        SyncManager.getInstance().appToBackground();
                    }

                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    void onDestroy(){
                        Logger.debug("SyncManager","LifeEvent:ON_DESTORY");
                        SyncManager.getInstance().removeConnectionListener(syncConnectListener);
                    }
                });

        Logger.debug("SyncManager", "SyncManagerTask run end");

    }

    /**
     * One listener instance per task object is shared by the add in ON_CREATE and the remove in
     * ON_DESTROY, so the object removed is the same one that was added.
     */
    SyncConnectListener syncConnectListener = new SyncConnectListener();
}
