package com.talrelia.cknetworking.tcp.channel;

/** Told each state of the socket connection ("socket_connecting", "socket_connected", ...). */
public interface ConnectionStateListener {
    void onConnectionStateChange(String state);
}
