// Stand-in for com.alibaba.ariver.engine.api.RVEngine of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.Node;

/** An engine of an app: set up once, then it makes the renders of its pages and its worker. */
public interface RVEngine {
    void setup(Bundle startParams, Bundle extras, EngineSetupCallback setupCallback);

    void init(InitParams initParams, EngineInitCallback callback);

    Render createRender(Activity activity, Node node, CreateParams createParams);

    Worker createWorker(Context context, Node node, String workerId, String workerUrl);

    boolean isReady();

    String getInstanceId();

    String getEngineType();

    String getAppId();

    Bundle getStartParams();

    Node getNode();

    com.alibaba.ariver.engine.api.bridge.EngineRouter getEngineRouter();

    void destroy();

    boolean isDestroyed();

    /** Where the engine hands the pages' JS-API calls to native code. */
    com.alibaba.ariver.engine.api.bridge.NativeBridge getBridge();
}
