package com.cytavel.router;

/**
 * Callback of a route handler: onSuccess lets the request go on down the chain, onError(code)
 * ends it with that result code (200 ends it as handled). onNext and onComplete are the same two
 * steps under the router's names, and onFailure(code) is onError under the handlers' name.
 */
public interface RouteCallback {
    void onSuccess();

    void onError(int code);

    default void onNext() {
        onSuccess();
    }

    default void onComplete(int code) {
        onError(code);
    }

    default void onFailure(int code) {
        onError(code);
    }
}
