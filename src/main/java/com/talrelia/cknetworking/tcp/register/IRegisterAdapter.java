package com.talrelia.cknetworking.tcp.register;

import com.talrelia.cknetworking.protocol.Protocol;

/** What a registration round sends, how often it resends and how many times it tries. */
public interface IRegisterAdapter {
    Protocol createRegisterProtocol();

    long getRetryMilliseconds();

    int getMaxTryCount();
}
