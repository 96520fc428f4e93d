// Stand-in for com.alibaba.ariver.resource.api.prepare.PrepareException of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.prepare;

/** Why preparing an app failed: a code and a message. */
public class PrepareException extends Exception {
    private final String mCode;

    public PrepareException(String code, String message) {
        super(message);
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
