/*
 * Handles any routed request by opening the feedback screen with the business_type and
 * business_name query values, and then reports success to the router.
 */
package com.cytavel.userbundle.business.feedback;

import android.net.Uri;

import com.cytavel.router.AbstractRouteHandler;
import com.cytavel.router.RouteCallback;
import com.cytavel.router.RouterRequest;

public class FeedbackUriHandler extends AbstractRouteHandler {
    @Override
    protected void handleRequest(RouterRequest request, RouteCallback callback) {
        Uri uri = request.getUri();
        String businessType = uri.getQueryParameter("business_type");
        String businessName = uri.getQueryParameter("business_name");
        int businessTypeInt;
        try {
            // A missing or non-numeric business_type makes parseInt throw, so the type falls back
            // to 0. For example, "7" gives 7 and "abc" gives 0.
            businessTypeInt = Integer.parseInt(businessType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            businessTypeInt = 0;
        }
        FeedbackNewActivity.Companion.start(request.getContext(), businessTypeInt, businessName, null, null);
        callback.onSuccess();
    }

    @Override
    protected boolean canHandle(RouterRequest request) {
        return true;
    }
}
