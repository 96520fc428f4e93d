package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor;

/**
 * An asynchronous interface that one module hands to another through a RemoteTransactor.
 */
public interface RemoteAsyncInterface {

    /** Runs the action; the result comes back through the response. */
    void execute(Context context, Bundle bundle, IRemoteTransactor.IResponse response);
}
