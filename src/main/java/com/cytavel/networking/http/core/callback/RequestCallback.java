package com.cytavel.networking.http.core.callback;

/**
 * The gateway reply observer under the name its callers use; see {@link ApiObserver}.
 */
public abstract class RequestCallback<T> extends ApiObserver<T> {

    public RequestCallback() {
        super();
    }

    public RequestCallback(Object owner) {
        super(owner);
    }
}
