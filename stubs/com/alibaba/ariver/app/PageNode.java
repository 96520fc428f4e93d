// Stand-in for com.alibaba.ariver.app.PageNode of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.DataNodeImpl;
import com.alibaba.ariver.kernel.api.node.Node;

/** The engine's page: a node under its app, with a render and a page context. */
public class PageNode extends DataNodeImpl implements Page {
    private final App mApp;
    private final String mPageURI;
    private final Bundle mStartParams;
    private Render mRender;
    private PageContext mPageContext;
    private volatile boolean mExited;
    private volatile boolean mDestroyed;
    private EmbedType mEmbedType = EmbedType.NO;

    public PageNode(App app, String pageURI, Bundle startParams) {
        mApp = app;
        mPageURI = pageURI;
        mStartParams = startParams == null ? new Bundle() : startParams;
    }

    @Override
    public Node getParentNode() {
        return mApp;
    }

    @Override
    public App getApp() {
        return mApp;
    }

    private volatile boolean mPaused;

    @Override
    public boolean isUseForEmbed() {
        return mEmbedType != null && mEmbedType != EmbedType.NO;
    }

    @Override
    public Bundle getSceneParams() {
        return mApp == null ? new Bundle() : mApp.getSceneParams();
    }

    @Override
    public void pause() {
        mPaused = true;
    }

    @Override
    public void resume() {
        mPaused = false;
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public Render getRender() {
        return mRender;
    }

    public void setRender(Render render) {
        mRender = render;
    }

    @Override
    public Bundle getStartParams() {
        return mStartParams;
    }

    @Override
    public EmbedType getEmbedType() {
        return mEmbedType;
    }

    public void setEmbedType(EmbedType embedType) {
        mEmbedType = embedType;
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        mRender = null;
        mPageContext = null;
    }

    @Override
    public void exit(boolean animated) {
        mExited = true;
        destroy();
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    public boolean isExited() {
        return mExited;
    }

    @Override
    public String getPageURI() {
        return mPageURI;
    }

    @Override
    public PageContext getPageContext() {
        return mPageContext;
    }

    public void setPageContext(PageContext pageContext) {
        mPageContext = pageContext;
    }
}
