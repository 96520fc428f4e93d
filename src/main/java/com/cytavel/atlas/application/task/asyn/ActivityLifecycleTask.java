/*
 * Hooks app-wide lifecycle signals once at startup on the main thread. run adds a process-level
 * background observer, registers an activity-callback observer on the context, and adds an
 * anonymous observer that asks the socket layer to re-register an open TCP channel each time the
 * process returns to the foreground. It then registers the portal watcher that the constructor
 * built.
 */
package com.cytavel.atlas.application.task.asyn;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;
import com.cytavel.atlas.utils.PortalLifecycleWatcher;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.observer.AppLifecycleBackgroundObserver;
import com.cytavel.publicbundle.observer.TopActivityObserver;
import com.cytavel.startup.task.Task;

public class ActivityLifecycleTask extends Task {

    /**
     * Created in the constructor and registered at the end of run; nothing else in this class uses
     * it.
     */
    private PortalLifecycleWatcher mPortalTraceFilter;

    public ActivityLifecycleTask() {
        mPortalTraceFilter = new PortalLifecycleWatcher(mContext);
    }

    @Override
    public void run() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleBackgroundObserver());
        mContext.registerActivityLifecycleCallbacks(new TopActivityObserver());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onEnterForeground() {

				// Either the networking singleton or its channel manager may be absent; each is
				// null-checked, so a foreground event in that state is ignored.
				CKNetworking instance = CKNetworking.getInstance();
				if (instance == null) {
					return;
				}
				SocketChannelManager socketChannelManager = instance.getSocketChannelManager();
				if (socketChannelManager == null) {
					return;
				}

				// Re-registration is posted only for a channel that is already open, with 1000
				// passed to postRegister.
				if (socketChannelManager.isOpen()){
					Logger2.log("NetClient", "app 切到前台触发一次TCP注册");
					socketChannelManager.getChannelRegister().postRegister(1000);
				}
            }

        });
        if (mPortalTraceFilter != null){
            mPortalTraceFilter.register();
        }
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }


}
