// Stand-in for com.alibaba.ariver.zebra.ZebraLoader of the mini-program engine's native layout library (Ariver Zebra), which no registry serves.
package com.alibaba.ariver.zebra;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;

/** Loads the resources a native layout names (images, texts) from wherever the host keeps them. */
public abstract class ZebraLoader {
    public interface OnLoadResourceCallback {
        void onComplete(WebResourceResponse response);
    }

    public interface OnLoadImageCallback {
        void onComplete(Bitmap bitmap);
    }

    public interface OnLoadTextCallback {
        void onComplete(String text);
    }

    /** Loads one resource; the callback gets null when there is none. */
    public abstract void load(String source, String mimeType, OnLoadResourceCallback callback);

    public abstract void loadImage(String source, OnLoadImageCallback callback);

    public abstract void loadText(String source, String charset, OnLoadTextCallback callback);

    public void loadImage(String source, OnLoadResourceCallback callback) {
        load(source, "image/*", callback);
    }

    public void loadText(String source, OnLoadResourceCallback callback) {
        load(source, "text/*", callback);
    }
}
