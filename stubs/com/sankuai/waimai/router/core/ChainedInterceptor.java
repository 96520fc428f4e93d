// Stand-in for WMRouter (com.sankuai.waimai.router), which no Maven registry serves: only the members the app calls.
package com.sankuai.waimai.router.core;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** Runs its interceptors one after another; any of them may end the request. */
public class ChainedInterceptor implements UriInterceptor {
    private final List<UriInterceptor> mInterceptors = new LinkedList<>();

    public void addInterceptor(UriInterceptor interceptor) {
        if (interceptor != null) mInterceptors.add(interceptor);
    }

    @Override
    public void intercept(UriRequest request, UriCallback callback) {
        next(mInterceptors.iterator(), request, callback);
    }

    private void next(final Iterator<UriInterceptor> iterator, final UriRequest request, final UriCallback callback) {
        if (iterator.hasNext()) {
            iterator.next().intercept(request, new UriCallback() {
                @Override
                public void onNext() {
                    next(iterator, request, callback);
                }

                @Override
                public void onComplete(int resultCode) {
                    callback.onComplete(resultCode);
                }
            });
        } else {
            callback.onNext();
        }
    }
}
