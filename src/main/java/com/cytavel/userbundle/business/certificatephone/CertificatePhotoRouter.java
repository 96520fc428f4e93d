/*
 * Route handler that accepts every request, opens CertificatePhotoActivity from the request's
 * context and then reports 200 to the callback. The callback fires right after startActivity
 * returns; it does not wait for any result from the opened screen.
 */
package com.cytavel.userbundle.business.certificatephone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cytavel.router.AbstractRouteHandler;
import com.cytavel.router.RouteCallback;
import com.cytavel.router.RouterRequest;

public class CertificatePhotoRouter extends AbstractRouteHandler {

    @Override
    protected void handleRequest(RouterRequest request, RouteCallback callback) {
        Context context = request.getContext();
        Intent intent;
        intent = new Intent(context, CertificatePhotoActivity.class);
        // A context that is not an Activity has no task to join, so NEW_TASK is added before
        // starting.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        callback.onComplete(200);
    }

    @Override
    protected boolean canHandle(RouterRequest request) {
        return true;
    }
}
