/*
 * Routes a request to the name-change screen by starting AccountNameChangeActivity from the
 * request's context and reporting code 200 to the callback; canHandle accepts every request.
 */
package com.cytavel.userbundle.business.autonym.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytavel.router.AbstractRouteHandler;
import com.cytavel.router.RouteCallback;
import com.cytavel.router.RouterRequest;

/**
 * @Package : com.cytavel.userbundle.business.autonym.system
 * @ClassName: AccountNameChangeRouter
 * @Description: 修改姓名路由
 */
public class AccountNameChangeRouter extends AbstractRouteHandler {

    @Override
    protected void handleRequest(RouterRequest request, RouteCallback routeCallback) {
        Context context = request.getContext();
        Intent intent = new Intent(context, AccountNameChangeActivity.class);
        // A context that is not an Activity has no task for the new screen to join, so Android
        // requires FLAG_ACTIVITY_NEW_TASK for startActivity from such a context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The 200 is reported as soon as startActivity returns, not when the screen is shown.
        routeCallback.onComplete(200);
    }

    @Override
    protected boolean canHandle(RouterRequest routerRequest) {
        return true;
    }
}
