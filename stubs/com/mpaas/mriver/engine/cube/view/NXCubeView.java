// Stand-in for com.mpaas.mriver.engine.cube.view.NXCubeView of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.cube.view;

import android.app.Activity;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.cubecore.api.CKApp;
import com.antfin.cube.cubecore.api.CKView;

/** The render of a Cube page: the Cube app's view (an empty view without the Cube kit). */
public class NXCubeView implements Render {
    private final Activity mActivity;
    private final Node mNode;
    private final CKView mView;

    public NXCubeView(RVEngine engine, Activity activity, Node node, CKApp app, CreateParams createParams) {
        mActivity = activity;
        mNode = node;
        mView = new CKView(activity);
    }

    @Override
    public void load(LoadParams params) {
    }

    @Override
    public Page getPage() {
        return mNode instanceof Page ? (Page) mNode : null;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public int getScrollY() {
        return 0;
    }

    @Override
    public void setScrollChangedCallback(ScrollChangedCallback callback) {
    }

    @Override
    public void sendEvent(String event, JSONObject data, SendToRenderCallback callback) {
        if (callback != null) {
            callback.onCallBack(new JSONObject());
        }
    }
}
