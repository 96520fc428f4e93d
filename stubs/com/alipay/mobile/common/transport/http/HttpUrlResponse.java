// Stand-in for the mPaaS transport SDK's HTTP answer (com.alipay.mobile.common.transport.http), which no registry serves.
package com.alipay.mobile.common.transport.http;

import java.io.InputStream;

/** An HTTP answer: status code, headers and body stream. */
public class HttpUrlResponse extends com.alipay.mobile.common.transport.Response {
    private final int code;
    private final HttpUrlHeader header;
    private final InputStream inputStream;

    public HttpUrlResponse(int code, HttpUrlHeader header, InputStream inputStream) {
        this.code = code;
        this.header = header;
        this.inputStream = inputStream;
    }

    public int getCode() {
        return code;
    }

    public HttpUrlHeader getHeader() {
        return header;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
