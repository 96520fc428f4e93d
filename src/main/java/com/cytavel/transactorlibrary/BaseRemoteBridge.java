package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor;

/**
 * A module's bridge, registered with RemoteFactory under its action: callers ask it for an
 * interface with the args' "target" type, and it hands out the synchronous interface or the
 * transaction that its module creates for that type, if it is of the asked kind. Run as a
 * Transactor itself (the auth flow's progress rows), it runs what it has for the bundle's target.
 */
public abstract class BaseRemoteBridge extends com.cytavel.transactorlibrary.modulebridge.views.RemoteTransactor
        implements IRemote, Transactor {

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

    @Override
    public void execute(Context context, Bundle bundle, IRemoteTransactor.IResponse response) {
        String type = bundle == null ? null : bundle.getString("target");
        RemoteTransactor transactor = createTransactor(type);
        if (transactor != null) {
            transactor.execute(context, bundle, response);
            return;
        }
        HelloBRemoteInterface remote = createRemoteInterface(type);
        Bundle result = remote == null ? null : remote.execute(context, bundle);
        if (response != null) {
            response.OnResponse(result);
        }
    }

    /**
     * The bridges answer through their interfaces only; a named call has no result here.
     */
    @Override
    public Bundle call(String action, Bundle bundle, IRemoteTransactor.IResponse response) {
        return null;
    }
}
