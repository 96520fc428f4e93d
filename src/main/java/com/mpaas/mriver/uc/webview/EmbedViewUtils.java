/*
 * Bridges UC embed views to Ariver embed views. getIEmbedViewForMR asks the Ariver
 * IEmbedViewManager for a view that matches the UC EmbedViewConfig. It then wires the UC
 * container's state, parameter and visibility events onto that view, plus surface events for
 * canvas, and wraps the resulting Android view in UCEmbededViewWrapper for UC. A null manager, or
 * any throwable raised on the way, gives a null result.
 */
package com.mpaas.mriver.uc.webview;

import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

import java.util.Map;

public class EmbedViewUtils {
    private static final String TAG = "EmbedViewUtils";

    // for UC key word container
    private static String getElementId(String embedViewID, Map<String, String> m) {
        String elementId;
        String type = m.get("type");
        // For the types TINY_COMPONENT and newembedbase, the element id is the config's embed id.
        // For any other type it is the "id" entry of the params, so type "video" with id "v1"
        // gives "v1".
        if (TextUtils.equals("TINY_COMPONENT", type) || TextUtils.equals("newembedbase", type)) {
            elementId = embedViewID;
        } else {
            elementId = m.get("id");
        }
        return elementId;
    }

    /**
     * embedViewConfig and iEmbedViewContainer are used inside the try, so a null for either is
     * caught, logged and returns null.
     */
    public static IEmbedView getIEmbedViewForMR(final IEmbedViewManager iEmbedViewManager, final EmbedViewConfig embedViewConfig, IEmbedViewContainer iEmbedViewContainer) {
        if (iEmbedViewManager == null) {
            return null;
        }
        try {
            // Appending "" turns the config's embed id into its string form for the lookup.
            String elementId = getElementId(embedViewConfig.mEmbedViewID + "", embedViewConfig.mObjectParam);
            String embedViewType = (String) embedViewConfig.mObjectParam.get("type");
            final com.alibaba.ariver.engine.api.embedview.IEmbedView ariverView = iEmbedViewManager.createView(elementId, embedViewType);
            // Only canvas views get a surface listener, and only when the manager returned a view,
            // because the listener calls that view without a null check.
            if ("canvas".equals(embedViewType) && ariverView != null) {
                iEmbedViewContainer.setSurfaceListener(new MySurfaceListener(ariverView));
            }
            // The three listeners are registered before the view is built. Each one logs the
            // config and forwards to ariverView only when it is non-null.
            iEmbedViewContainer.setOnStateChangedListener(new IEmbedViewContainer.OnStateChangedListener() {
                // Holds the config only for the log messages.
                EmbedViewConfig tmpConfig = embedViewConfig;
                @Override
                public void onAttachedToWebView() {
                    RVLogger.d(TAG, "UCWebView onEmbedViewAttachedToWebView " + tmpConfig.toString());
                    if (ariverView != null) {
                        ariverView.onAttachedToWebView();
                    }
                }

                @Override
                public void onDetachedFromWebView() {
                    RVLogger.d(TAG, "UCWebView onEmbedViewDetachedFromWebView " + tmpConfig.toString());
                    if (ariverView != null) {
                        ariverView.onDetachedToWebView();
                    }
                }

                @Override
                public void onDestroy() {
                    RVLogger.d(TAG, "UCWebView onEmbedViewDestroy " + tmpConfig.toString());
                    if (ariverView != null) {
                        ariverView.onDestroy();
                    }
                }
            });
            iEmbedViewContainer.setOnParamChangedListener(new IEmbedViewContainer.OnParamChangedListener() {
                EmbedViewConfig tmpConfig = embedViewConfig;
                @Override
                public void onParamChanged(String[] keys, String[] values) {
                    RVLogger.d(TAG, "UCWebView onEmbedViewParamChanged " + tmpConfig.toString());
                    if (ariverView != null) {
                        ariverView.onParamChanged(keys, values);
                    }
                }
            });
            iEmbedViewContainer.setOnVisibilityChangedListener(new IEmbedViewContainer.OnVisibilityChangedListener() {
                EmbedViewConfig tmpConfig = embedViewConfig;
                @Override
                public void onVisibilityChanged(int visibility) {
                    RVLogger.d(TAG, "UCWebView onEmbedViewVisibilityChanged " + tmpConfig.toString() + " reason " + visibility);
                    if (ariverView != null) {
                        ariverView.onEmbedViewVisibilityChanged(visibility);
                    }
                }
            });

            RVLogger.d(TAG, "UCWebView onEmbedView getEmbedView " + embedViewConfig.toString());

            // The view is sized from the config's width and height and also receives the element
            // id, type and params. A null ariverView makes this call throw, and the catch below
            // turns that into a null result.
            View view = ariverView.getView(embedViewConfig.mWidth, embedViewConfig.mHeight,
                    elementId, embedViewConfig.mType, embedViewConfig.mObjectParam);

            // The wrapper keeps ariverView and the config so UC can request snapshots later.
            return new UCEmbededViewWrapper(view, ariverView, embedViewConfig);
        } catch (Throwable e) {
            RVLogger.e(TAG, "UCWebView onEmbedView getEmbedView catch exception ", e);
        }

        return null;
    }

    /**
     * Passes each surface callback unchanged to the Ariver view, including the done callback, and
     * returns its destroyed flag to UC.
     */
    private static class MySurfaceListener implements IEmbedViewContainer.SurfaceListener {
        private final com.alibaba.ariver.engine.api.embedview.IEmbedView mAriverView;

        public MySurfaceListener(com.alibaba.ariver.engine.api.embedview.IEmbedView mAriverView) {
            this.mAriverView = mAriverView;
        }

        @Override
        public void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> doneCallback) {
            mAriverView.onSurfaceAvailable(surface, width, height, doneCallback);
        }

        @Override
        public void onSurfaceSizeChanged(Surface surface, int width, int height) {
            mAriverView.onSurfaceSizeChanged(surface, width, height);
        }

        @Override
        public boolean onSurfaceDestroyed(Surface surface) {
            return mAriverView.onSurfaceDestroyed(surface);
        }


    }

}
