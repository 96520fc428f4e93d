package com.talrelia.cknetworking.tcp.heartbeat;

import com.talrelia.cknetworking.protocol.HeartbeatProtocol;
import com.talrelia.cknetworking.protocol.Protocol;

/** A heartbeat every 60 s; the channel is taken as failed after 3 unanswered in a row. */
public class HeartBeatAdapter {

    public Protocol createHeartbeatProtocol() {
        return new HeartbeatProtocol(String.valueOf(System.currentTimeMillis()));
    }

    public long getIntervalMillis() {
        return 60 * 1000;
    }

    public int getMaxMissCount() {
        return 3;
    }
}
