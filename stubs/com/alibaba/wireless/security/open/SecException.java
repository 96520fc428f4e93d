// Stands in for the security-guard SDK (com.alibaba.wireless.security.open), which no registry serves.
package com.alibaba.wireless.security.open;

/** A security-guard failure with its error code. */
public class SecException extends Exception {
    private final int errorCode;

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
