// Stand-in for com.alipay.mobile.common.transport.h5.NetworkInputStreamWrapper of the mPaaS network SDK, which no registry serves.
package com.alipay.mobile.common.transport.h5;

import com.alipay.mobile.common.transport.context.TransportContext;

import java.io.FilterInputStream;
import java.io.InputStream;

/** An answer's body, with what the transport knows of the call. */
public class NetworkInputStreamWrapper extends FilterInputStream {
    private final TransportContext mTransportContext;

    public NetworkInputStreamWrapper(InputStream in, TransportContext transportContext) {
        super(in);
        mTransportContext = transportContext;
    }

    public TransportContext getTransportContext() {
        return mTransportContext;
    }
}
