package com.talrelia.cknetworking.tcp.register;

import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.protocol.Protocol;
import com.talrelia.cknetworking.protocol.RegisterProtocol;

/** Registers with the connection info; resends after 5 s, at most 3 tries. */
public class RegisterAdapter implements IRegisterAdapter {

    @Override
    public Protocol createRegisterProtocol() {
        return new RegisterProtocol(ConnectionInfo.getInstance().toRegisterJson());
    }

    @Override
    public long getRetryMilliseconds() {
        return 5000;
    }

    @Override
    public int getMaxTryCount() {
        return 3;
    }
}
