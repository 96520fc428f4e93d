/*
 * Route handler that accepts every request and reports code 200 to the callback for each one.
 */
package com.cytavel.userbundle.business.route;

import com.cytavel.router.RouteCallback;
import com.cytavel.router.AbstractRouteHandler;
import com.cytavel.router.RouterRequest;

public class RecommendSpotController extends AbstractRouteHandler {
    @Override
    protected void handleRequest(RouterRequest request, RouteCallback callback) {
        request.getUri().getPath();
        callback.onComplete(200);
    }

    @Override
    protected boolean canHandle(RouterRequest request) {
        // Returning true means this handler claims any request it is offered.
        return true;
    }
}
