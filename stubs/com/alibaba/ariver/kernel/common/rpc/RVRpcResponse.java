// Stand-in for com.alibaba.ariver.kernel.common.rpc.RVRpcResponse of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.rpc;

import java.util.Map;

/** An RPC's answer: its headers and body. */
public class RVRpcResponse {
    private final Map<String, String> mHeaders;
    private final Object mResponse;
    private final String mMessage;

    public RVRpcResponse(Map<String, String> headers, Object response, String message) {
        mHeaders = headers;
        mResponse = response;
        mMessage = message;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public Object getResponse() {
        return mResponse;
    }
}
