package com.cytavel.router;

/**
 * Path拦截处理类，封装路由请求
 */
public abstract class AbstractRouteHandler extends com.sankuai.waimai.router.core.UriHandler {

    @Override
    protected boolean shouldHandle(com.sankuai.waimai.router.core.UriRequest request) {
        if (request instanceof RouterRequest) {
            return canHandle((RouterRequest) request);
        }
        return false;
    }

    /**
     * Requests of any other type get no callback at all; canHandle has already declined them.
     */
    @Override
    protected void handleInternal(com.sankuai.waimai.router.core.UriRequest request, final com.sankuai.waimai.router.core.UriCallback callback) {
        if (request instanceof RouterRequest) {
            // Adapts RouteCallback to the router callback, so subclasses must call onSuccess or
            // onError exactly once; a handled request is complete (not passed on to the next handler).
            handleRequest((RouterRequest) request, new RouteCallback() {
                @Override
                public void onSuccess() {
                    callback.onComplete(com.sankuai.waimai.router.core.UriResult.CODE_SUCCESS);
                }

                @Override
                public void onError(int code) {
                    callback.onComplete(code);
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
