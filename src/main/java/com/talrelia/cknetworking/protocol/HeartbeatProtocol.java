package com.talrelia.cknetworking.protocol;

/** Heartbeat sent by the client and echoed by the server. */
public class HeartbeatProtocol extends Protocol {

    public HeartbeatProtocol(String body) {
        super(CODE_HEARTBEAT, body);
    }
}
