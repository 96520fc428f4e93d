package com.cytavel.transactorlibrary.modulebridge.views;

import android.os.Bundle;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteContext;

/**
 * The interfaces a module offers to others under an action, registered with RemoteFactory: each
 * module answers for the interface types it knows (args carry the target), null for the others.
 */
public abstract class RemoteTransactor implements IRemoteContext {

    public abstract <T> T getRemoteInterface(Class<T> clazz, Bundle args);
}
