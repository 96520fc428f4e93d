package com.cytavel.networking.http.core.observer;

/**
 * The gateway reply observer under the name its callers use; see
 * {@link com.cytavel.networking.http.core.callback.ApiObserver}.
 */
public abstract class ApiObserver<T> extends com.cytavel.networking.http.core.callback.ApiObserver<T> {

    public ApiObserver() {
        super();
    }

    public ApiObserver(Object owner) {
        super(owner);
    }
}
