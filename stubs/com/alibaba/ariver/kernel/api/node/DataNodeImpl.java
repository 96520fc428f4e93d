// Stand-in for com.alibaba.ariver.kernel.api.node.DataNodeImpl of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api.node;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** The data half of an engine node: typed data and flag values kept per node. */
public abstract class DataNodeImpl implements DataNode {
    private static final AtomicLong sIds = new AtomicLong();
    private final long mNodeId = sIds.incrementAndGet();
    private final Map<Class<?>, Object> mData = new HashMap<>();
    private final Map<String, Object> mValues = new HashMap<>();

    @Override
    public long getNodeId() {
        return mNodeId;
    }

    @Override
    public <T> T getData(Class<T> clazz) {
        return getData(clazz, false);
    }

    @Override
    public synchronized <T> T getData(Class<T> clazz, boolean create) {
        Object data = mData.get(clazz);
        if (data == null && create) {
            try {
                data = clazz.newInstance();
                mData.put(clazz, data);
            } catch (Exception e) {
                return null;
            }
        }
        return clazz.cast(data);
    }

    @Override
    public synchronized <T> void setData(Class<T> clazz, T data) {
        if (data == null) {
            mData.remove(clazz);
        } else {
            mData.put(clazz, data);
        }
    }

    @Override
    public synchronized boolean getBooleanValue(String key) {
        Object v = mValues.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    @Override
    public synchronized void putBooleanValue(String key, boolean value) {
        mValues.put(key, value);
    }

    @Override
    public synchronized String getStringValue(String key) {
        Object v = mValues.get(key);
        return v instanceof String ? (String) v : null;
    }

    @Override
    public synchronized void putStringValue(String key, String value) {
        mValues.put(key, value);
    }

    @Override
    public synchronized int getIntValue(String key) {
        Object v = mValues.get(key);
        return v instanceof Integer ? (Integer) v : 0;
    }

    @Override
    public synchronized void putIntValue(String key, int value) {
        mValues.put(key, value);
    }

    @Override
    public <T extends Node> T bubbleFindNode(Class<T> type) {
        for (Node node = this; node != null; node = node.getParentNode()) {
            if (type.isInstance(node)) {
                return type.cast(node);
            }
        }
        return null;
    }
}
