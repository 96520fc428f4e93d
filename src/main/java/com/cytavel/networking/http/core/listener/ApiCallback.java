package com.cytavel.networking.http.core.listener;

/**
 * The gateway reply observer under the name its callers use; see
 * {@link com.cytavel.networking.http.core.callback.ApiObserver}.
 */
public abstract class ApiCallback<T> extends com.cytavel.networking.http.core.callback.ApiObserver<T> {

    public ApiCallback() {
        super();
    }

    public ApiCallback(Object owner) {
        super(owner);
    }
}
