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
        this.color = errorCode;
    }

    /** The error code of a failed signing, as the network SDK names it. */
    public String color;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public static SignResult newErrorResult(String errorCode) {
        SignResult result = new SignResult();
        result.setSuccess(false);
        result.setErrorCode(errorCode);
        return result;
    }

    /** A signing that produced nothing: not a success, the sign empty. */
    public static SignResult newEmptySignData() {
        SignResult result = new SignResult();
        result.sign = "";
        result.setSuccess(false);
        return result;
    }
}
