// Stand-in for com.uc.webview.export.WebResourceRequest of the UC web kernel, which no registry serves.
package com.uc.webview.export;

import android.net.Uri;

import java.util.Map;

/** A request a page makes. */
public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();

    boolean hasGesture();

    String getMethod();

    Map<String, String> getRequestHeaders();
}
