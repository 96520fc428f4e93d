package com.cytavel.router;

/**
 * Path拦截处理类，拦截所有路由请求
 */
public abstract class SimpleRouteHandler implements com.sankuai.waimai.router.core.g {


    @Override
    public void a(com.sankuai.waimai.router.core.h request, final com.sankuai.waimai.router.core.e callback) {
        if (request instanceof RouterRequest) {
            // Subclasses must end each request with onSuccess or onError; otherwise the routing
            // chain never completes.
            handleRequest((RouterRequest) request, new RouteCallback() {
                @Override
                public void onSuccess() {
                    callback.a();
                }

                @Override
                public void onError(int code) {
                    callback.a(code);
                }
            });
        } else {
            callback.a();
        }
    }

    /**
     * 处理路由请求
     * 1.成功或者失败需要调用callback方法
     *
     */
    protected abstract void handleRequest(RouterRequest request, RouteCallback callback);
}
