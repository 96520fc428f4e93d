/*
 * Bridges web view callbacks for one Page. Overscroll events are logged and fanned out to any
 * registered MROverScrollListener instances. The embed view manager is read from the page context.
 * Every other embed view callback is a no-op, and the view and snapshot lookups return null.
 */
package com.mpaas.mriver.engine;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.nebula.api.webview.APWebViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MRAPWebViewListener implements APWebViewListener {

    private static String TAG = "AriverEngine:MRAPWebViewListener";
    private Page mAriverPage;

    /**
     * Created lazily on the first non-null registration, so it stays null while no listener has
     * been added.
     */
    private List<MROverScrollListener> mMROverScrollListeners;

    public MRAPWebViewListener(Page page) {
        this.mAriverPage = page;
    }

    /**
     * Despite the setter name, each call appends rather than replaces. Null is ignored, and adding
     * the same listener twice means it is notified twice per overscroll.
     */
    public void setMROverScrollListener(MROverScrollListener l) {
        if (l != null) {
            if (mMROverScrollListeners == null) {
                mMROverScrollListeners = new ArrayList<>();
            }
            mMROverScrollListeners.add(l);
        }
    }

    @Override
    public void onDetachedFromWindow() {

    }

    // Notifies the registered listeners; the overscroll is never consumed here
    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY) {
        RVLogger.d(TAG, "overScrollBy: " + deltaX + ", " + deltaY + ", " + scrollX + ", " + scrollY);
        if (mMROverScrollListeners != null && !mMROverScrollListeners.isEmpty()) {
            for (MROverScrollListener l : mMROverScrollListeners) {
                l.onOverScrolled(deltaX, deltaY, scrollX, scrollY);
            }
        }

        // Returning false leaves the web view's own overscroll handling in effect.
        return false;
    }

    @Override
    public IEmbedViewManager getEmbedViewManager() {
        // Looked up on every call rather than cached, so it follows the page's current context.
        return mAriverPage.getPageContext().getEmbedViewManager();
    }

    @Override
    public View getEmbedView(int instanceId, int viewId, String type, String url, Map<String, String> params) {
        return null;
    }

    @Override
    public void onEmbedViewAttachedToWebView(int instanceId, int viewId, String type, String url, Map<String, String> params) {

    }

    @Override
    public void onEmbedViewDetachedFromWebView(int instanceId, int viewId, String type, String url, Map<String, String> params) {

    }

    @Override
    public void onEmbedViewParamChanged(int instanceId, int viewId, String type, String url, Map<String, String> params, String[] keys, String[] values) {

    }

    @Override
    public void onEmbedViewVisibilityChanged(int instanceId, int viewId, String type, String url, Map<String, String> params, int visibility) {

    }

    @Override
    public void onEmbedViewDestory(int instanceId, int viewId, String type, String url, Map<String, String> params) {

    }

    @Override
    public Bitmap getSnapshot(int instanceId, int viewId, String type, String url, Map<String, String> params) {
        return null;
    }

}
