// Stand-in for com.alibaba.ariver.kernel.ipc.IpcMessageHandler of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.ipc;

/** Handles the IPC messages of one business. */
public interface IpcMessageHandler {
    void handleMessage(IpcMessage msg);
}
