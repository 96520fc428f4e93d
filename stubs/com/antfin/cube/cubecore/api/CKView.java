// Stand-in for com.antfin.cube.cubecore.api.CKView of the Cube native render engine, which no registry serves.
package com.antfin.cube.cubecore.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A Cube page's view. Without the Cube kit's native engine the page draws nothing and runs no JS:
 * a JS-bridge call has no answer (null); the view keeps its ids, lifecycle and scroll listener.
 */
public class CKView extends FrameLayout {
    private static final AtomicLong sIds = new AtomicLong();

    /** Told when the page scrolls, with the new and old offsets. */
    public interface CKScrollListener {
        void onScroll(int left, int top, int oldLeft, int oldTop);
    }

    private final String mPageInstanceId = "ckpage_" + sIds.incrementAndGet();
    private String mAppInstanceId;
    private CKScrollListener mScrollListener;
    private boolean mResumed;

    public CKView(Context context) {
        super(context);
    }

    public void onCreate() {
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void onDestroy() {
        mScrollListener = null;
    }

    public boolean isResumed() {
        return mResumed;
    }

    public String getPageInstanceId() {
        return mPageInstanceId;
    }

    public void setAppInstanceId(String appInstanceId) {
        mAppInstanceId = appInstanceId;
    }

    public String getAppInstanceId() {
        return mAppInstanceId;
    }

    public int getScrollDistance() {
        return getScrollY();
    }

    public void setScrollListener(CKScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    /** Calls the page's JS bridge: no JS engine here, so no answer. */
    public JSONObject callJsBridge(String action, JSONObject params) {
        return null;
    }
}
