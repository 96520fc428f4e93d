// Stand-in for com.alibaba.ariver.kernel.api.node.Node of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.node;

/** A node of the engine's tree (app, page), carrying typed data and flag values. */
public interface Node {
    long getNodeId();

    Node getParentNode();

    /** This node or the nearest one above it of the type (null when none is). */
    <T extends Node> T bubbleFindNode(Class<T> type);

    <T> T getData(Class<T> clazz);

    <T> T getData(Class<T> clazz, boolean create);

    <T> void setData(Class<T> clazz, T data);

    boolean getBooleanValue(String key);

    void putBooleanValue(String key, boolean value);

    String getStringValue(String key);

    void putStringValue(String key, String value);

    int getIntValue(String key);

    void putIntValue(String key, int value);
}
