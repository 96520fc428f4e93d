package com.talrelia.cknetworking.tcp.channel;

/** A framed byte connection to the socket server. */
public interface ISocketConnection {
    void connect();

    void disconnect();

    void writeData(byte[] data) throws Exception;

    int readData(byte[] buffer, int offset, int len) throws Exception;
}
