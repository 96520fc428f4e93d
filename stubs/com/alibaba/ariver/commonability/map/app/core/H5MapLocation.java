// Stand-in for com.alibaba.ariver.commonability.map.app.core.H5MapLocation of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core;

import android.location.Location;

/** A location fix with the error of the location service that gave it (0: no error). */
public class H5MapLocation extends Location {
    private final int mErrorCode;
    private final String mErrorInfo;

    public H5MapLocation(Location location, int errorCode, String errorInfo) {
        super(location);
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }
}
