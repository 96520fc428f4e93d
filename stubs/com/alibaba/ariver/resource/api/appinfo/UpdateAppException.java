// Stand-in for com.alibaba.ariver.resource.api.appinfo.UpdateAppException of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.appinfo;

/** A failed app or plugin update, with the engine's code ("0" no info, "1" request failed, "2" too frequent). */
public class UpdateAppException extends RuntimeException {
    private final String mCode;

    public UpdateAppException(String code, String message) {
        super(message);
        mCode = code;
    }

    public UpdateAppException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
        mCode = "1";
    }

    public String getCode() {
        return mCode;
    }
}
