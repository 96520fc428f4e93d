package com.cytavel.networking.http.core.callback;

/**
 * The gateway reply observer under the name its callers use; see {@link ApiObserver}.
 */
public abstract class ApiSubscriber<T> extends ApiObserver<T> {

    public ApiSubscriber() {
        super();
    }

    public ApiSubscriber(Object owner) {
        super(owner);
    }
}
