// Stand-in for com.uc.webview.export.WebHistoryItem of the UC web kernel, which no registry serves.
package com.uc.webview.export;

import android.graphics.Bitmap;

/** One history entry (over the platform's). */
public class WebHistoryItem {
    private final android.webkit.WebHistoryItem mItem;

    WebHistoryItem(android.webkit.WebHistoryItem item) {
        mItem = item;
    }

    public String getUrl() {
        return mItem.getUrl();
    }

    public String getOriginalUrl() {
        return mItem.getOriginalUrl();
    }

    public String getTitle() {
        return mItem.getTitle();
    }

    public Bitmap getFavicon() {
        return mItem.getFavicon();
    }
}
