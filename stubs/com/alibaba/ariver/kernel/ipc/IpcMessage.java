// Stand-in for com.alibaba.ariver.kernel.ipc.IpcMessage of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.ipc;

import android.os.Bundle;

/** A message between the app's process and the engine's. */
public class IpcMessage {
    public String bizType;
    public int bizMsgType;
    public Bundle bizMsg;
    public long clientId;
}
