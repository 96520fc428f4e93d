/*
 * Base render that hosts a cube CKView page inside a FrameLayout and adapts it to the engine's
 * render contract. The constructor builds the page from the node's page URI and container size,
 * starts it, and creates the CubeRenderBridge that routes engine calls to it. Lifecycle callbacks
 * are forwarded to the CKView, and because onDestroy clears it, most other methods check for null.
 * showErrorView and getCapture work together: once an error view hides the CKView, captures come
 * from the container's drawing cache instead.
 */
package com.mpaas.mriver.engine.cube.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.BaseRenderImpl;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.k.controller.KTracerContainer;
import com.antfin.cube.cubecore.api.CKApp;
import com.antfin.cube.cubecore.api.CKTools;
import com.antfin.cube.cubecore.api.CKView;
import com.mpaas.mriver.engine.MROverScrollListener;
import com.mpaas.mriver.engine.OverScrollable;
import com.mpaas.mriver.engine.cube.CubeEngineProxy;

public abstract class NXBaseViewCubeView extends BaseRenderImpl implements OverScrollable {
    private static String TAG = "NebulaXEngine.NXCubeView";
    protected ViewGroup viewGroup;
    protected CKView ckView;
    protected View errorView;
    protected ScrollChangedCallback scrollChangedCallback;
    protected RenderBridge mRenderBridge;

    protected String targetUrl;

    /**
     * The node must be a Page, since it is cast to one for its scene params and page URI. Page
     * creation and onCreate are bracketed by tracer stubs keyed by the "ktoken" scene param, which
     * is 0 when absent.
     */
    public NXBaseViewCubeView(CubeEngineProxy engineProxy, Activity context, Node node, CKApp ckApp, CreateParams createParams) {
        super(engineProxy, context, (DataNode) node, createParams);
        setBackPerform(new CubeBackPerform(this));
        setExitPerform(new CubeExitPerform(this));

        viewGroup = new FrameLayout(context.getBaseContext());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        long ktoken = ((Page) node).getSceneParams().getLong("ktoken", 0);
        KTracerContainer.getNonNull(ktoken).stub("OTHER_C_CKPAGE_START");
        RVLogger.d(TAG, "NXCubeView createPage width: " + createParams.containerWidth +
                ", height: " + createParams.containerHeight);
        targetUrl = ((Page) node).getPageURI();
        ckView = ckApp.createPage(context, targetUrl, mCreateParams.containerWidth, mCreateParams.containerHeight, null);
        ckView.onCreate();
        KTracerContainer.getNonNull(ktoken).stub("OTHER_C_CKPAGE_END");
        mRenderBridge = new CubeRenderBridge(ckView, node);
        viewGroup.addView(ckView, params);
        RVLogger.d(TAG, "nx cube view constructed ");
    }

    public CKView getCkView() {
        return ckView;
    }

    @Override
    public void init() {

    }

    @Override
    public View getView() {
        return viewGroup;
    }

    @Override
    public void showErrorView(View errorView) {
        // Any earlier error view is detached first, so repeated calls don't stack error views; the
        // new one fills the container and the CKView is set to GONE behind it.
        if (this.errorView != null && this.errorView.getParent() != null) {
            ((ViewGroup) this.errorView.getParent()).removeView(this.errorView);
        }
        this.errorView = errorView;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        viewGroup.addView(this.errorView, params);
        this.errorView.setVisibility(View.VISIBLE);
        if (ckView != null) {
            ckView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getRenderId() {
        // The CKView's page instance id serves as the render id, which CubeRenderBridge reports as
        // "instanceId"; it is null after destroy.
        if (ckView != null) {
            return ckView.getPageInstanceId();
        }
        return null;
    }

    @Override
    public int getPageId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        RVLogger.d(TAG, "destroy nx view ");
        // The reference is cleared so that later lifecycle, scroll-offset and capture calls become
        // no-ops instead of reaching a destroyed view.
        if (ckView != null) {
            ckView.onDestroy();
            ckView = null;
        }
    }

    @Override
    public void onResume() {
        if (ckView != null) {
            ckView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (ckView != null) {
            ckView.onPause();
        }
    }

    @Override
    public int getScrollY() {
        // The CKView's scroll distance is used as the vertical offset, and 0 is returned once the
        // view is destroyed.
        if (ckView != null) {
            return ckView.getScrollDistance();
        }
        return 0;
    }

    @Override
    public synchronized String getUserAgent() {
        return "AlipayDefined AriverApp(mPaaSClient/10.2.8) CubeMiniProgram";
    }

    @Override
    public Bitmap getCapture(int range) {
        if (ckView == null) {
            return null;
        }
        // Any range other than 1 goes straight to the viewport capture, and a failing viewport
        // capture yields null.
        if (ckView.getVisibility() == View.VISIBLE) {
            // document capture falls back to the viewport when it fails
            if (range == 1) {
                RVLogger.d(TAG, "getCapture CAPTURE_RANGE_DOCUMENT");
                try {
                    return CKTools.capture(ckView, "capture_type_document", null).getBitmap();
                } catch (Throwable t) {
                    RVLogger.e(TAG, "getCapture CAPTURE_RANGE_DOCUMENT exception!", t);
                }
            }
            RVLogger.d(TAG, "getCapture CAPTURE_RANGE_VIEWPORT");
            try {
                return CKTools.capture(ckView, "capture_type_viewport", null).getBitmap();
            } catch (Throwable t) {
                RVLogger.e(TAG, "getCapture CAPTURE_RANGE_VIEWPORT exception!", t);
                return null;
            }
        } else {
            // When the CKView is hidden, such as behind an error view, the container is drawn from
            // its drawing cache instead; the bitmap is copied so it stays valid after the cache is
            // disabled right afterwards.
            viewGroup.setDrawingCacheEnabled(true);
            Bitmap bitmap = viewGroup.getDrawingCache().copy(viewGroup.getDrawingCache().getConfig(), false);
            viewGroup.setDrawingCacheEnabled(false);
            return bitmap;
        }
    }

    @Override
    public RenderBridge getRenderBridge() {
        return mRenderBridge;
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback scrollChangedCallback) {
        this.scrollChangedCallback = scrollChangedCallback;
        // The callback is stored even without a CKView, but a listener is installed only on a live
        // view, and it forwards only the new x and y.
        if (ckView != null) {
            ckView.setScrollListener(new CKView.CKScrollListener() {
                @Override
                public void onScroll(int x, int y, int x1, int y1) {
                    scrollChangedCallback.onScroll(x, y);
                }
            });
        }
    }

    @Override
    public void setOverScrollListener(final MROverScrollListener overScrollListener) {
        if (overScrollListener == null) {
            return;
        }
        // Installs a scroll listener that forwards all four coordinates, while a null listener
        // returns early and leaves the current listener in place.
        ckView.setScrollListener(new CKView.CKScrollListener() {
            @Override
            public void onScroll(int left, int top, int oldLeft, int oldTop) {
                overScrollListener.onOverScrolled(left, top, oldLeft, oldTop);
            }
        });
    }
}
