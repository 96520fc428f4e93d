package com.talrelia.cknetworking.tcp.channel;

import com.talrelia.cknetworking.protocol.Protocol;

/** Receives the messages whose code it was registered under. */
public interface SocketDataReceiveListener {
    void onDataReceive(Protocol packet);
}
