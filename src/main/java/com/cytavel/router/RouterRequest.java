package com.cytavel.router;

import android.content.Context;
import android.net.Uri;

import com.cytavel.router.listener.RouteListener;
import com.sankuai.waimai.router.common.DefaultUriRequest;

import java.util.HashMap;

/**
 * Request that can carry a RouteListener which is told of completion and errors.
 */
public class RouterRequest extends DefaultUriRequest {

    private RouteListener listener;

    RouterRequest(Context context, String url, HashMap<String, Object> extraInfo) {
        super(context, url, extraInfo);
    }

    RouterRequest(Context context, Uri uri) {
        super(context, uri);
    }

    public RouterRequest setListener(RouteListener listener) {
        this.listener = listener;
        // Each call with a non-null listener adds another forwarder, and every forwarder reads the
        // latest listener field. Passing null clears the field but leaves the earlier forwarders
        // in place.
        if (listener != null) {
            onComplete(new com.sankuai.waimai.router.core.OnCompleteListener() {
                @Override
                public void onSuccess(com.sankuai.waimai.router.core.UriRequest request) {
                    if (request instanceof RouterRequest) {
                        // Only RouterRequest instances are forwarded; other request types are
                        // ignored.
                        RouterRequest.this.listener.onRequest((RouterRequest) request);
                    }
                }

                @Override
                public void onError(com.sankuai.waimai.router.core.UriRequest request, int error) {
                    if (request instanceof RouterRequest) {
                        RouterRequest.this.listener.onRequestError((RouterRequest) request, error);
                    }
                }
            });
        }
        return this;
    }
}
