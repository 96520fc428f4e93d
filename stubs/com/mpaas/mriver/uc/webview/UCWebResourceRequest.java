// Stand-in for com.mpaas.mriver.uc.webview.UCWebResourceRequest of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.uc.webview;

import android.net.Uri;

import com.mpaas.mriver.nebula.api.webview.APWebResourceRequest;
import com.uc.webview.export.WebResourceRequest;

import java.util.Map;

/** A UC request as the container's. */
public class UCWebResourceRequest implements APWebResourceRequest {
    private final WebResourceRequest mRequest;

    public UCWebResourceRequest(WebResourceRequest request) {
        mRequest = request;
    }

    @Override
    public Uri getUrl() {
        return mRequest.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return mRequest.isForMainFrame();
    }

    @Override
    public boolean hasGesture() {
        return mRequest.hasGesture();
    }

    @Override
    public String getMethod() {
        return mRequest.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return mRequest.getRequestHeaders();
    }
}
