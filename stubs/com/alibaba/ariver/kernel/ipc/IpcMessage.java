// Stand-in for com.alibaba.ariver.kernel.ipc.IpcMessage of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.ipc;

import android.os.Message;

/** A message between the app's process and the engine's. */
public class IpcMessage {
    public String bizType;
    public int bizMsgType;
    /** The business message; its data Bundle holds the values. */
    public Message bizMsg;
    public long clientId;
}
