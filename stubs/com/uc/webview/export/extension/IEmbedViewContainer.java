// Stand-in for com.uc.webview.export.extension.IEmbedViewContainer of the UC web kernel, which no registry serves.
package com.uc.webview.export.extension;

import android.view.Surface;
import android.webkit.ValueCallback;

/** The kernel's place for an embedded view: it tells the view of its surface, state, attributes and visibility. */
public interface IEmbedViewContainer {
    interface SurfaceListener {
        void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> doneCallback);

        void onSurfaceSizeChanged(Surface surface, int width, int height);

        boolean onSurfaceDestroyed(Surface surface);
    }

    interface OnStateChangedListener {
        void onAttachedToWebView();

        void onDetachedFromWebView();

        void onDestroy();
    }

    interface OnParamChangedListener {
        void onParamChanged(String[] keys, String[] values);
    }

    interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }

    void setSurfaceListener(SurfaceListener listener);

    void setOnStateChangedListener(OnStateChangedListener listener);

    void setOnParamChangedListener(OnParamChangedListener listener);

    void setOnVisibilityChangedListener(OnVisibilityChangedListener listener);
}
