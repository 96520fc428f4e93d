/*
 * Carries the RequestType that processors check to decide whether a request is theirs.
 */
package com.mpaas.mriver.jsapi.executor;

public class RequestModel {
    private final RequestType requestType;

    final RequestType getRequestType() {
        return requestType;
    }

    public RequestModel(RequestType requestType) {
        this.requestType = requestType;
    }
}
