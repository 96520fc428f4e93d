/*
 * Runs every RouterRequest through a subclass hook as a router interceptor. Success lets the
 * request continue to the next stage, while an error ends it with the given code.
 */
package com.cytavel.router;

/**
 * Path拦截处理类，拦截所有路由请求
 */
public abstract class SimpleRouteHandler implements com.sankuai.waimai.router.core.UriInterceptor {


    @Override
    public void intercept(com.sankuai.waimai.router.core.UriRequest request, final com.sankuai.waimai.router.core.UriCallback callback) {
        if (request instanceof RouterRequest) {
            handleRequest((RouterRequest) request, new RouteCallback() {
                @Override
                public void onSuccess() {
                    callback.onNext();
                }

                @Override
                public void onError(int code) {
                    callback.onComplete(code);
                }
            });
        } else {
            // Requests of other types pass through untouched.
            callback.onNext();
        }
    }

    /**
     * 处理路由请求
     * 1.成功或者失败需要调用callback方法
     *
     */
    protected abstract void handleRequest(RouterRequest request, RouteCallback callback);
}
