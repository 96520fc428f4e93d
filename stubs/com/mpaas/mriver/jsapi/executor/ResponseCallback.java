// Stand-in for com.mpaas.mriver.jsapi.executor.ResponseCallback of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.jsapi.executor;

public interface ResponseCallback {
    void onResponse(ResponseModel response);
}
