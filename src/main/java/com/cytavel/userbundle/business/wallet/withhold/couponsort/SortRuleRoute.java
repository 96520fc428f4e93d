/*
 * Routes router requests to the sort-rule screen. canHandle returns true for every request, and
 * handleRequest starts SortRuleActivity from the request's context and then reports success to the
 * callback.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytavel.router.AbstractRouteHandler;
import com.cytavel.router.RouteCallback;
import com.cytavel.router.RouterRequest;

public class SortRuleRoute extends AbstractRouteHandler {
    @Override
    protected void handleRequest(RouterRequest request, RouteCallback callback) {
        Context context = request.getContext();
        Intent intent = new Intent(context, SortRuleActivity.class);
        // A context that is not an Activity has no task to join, so Android needs
        // FLAG_ACTIVITY_NEW_TASK here or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        callback.onSuccess();
    }

    @Override
    protected boolean canHandle(RouterRequest request) {
        return true;
    }
}
