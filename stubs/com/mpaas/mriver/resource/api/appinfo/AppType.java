// Stand-in for com.mpaas.mriver.resource.api.appinfo.AppType of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.api.appinfo;

/** How an app is built: a native cube app, a web mini-program or a plain H5 app. */
public enum AppType {
    UNKNOWN, NATIVE_CUBE, WEB_TINY, WEB_H5;

    /** The type's name as apps carry it ("NATIVE_CUBE", ...). */
    public String getType() {
        return name();
    }
}
