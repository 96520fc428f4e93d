// Stand-in for com.antfin.cube.platform.handler.CKException of the Cube native render engine, which no registry serves.
package com.antfin.cube.platform.handler;

/** A Cube engine error, with the app and page instance it came from. */
public class CKException extends Exception {
    private final String mAppInstanceId;
    private final String mPageInstanceId;

    public CKException(String message, String appInstanceId, String pageInstanceId) {
        super(message);
        mAppInstanceId = appInstanceId;
        mPageInstanceId = pageInstanceId;
    }

    public String getAppInstanceId() {
        return mAppInstanceId;
    }

    public String getPageInstanceId() {
        return mPageInstanceId;
    }
}
