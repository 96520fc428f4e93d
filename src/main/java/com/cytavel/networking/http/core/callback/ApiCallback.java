package com.cytavel.networking.http.core.callback;

/**
 * The gateway reply observer under the name its callers use; see {@link ApiObserver}.
 */
public abstract class ApiCallback<T> extends ApiObserver<T> {

    public ApiCallback() {
        super();
    }

    public ApiCallback(Object owner) {
        super(owner);
    }
}
