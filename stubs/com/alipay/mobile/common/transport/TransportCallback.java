// Stand-in for com.alipay.mobile.common.transport.TransportCallback of the mPaaS network SDK, which no registry serves.
package com.alipay.mobile.common.transport;

/** Follows one request: start, progress, cancel, failure, answer. */
public interface TransportCallback {
    void onPreExecute(Request request);

    void onProgressUpdate(Request request, double progress);

    void onCancelled(Request request);

    void onFailed(Request request, int errorCode, String errorMessage);

    void onPostExecute(Request request, Response response);
}
