/*
 * Extends DefaultUriRequest with a single replaceable RouteListener, which is told about the
 * request's success or error through one completion listener.
 */
package com.cytavel.router;

import android.content.Context;
import android.net.Uri;

import com.cytavel.router.listener.RouteListener;
import com.sankuai.waimai.router.common.DefaultUriRequest;

import java.util.HashMap;

public class RouterRequest extends DefaultUriRequest {

    /**
     * Read at completion time, so the listener set last before completion is the one notified.
     */
    private RouteListener listener;

    /**
     * Ensures setListener registers onComplete at most once, however often the listener is
     * replaced.
     */
    private boolean forwarderAdded;

    RouterRequest(Context context, String url, HashMap<String, Object> extraInfo) {
        super(context, url, extraInfo);
    }

    RouterRequest(Context context, Uri uri) {
        super(context, uri);
    }

    public RouterRequest setListener(RouteListener listener) {
        this.listener = listener;
        // The first call with a non-null listener adds a single forwarder, which reads the
        // latest listener field. Passing null clears the field and the forwarder then does nothing.
        if (listener != null && !forwarderAdded) {
            forwarderAdded = true;
            onComplete(new com.sankuai.waimai.router.core.OnCompleteListener() {
                @Override
                public void onSuccess(com.sankuai.waimai.router.core.UriRequest request) {
                    RouteListener current = RouterRequest.this.listener;
                    // The callback receives a UriRequest, so it is cast back only when it is a
                    // RouterRequest.
                    if (request instanceof RouterRequest && current != null) {
                        current.onRequest((RouterRequest) request);
                    }
                }

                @Override
                public void onError(com.sankuai.waimai.router.core.UriRequest request, int error) {
                    RouteListener current = RouterRequest.this.listener;
                    if (request instanceof RouterRequest && current != null) {
                        current.onRequestError((RouterRequest) request, error);
                    }
                }
            });
        }
        // Returns this so it chains with the other request setters before start().
        return this;
    }
}
