// Stand-in for com.alibaba.ariver.kernel.common.network.http.RVHttpResponse of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.network.http;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/** An HTTP answer: status, headers and the body stream. */
public class RVHttpResponse {
    private int mStatusCode;
    private Map<String, List<String>> mHeaders;
    private InputStream mResStream;

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        mHeaders = headers;
    }

    public InputStream getResStream() {
        return mResStream;
    }

    public void setResStream(InputStream resStream) {
        mResStream = resStream;
    }
}
