// Stand-in for com.alipay.mobile.common.rpc.RpcException of the mPaaS RPC SDK, which no registry serves.
package com.alipay.mobile.common.rpc;

/** A failed gateway call, with the SDK's error code. */
public class RpcException extends RuntimeException {
    public static final class ErrorCode {
        public static final int CLIENT_NETWORK_UNAVAILABLE_ERROR = 2;
        public static final int CLIENT_INTERFACE_ERROR = 10;
        public static final int SERVER_REMOTEACCESSEXCEPTION = 1002;
        public static final int SERVER_BIZEXCEPTION = 6666;

        private ErrorCode() {
        }
    }

    private final int mCode;

    public RpcException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
