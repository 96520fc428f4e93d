// Stand-in for com.alipay.mobile.framework.app.AppLoadException of the mPaaS framework, which no registry serves.
package com.alipay.mobile.framework.app;

/** An app the framework could not load. */
public class AppLoadException extends RuntimeException {
    public AppLoadException(String message) {
        super(message);
    }
}
