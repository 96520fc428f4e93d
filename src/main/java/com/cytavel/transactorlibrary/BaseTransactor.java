package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor;

/**
 * A module's transaction of one type (the method it was created for): each way of calling it,
 * synchronous or with a response, runs execute with that method and the parameters.
 */
public abstract class BaseTransactor implements HelloBRemoteInterface, RemoteTransactor {

    private final String method;

    public BaseTransactor(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public abstract Bundle execute(Context context, String method, Bundle params);

    @Override
    public Bundle execute(Context context, Bundle params) {
        return execute(context, method, params);
    }

    @Override
    public Bundle queryHelloBi(Context context, Bundle params) {
        return execute(context, method, params);
    }

    @Override
    public void execute(Context context, Bundle bundle, IRemoteTransactor.IResponse response) {
        Bundle result = execute(context, method, bundle);
        if (response != null) {
            response.OnResponse(result);
        }
    }
}
