// Stand-in for the mPaaS network SDK's sign result (com.alipay.mobile.common.netsdkextdependapi.security.SignResult), which no registry serves.
package com.alipay.mobile.common.netsdkextdependapi.security;

/** A signature and its kind, or the error code of a failed signing. */
public class SignResult {
    public String sign;
    public int signType;
    private boolean success;
    private String errorCode;

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
