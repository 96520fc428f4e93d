// Stand-in for com.alibaba.ariver.commonability.core.ipc.RemoteCallback of the mini-program engine (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.core.ipc;

import android.os.Bundle;

/** Receives the answer of a remote handler. */
public interface RemoteCallback {
    void callback(Bundle result);
}
