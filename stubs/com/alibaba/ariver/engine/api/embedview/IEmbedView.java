// Stand-in for com.alibaba.ariver.engine.api.embedview.IEmbedView of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.embedview;

/** The engine's side of a native view embedded in a page. */
public interface IEmbedView {
    String getType();

    android.view.View getView(int width, int height, String viewId, String type, java.util.Map<String, String> params);

    android.graphics.Bitmap getSnapshot();

    void onAttachedToWebView();

    void onDetachedToWebView();

    void onDestroy();

    void onEmbedViewVisibilityChanged(int visibility);

    /** The page changed the view's attributes (ignored unless the view takes them). */
    default void onParamChanged(String[] keys, String[] values) {
    }

    /** The kernel's surface for a view that draws on one (canvas); the view answers through the callback. */
    default void onSurfaceAvailable(android.view.Surface surface, int width, int height, android.webkit.ValueCallback<Integer> doneCallback) {
    }

    default void onSurfaceSizeChanged(android.view.Surface surface, int width, int height) {
    }

    default boolean onSurfaceDestroyed(android.view.Surface surface) {
        return true;
    }
}
