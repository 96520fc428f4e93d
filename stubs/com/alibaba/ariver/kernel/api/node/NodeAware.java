// Stand-in for com.alibaba.ariver.kernel.api.node.NodeAware of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.node;

/** An extension told which node it is bound to. */
public interface NodeAware<T extends Node> {
    void setNode(java.lang.ref.WeakReference<T> node);

    Class<T> getNodeType();
}
