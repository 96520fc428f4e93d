/*
 * Implements Interceptor2 by handing each intercept call, with its context, params and callback
 * unchanged, to a new SystemNoticePopupInterceptor.
 */
package com.cytavel.atlas.business.push.systemnotice;

import android.content.Context;

import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback;
import com.cytavel.routerprotocol.service.homepage.homedialog.Interceptor2;

/**
 * @see SystemNoticePopupInterceptor
 */
public class SystemNoticeInterceptor implements Interceptor2 {

    @Override
    public void intercept(Context context, Object params, HomeDialogCallback callback) {
        new SystemNoticePopupInterceptor().intercept(context, params, callback);
    }
}
