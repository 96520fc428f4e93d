// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.RVExceptionLogger of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api;

/** Told of the map SDK's tile/data download failures. */
public interface RVExceptionLogger {
    void onDownloaderException(int type, int code);
}
