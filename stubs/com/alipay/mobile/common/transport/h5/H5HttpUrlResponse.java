// Stand-in for com.alipay.mobile.common.transport.h5.H5HttpUrlResponse of the mPaaS network SDK, which no registry serves.
package com.alipay.mobile.common.transport.h5;

import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.http.HttpUrlHeader;

import java.io.InputStream;

/** The answer to a page's HTTP request: status, status line, headers and body stream. */
public class H5HttpUrlResponse extends Response {
    private final int mCode;
    private final String mStatusLine;
    private final HttpUrlHeader mHeader;
    private final InputStream mInputStream;

    public H5HttpUrlResponse(int code, String statusLine, HttpUrlHeader header, InputStream inputStream) {
        mCode = code;
        mStatusLine = statusLine;
        mHeader = header;
        mInputStream = inputStream;
    }

    public int getCode() { return mCode; }
    public String getStatusLine() { return mStatusLine; }
    public HttpUrlHeader getHeader() { return mHeader; }
    public InputStream getInputStream() { return mInputStream; }
}
