// Stand-in for the mPaaS transport SDK's H5 HTTP answer (com.alipay.mobile.common.transport.h5), which no registry serves.
package com.alipay.mobile.common.transport.h5;

import com.alipay.mobile.common.transport.http.HttpUrlHeader;
import com.alipay.mobile.common.transport.http.HttpUrlResponse;

import java.io.InputStream;

/** The answer the transport's H5 client gives: status, status line, headers and body stream. */
public class H5HttpUrlResponse extends HttpUrlResponse {
    private final String mStatusLine;

    public H5HttpUrlResponse(int code, HttpUrlHeader header, InputStream inputStream) {
        this(code, null, header, inputStream);
    }

    public H5HttpUrlResponse(int code, String statusLine, HttpUrlHeader header, InputStream inputStream) {
        super(code, header, inputStream);
        mStatusLine = statusLine;
    }

    public String getStatusLine() { return mStatusLine; }
}
