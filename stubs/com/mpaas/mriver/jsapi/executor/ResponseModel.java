// Stand-in for com.mpaas.mriver.jsapi.executor.ResponseModel of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi.executor;

/** The answer to a request, by the request's id. */
public class ResponseModel {
    private final String id;

    public ResponseModel(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
