/*
 * Runs a list of IInterceptor objects in order over a HLPostcard, each deciding through a callback
 * whether routing goes on. doInterceptions creates a fresh iterator, and each interceptor's onNext
 * resumes the walk from that iterator with whatever postcard it passes, so an interceptor may swap
 * the postcard or continue asynchronously. The final callback gets onNext after the last
 * interceptor, or onStop as soon as one interceptor stops.
 */
package com.cytavel.component.hlrouter.core;

import com.cytavel.component.hlrouter.callback.HLInterceptorCallback;
import com.cytavel.component.hlrouter.exception.HLNoRouteException;
import com.cytavel.component.hlrouter.protocol.IInterceptor;

import java.util.Iterator;
import java.util.List;

public class HLInterceptorLink {

    private final List<IInterceptor> interceptors;

    public HLInterceptorLink(List<IInterceptor> interceptors) {
        this.interceptors = interceptors;
    }

    /**
     * 依次执行拦截器,全部放行后通过 callback.onNext 继续,任一拦截器中断时通过 callback.onStop 通知
     * @param postcard HLPostcard
     * @param callback HLInterceptorCallback
     */
    public void doInterceptions(HLPostcard postcard, HLInterceptorCallback callback) {
        next(interceptors.iterator(), postcard, callback);
    }

    /**
     * 拦截器递归(回调)机制
     * @param iterator Iterator<IInterceptor>
     * @param postcard HLPostcard
     * @param resultCallback HLInterceptorCallback
     */
    private void next(final Iterator<IInterceptor> iterator, HLPostcard postcard, final HLInterceptorCallback resultCallback) {
        // Checked on every step, not only at the start, so a postcard handed to onNext without a
        // context also ends the chain in onStop.
        if (postcard == null || postcard.getContext() == null) {
            if (resultCallback != null) {
                resultCallback.onStop(new HLNoRouteException("HLRouter::No HLPostcard!"));
            }
            return;
        }
        // With an empty list the final callback gets onNext at once, on the calling thread.
        if (iterator.hasNext()) {
            IInterceptor interceptor = iterator.next();

            interceptor.process(postcard, new HLInterceptorCallback() {
                @Override
                public void onNext(HLPostcard nextPostcard) {
                    next(iterator, nextPostcard, resultCallback);
                }

                @Override
                public void onStop(Throwable exception) {
                    if (resultCallback != null) {
                        resultCallback.onStop(exception);
                    }
                }
            });
        } else if (resultCallback != null) {
            resultCallback.onNext(postcard);
        }
    }
}
