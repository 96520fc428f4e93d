package com.cytavel.router;

/**
 * Path拦截处理类，封装路由请求
 */
public abstract class AbstractRouteHandler extends com.sankuai.waimai.router.core.f {

    @Override
    protected boolean a(com.sankuai.waimai.router.core.h request) {
        if (request instanceof RouterRequest) {
            return canHandle((RouterRequest) request);
        }
        return false;
    }

    /**
     * Requests of any other type get no callback at all; canHandle has already declined them.
     */
    @Override
    protected void a(com.sankuai.waimai.router.core.h request, final com.sankuai.waimai.router.core.e callback) {
        if (request instanceof RouterRequest) {
            // Adapts RouteCallback to the router callback, so subclasses must call onSuccess or
            // onError exactly once.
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
        }
    }

    /**
     * 是否可以处理该路由
     */
    protected abstract boolean canHandle(RouterRequest request);


    /**
     * 处理路由请求
     * 1.成功或者失败需要调用callback方法
     *
     */
    protected abstract void handleRequest(RouterRequest request, RouteCallback callback);
}
