// Stand-in for com.alibaba.ariver.engine.api.embedview.IEmbedView of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.embedview;

/** The engine's side of a native view embedded in a page. */
public interface IEmbedView {
    String getType();
}
