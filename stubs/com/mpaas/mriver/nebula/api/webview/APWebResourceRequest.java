// Stand-in for com.mpaas.mriver.nebula.api.webview.APWebResourceRequest of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

import android.net.Uri;

import java.util.Map;

/** A request a page makes. */
public interface APWebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
