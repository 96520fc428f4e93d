// Stand-in for com.alipay.mobile.common.transport.h5.H5HttpUrlRequest of the mPaaS network SDK, which no registry serves.
package com.alipay.mobile.common.transport.h5;

import java.util.LinkedHashMap;
import java.util.Map;

/** An HTTP request of a page: URL, method, headers, body, tags and timeout; it may be cancelled. */
public class H5HttpUrlRequest {
    private final String mUrl;
    private String mRequestMethod = "GET";
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final Map<String, String> mTags = new LinkedHashMap<>();
    private byte[] mReqData;
    private boolean mAsyncMonitorLog;
    private int mTimeout;
    private volatile boolean mCanceled;
    private volatile String mCancelMsg;
    private volatile Runnable mOnCancel;
    /** How the call is carried (1: HTTP/1.1, 2: the long link when there is one). */
    public int linkType;

    public H5HttpUrlRequest(String url) {
        mUrl = url;
    }

    public String getUrl() { return mUrl; }
    public String getRequestMethod() { return mRequestMethod; }
    public void setRequestMethod(String method) { mRequestMethod = method == null ? "GET" : method.toUpperCase(java.util.Locale.ROOT); }
    public void addHeader(String name, String value) { mHeaders.put(name, value); }
    public Map<String, String> getHeaders() { return mHeaders; }
    public void addTags(String key, String value) { mTags.put(key, value); }
    public String getTag(String key) { return mTags.get(key); }
    public byte[] getReqData() { return mReqData; }
    public void setReqData(byte[] data) { mReqData = data; }
    public void setAsyncMonitorLog(boolean asyncMonitorLog) { mAsyncMonitorLog = asyncMonitorLog; }
    public int getTimeout() { return mTimeout; }
    public void setTimeout(int timeout) { mTimeout = timeout; }
    public boolean isCanceled() { return mCanceled; }
    public String getCancelMsg() { return mCancelMsg; }

    public void cancel(String reason) {
        mCancelMsg = reason;
        mCanceled = true;
        Runnable onCancel = mOnCancel;
        if (onCancel != null) {
            onCancel.run();
        }
    }

    void setOnCancel(Runnable onCancel) {
        mOnCancel = onCancel;
        if (mCanceled && onCancel != null) {
            onCancel.run();
        }
    }
}
