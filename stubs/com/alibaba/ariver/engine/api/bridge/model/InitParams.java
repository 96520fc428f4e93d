// Stand-in for com.alibaba.ariver.engine.api.bridge.model.InitParams of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.model;

import android.os.Bundle;

/** What an engine is initialised with: the app's parameters and its main resource. */
public class InitParams {
    public Bundle startParams;
    public Bundle sceneParams;
    public String mainResourceUrl;
}
