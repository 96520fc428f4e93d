// Stand-in for com.alibaba.ariver.kernel.common.rpc.RVRpcException of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.rpc;

/** A failed RPC with the gateway's error code (-1 when none). */
public class RVRpcException extends RuntimeException {
    private final int mCode;

    public RVRpcException(Throwable cause, int code) {
        super(cause == null ? null : cause.getMessage(), cause);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
