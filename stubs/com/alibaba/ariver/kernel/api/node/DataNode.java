// Stand-in for com.alibaba.ariver.kernel.api.node.DataNode of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.node;

/** A node that keeps typed data and flag values (apps and pages). */
public interface DataNode extends Node {
}
