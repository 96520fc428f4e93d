// Stand-in for com.alibaba.ariver.engine.BaseRenderImpl of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.common.CommonBackPerform;
import com.alibaba.ariver.engine.api.common.CommonExitPerform;
import com.alibaba.ariver.kernel.api.node.DataNode;

/** A render of one page by an engine: keeps the engine, activity, page node and create parameters; the engine's render says how it draws. */
public abstract class BaseRenderImpl implements Render {
    protected final RVEngine mEngineProxy;
    protected final Activity mActivity;
    protected final DataNode mNode;
    protected final CreateParams mCreateParams;
    private CommonBackPerform mBackPerform;
    private CommonExitPerform mExitPerform;
    private boolean mDestroyed;

    public BaseRenderImpl(RVEngine engineProxy, Activity activity, DataNode node, CreateParams createParams) {
        mEngineProxy = engineProxy;
        mActivity = activity;
        mNode = node;
        mCreateParams = createParams;
    }

    public RVEngine getEngine() {
        return mEngineProxy;
    }

    @Override
    public Page getPage() {
        return mNode instanceof Page ? (Page) mNode : null;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    public void setBackPerform(CommonBackPerform backPerform) {
        mBackPerform = backPerform;
    }

    public CommonBackPerform getBackPerform() {
        return mBackPerform;
    }

    public void setExitPerform(CommonExitPerform exitPerform) {
        mExitPerform = exitPerform;
    }

    public CommonExitPerform getExitPerform() {
        return mExitPerform;
    }

    public abstract void init();

    public abstract void showErrorView(View errorView);

    public abstract int getPageId();

    public abstract void onResume();

    public abstract void onPause();

    /** The page drawn into a bitmap (range 1: the whole document, else the visible part). */
    public abstract Bitmap getCapture(int range);

    protected abstract void onDestroy();

    /** Destroys the render once. */
    public final void destroy() {
        if (!mDestroyed) {
            mDestroyed = true;
            onDestroy();
        }
    }
}
