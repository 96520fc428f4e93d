package com.cytavel.transactorlibrary.modulebridge;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out what a module registered under an action (the intent's action) to other modules.
 * The answer comes through the listener: the remote when one of the asked type is registered,
 * otherwise a failure message.
 */
public final class RemoteFactory {

    private static final Map<String, IRemoteContext> REMOTES = new HashMap<>();

    private RemoteFactory() {
    }

    public interface OnRemoteStateListener {
        void onRemotePrepared(IRemoteContext remote);

        void onFailed(String msg);
    }

    public static synchronized void registerRemote(String action, IRemoteContext remote) {
        REMOTES.put(action, remote);
    }

    public static <T extends IRemoteContext> void requestRemote(Class<T> type, Activity activity, Intent intent,
                                                               OnRemoteStateListener listener) {
        String action = intent == null ? null : intent.getAction();
        IRemoteContext remote;
        synchronized (RemoteFactory.class) {
            remote = REMOTES.get(action);
        }
        if (listener == null) {
            return;
        }
        if (activity == null || remote == null || !type.isInstance(remote)) {
            listener.onFailed("no " + type.getSimpleName() + " registered for action " + action);
            return;
        }
        listener.onRemotePrepared(remote);
    }
}
