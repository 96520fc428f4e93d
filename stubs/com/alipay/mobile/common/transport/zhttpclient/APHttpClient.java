// Stand-in for the mPaaS transport SDK's HTTP client (com.alipay.mobile.common.transport.zhttpclient), which no registry serves.
package com.alipay.mobile.common.transport.zhttpclient;

import com.alipay.mobile.common.transport.h5.H5HttpUrlResponse;
import com.alipay.mobile.common.transport.http.HttpUrlHeader;
import com.alipay.mobile.common.transport.http.HttpUrlResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/** Runs a request over HttpURLConnection and answers its status, headers and body. */
public class APHttpClient {
    private static final APHttpClient INSTANCE = new APHttpClient();

    public static APHttpClient getInstance() {
        return INSTANCE;
    }

    public HttpUrlResponse execute(APHttpUrlRequest request) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        request.connection = c;
        if (request.getTimeout() > 0) {
            c.setConnectTimeout(request.getTimeout());
            c.setReadTimeout(request.getTimeout());
        }
        for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
            c.setRequestProperty(e.getKey(), e.getValue());
        }
        int code = c.getResponseCode();
        HttpUrlHeader header = new HttpUrlHeader();
        for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
            if (e.getKey() != null) {
                for (String v : e.getValue()) {
                    header.addHead(e.getKey(), v);
                }
            }
        }
        InputStream body = code >= 400 ? c.getErrorStream() : c.getInputStream();
        return new H5HttpUrlResponse(code, header, body);
    }
}
