// Stand-in for com.mpaas.mriver.nebula.api.webview.APWebHistoryItem of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

import android.graphics.Bitmap;

/** One entry of a web view's history. */
public interface APWebHistoryItem {
    String getUrl();

    String getOriginalUrl();

    String getTitle();

    Bitmap getFavicon();
}
