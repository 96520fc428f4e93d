/*
 * Routes a postcard by the type its URI parser reports. H5 routes build an intent through
 * UrlRouter, start it and end the chain. FLUTTER routes end the chain without navigating. Any
 * other type goes on to the next interceptor through onNext. isEmpty guards every path, and the
 * callback may be null throughout.
 */
package com.cytavel.component.hlrouter.extension.interceptor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.component.hlrouter.callback.HLInterceptorCallback;
import com.cytavel.component.hlrouter.core.HLPostcard;
import com.cytavel.component.hlrouter.exception.HLNoRouteException;
import com.cytavel.component.hlrouter.protocol.IInterceptor;

/**
 * RouterExtension 多协议处理拦截器
 */
public class HLRouterExtensionInterceptor implements IInterceptor {
    @Override
    public void init(Context context) {

    }

    @Override
    public void process(HLPostcard postcard, HLInterceptorCallback callback) {
        // isEmpty has already reported HLNoRouteException through onStop when something is
        // missing, so the only thing left is to return.
        if (isEmpty(postcard, callback)) return;
        switch (postcard.getUriParser().getType()) {
            case H5:
                startH5(postcard, callback);
                break;
            case FLUTTER:
                startFlutter(postcard, callback);
                break;
            default:
                // Types other than H5 and FLUTTER are passed on unchanged; with a null callback
                // nothing is signalled.
                if(callback != null) callback.onNext(postcard);
                break;
        }
    }

    /**
     * HL_SCHEME的H5页面使用H5路由跳转
     */
    private void startH5(HLPostcard postcard, HLInterceptorCallback callback) {
        if (isEmpty(postcard, callback)) return;

        try {
            String h5Url = postcard.getUriParser().getH5Url();
            // When the parser gives no dedicated H5 URL (null or empty), the whole original URI
            // string is used as the page address.
            if (TextUtils.isEmpty(h5Url)) {
                h5Url = postcard.getUriParser().getUri().toString();
            }
            Intent intent = UrlRouter.with(postcard.getContext()).url(h5Url).buildIntent();

            postcard.getContext().startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            if (callback != null) {
                callback.onStop(exception);
            }
            return;
        }

        // onStop(null) ends the route without error once the page is launched; onNext is never
        // called, so later interceptors do not run.
        if (callback != null) {
            callback.onStop(null);
        }
    }

    /**
     * HL_SCHEME的Flutter页面不在此跳转,直接结束路由
     */
    private void startFlutter(HLPostcard postcard, HLInterceptorCallback callback) {
        if (isEmpty(postcard, callback)) return;

        if (callback != null) {
            callback.onStop(null);
        }
    }


    /**
     * Returns true after reporting a missing postcard, context or URI parser, so callers only need
     * to return; false means all three are present.
     */
    public static boolean isEmpty(HLPostcard postcard, HLInterceptorCallback callback) {
        if(postcard == null || postcard.getContext() == null || postcard.getUriParser()==null){
            if (callback != null) {
                callback.onStop(new HLNoRouteException("HLRouter::No HLPostcard!"));
            }
            return true;
        }
        return false;
    }

}
