// Stand-in for com.alibaba.ariver.commonability.map.app.bridge.RVDataCallback of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.bridge;

/** The applet-facing result callback of a map call. */
public interface RVDataCallback<T> extends H5DataCallback<T> {
}
