// Stand-in for com.uc.webview.export.WebResourceResponse of the UC web kernel, which no registry serves.
package com.uc.webview.export;

import java.io.InputStream;
import java.util.Map;

/** The answer to a page's request given by the app instead of the network. */
public class WebResourceResponse {
    private final String mMimeType;
    private final String mEncoding;
    private final InputStream mData;
    private int mStatusCode = 200;
    private String mReasonPhrase = "OK";
    private Map<String, String> mResponseHeaders;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mData = data;
    }

    WebResourceResponse(android.webkit.WebResourceResponse response) {
        this(response.getMimeType(), response.getEncoding(), response.getData());
        mStatusCode = response.getStatusCode();
        mReasonPhrase = response.getReasonPhrase();
        mResponseHeaders = response.getResponseHeaders();
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getEncoding() {
        return mEncoding;
    }

    public InputStream getData() {
        return mData;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setResponseHeaders(Map<String, String> headers) {
        mResponseHeaders = headers;
    }

    public Map<String, String> getResponseHeaders() {
        return mResponseHeaders;
    }

    android.webkit.WebResourceResponse toPlatform() {
        android.webkit.WebResourceResponse response = new android.webkit.WebResourceResponse(mMimeType, mEncoding, mData);
        response.setResponseHeaders(mResponseHeaders);
        return response;
    }
}
