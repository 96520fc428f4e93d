// Stand-in for com.mpaas.mriver.engine.MRRender of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine;

import android.app.Activity;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.nebula.api.webview.APWebView;

/**
 * The web render of a page: the page drawn in the container's web view (MRWebView).
 * Events for the page are dispatched to its document as DOM events.
 */
public class MRRender implements Render {
    private final RVEngine mEngine;
    private final Activity mActivity;
    private final Page mPage;
    private final CreateParams mCreateParams;
    private MRWebView mWebView;
    private ScrollChangedCallback mScrollChangedCallback;
    private int mPageStatus;

    public MRRender(RVEngine engine, Activity activity, Page page, CreateParams createParams) {
        mEngine = engine;
        mActivity = activity;
        mPage = page;
        mCreateParams = createParams;
    }

    public RVEngine getEngine() {
        return mEngine;
    }

    /** The page's web view (the container's, over the kernel its factory picks), made on first use with the container's clients. */
    public synchronized APWebView getWebView() {
        if (mWebView == null && mActivity != null && mPage != null) {
            MRWebView webView = new MRWebView(mActivity, mPage);
            if (webView.getInternalContentView() != null) {
                webView.setWebViewClient(new MRWebViewClient(mPage));
                webView.setWebChromeClient(new MRWebChromeClient(mPage,
                        mEngine == null ? null : mEngine.getBridge(), getRenderBridge()));
                webView.setAPWebViewListener(new MRAPWebViewListener(mPage));
                mWebView = webView;
            }
        }
        return mWebView;
    }

    @Override
    public Page getPage() {
        return mPage;
    }

    @Override
    public void load(LoadParams params) {
        APWebView webView = getWebView();
        if (webView == null || params == null) {
            return;
        }
        if (params.data != null) {
            webView.loadDataWithBaseURL(params.baseUrl, params.data, "text/html", "utf-8", null);
        } else if (params.url != null) {
            webView.loadUrl(params.url);
        }
    }

    @Override
    public View getView() {
        APWebView webView = getWebView();
        return webView == null ? null : webView.getView();
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public int getScrollY() {
        View view = getView();
        return view == null ? 0 : view.getScrollY();
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback callback) {
        mScrollChangedCallback = callback;
        View view = getView();
        if (view != null) {
            view.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (mScrollChangedCallback != null) {
                    mScrollChangedCallback.onScroll(x - oldX, y - oldY);
                }
            });
        }
    }

    @Override
    public void sendEvent(String event, JSONObject data, final SendToRenderCallback callback) {
        APWebView webView = getWebView();
        if (webView == null) {
            return;
        }
        String detail = data == null ? "{}" : data.toJSONString();
        String script = "document.dispatchEvent(new CustomEvent(" + JSONObject.toJSONString(event)
                + ", {detail: " + detail + "}));";
        webView.evaluateJavascript(script, value -> {
            if (callback != null) {
                callback.onCallBack(new JSONObject());
            }
        });
    }

    /** The load status the web view client reports for the page. */
    public void updatePageStatus(int status) {
        mPageStatus = status;
    }

    public int getPageStatus() {
        return mPageStatus;
    }

    /** Events reach the page's JS through the web view (sendEvent). */
    @Override
    public com.alibaba.ariver.engine.api.bridge.RenderBridge getRenderBridge() {
        return this::sendEvent;
    }
}
