// Stand-in for com.alibaba.ariver.commonability.core.ipc.RemoteHandler of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.core.ipc;

import com.alibaba.ariver.kernel.ipc.IpcMessage;

/** A common-ability handler run in the main process for a message from another process. */
public interface RemoteHandler {
    void handleMessage(IpcMessage msg);
}
