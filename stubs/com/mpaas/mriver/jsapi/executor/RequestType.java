// Stand-in for com.mpaas.mriver.jsapi.executor.RequestType of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi.executor;

/** The kinds of requests a JS-API hands to another screen. */
public enum RequestType {
    CHOOSE_LOCATION
}
