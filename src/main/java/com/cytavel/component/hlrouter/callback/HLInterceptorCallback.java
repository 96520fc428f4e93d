package com.cytavel.component.hlrouter.callback;

import com.cytavel.component.hlrouter.core.HLPostcard;

/**
 * Answer of an interceptor: go on with the (maybe changed) postcard, or stop here.
 */
public interface HLInterceptorCallback {

    void onNext(HLPostcard postcard);

    /** Stops the route; a null exception means the interceptor handled the page itself. */
    void onStop(Throwable exception);
}
