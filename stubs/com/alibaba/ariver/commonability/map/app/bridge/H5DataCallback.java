// Stand-in for com.alibaba.ariver.commonability.map.app.bridge.H5DataCallback of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.bridge;

/** Receives one result of a map call. */
public interface H5DataCallback<T> {
    void callback(T data);
}
