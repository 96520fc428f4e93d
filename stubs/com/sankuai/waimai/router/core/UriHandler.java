// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.core;

public abstract class UriHandler {
    protected ChainedInterceptor mInterceptor;

    public UriHandler addInterceptor(UriInterceptor interceptor) {
        if (interceptor != null) {
            if (mInterceptor == null) mInterceptor = new ChainedInterceptor();
            mInterceptor.addInterceptor(interceptor);
        }
        return this;
    }

    public UriHandler addInterceptors(UriInterceptor... interceptors) {
        if (interceptors != null) {
            for (UriInterceptor interceptor : interceptors) addInterceptor(interceptor);
        }
        return this;
    }

    /** Runs the interceptors, then this handler, if it wants the request; else passes it on. */
    public void handle(final UriRequest request, final UriCallback callback) {
        if (shouldHandle(request)) {
            if (mInterceptor != null && !request.isSkipInterceptors()) {
                mInterceptor.intercept(request, new UriCallback() {
                    @Override
                    public void onNext() {
                        handleInternal(request, callback);
                    }

                    @Override
                    public void onComplete(int result) {
                        callback.onComplete(result);
                    }
                });
            } else {
                handleInternal(request, callback);
            }
        } else {
            callback.onNext();
        }
    }

    protected abstract boolean shouldHandle(UriRequest request);

    protected abstract void handleInternal(UriRequest request, UriCallback callback);

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
