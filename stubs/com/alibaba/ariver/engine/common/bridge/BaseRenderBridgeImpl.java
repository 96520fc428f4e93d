// Stand-in for com.alibaba.ariver.engine.common.bridge.BaseRenderBridgeImpl of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.common.bridge;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.RenderBridge;
import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.fastjson.JSONObject;

/** A render's channel to its page: each message goes to the engine's own send (executeSendToRender). */
public abstract class BaseRenderBridgeImpl implements RenderBridge {
    protected final Node mNode;

    public BaseRenderBridgeImpl(Node node) {
        mNode = node;
    }

    public abstract void executeSendToRender(RenderCallContext callContext, SendToRenderCallback callback);

    @Override
    public void sendToRender(RenderCallContext context, SendToRenderCallback callback) {
        executeSendToRender(context, callback);
    }

    /** An event for the node's page. */
    @Override
    public void sendToRender(String event, JSONObject data, SendToRenderCallback callback) {
        Page page = mNode instanceof Page ? (Page) mNode : null;
        executeSendToRender(RenderCallContext.newBuilder(page == null ? null : page.getRender())
                .action(event).type("call").param(data).build(), callback);
    }
}
