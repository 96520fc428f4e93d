// Stand-in for com.mpaas.mriver.engine.MRRender of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine;

import com.alibaba.ariver.engine.api.Render;
import com.mpaas.mriver.nebula.api.webview.APWebView;

/** A render drawing its page in a web view. */
public interface MRRender extends Render {
    APWebView getWebView();
}
