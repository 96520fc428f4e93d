package com.cytavel.router.listener;

import com.cytavel.router.RouterRequest;

/**
 * 路由结果回调
 */
public interface RouteListener {
    /** The request reached a page or handler. */
    void onRequest(RouterRequest request);

    /** The request failed with a router result code, e.g. 403 rejected scheme, 404 no route. */
    void onRequestError(RouterRequest request, int resultCode);
}
