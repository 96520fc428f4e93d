package com.cytavel.transactorlibrary;

import android.os.Bundle;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor;

/**
 * A module's bridge, registered with RemoteFactory under its action: callers ask it for an
 * interface with the args' "target" type, and it hands out the synchronous interface or the
 * transaction that its module creates for that type, if it is of the asked kind.
 */
public abstract class BaseRemoteBridge extends com.cytavel.transactorlibrary.modulebridge.views.RemoteTransactor
        implements IRemote {

    public abstract HelloBRemoteInterface createRemoteInterface(String type);

    public abstract RemoteTransactor createTransactor(String type);

    @Override
    public <T> T getRemoteInterface(Class<T> clazz, Bundle args) {
        String type = args == null ? null : args.getString("target");
        Object remote = createRemoteInterface(type);
        if (!clazz.isInstance(remote)) {
            remote = createTransactor(type);
        }
        return clazz.isInstance(remote) ? clazz.cast(remote) : null;
    }

    /**
     * The bridges answer through their interfaces only; a named call has no result here.
     */
    @Override
    public Bundle call(String action, Bundle bundle, IRemoteTransactor.IResponse response) {
        return null;
    }
}
