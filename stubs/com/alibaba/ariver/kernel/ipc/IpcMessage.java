// Stand-in for com.alibaba.ariver.kernel.ipc.IpcMessage of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.ipc;

import android.os.Message;

/** A message between the app's processes: bizMsg carries the business data in its Bundle. */
public class IpcMessage {
    public String biz;
    public Message bizMsg;

    public IpcMessage(String biz, Message bizMsg) {
        this.biz = biz;
        this.bizMsg = bizMsg;
    }
}
