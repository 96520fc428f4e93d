/*
 * Router handler that stops a route when this build is older than the URI's minVersion query
 * parameter. In that case it opens SchemeVersionControlActivity and fails the request with -999;
 * otherwise the request continues through onSuccess.
 */
package com.cytavel.atlas.business.scheme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cytavel.atlas.business.scheme.versioncontrol.SchemeVersionControlActivity;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.publicbundle.util.CollectionUtils2;
import com.cytavel.router.RouteCallback;
import com.cytavel.router.RouterRequest;
import com.cytavel.router.SimpleRouteHandler;

public class MinVersionRouteInterceptor extends SimpleRouteHandler {
    @Override
    protected void handleRequest(RouterRequest request, RouteCallback callback) {
        if (isMinVersionUnmet(request.getContext(), request.getUri())) {
            //判断版本控制
            Intent intent = new Intent(request.getContext(), SchemeVersionControlActivity.class);
            request.getContext().startActivity(intent);
            callback.onError(-999);
        } else {
            callback.onSuccess();
        }
    }
    private boolean isMinVersionUnmet(Context context, Uri uri) {
        if (uri != null) {
            String minVersion = uri.getQueryParameter("minVersion");
            String currentVersion = AppInfoUtils.getVersionName(context);
            if (CollectionUtils2.isNotEmpty(minVersion)) {
                // Example: an absent or empty minVersion gives false; otherwise only a
                // compareVersions result of -1 blocks, and any other result lets the route
                // through.
                return AppInfoUtils.compareVersions(currentVersion, minVersion) == -1;
            }
        }
        return false;
    }
}
