// Stand-in for com.alibaba.ariver.kernel.api.node.Scope of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.node;

/** A node type an extension is bound to (App, Page). */
public interface Scope {
}
