package com.talrelia.cknetworking.tcp.channel;

import com.talrelia.cknetworking.protocol.Protocol;

/** Sending and receiving over the socket channel. */
public interface ISocketChannel {
    void addRequest(Protocol protocol);

    boolean removeRequest(Protocol protocol);

    boolean sendRequestSync(Protocol protocol) throws Exception;

    void addDataReceiveListener(String key, SocketDataReceiveListener listener);

    void removeDataReceiveListener(SocketDataReceiveListener listener);

    void removeDataReceiveListenersByKey(String key);
}
