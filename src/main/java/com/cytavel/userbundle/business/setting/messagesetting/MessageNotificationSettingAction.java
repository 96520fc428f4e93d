/*
 * Routes a request to the message notification settings screen: it starts
 * MessageNotificationSettingActivityV2 from the request's context and reports success at once, and
 * canHandle accepts every request.
 */
package com.cytavel.userbundle.business.setting.messagesetting;

import android.content.Intent;

import com.cytavel.router.AbstractRouteHandler;
import com.cytavel.router.RouteCallback;
import com.cytavel.router.RouterRequest;

public class MessageNotificationSettingAction extends AbstractRouteHandler {

    @Override
    protected void handleRequest(RouterRequest request, RouteCallback callback) {
        Intent intent = new Intent(request.getContext(), MessageNotificationSettingActivityV2.class);
        request.getContext().startActivity(intent);
        callback.onSuccess();
    }


    @Override
    protected boolean canHandle(RouterRequest request) {
        return true;
    }
}
