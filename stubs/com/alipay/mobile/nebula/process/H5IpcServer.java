// Stand-in for com.alipay.mobile.nebula.process.H5IpcServer of the mPaaS H5 container, which no registry serves.
package com.alipay.mobile.nebula.process;

/** What the main process answers for a web process: local paths of media ids. */
public interface H5IpcServer {
    String getVideoPathById(String videoId);

    String decodeToPath(String localId);
}
