/*
 * Transport callback that keeps a url and reacts only to failures, logging the error code and
 * message; pre-execute, progress, cancel and completion events are accepted and ignored.
 */
package com.mpaas.mriver.jsapi.network;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;

public class H5HttpCallback implements TransportCallback {
    private String url;

    public H5HttpCallback(String url){
        this.url = url;
    }

    @Override
    public void onPreExecute(Request request) {

    }

    @Override
    public void onProgressUpdate(Request request, double progress) {

    }

    @Override
    public void onCancelled(Request request) {

    }

    @Override
    public void onFailed(Request request, int errorCode, String errorMessage) {
        // Failures are only logged, so nothing is retried or reported to the caller from here.
        RVLogger.d("H5HttpCallback", "onFailed "+errorCode+" "+errorMessage);
    }

    @Override
    public void onPostExecute(Request request, Response response) {

    }
}
