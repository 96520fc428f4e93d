// Stand-in for the mPaaS transport SDK's H5 HTTP answer (com.alipay.mobile.common.transport.h5), which no registry serves.
package com.alipay.mobile.common.transport.h5;

import com.alipay.mobile.common.transport.http.HttpUrlHeader;
import com.alipay.mobile.common.transport.http.HttpUrlResponse;

import java.io.InputStream;

/** The answer the transport's H5 client gives. */
public class H5HttpUrlResponse extends HttpUrlResponse {
    public H5HttpUrlResponse(int code, HttpUrlHeader header, InputStream inputStream) {
        super(code, header, inputStream);
    }
}
