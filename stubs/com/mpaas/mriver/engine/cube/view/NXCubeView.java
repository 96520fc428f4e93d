// Stand-in for com.mpaas.mriver.engine.cube.view.NXCubeView of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.cube.view;

import android.app.Activity;

import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.cubecore.api.CKApp;
import com.mpaas.mriver.engine.cube.CubeEngineProxy;

/**
 * The render of a Cube page, on the container's base Cube view (the Cube app's page view and its
 * bridge). The page is made from the app when the render is created, so loading adds nothing;
 * events go to the page through the render's bridge.
 */
public class NXCubeView extends NXBaseViewCubeView {

    public NXCubeView(CubeEngineProxy engine, Activity activity, Node node, CKApp app, CreateParams createParams) {
        super(engine, activity, node, app, createParams);
    }

    @Override
    public void load(LoadParams params) {
    }

    @Override
    public void sendEvent(String event, JSONObject data, SendToRenderCallback callback) {
        getRenderBridge().sendToRender(RenderCallContext.newBuilder(this).action(event).type("call").param(data).build(), callback);
    }
}
