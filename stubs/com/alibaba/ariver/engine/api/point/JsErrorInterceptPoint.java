// Stand-in for com.alibaba.ariver.engine.api.point.JsErrorInterceptPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.point;

import com.alibaba.ariver.kernel.api.extension.Extension;

/** Told of each JS error a page throws. */
public interface JsErrorInterceptPoint extends Extension {
    void onJsError(String message, String stack);
}
