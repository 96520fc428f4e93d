// Stand-in for com.alibaba.ariver.kernel.api.IIpcChannel of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.api;

import com.alibaba.ariver.kernel.ipc.IpcMessage;

/** A channel to an app's side; apps here run in this process, so messages are handed over directly. */
public interface IIpcChannel {
    void sendMessage(IpcMessage message);

    boolean isFinishing();

    abstract class Stub implements IIpcChannel {
    }
}
