// Stand-in for com.alibaba.ariver.kernel.api.extension.Extension of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.extension;

/** An engine extension: the container's implementation of one or more extension points. */
public interface Extension {
    void onInitialized();

    void onFinalized();
}
